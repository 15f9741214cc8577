/*
 * Renders a call-log chat message as a bubble added to the given parent. The side, the wording and
 * the colours depend on whether the current user sent it.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.CallLogInfo;
import com.vallenix.android.im.data.message.CallLogMessage;

public class CallLogViewHolder extends ChatViewHolder<CallLogMessage> {

    public CallLogViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup parent, CallLogMessage data) {
        CallLogInfo callLogInfo = data.getCallLogInfo();
        // With no call-log details nothing is inflated or added, so the content area stays empty
        // for this message.
        if (callLogInfo == null) {
            return;
        }

        // The view is inflated without attaching so its background and text can be set first. It
        // is attached by the addView at the end.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_message_item_content_call_log, parent, false);

        ImageView phoneIcon = view.findViewById(R.id.phone_icon);
        TextView logContent = view.findViewById(R.id.log_content);

        // Own messages show the sender-side wording on a right-hand bubble with a white text and
        // icon tint. Other messages show the receiver-side wording on a left-hand bubble with
        // darker text.
        if (data.isSelf()) {
            view.setBackgroundResource(R.drawable.bg_bubble_right_blue);
            logContent.setText(callLogInfo.getSenderText());
            logContent.setTextColor(Color.WHITE);
            phoneIcon.setColorFilter(Color.WHITE);
        } else {
            view.setBackgroundResource(R.drawable.bg_bubble_left_white);
            logContent.setText(callLogInfo.getReceiverText());
            logContent.setTextColor(0xFF333333);
            phoneIcon.setColorFilter(0xFF737B98);
        }

        parent.addView(view);
    }

}
