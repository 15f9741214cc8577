/*
 * Binds the first login page's seven views by id into the activity's fields, and clears them again
 * on unbind. A missing view, or a view of another type, makes the lookup throw while the binding
 * is being constructed.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.login.R;

import butterknife.internal.Utils;

public class WxFirstLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind. Null means the bindings are already
   * released.
   */
  private WxFirstLoginActivity target;

  public WxFirstLoginActivity_ViewBinding(WxFirstLoginActivity target, View source) {
    this.target = target;

    // Each lookup is by id from the given source view, with the field name used in the error
    // message.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.touristArea = Utils.findRequiredViewAsType(source, R.id.tourist_area, "field 'touristArea'", LinearLayout.class);
    target.wechatLogin = Utils.findRequiredViewAsType(source, R.id.wechat_login, "field 'wechatLogin'", TextView.class);
    target.otherLogin = Utils.findRequiredViewAsType(source, R.id.other_login, "field 'otherLogin'", TextView.class);
    target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", ImageView.class);
    target.userAgreementLink = Utils.findRequiredViewAsType(source, R.id.user_agreement_link, "field 'userAgreementLink'", TextView.class);
    target.privacyLink = Utils.findRequiredViewAsType(source, R.id.privacy_link, "field 'privacyLink'", TextView.class);
  }

  @Override
  public void unbind() {
    WxFirstLoginActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.close = null;
    target.touristArea = null;
    target.wechatLogin = null;
    target.otherLogin = null;
    target.privacyCheckbox = null;
    target.userAgreementLink = null;
    target.privacyLink = null;
  }
}
