package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.module.kaoyan.account.course.KYCourseTypeActivity;
import com.vallenix.android.module.kaoyan.account.school.KYSchoolSearchActivity;
import com.vallenix.android.module.kaoyan.account.school.KYSchoolSubscribeActivity;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

/**
 * Opens the steps of the kaoyan school choice (the older account flow, which no route table registers): the school
 * search, the course types of a chosen school and the form to send a school that is not listed. Extras carry the
 * screens' parameters under their field names.
 */
public class SchoolNavigator {

    /** The search's "not found" tip: the form to send a school, with what is known of it filled in. */
    public static void openSchoolSearch(Activity activity, String tiCourse, EnrollQuiz school, EnrollQuiz courseType) {
        Intent intent = new Intent(activity, KYSchoolSubscribeActivity.class)
                .putExtra("tiCourse", tiCourse)
                .putExtra("school", school)
                .putExtra("courseType", courseType);
        activity.startActivity(intent);
    }

    /** The search hands the chosen school back under "key.school". */
    public static void openSchoolSearchForResult(Activity activity, String tiCourse, int requestCode) {
        Intent intent = new Intent(activity, KYSchoolSearchActivity.class)
                .putExtra("tiCourse", tiCourse);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The chosen school's course types; the quiz picked at the end comes back under "quiz". */
    public static void openSchoolSubscribe(Activity activity, String tiCourse, EnrollQuiz school, int requestCode) {
        Intent intent = new Intent(activity, KYCourseTypeActivity.class)
                .putExtra("tiCourse", tiCourse)
                .putExtra("school", school);
        activity.startActivityForResult(intent, requestCode);
    }
}
