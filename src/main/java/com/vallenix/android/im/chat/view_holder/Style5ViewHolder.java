/*
 * Holder for a style-5 message row: a timestamp plus rich summary text whose link spans respond to
 * taps. A null message leaves the previous content in place.
 */
package com.vallenix.android.im.chat.view_holder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.im.R;

import com.vallenix.android.im.data.message.Style5Message;

import unnamed.ChatTimeFormatUtils;

public class Style5ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.message)
    TextView messageView;

    public Style5ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Style5Message message) {
        if (message == null) {
            return;
        }

        timeView.setVisibility(message.needDisplayTime() ? View.VISIBLE : View.GONE);
        timeView.setText(ChatTimeFormatUtils.formatChatTime(message.getTimMessage().timestamp()));
        // Set before the text so ClickableSpans in the rich summary receive taps; without it, the
        // links would render but not react.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(message.getRichSummary(itemView.getContext()));
    }
}
