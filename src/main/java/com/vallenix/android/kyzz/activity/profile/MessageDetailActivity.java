/*
 * Shows a single message by building a UserMessage from either a user message or a notification
 * JSON extra and drawing its title and date at once. It then fetches the full message through
 * GetMessageApi and redraws it with its content. The course set prefix comes from the intent or
 * the current config, and a successful load updates the read status and broadcasts the change to
 * other screens.
 */
package com.vallenix.android.kyzz.activity.profile;

import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.data.NotifyMessage;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetMessageApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateMessageIntent;
import com.vallenix.android.kyzz.data.Message;
import com.vallenix.android.kyzz.data.UserMessage;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.UniUbbView;

import java.util.List;

/**
 * @desc 所有通知/私信在这里显示
 */
public class MessageDetailActivity extends BaseActivity {

    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;
    @ViewId(R.id.text_date)
    private TextView dateView;
    @ViewId(R.id.text_mail_title)
    private TextView titleView;
    @ViewId(R.id.checked_left)
    private CheckedTextView btnLeft;

    private UserMessage userMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("user_message")) {
            String json = getIntent().getStringExtra("user_message");
            userMessage = JsonMapper.readValue(json, UserMessage.class);
        } else if(getIntent().hasExtra("notify.message")) {
            // Notification messages get a close button, and only their id and title are copied
            // over.
            btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bar_item_close));
            NotifyMessage notifyMessage = JsonMapper.readValue(getIntent().getStringExtra("notify.message"), NotifyMessage.class);
            userMessage = new UserMessage();
            userMessage.setId(notifyMessage.getId());
            userMessage.setTitle(notifyMessage.getTitle());
            // The timestamp is the current time rather than one taken from the notification.
            userMessage.setTimestamp(System.currentTimeMillis());
        }
        L.d("message", JsonMapper.writeValue(userMessage));
        // Title and date show before the network call returns.
        render(userMessage);
        String courseSetPrefix = null;
        if (getIntent().hasExtra("course_set_prefix")) {
            courseSetPrefix = getIntent().getStringExtra("course_set_prefix");
        }

        // An absent or null prefix extra falls back to the active course set.
        if (courseSetPrefix == null) {
            courseSetPrefix = AppConfig.getInstance().getCourseSet().getPrefix();
        }
        getMessageDetail(userMessage.getId(), courseSetPrefix);
    }

    private void getMessageDetail(int msgId, String courseSetPrefix) {
        new GetMessageApi(msgId, courseSetPrefix) {
            @Override
            protected void onSuccess(List<Message> messages) {
                // Only the first message is used; an empty list keeps the initial rendering.
                if (messages.size() >= 1) {
                    Message message = messages.get(0);
                    render(message);
                    // status 0 marks the message as read
                    if (userMessage.getStatus() != 0) {
                        userMessage.setStatus(0);
                        // The updated UserMessage is sent so that listeners can refresh their
                        // copy.
                        mContextDelegate.sendLocalBroadcast(new UpdateMessageIntent(userMessage));
                    }
                }
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingMessageDetailDialog.class;
            }
        }.call(getActivity());
    }

    private void render(UserMessage userMessage) {
        titleView.setText(userMessage.getTitle());
        dateView.setText(DateFormatUtils.chineseDate(userMessage.getTimestamp()));
    }

    /**
     * The content is rendered with the active config's course set id, even when another prefix was
     * passed in.
     */
    private void render(Message message) {
        titleView.setText(message.getTitle());
        dateView.setText(DateFormatUtils.chineseDate(message.getTimestamp()));
        contentView.render(AppConfig.getInstance().getCourseSet().getId(), message.getContent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    /**
     * Its body is empty, so it inherits all behavior from ProgressDialogFragment and is named by
     * getLoadingDialogClass.
     */
    public static class LoadingMessageDetailDialog extends ProgressDialogFragment {

    }
}
