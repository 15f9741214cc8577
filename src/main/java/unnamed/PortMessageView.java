/*
 * Message view that adds per-item spacing, sets a 13 sp mention text size, and pins messages from
 * user types 1, 4 and 14 into a top banner styled per type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.refact.webrtc.common.MessageBaseView;

public class PortMessageView extends MessageBaseView {
    public PortMessageView(Context context, long courseId, boolean allowSendMessage, MessageBaseView.ActionListener actionListener) {
        super(context, courseId, allowSendMessage, actionListener);
        this.msgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left += DimenUtils.dpToPx(15);
                outRect.right += DimenUtils.dpToPx(15);
                outRect.top += DimenUtils.dpToPx(13);
            }
        });
        // setTextSize with a plain float is measured in sp.
        this.atMeView.setTextSize(13.0F);
    }

    @Override
    public void onMessageAdded(Message message) {
        SpannableStringBuilder ssb;
        switch (message.getUserType()) {
            case 1:
                ssb = ChatMessages.formatMessage(this.portTopMsgView, message);
                // The banner background and base text colour change per type. The spans from
                // ChatMessages.formatMessage still colour the name and content.
                this.portTopMsgContainer.setBackgroundResource(R.color.video_chat_teacher_bg);
                this.portTopMsgView.setTextColor(this.portTopMsgView.getResources().getColor(R.color.video_chat_teacher));
                break;
            case 4:
                ssb = ChatMessages.formatMessage(this.portTopMsgView, message);
                this.portTopMsgContainer.setBackgroundResource(R.color.video_chat_assistant_global_bg);
                this.portTopMsgView.setTextColor(this.portTopMsgView.getResources().getColor(R.color.video_chat_assistant_global));
                break;
            case 14:
                ssb = ChatMessages.formatMessage(this.portTopMsgView, message);
                this.portTopMsgContainer.setBackgroundResource(R.color.video_chat_assistant_group_bg);
                this.portTopMsgView.setTextColor(this.portTopMsgView.getResources().getColor(R.color.video_chat_assistant_group));
                break;
            default:
                return;
        }

        this.portTopMsgView.setText(ssb);
        // The banner is shown after its text is set; onHide hides it again.
        this.portTopMsgContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Hides only the banner; the message list is left untouched.
        this.portTopMsgContainer.setVisibility(View.GONE);
    }
}
