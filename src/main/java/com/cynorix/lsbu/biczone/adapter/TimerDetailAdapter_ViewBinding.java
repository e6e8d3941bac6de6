/*
 * Loads the adapter's two typefaces from font resources into its font fields; unbind has nothing
 * to release.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Unbinder;

import com.cynorix.lsbu.biczone.R;

public class TimerDetailAdapter_ViewBinding implements Unbinder {
  @Deprecated
  public TimerDetailAdapter_ViewBinding(TimerDetailAdapter target, View source) {
    // The view is used only for its context.
    this(target, source.getContext());
  }

  public TimerDetailAdapter_ViewBinding(TimerDetailAdapter target, Context context) {
    // ResourcesCompat.getFont loads each font synchronously.
    target.microsoftJhengHei = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei);
    target.microsoftJhengHeiBold = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei_bold);
  }

  @Override
  public void unbind() {
  }
}
