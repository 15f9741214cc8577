/*
 * Binds the suggest-bind page's skip and bind views by id into the activity's fields, and clears
 * them on unbind. A missing or wrongly typed view makes construction throw, and a second unbind
 * throws.
 */
package com.vallenix.android.module.kaoyan.login.wxbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.login.R;

import butterknife.internal.Utils;

public class SuggestBindWxActivity_ViewBinding implements Unbinder {
  private SuggestBindWxActivity target;

  public SuggestBindWxActivity_ViewBinding(SuggestBindWxActivity target, View source) {
    this.target = target;

    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
    target.bindWechat = Utils.findRequiredViewAsType(source, R.id.bind_wechat, "field 'bindWechat'", TextView.class);
  }

  @Override
  public void unbind() {
    SuggestBindWxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skip = null;
    target.bindWechat = null;
  }
}
