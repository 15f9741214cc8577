/*
 * Sends analytics events for a question: a click, time spent, and feedback with a reason code.
 * Each builds a target of type 5 from the question id and reqId, using -1 when there is no extend
 * info. The target is nested in an action of subject type 5 and uploaded.
 */
package unnamed;

import com.vallenix.android.moment.question.data.Question;

/**
 * question的统计埋点
 */
public class QuestionStatLogger {
    public static void logQuestionClick(Question question, int clickChannel, String pageId) {
        if (question == null) {
            return;
        }
        // 点击问题
        ActionJsonBuilder statBuilder = buildSubjectEvent(2, buildQuestionTarget(question)
                .put("clickChannel", clickChannel));
        statBuilder.put("pageId", pageId);
        // null is passed as the upload pageId, so no pageId request parameter is added; pageId
        // travels only in the event body.
        uploadStat(statBuilder, null);
    }

    /**
     * Duration is rounded up to whole seconds: 2500 ms is sent as 3.
     */
    public static void logQuestionDuration(Question question, long durationMillis, int channel, String pageId) {
        if (question == null) {
            return;
        }
        // 问题时长
        ActionJsonBuilder statBuilder = buildSubjectEvent(11,
                buildQuestionTarget(question)
                        .put("clickChannel", channel)
                        .put("duration", (long)Math.ceil(durationMillis*1.0f/1000)));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, null);
    }

    /**
     * Unlike the other two events, feedback carries no pageId at all.
     */
    public static void logQuestionFeedback(Question question, int reason) {
        if (question == null) {
            return;
        }
        // 反馈
        ActionJsonBuilder statBuilder = buildSubjectEvent(17,
                buildQuestionTarget(question)
                        .put("reason", reason));
        uploadStat(statBuilder, null);
    }

    private static ActionJsonBuilder buildSubjectEvent(int type, ActionJsonBuilder actionInfo) {
        return ActionFactory.createAction(type)
                .put("subjectType", 5)
                .putActionInfo(actionInfo);
    }

    private static ActionJsonBuilder buildQuestionTarget(Question question) {
        ActionJsonBuilder target = ActionFactory.createFromPairs()
                .put("targetType", 5)
                .put("targetId", question.getId());
        target.put("reqId", question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1L);
        return target;
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
