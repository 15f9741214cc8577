/*
 * Fills VerifyExamCodeActivity's five view fields with views found by id under the source view,
 * and nulls them again in unbind. Each lookup is required, so a layout that lacks one of these
 * ids, or has it on a view of the wrong type, fails at construction with the field named in the
 * message.
 */
package com.vallenix.android.module.yiliao.mkds.enroll;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.yiliao.mkds.R;
import com.vallenix.android.ui.SingleCharInputView;

import butterknife.internal.Utils;

public class VerifyExamCodeActivity_ViewBinding implements Unbinder {
    private VerifyExamCodeActivity target;

    public VerifyExamCodeActivity_ViewBinding(VerifyExamCodeActivity target, View source) {
        this.target = target;

        target.verifyInput = Utils.findRequiredViewAsType(source, R.id.verify_input, "field 'verifyInput'", SingleCharInputView.class);
        target.verifyFailedTip = Utils.findRequiredViewAsType(source, R.id.verify_failed_tip, "field 'verifyFailedTip'", TextView.class);
        target.verifyAction = Utils.findRequiredViewAsType(source, R.id.verify_action, "field 'verifyAction'", TextView.class);
        target.freeGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.get_verify_code, "field 'freeGetVerifyCode'", TextView.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        VerifyExamCodeActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference first is what lets a later call detect the cleared state.
        this.target = null;

        target.verifyInput = null;
        target.verifyFailedTip = null;
        target.verifyAction = null;
        target.freeGetVerifyCode = null;
        target.backImg = null;
    }
}
