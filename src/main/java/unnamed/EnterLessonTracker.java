/*
 * Records one analytics event when a lesson is entered. The event is built from episode details,
 * caller-supplied business ids and a flag read from the launching intent.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.business.ke.data.Episode;

public class EnterLessonTracker {

    public static void trackEnterLesson(Episode episode, String kecourse, int bizType, long bizId, boolean isLive, Intent intent) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain()
                .put("ke_course", kecourse)
                .put("biz_type", bizType)
                .put("biz_id", bizId)
                .put("episode_id", episode.getId())
                .put("episode_title", episode.getTitle())
                .put("is_live", String.valueOf(isLive));
        // Teacher fields are added only when the episode has a teacher.
        if (episode.getTeacher() != null) {
            builder.put("teacher_id", episode.getTeacher().getId())
                    .put("teacher_name", episode.getTeacher().getName());
        }
        // Boolean.parseBoolean is true only for the text "true" in any case, so a missing extra is
        // reported as false.
        builder.put("is_test_watch", String.valueOf(Boolean.parseBoolean(intent.getStringExtra("isTrail"))))
                .track("fb_enter_lesson");
    }
}
