/*
 * Loads four fonts from resources into a BaseActivity's fields when constructed, following the
 * ButterKnife Unbinder shape.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Unbinder;

public class BaseActivity_ViewBinding implements Unbinder {
/**
 * Uses the activity itself as the Context for the font lookups.
 */
public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, (Context) target);
}

    @Deprecated
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this(target, source.getContext());
    }

    public BaseActivity_ViewBinding(BaseActivity target, Context context) {
        // Fonts
        target.trebucbd = ResourcesCompat.getFont(context, R.font.trebucbd);
        target.trebuc = ResourcesCompat.getFont(context, R.font.trebuc);
        target.microsoftJhengHei = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei);
        target.microsoftJhengHeiBold = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei_bold);
    }

    @Override
    public void unbind() {
    }
}
