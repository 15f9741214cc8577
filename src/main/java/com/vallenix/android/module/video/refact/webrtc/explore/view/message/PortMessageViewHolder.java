/*
 * RecyclerView row holder for portrait chat messages. The constructor inflates the row layout
 * against the parent without attaching it, because RecyclerView attaches rows itself, and then
 * binds contentView. bind renders each Message as text through ChatMessages.formatMessage, which
 * also receives the TextView.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;

import unnamed.ChatMessages;

public class PortMessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.content)
    TextView contentView;

    public PortMessageViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.video_webrtc_explore_message_item_port, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Message item) {
        contentView.setText(ChatMessages.formatMessage(contentView, item));
    }
}
