/*
 * Wires a UserPrivacyDialog to its inflated view. The constructor finds the description text and
 * the two buttons by id, and routes the button clicks to the dialog's agree and disagree methods.
 * unbind then drops the target and the text field, so bindings can be torn down only once.
 */
package com.vallenix.android.module.account.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserPrivacyDialog_ViewBinding implements Unbinder {
  private UserPrivacyDialog target;
  private View positiveBtnView;
  private View negativeBtnView;

  public UserPrivacyDialog_ViewBinding(UserPrivacyDialog target, View source) {
    this.target = target;

    target.privacyDescText = Utils.findRequiredViewAsType(source, R.id.text_privacy_desc, "field 'privacyDescText'", TextView.class);
    positiveBtnView = Utils.findRequiredView(source, R.id.btn_privacy_positive, "method 'agreeBtnClick'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so one double tap does
    // not run agreeBtnClick twice.
    positiveBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreeBtnClick();
      }
    });
    negativeBtnView = Utils.findRequiredView(source, R.id.btn_privacy_negative, "method 'disagreeBtnClick'");
    negativeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disagreeBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserPrivacyDialog target = this.target;
    // target was nulled by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyDescText = null;
  }
}
