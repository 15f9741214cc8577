/*
 * Abstract chat-list row whose shared layout has a left (received) half and a right (sent) half,
 * of which bind shows exactly one. For a sent message, the user's avatar URL is fetched on the IO
 * scheduler and applied on the main thread. For a received message, the agent's nickname and a
 * bundled avatar are shown. Subclasses fill the chosen content container through renderContent.
 * bind also stores the menu callback in actionCallback so subclasses can use it.
 */
package com.vallenix.android.kefu.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.kefu.R;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;

import unnamed.AvatarLoader4;
import unnamed.AvatarUrlSource;
import unnamed.ContextMenuHelper.MenuClickListener;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ViewUtils;

public abstract class BaseMsgViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.msg_item_time)
    TextView timeView;

    @BindView(R.id.left_message_container)
    ViewGroup leftContainer;
    @BindView(R.id.left_image_avatar)
    ImageView leftAvatarView;
    @BindView(R.id.left_content_container)
    ViewGroup leftContentContainer;
    @BindView(R.id.left_nick_name)
    TextView leftNickName;

    @BindView(R.id.right_message_container)
    ViewGroup rightContainer;
    @BindView(R.id.right_image_avatar)
    ImageView rightAvatarView;
    @BindView(R.id.right_content_container)
    ViewGroup rightContentContainer;

    /**
     * Replaced on every bind, so it always belongs to the message last bound to this row.
     */
    protected MenuClickListener actionCallback;

    public BaseMsgViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.kefu_chat_item_view, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Message msg, MenuClickListener actionCallback) {
        // True only for messages this device sent; every other direction is drawn on the left.
        boolean direction = msg.direct() == Message.Direct.SEND;
        this.actionCallback = actionCallback;

        if (direction) {
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
            // The lookup runs off the main thread, and the result is observed on the main thread
            // because loadRightAvatar updates an ImageView.
            AvatarUrlSource.getAvatarUrl()
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(this::loadRightAvatar);
            renderContent(rightContentContainer, msg, true);
        } else {
            leftContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.GONE);
            // When the message carries no agent info, the name falls back to a fixed default
            // label.
            leftNickName.setText(MessageHelper.getAgentInfo(msg) != null? MessageHelper.getAgentInfo(msg).getNickname(): "在线助手");
            renderContent(leftContentContainer, msg, false);
            ImageLoader.with(leftAvatarView)
                    .load(R.drawable.kefu_avatar)
                    .apply(new ImageOptions())
                    .into(leftAvatarView);
        }
    }

    /**
     * Called only from the subscription in bind, after the result has been switched to the main
     * thread.
     */
    private void loadRightAvatar(String avatarData) throws Exception {
        AvatarLoader4.loadAvatar(rightAvatarView, avatarData);
    }

    /**
     * container is the content area of the visible side, and direction is true for sent messages,
     * matching the value computed in bind.
     */
    protected abstract void renderContent(ViewGroup container, Message msg, boolean direction);
}
