/*
 * Assigns SubmitButton's bound fields from the inflated view tree and releases them in unbind. The
 * button TextView uses the required typed lookup, while the shadow is fetched through
 * ViewFinder.findOptionalView as a plain View.
 */
package com.vallenix.android.module.account.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.account.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class SubmitButton_ViewBinding implements Unbinder {
    private SubmitButton target;

    public SubmitButton_ViewBinding(SubmitButton target, View source) {
        this.target = target;

        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", TextView.class);
        target.shadowView = ViewFinder.findOptionalView(source, R.id.btn_shadow, "field 'shadowView'");
    }

    @Override
    public void unbind() {
        SubmitButton target = this.target;
        if (target == null) {
            return;
        }
        // Nulling target first means later unbind calls return at the null check.
        this.target = null;

        target.submitBtn = null;
        target.shadowView = null;
    }
}
