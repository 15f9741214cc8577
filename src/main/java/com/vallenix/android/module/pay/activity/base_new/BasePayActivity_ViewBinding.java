/*
 * Generated-style ButterKnife binder for BasePayActivity. The constructor looks up four required
 * views in the source view and assigns them to the activity's protected fields. unbind clears
 * those fields and its own target reference, so it works once per instance.
 */
package com.vallenix.android.module.pay.activity.base_new;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class BasePayActivity_ViewBinding implements Unbinder {
    private BasePayActivity target;

    public BasePayActivity_ViewBinding(BasePayActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the
        // quoted string names the field in that error.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.contentStub = Utils.findRequiredViewAsType(source, R.id.pay_content_stub, "field 'contentStub'", ViewStub.class);
        target.totalMoneyView = Utils.findRequiredViewAsType(source, R.id.pay_total_money, "field 'totalMoneyView'", TextView.class);
    }

    @Override
    public void unbind() {
        BasePayActivity target = this.target;
        // A second unbind call throws IllegalStateException because the target was set to null on
        // the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.contentContainer = null;
        target.contentStub = null;
        target.totalMoneyView = null;
    }
}
