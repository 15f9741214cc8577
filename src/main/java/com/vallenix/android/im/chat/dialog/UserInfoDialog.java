/*
 * Builds a profile card from a single user id, reading both the avatar URL and the display name
 * from UserProfileUtils. The send-message button is hidden when isSingle is true; otherwise a tap
 * on it closes the dialog and opens a one-to-one chat through ChatNavigator. A tap on the root
 * view also closes the dialog.
 */
package com.vallenix.android.im.chat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.im.R;

import unnamed.BaseDialog;
import unnamed.ChatNavigator;
import unnamed.ImageLoader;
import unnamed.StringUtils;
import unnamed.UserProfileUtils;

/**
 * A chat user's card: avatar, name and IM id. Outside a one-to-one chat with that user (isSingle
 * false) it also offers to start one.
 */
public class UserInfoDialog extends BaseDialog {

    private final String userId;
    private final String groupId;
    private final boolean isSingle;

    public UserInfoDialog(Context context, DialogManager dialogManager, String userId, String groupId, boolean isSingle) {
        super(context, dialogManager, null);
        this.userId = userId;
        this.groupId = groupId;
        this.isSingle = isSingle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_user_info_dialog);
        ImageView avatarView = findViewById(R.id.user_avatar);
        TextView nameView = findViewById(R.id.user_name);
        TextView idView = findViewById(R.id.user_id);
        TextView chatView = findViewById(R.id.send_message);

        String avatarUrl = UserProfileUtils.getAvatarUrl(userId);
        // With an empty URL no load starts, and the avatar view keeps whatever image the layout
        // gives it.
        if (!StringUtils.isEmpty(avatarUrl)) {
            ImageLoader.with(avatarView).load(avatarUrl).into(avatarView);
        }
        nameView.setText(UserProfileUtils.getDisplayName(userId));
        // The label uses a full-width colon, so user id 42 reads as ID：42.
        idView.setText(String.format("ID：%s", userId));
        // GONE rather than INVISIBLE, so the hidden button takes no room on the card.
        chatView.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        chatView.setOnClickListener(v -> {
            dismiss();
            ChatNavigator.openC2cChat(getContext(), userId);
        });
        // A click on the send button is taken by that button's own listener and does not reach
        // this one.
        findViewById(R.id.user_info_root).setOnClickListener(v -> dismiss());
    }
}
