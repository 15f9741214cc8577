package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.module.kaoyan.account.course.KYMajorCourseActivity;
import com.vallenix.android.module.kaoyan.account.school.KYSchoolSubscribeActivity;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

/**
 * Opens the course steps of the kaoyan school choice (the older account flow, which no route table registers).
 * Extras carry the screens' parameters under their field names.
 */
public class EnrollRouter {

    /** The majors of a school's course type; the chosen one comes back under "quiz". */
    public static void toMajorCourse(Activity activity, String tiCourse, EnrollQuiz school, EnrollQuiz courseType,
                                     int requestCode) {
        Intent intent = new Intent(activity, KYMajorCourseActivity.class)
                .putExtra("tiCourse", tiCourse)
                .putExtra("school", school)
                .putExtra("courseType", courseType);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The major is not listed: the form to send it, with the school and course type filled in. */
    public static void toUploadCourse(Activity activity, String tiCourse, EnrollQuiz school, EnrollQuiz courseType) {
        Intent intent = new Intent(activity, KYSchoolSubscribeActivity.class)
                .putExtra("tiCourse", tiCourse)
                .putExtra("school", school)
                .putExtra("courseType", courseType);
        activity.startActivity(intent);
    }
}
