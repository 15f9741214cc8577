/*
 * Fills ChatActivity's four bound view fields by id from the given root view. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls those
 * fields and drops the target, so a second call fails.
 */
package com.vallenix.android.kefu.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.kefu.R;

import butterknife.internal.Utils;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;
        target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.messages, "field 'messageRecyclerView'", RecyclerView.class);
        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_bar, "field 'inputView'", InputView.class);
        target.queueNumView = Utils.findRequiredViewAsType(source, R.id.queue_num, "field 'queueNumView'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageRecyclerView = null;
        target.inputView = null;
        target.queueNumView = null;
        target.titleBar = null;
    }
}
