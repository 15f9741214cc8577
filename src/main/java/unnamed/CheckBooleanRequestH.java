package unnamed;

import com.vallenix.android.common.activity.FbActivity;

/**
 * Saves the user's own order of the lecture courses (ids joined by commas), as the tree's
 * {@link SetUserCourseRequest} does; the answer is a plain true/false.
 */
public class CheckBooleanRequestH extends SetUserCourseRequest {
    public CheckBooleanRequestH(String courseIds) {
        super(courseIds);
    }

    /** Sends the request with the screen as its owner; nothing waits on the answer. */
    public void send(FbActivity activity) {
        call(activity);
    }
}
