/*
 * Loads the regular and bold Microsoft JhengHei fonts from resources into a
 * MultiGroupScenesAdapter's font fields using the given context; the View constructor only
 * forwards the view's context, and unbind is empty because no views are held.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Unbinder;

import com.cynorix.lsbu.biczone.R;

public class MultiGroupScenesAdapter_ViewBinding implements Unbinder {

  @Deprecated
  public MultiGroupScenesAdapter_ViewBinding(MultiGroupScenesAdapter target, View source) {
    this(target, source.getContext());
  }

  public MultiGroupScenesAdapter_ViewBinding(MultiGroupScenesAdapter target, Context context) {
    target.microsoftJhengHei = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei);
    target.microsoftJhengHeiBold = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei_bold);
  }

  @Override
  public void unbind() {
  }
}
