/*
 * Assigns NickEditActivity's four view fields from a source view by resource id, casting the title
 * bar and input cell to their types, and nulls them again in unbind. Every lookup is required, so
 * a layout lacking one of these ids fails at bind time with the quoted field name in the message;
 * unbind drops the target first, so a second call throws.
 */
package com.vallenix.android.module.account.user;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.account.R;
import com.vallenix.android.ui.RichInputCell;

import butterknife.internal.Utils;

public class NickEditActivity_ViewBinding implements Unbinder {
  private NickEditActivity target;

  public NickEditActivity_ViewBinding(NickEditActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.nickInput = Utils.findRequiredViewAsType(source, R.id.input_nick, "field 'nickInput'", RichInputCell.class);
    target.finishView = Utils.findRequiredView(source, R.id.text_finish, "field 'finishView'");
    target.checkRule = Utils.findRequiredView(source, R.id.check_rule, "field 'checkRule'");
  }

  @Override
  public void unbind() {
    NickEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.nickInput = null;
    target.finishView = null;
    target.checkRule = null;
  }
}
