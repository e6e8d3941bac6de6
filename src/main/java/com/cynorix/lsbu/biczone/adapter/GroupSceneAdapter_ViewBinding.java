/*
 * Loads the regular and bold Microsoft JhengHei font resources into a GroupSceneAdapter's font
 * fields from the given context; unbind is empty because no views are held.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Unbinder;

import com.cynorix.lsbu.biczone.R;

public class GroupSceneAdapter_ViewBinding implements Unbinder {

  @Deprecated
  public GroupSceneAdapter_ViewBinding(GroupSceneAdapter target, View source) {
    // Uses only the view's context.
    this(target, source.getContext());
  }

  public GroupSceneAdapter_ViewBinding(GroupSceneAdapter target, Context context) {
    target.microsoftJhengHei = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei);
    target.microsoftJhengHeiBold = ResourcesCompat.getFont(context, R.font.microsoft_jheng_hei_bold);
  }

  @Override
  public void unbind() {
  }
}
