/*
 * Assigns each bound field of MessageBaseView the view with its id inside the given root, and
 * nulls those fields again on unbind. Every lookup is required, so a layout missing any of these
 * ids fails at construction with an error that names the field. The typed lookups also check the
 * view's class.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class MessageBaseView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private MessageBaseView target;

    public MessageBaseView_ViewBinding(MessageBaseView target, View source) {
        this.target = target;

        target.msgRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_chat_msg_recycler_view, "field 'msgRecyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.chat_msg_empty, "field 'emptyView'");
        target.newMsgTipView = Utils.findRequiredView(source, R.id.video_chat_msg_new_tip, "field 'newMsgTipView'");
        target.portTopMsgContainer = Utils.findRequiredView(source, R.id.video_port_chat_msg_top_bg, "field 'portTopMsgContainer'");
        target.portTopMsgView = Utils.findRequiredViewAsType(source, R.id.video_port_chat_msg_top, "field 'portTopMsgView'", TextView.class);
        target.atMeContainer = Utils.findRequiredView(source, R.id.at_me_container, "field 'atMeContainer'");
        target.atMeView = Utils.findRequiredViewAsType(source, R.id.at_me, "field 'atMeView'", TextView.class);
        target.msgInputBtn = Utils.findRequiredViewAsType(source, R.id.video_chat_msg_input_btn, "field 'msgInputBtn'", RoundCornerButton.class);
    }

    @Override
    public void unbind() {
        MessageBaseView target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the target's references to the view tree.
        target.msgRecyclerView = null;
        target.emptyView = null;
        target.newMsgTipView = null;
        target.portTopMsgContainer = null;
        target.portTopMsgView = null;
        target.atMeContainer = null;
        target.atMeView = null;
        target.msgInputBtn = null;
    }
}
