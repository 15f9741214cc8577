package unnamed;

import android.app.Activity;

import com.vallenix.android.uni.data.paper.KYPaper;

/**
 * Opens a kaoyan paper in the question screen of its course: the exercise already started and not
 * submitted, or else a new exercise made from the paper.
 */
public class PaperLauncher {

    /**
     * requestCode 0 asks for no result.
     */
    public static void launch(Activity activity, KYPaper paper, int tiCourseId, int requestCode) {
        String tiCourse = CourseManager.getInstance().getPrefixById(tiCourseId);
        RouteRequest.Builder builder = new RouteRequest.Builder();
        if (paper.hasNotSubmittedExercise()) {
            builder.setUrl(String.format("/%s/exercise/%s", tiCourse, paper.getExercise().getId()));
        } else {
            // A paper exercise is created with type 1 and the paper id.
            ParamForm createForm = new ParamForm();
            createForm.addParam("type", 1);
            createForm.addParam("paperId", paper.getId());
            builder.setUrl(String.format("/%s/exercise/create", tiCourse))
                    .putParam("createForm", createForm);
        }
        Router.getInstance().open(activity, builder.setRequestCode(requestCode).build());
    }
}
