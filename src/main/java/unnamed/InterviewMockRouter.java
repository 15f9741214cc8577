/*
 * Routes a user to the mock interview pages: the exam report for user jams in status 10 or -1, and
 * the preparation page for any other status. Both helpers pass the course, the user jam id and the
 * fromJpb flag as route parameters.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.interview_jams.prepare.data.UserJam;

public class InterviewMockRouter {
    public static void openMockFromJam(Context context, String ke, UserJam userJam, boolean fromJpb) {
        // A null jam or a non-positive id opens nothing.
        if (userJam == null || userJam.getId() <= 0) {
            return;
        }
        if (userJam.getUserStatus() == 10 || userJam.getUserStatus() == -1) {
            // For status 10 or -1 without an interview jam nothing opens, since the report needs
            // the jam id.
            if (userJam.getInterviewJam() != null) {
                openExamReport(context, ke, userJam.getId(), userJam.getInterviewJam().getId(), fromJpb);
            }
        } else {
            openPrepare(context, ke, userJam.getId(), fromJpb);
        }
    }

    public static void openPrepare(Context context, String ke, long userJamId, boolean fromJpb) {
        Router.getInstance().open(
                context,
                new RouteRequest.Builder()
                        .setUrl("/interview_mock/prepare")
                        .putParam("tiCourse", ke)
                        .putParam("userJamId", userJamId)
                        .putParam("fromJingpinban", fromJpb)
                        .build()
        );
    }

    /**
     * Takes the same parameters as openPrepare, plus jamId.
     */
    public static void openExamReport(Context context, String ke, long userJamId, long jamId, boolean fromJpb) {
        Router.getInstance().open(
                context,
                new RouteRequest.Builder()
                        .setUrl("/interview_mock/exam_report")
                        .putParam("tiCourse", ke)
                        .putParam("userJamId", userJamId)
                        .putParam("jamId", jamId)
                        .putParam("fromJingpinban", fromJpb)
                        .build()
        );
    }
}
