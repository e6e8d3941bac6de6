/*
 * Only forwards its activity to ViewPager2FragmentAdapter and adds no behaviour of its own.
 */
package com.cynorix.lsbu.biczone.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class BeaconConfigAdapter extends ViewPager2FragmentAdapter {
    public BeaconConfigAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
