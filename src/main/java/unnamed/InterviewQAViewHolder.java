/*
 * Shows an interview quiz card with its title, question count, expected duration and deadline,
 * plus a button whose label is the message summary. A tap first logs an analytics event. Then,
 * only for a successfully sent message, it routes to a teacher correction page or to a student
 * exercise page, depending on the login mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.InterviewQAInfo;
import com.vallenix.android.im.data.message.InterviewQAMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.HashMap;

public class InterviewQAViewHolder extends ChatViewHolder<InterviewQAMessage> {

    public InterviewQAViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, final InterviewQAMessage message) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_interview_qa, container, false);
        final InterviewQAInfo info = message.getInterviewQAInfo();
        ((TextView) view.findViewById(R.id.title)).setText(info.getInterviewQuiz().getTitle());
        ((TextView) view.findViewById(R.id.detail)).setText(String.format("题目数量：%s\n预计用时：%s\n截止时间：%s", info.getInterviewQuiz().getTotalQuestionNum(),
                ChatTimeFormatUtils.formatMinutes(info.getInterviewQuiz().getExamTimeMils()),
                ChatTimeFormatUtils.formatDateTime(info.getInterviewQuiz().getEndTime())));
        TextView actionText = view.findViewById(R.id.action);
        actionText.setText(message.getSummary());
        actionText.setOnClickListener(v -> onActionClick(info, message, v));
        container.addView(view);
    }

    private void onActionClick(InterviewQAInfo info, InterviewQAMessage message, View v) {
        HashMap<String, String> param = new HashMap<>();
        // The status goes out as a string under the "status" key before any of the checks below
        // run.
        param.put("status", String.valueOf(info.getStatus()));
        EventTracker.getInstance().onEventWithParams(itemView.getContext(), "10014005", param);
        // Messages that are not successfully sent stop here after tracking the click, with no
        // navigation.
        if (message.getTimMessage().status() != TIMMessageStatus.SendSucc || info == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Mode 101 opens the correction route with the exercise id as a parameter. Any other mode
        // builds a path from the prefix and the id, so prefix "abc" and id 12 give
        // "/abc/mnms/student/exercise/12".
        if (ImLoginManager.getInstance().getMode() == 101) {
            Router.getInstance().open(itemView.getContext(), new RouteRequest.RouteRequestBuilder()
                    .setUrl("/interview/qa/teacher/correction")
                    .putParam("exerciseId", info.getExerciseId())
                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            Router.getInstance().open(itemView.getContext(), String.format("/%s/mnms/student/exercise/%s", info.getKePrefix(),
                    info.getExerciseId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
