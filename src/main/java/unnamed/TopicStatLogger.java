/*
 * Sends analytics events for a topic: a click and the time spent on it. Both wrap a target of type
 * 8, with the topic id and reqId, in an action of subject type 8, add pageId to the body, and
 * upload with pageId as a request parameter.
 */
package unnamed;

import com.vallenix.android.moment.topic.Topic;

/**
 * 话题的统计埋点
 */
public class TopicStatLogger {
    public static void logTopicClick(Topic topic, int clickChannel, String pageId) {
        if (topic == null) {
            return;
        }
        // 点击话题
        ActionJsonBuilder statBuilder = buildSubjectEvent(2, buildTopicTarget(topic)
                .put("clickChannel", clickChannel));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    /**
     * durationMillis goes out as whole seconds rounded up; for example, 4001 ms is sent as 5.
     */
    public static void logTopicDuration(Topic topic, long durationMillis, int channel, String pageId) {
        if (topic == null) {
            return;
        }
        // 话题时长
        ActionJsonBuilder statBuilder = buildSubjectEvent(11,
                buildTopicTarget(topic)
                        .put("clickChannel", channel)
                        .put("duration", (long)Math.ceil(durationMillis*1.0f/1000)));
        statBuilder.put("pageId", pageId);
        uploadStat(statBuilder, pageId);
    }

    private static ActionJsonBuilder buildSubjectEvent(int type, ActionJsonBuilder actionInfo) {
        return ActionFactory.createAction(type)
                .put("subjectType", 8)
                .putActionInfo(actionInfo);
    }

    private static ActionJsonBuilder buildTopicTarget(Topic topic) {
        ActionJsonBuilder target = ActionFactory.createFromPairs()
                .put("targetType", 8)
                .put("targetId", topic.getId());
        // reqId falls back to -1 when the topic has no extend info.
        target.put("reqId", topic.getExtendInfo() != null ? topic.getExtendInfo().getReqId() : -1L);
        return target;
    }

    private static void uploadStat(ActionJsonBuilder actionJsonBuilder, String pageId) {
        StatUploader.upload(actionJsonBuilder, pageId);
    }
}
