/*
 * Wires the dialog's mask and three text views to views found by id under a given root, and clears
 * them on unbind. Every lookup is required, so a layout missing one of these ids, or holding a
 * non-TextView under a text id, fails at bind time with an error naming the field.
 */
package com.vallenix.android.question.common.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class QuestionTimePauseDialog_ViewBinding implements Unbinder {
    private QuestionTimePauseDialog target;

    @UiThread
    public QuestionTimePauseDialog_ViewBinding(QuestionTimePauseDialog target, View source) {
        this.target = target;

        target.maskView = Utils.findRequiredView(source, R.id.dialog_mask, "field 'maskView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.tip_fullscreen_title, "field 'titleView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.tip_fullscreen_message, "field 'messageView'", TextView.class);
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tip_fullscreen_tip, "field 'tipView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and then nulling target first makes a second unbind throw instead of repeating,
        // so each binding can be cleared only once.
        QuestionTimePauseDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.maskView = null;
        target.titleView = null;
        target.messageView = null;
        target.tipView = null;
    }
}
