/*
 * Holder for a system message row: a timestamp and the message's plain summary text. A null
 * message returns early and leaves the old content.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.im.R;

import com.vallenix.android.im.data.message.Message;

import unnamed.ChatTimeFormatUtils;

public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.message)
    TextView messageView;

    public SystemMessageViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Message message) {
        if (message == null) {
            return;
        }

        timeView.setVisibility(message.needDisplayTime() ? View.VISIBLE : View.GONE);
        timeView.setText(ChatTimeFormatUtils.formatChatTime(message.getTimMessage().timestamp()));
        // Uses getSummary, not the rich text that Style5ViewHolder shows.
        messageView.setText(message.getSummary());
    }
}
