/*
 * Holder for a system-tips row: a timestamp, a rich label and a rich message, each built with the
 * item's context. A null message leaves the previous binding shown.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.im.R;

import com.vallenix.android.im.data.message.SystemTipsMessage;

import unnamed.ChatTimeFormatUtils;

public class SystemTipsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.message)
    TextView messageView;

    public SystemTipsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(SystemTipsMessage message) {
        if (message == null) {
            return;
        }

        timeView.setVisibility(message.needDisplayTime() ? View.VISIBLE : View.GONE);
        timeView.setText(ChatTimeFormatUtils.formatChatTime(message.getTimMessage().timestamp()));
        // No movement method is set on these views, unlike Style5ViewHolder, so clickable spans
        // here do not respond to taps.
        labelView.setText(message.getLabelRichText(itemView.getContext()));
        messageView.setText(message.getMessageRichText(itemView.getContext()));
    }
}
