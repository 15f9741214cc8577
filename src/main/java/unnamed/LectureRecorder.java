package unnamed;

import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;

/** The one-to-one lecture whose detail is open now: recorded when the detail binds it, released when that screen closes. */
public class LectureRecorder {

    private static SystemLecture current;

    public static void record(SystemLecture lecture) {
        current = lecture;
    }

    /** Only the lecture recorded last is released, so a closing older screen leaves a newer one's record. */
    public static void release(SystemLecture lecture) {
        if (current == lecture) {
            current = null;
        }
    }

    public static SystemLecture getCurrent() {
        return current;
    }
}
