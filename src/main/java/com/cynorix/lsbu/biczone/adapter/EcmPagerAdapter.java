/*
 * EcmPagerAdapter adds nothing to ViewPager2FragmentAdapter; it only hands the hosting activity
 * on.
 */
package com.cynorix.lsbu.biczone.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class EcmPagerAdapter extends ViewPager2FragmentAdapter {
    public EcmPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
