/*
 * Binds the login and change-password views of LoginActivity by id and type, either from the
 * window's decor view or from a given root, on top of the base activity binding. unbind nulls
 * these fields and then hands over to the base binding's unbind, and it may run only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.CircleImageView;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Using the decor view lets the lookups search the whole window content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // The base binding is built first, from the source view's context, before this class fills its
    // own fields.
    super(target, source.getContext());

    this.target = target;

    // A missing id or a view of another class makes the lookup throw and name the field, so layout
    // and field types must stay in step.
    target.loginView2 = Utils.findRequiredViewAsType(source, R.id.login_view2, "field 'loginView2'", ConstraintLayout.class);
    target.titleView2 = Utils.findRequiredViewAsType(source, R.id.titleView2, "field 'titleView2'", TextView.class);
    target.accountImage2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'accountImage2'", CircleImageView.class);
    target.txt_passwd = Utils.findRequiredViewAsType(source, R.id.password, "field 'txt_passwd'", EditText.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
    target.loginView3 = Utils.findRequiredViewAsType(source, R.id.login_view3, "field 'loginView3'", ConstraintLayout.class);
    target.titleView3 = Utils.findRequiredViewAsType(source, R.id.titleView3, "field 'titleView3'", TextView.class);
    target.tvChangePwd = Utils.findRequiredViewAsType(source, R.id.tv_change_pwd, "field 'tvChangePwd'", TextView.class);
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPassword'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.checkNewPassword = Utils.findRequiredViewAsType(source, R.id.checkNewPassword, "field 'checkNewPassword'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnChangePwd = Utils.findRequiredViewAsType(source, R.id.btn_change_pwd, "field 'btnChangePwd'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A repeated call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginView2 = null;
    target.titleView2 = null;
    target.accountImage2 = null;
    target.txt_passwd = null;
    target.btnBack = null;
    target.btnOk = null;
    target.loginView3 = null;
    target.titleView3 = null;
    target.tvChangePwd = null;
    target.oldPassword = null;
    target.newPassword = null;
    target.checkNewPassword = null;
    target.btnCancel = null;
    target.btnChangePwd = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
