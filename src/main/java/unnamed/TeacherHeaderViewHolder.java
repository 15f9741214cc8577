/*
 * Header row showing the detail teacher's name and avatar, with a subtitle governed by
 * enableTeacherLink. With the link off, the subtitle is the teacher's description. With it on, an
 * arrow shows, a subtitle click opens the chat, and the subtitle shows the latest message with the
 * teacher. While attached, the row also listens to MessageEventManager and swaps in newer messages
 * from that teacher. bind must run first, since onNewMessages reads the stored detail.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

class TeacherHeaderViewHolder extends RecyclerView.ViewHolder
        implements View.OnAttachStateChangeListener, MessageEventListener {

    private TextView summaryView;
    private final boolean enableTeacherLink;
    private ShuatiDetail detail;

    public TeacherHeaderViewHolder(ViewGroup parent, boolean enableTeacherLink) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.stb_head_item, parent, false));
        this.enableTeacherLink = enableTeacherLink;
        summaryView = itemView.findViewById(R.id.subtitle);
    }

    void bind(ShuatiDetail detail) {
        this.detail = detail;
        Teacher teacher = detail.getTeacher();
        ViewBinder viewBinder = new ViewBinder(itemView);
        viewBinder
                .setText(R.id.title, teacher.getName())
                .loadImage(R.id.avatar, teacher.getAvatarUrl(DensityUtils2.dp2px(50), DensityUtils2.dp2px(50)),
                        R.drawable.user_avatar_default)
                .setVisible(R.id.arrow, enableTeacherLink)
                .setOnClickListener(R.id.subtitle, view -> onTeacherClick(teacher, view));
        if (!enableTeacherLink) {
            viewBinder.setText(R.id.subtitle, teacher.getDesc());
        } else {
            // The latest message is looked up by the teacher's user id as a string and written to
            // the subtitle through updateSummary when the callback runs.
            UnreadCounter.getInstance()
                    .loadLatestMessage(String.valueOf(teacher.getUserId()),
                            message -> updateSummary(message));
            // Listening starts only once the row is attached and stops on detach, so a detached
            // header receives no messages.
            itemView.addOnAttachStateChangeListener(this);
        }
    }

    private void onTeacherClick(Teacher teacher, View view) {
        if (enableTeacherLink) {
            ShuatibanNavigator.openChat(view.getContext(), teacher.getUserId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null message clears the subtitle so no earlier text lingers; true is returned as the
     * callback's result.
     */
    private Boolean updateSummary(Message message) {
        if (message != null) {
            summaryView.setText(message.getSummary());
        } else {
            summaryView.setText(null);
        }
        return true;
    }

    @Override
    public void onNewMessages(List<TIMMessage> timMessages) {
        for (TIMMessage message : timMessages) {
            // Only messages whose sender equals the teacher's user id count; the first with a
            // non-empty summary is shown and the rest are ignored.
            if (!TextUtils.equals(message.getSender(), String.valueOf(detail.getTeacher().getUserId()))) {
                continue;
            }
            Message msg = MessageFactory.fromTimMessage(message);
            if (msg != null && !TextUtils.isEmpty(msg.getSummary())) {
                summaryView.setText(msg.getSummary());
                break;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if(!enableTeacherLink) {
            return;
        }
        MessageEventManager.getInstance().addListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        MessageEventManager.getInstance().removeListener(this);
    }
}
