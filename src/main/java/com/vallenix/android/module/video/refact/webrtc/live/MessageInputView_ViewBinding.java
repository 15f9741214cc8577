/*
 * Binds the four view fields of MessageInputView from the inflated input bar, and clears them on
 * unbind.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class MessageInputView_ViewBinding implements Unbinder {
    private MessageInputView target;

    /**
     * Reached through ButterKnife.bind(this, parentView) on each orientation change, so the fields
     * always point at the newest bar. Each id is required, and ButterKnife throws if one is
     * missing.
     */
    public MessageInputView_ViewBinding(MessageInputView target, View source) {
        this.target = target;

        target.inputBar = Utils.findRequiredViewAsType(source, R.id.input_bar, "field 'inputBar'", ViewGroup.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'editText'", EditText.class);
        target.editLengthView = Utils.findRequiredViewAsType(source, R.id.input_size, "field 'editLengthView'", TextView.class);
        target.sendView = Utils.findRequiredView(source, R.id.input_bar_send, "field 'sendView'");
    }

    /**
     * A second call throws IllegalStateException, because target is already null.
     */
    @Override
    public void unbind() {
        MessageInputView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputBar = null;
        target.editText = null;
        target.editLengthView = null;
        target.sendView = null;
    }
}
