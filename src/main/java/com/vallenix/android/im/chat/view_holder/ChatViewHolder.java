/*
 * Base RecyclerView holder for one chat message. bind fills the shared frame: time, side, avatar,
 * sender name and multi-select check. It then empties the chosen content container and lets the
 * subclass fill it through bindContent. Own messages go on the right and take their name and
 * avatar from ChatTargetInfo. Others go on the left and use the profile returned by
 * TIMFriendshipManager. Avatar clicks open a user profile, through a route in special mode or
 * through UserInfoDialog otherwise. refreshReadStatus later updates only the read-status text
 * inside content that is already bound, using the showReadStatus kept from the last bind.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.dialog.UserInfoDialog;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Set;

import unnamed.ChatTargetInfo;
import unnamed.ImLoginManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MessageMenuCallback;
import unnamed.ReadStatusBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.ChatTimeFormatUtils;

public abstract class ChatViewHolder<T extends Message> extends RecyclerView.ViewHolder {
    @BindView(R.id.message_container)
    ViewGroup messageContainer;
    @BindView(R.id.left_message_container)
    protected ConstraintLayout leftMessageContainer;
    @BindView(R.id.left_image_avatar)
    protected ImageView leftImageAvatar;
    @BindView(R.id.left_text_avatar)
    protected RoundTextView leftTextAvatar;
    @BindView(R.id.left_name)
    protected TextView leftName;
    @BindView(R.id.left_content_container)
    protected LinearLayout leftContentContainer;
    @BindView(R.id.right_message_container)
    protected ConstraintLayout rightMessageContainer;
    @BindView(R.id.right_image_avatar)
    protected ImageView rightImageAvatar;
    @BindView(R.id.right_text_avatar)
    protected RoundTextView rightTextAvatar;
    @BindView(R.id.right_name)
    protected TextView rightName;
    @BindView(R.id.right_content_container)
    protected LinearLayout rightContentContainer;
    @BindView(R.id.time)
    protected TextView time;
    /**
     * bind still checks this for null before using it.
     */
    @BindView(R.id.check)
    ImageView checkView;

    /**
     * Kept from the last bind. bindReadStatus reads this when refreshReadStatus runs without a new
     * bind.
     */
    protected boolean showReadStatus;
    protected String extra;
    protected MessageMenuCallback callback;

    protected ChatViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Passes no menu callback and no selection set, so the check view keeps whatever state it
     * already had.
     */
    public void bind(T message, boolean showReadStatus) {
        bind(message, null, showReadStatus, null, false);
    }

    public void bind(T message, MessageMenuCallback callback, boolean showReadStatus, Set<Message> messageList, boolean showSelected) {
        bind(message, callback, showReadStatus, messageList, showSelected, "");
    }

    public void bind(T message, MessageMenuCallback callback, boolean showReadStatus, Set<Message> messageList, boolean showSelected, String extra) {
        // A null message returns early, so a recycled holder keeps showing its previous message.
        if (message == null) {
            return;
        }

        this.showReadStatus = showReadStatus;
        this.callback = callback;
        this.extra = extra;
        // The time text is set on every bind; only its visibility depends on needDisplayTime.
        time.setVisibility(message.needDisplayTime() ? View.VISIBLE : View.GONE);
        time.setText(ChatTimeFormatUtils.formatChatTime(message.getTimMessage().timestamp()));

        if (message.isSelf()) {
            leftMessageContainer.setVisibility(View.GONE);
            rightMessageContainer.setVisibility(View.VISIBLE);

            String senderName;
            String senderAvatar = "";
            // With no profile, the name is the chat id and the avatar stays empty. If the name is
            // still empty, it falls back to message.getSender().
            if (ChatTargetInfo.getInstance().getUserProfile() == null) {
                senderName = ChatTargetInfo.getInstance().getChatId();
            } else {
                senderName = ChatTargetInfo.getInstance().getUserProfile().getNickName();
                senderAvatar = ChatTargetInfo.getInstance().getUserProfile().getFaceUrl();
            }
            if (StringUtils2.isEmpty(senderName)) {
                senderName = message.getSender();
            }

            // Without an avatar url, show the name-based text avatar instead
            if (StringUtils2.isEmpty(senderAvatar)) {
                rightTextAvatar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the image avatar's space in the layout while the text avatar
                // shows in its place.
                rightImageAvatar.setVisibility(View.INVISIBLE);
                rightTextAvatar.setNameInitial(senderName);
                rightTextAvatar.setOnClickListener(v -> onRightTextAvatarClick(message, v));
            } else {
                rightTextAvatar.setVisibility(View.GONE);
                rightImageAvatar.setVisibility(View.VISIBLE);
                loadAvatar(rightImageAvatar, senderAvatar);
                rightImageAvatar.setOnClickListener(v -> onRightImageAvatarClick(message, v));
            }

            // A name is never shown on the right side.
            rightName.setVisibility(View.GONE);
            // Holders are recycled, so the old content is removed first. Without this, a reused
            // holder would stack the previous message's views under the new ones.
            rightContentContainer.removeAllViews();
            bindContent(rightContentContainer, message);
        } else {
            leftMessageContainer.setVisibility(View.VISIBLE);
            rightMessageContainer.setVisibility(View.GONE);
            TIMUserProfile userProfile = TIMFriendshipManager.getInstance().queryUserProfile(message.getSender());
            String senderName = "";
            String senderAvatar = "";
            // A null profile leaves both values empty. The name then comes from
            // message.getSenderName(), and the text avatar is used.
            if (userProfile != null) {
                senderName = userProfile.getNickName();
                senderAvatar = userProfile.getFaceUrl();
            }
            if (StringUtils2.isEmpty(senderName)) {
                senderName = message.getSenderName();
            }

            if (StringUtils2.isEmpty(senderAvatar)) {
                leftTextAvatar.setVisibility(View.VISIBLE);
                leftImageAvatar.setVisibility(View.INVISIBLE);
                leftTextAvatar.setNameInitial(senderName);
                leftTextAvatar.setOnClickListener(v -> onLeftTextAvatarClick(message, v));
            } else {
                leftTextAvatar.setVisibility(View.GONE);
                leftImageAvatar.setVisibility(View.VISIBLE);
                loadAvatar(leftImageAvatar, senderAvatar);
                leftImageAvatar.setOnClickListener(v -> onLeftImageAvatarClick(message, v));
            }

            // The sender name is shown only in group conversations and stays hidden in other
            // conversation types.
            if (message.getTimMessage().getConversation().getType() == TIMConversationType.Group) {
                leftName.setVisibility(View.VISIBLE);
                leftName.setText(senderName);
            } else {
                leftName.setVisibility(View.GONE);
            }

            leftContentContainer.removeAllViews();
            bindContent(leftContentContainer, message);
        }

        // Selection is wired only when a set is passed. The check shows in select mode and only
        // for forwardable messages, and its selected state mirrors whether the set contains this
        // message.
        if (checkView != null && messageList != null) {
            checkView.setVisibility(showSelected && message.isSupportForward() ? View.VISIBLE : View.GONE);
            checkView.setSelected(messageList.contains(message));
            checkView.setOnClickListener(v -> onCheckClick(messageList, message, v));
        }
    }

    /**
     * Each of the four avatar handlers opens the profile and then reports the click to the
     * SensorsData auto-tracker.
     */
    private void onRightTextAvatarClick(Message message, View v) {
        openUserProfile(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRightImageAvatarClick(Message message, View v) {
        openUserProfile(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLeftTextAvatarClick(Message message, View v) {
        openUserProfile(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLeftImageAvatarClick(Message message, View v) {
        openUserProfile(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The selected flag is toggled first, and the set is then changed to match it. contains and
     * remove depend on how Message defines equality.
     */
    private void onCheckClick(Set messageList, Message message, View v) {
        checkView.setSelected(!checkView.isSelected());
        if (checkView.isSelected()) {
            messageList.add(message);
        } else {
            messageList.remove(message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openUserProfile(Message message) {
        boolean isSingle = message.getTimMessage().getConversation().getType() == TIMConversationType.C2C;
        // isSingle becomes enabledChat=0, anything else 1. For example, sender "u1" in a group
        // gives "#/studentinfodetail?userId=u1&enabledChat=1".
        if (ImLoginManager.getInstance().isSpecialMode()) {
            // Chat is only enabled from the detail page when not already in a single chat
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .setUrl("/cordova")
                    .putParam("urlParam", String.format("#/studentinfodetail?userId=%s&enabledChat=%s", message.getSender(), isSingle ? 0 : 1))
                    .build();
            Router.getInstance().open(itemView.getContext(), routeRequest);
        } else {
            boolean isGroup = message.getTimMessage().getConversation().getType() == TIMConversationType.Group;
            // The dialog needs the activity's dialog manager, so nothing opens when the context is
            // not an FbActivity. groupId is the conversation peer only for groups, and ""
            // otherwise.
            if (itemView.getContext() instanceof FbActivity) {
                String groupId = "";
                if (isGroup) {
                    groupId = message.getTimMessage().getConversation().getPeer();
                }
                new UserInfoDialog(itemView.getContext(), ((FbActivity) itemView.getContext()).getDialogManager(), message.getSender(), groupId, isSingle).show();
            }
        }
    }

    private void loadAvatar(ImageView imageView, String senderAvatar) {
        // Crops the avatar to a circle and shows the default avatar until the image loads.
        ImageLoader.with(imageView.getContext()).load(senderAvatar).apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default)).into(imageView);
    }

    /**
     * A null message does nothing. The side is chosen by isSelf, the same way bind chose it.
     */
    public void refreshReadStatus(Message message) {
        if (message == null) {
            return;
        }

        if (message.isSelf()) {
            bindReadStatus(rightContentContainer, message);
        } else {
            bindReadStatus(leftContentContainer, message);
        }
    }

    protected void bindReadStatus(ViewGroup container, Message message) {
        // Searches only the views bindContent added. If that content has no read_status TextView,
        // nothing happens.
        View view = container.findViewById(R.id.read_status);
        if (view instanceof TextView) {
            ReadStatusBinder.bindReadStatus(message, (TextView) view, showReadStatus);
        }
    }

    /**
     * The container has just been emptied; the subclass adds the views for the message body here.
     */
    protected abstract void bindContent(ViewGroup container, T message);
}
