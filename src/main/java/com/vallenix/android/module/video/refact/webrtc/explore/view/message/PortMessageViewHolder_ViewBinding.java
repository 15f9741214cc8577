/*
 * ButterKnife binding for PortMessageViewHolder. The constructor assigns the R.id.content TextView
 * to contentView, and unbind clears both that field and the binding's own target reference.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class PortMessageViewHolder_ViewBinding implements Unbinder {

    private PortMessageViewHolder target;

    public PortMessageViewHolder_ViewBinding(PortMessageViewHolder target, View source) {
        this.target = target;
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        PortMessageViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
    }
}
