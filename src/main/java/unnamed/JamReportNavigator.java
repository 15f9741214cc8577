/*
 * Chooses how to open a jam analysis report from a lesson detail: a subjective or objective in-app
 * report when an online report exists, otherwise the report PDF viewer.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;

public class JamReportNavigator {

    public static void openAnalysisReport(Context context, JamAnalysisLessonDetail detail) {
        if (detail.hasOnlineReport) {
            // Type 2 opens the subjective manual report; any other type takes the objective path.
            if (detail.onlineReportType == 2) {
                ReportRouter.openSubjectiveManualReport(context,
                        detail.jamInfo.tikuPrefix, detail.subjectiveReportExercise.isExercise,
                        detail.subjectiveReportExercise.jamId, detail.subjectiveReportExercise.tikuExerciseId);
            }
            else {
                // The objective report gets a JamReportExtra describing the jam and teacher, and
                // it is routed by the user's analysis lesson id rather than the jam id.
                final JamReportExtra extra = new JamReportExtra();
                extra.jamId = detail.jamInfo.jamId;
                extra.tiCourse = detail.jamInfo.tikuPrefix;
                extra.jamName = detail.jamInfo.title;
                extra.teacherAvatar = detail.teacher.avatar;
                /**
                 * 优先使用补考id
                 */
                if (detail.userJamResit != null && detail.userJamResit.exercise != null && detail.userJamResit.exercise.tikuExerciseId > 0) {
                    extra.isExercise = true;
                    extra.exerciseId = detail.userJamResit.exercise.tikuExerciseId;
                }
                else if (detail.jamType == 2){
                    // Without a usable resit exercise, jam type 2 falls back to the jam's own
                    // exercise id.
                    extra.isExercise = true;
                    extra.exerciseId = detail.jamInfo.jamExercise.tikuExerciseId;
                }
                else {
                    // Other jam types send no exercise id.
                    extra.isExercise = false;
                    extra.exerciseId = 0;
                }
                ReportRouter.openObjectiveManualReport(context, detail.userJamAnalysisLessonId, extra);
            }
        } else {
            openAnalysisPdf(context, detail);
        }
    }

    /**
     * An empty or null resource URL makes this a no-op, so nothing opens and the caller gets no
     * signal.
     */
    public static void openAnalysisPdf(Context context, JamAnalysisLessonDetail detail) {
        if (TextUtils.isEmpty(detail.analysisReport.resourceUrl)){
            return ;
        }
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/viewpdf")
                .putParam("url", detail.analysisReport.resourceUrl)
                .build());
    }
}
