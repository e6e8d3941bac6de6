/*
 * Binds the views of DfuFragment's layout to its fields and clears them again. The constructor
 * looks up each view by id inside the given root view and assigns it to the matching field on the
 * target fragment. unbind sets every one of those fields back to null so the fragment holds no
 * views after its layout is gone. Each instance can be unbound only once.
 */
package com.cynorix.lsbu.biczone.dfu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class DfuFragment_ViewBinding implements Unbinder {
  private DfuFragment target;

  /**
   * source must be the inflated root that contains every id below, since each lookup is required.
   */
  public DfuFragment_ViewBinding(DfuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the quoted field name is used only in that error message.
    target.clDfuPage = Utils.findRequiredViewAsType(source, R.id.cl_dfu_page, "field 'clDfuPage'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.mDeviceNameView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameView'", TextView.class);
    target.mFileNameView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileNameView'", TextView.class);
    target.mFileTypeView = Utils.findRequiredViewAsType(source, R.id.file_type, "field 'mFileTypeView'", TextView.class);
    target.mFileScopeView = Utils.findRequiredViewAsType(source, R.id.file_scope, "field 'mFileScopeView'", TextView.class);
    target.mFileSizeView = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'mFileSizeView'", TextView.class);
    target.mFileStatusView = Utils.findRequiredViewAsType(source, R.id.file_status, "field 'mFileStatusView'", TextView.class);
    target.mTextPercentage = Utils.findRequiredViewAsType(source, R.id.textviewProgress, "field 'mTextPercentage'", TextView.class);
    target.mTextUploading = Utils.findRequiredViewAsType(source, R.id.textviewUploading, "field 'mTextUploading'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_file, "field 'mProgressBar'", ProgressBar.class);
    target.mSelectFileButton = Utils.findRequiredViewAsType(source, R.id.action_select_file, "field 'mSelectFileButton'", Button.class);
    target.mUploadButton = Utils.findRequiredViewAsType(source, R.id.action_upload, "field 'mUploadButton'", Button.class);
    // After this line all seventeen view fields on the fragment are non-null.
    target.mConnectButton = Utils.findRequiredViewAsType(source, R.id.action_connect, "field 'mConnectButton'", Button.class);
  }

  @Override
  public void unbind() {
    DfuFragment target = this.target;
    // A second unbind call fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding drops its reference to the fragment even
    // though the fragment still holds its own.
    this.target = null;

    // Every field set in the constructor is reset, in the same order.
    target.clDfuPage = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.mDeviceNameView = null;
    target.mFileNameView = null;
    target.mFileTypeView = null;
    target.mFileScopeView = null;
    target.mFileSizeView = null;
    target.mFileStatusView = null;
    target.mTextPercentage = null;
    target.mTextUploading = null;
    target.mProgressBar = null;
    target.mSelectFileButton = null;
    target.mUploadButton = null;
    target.mConnectButton = null;
  }
}
