/*
 * Registers the mkds screens and the mkjxk analysis-course screens as RouteMeta entries in a list
 * that routeList builds anew on each call. Classes outside the imports are written fully
 * qualified. That is required for normal.ReportActivity and the mkjxk QuestionActivity and
 * ReportActivity, whose simple names the imports already use. Fixed shenlun paths sit beside
 * same-shaped {tiCourse} paths, passing 1 instead of Integer.MAX_VALUE and naming a different
 * activity. Digits-only placeholders keep the id paths apart from fixed words.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.gwy.mkds.enroll.EnrollActivity;
import com.vallenix.android.gwy.mkds.history.HistoryActivity;
import com.vallenix.android.gwy.mkds.question.QuestionActivity;
import com.vallenix.android.gwy.mkds.report.shenlun.ReportActivity;
import com.vallenix.android.gwy.mkds.report.union.UnionMkdsReportActivity;
import com.vallenix.android.gwy.mkds.router.ExternalExerciseRouter;
import com.vallenix.android.gwy.mkds.solution.SolutionActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

/**
 * Has no fields, so every instance returns the same entries.
 */
public class VallenixRouter_mkds implements RouteProvider {
    
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> list = new ArrayList<RouteMeta>();
        
        // mkdsId only accepts digits, so /x/mkds/12/solution fits here while a word in that
        // position does not; the question entry below uses the same rule.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/{mkdsId:\\d+}/solution",
                Integer.MAX_VALUE,
                SolutionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // ExternalExerciseRouter is registered with the ACTIVITY type, like the screens.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/external/exercise",
                Integer.MAX_VALUE,
                ExternalExerciseRouter.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/history",
                Integer.MAX_VALUE,
                HistoryActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The enroll/list and home paths both open EnrollActivity.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/enroll/list",
                Integer.MAX_VALUE,
                EnrollActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/home",
                Integer.MAX_VALUE,
                EnrollActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/{mkdsId:\\d+}/question",
                Integer.MAX_VALUE,
                QuestionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // A shenlun link such as /shenlun/mkds/5/report also fits /{tiCourse}/mkds/{mkdsId}/report
        // below; this entry passes 1 and opens the shenlun ReportActivity.
        list.add(new RouteMeta(
                "/shenlun/mkds/{mkdsId}/report",
                1,
                ReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Overlaps /{tiCourse}/report/mkds below in the same way, with value 1 and the shenlun
        // ReportActivity.
        list.add(new RouteMeta(
                "/shenlun/report/mkds",
                1,
                ReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Five segments against the four of /{tiCourse}/mkds/{mkdsId}/report, so union is never
        // read as an mkdsId.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/union/{mkdsId}/report",
                Integer.MAX_VALUE,
                UnionMkdsReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/report/unionMkds",
                Integer.MAX_VALUE,
                UnionMkdsReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Written fully qualified because the imported ReportActivity is the shenlun one. Unlike
        // the solution and question paths, mkdsId here has no digits-only pattern.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/{mkdsId}/report",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkds.report.normal.ReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        list.add(new RouteMeta(
                "/{tiCourse}/report/mkds",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkds.report.normal.ReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The mock-exam analysis course: opened by the home menu, MkdsJamAnalysisBuyContentSetActivity
        // and ReportRouter, not in the generated tables.
        list.add(new RouteMeta(
                "/{tiCourse}/mkds/jamAnalysis",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.analysis.JamAnalysisForCommonActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // No course placeholder; only the lesson id is taken from the path.
        list.add(new RouteMeta(
                "/mkds/jamAnalysis/vip/{jamAnalysisLessonId}",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.analysis.JamAnalysisForVipActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Its purchase: the course page opens /buy with no course bought; the sale centre there
        // sends its guides to /pay (the other screen, on the pay activity), as the tables' other
        // buy/pay pairs go.
        list.add(new RouteMeta(
                "/mkds/jamAnalysis/buy",
                1,
                com.vallenix.android.gwy.mkjxk.buy.MkdsJamAnalysisContentsSetActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Passes Integer.MAX_VALUE, while the /buy entry above passes 1.
        list.add(new RouteMeta(
                "/mkds/jamAnalysis/pay",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.buy.MkdsJamAnalysisBuyContentSetActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The analysis course's re-sit: opened by ReportRouter, not in the generated tables.
        list.add(new RouteMeta(
                "/{tiCourse}/mkjx/{mkjxId}/resit/{exerciseId}/question",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.resit.question.QuestionActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Six segments carrying mkjxId and exerciseId; it is written fully qualified because
        // ReportActivity already names the imported shenlun class.
        list.add(new RouteMeta(
                "/{tiCourse}/mkjx/{mkjxId}/resit/{exerciseId}/report",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.resit.report.ReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // The analysis course's objective report: opened by ReportRouter, not in the generated tables.
        list.add(new RouteMeta(
                "/jam_analysis/objective_manual_report/{jamAnalysisLessonId}",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.report.objective.ObjectiveManualReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Its subjective (essay) report: opened by ReportRouter, not in the generated tables.
        list.add(new RouteMeta(
                "/{tiCourse}/jam_analysis/subjective_manual_report",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.report.subjective.SubjectiveManualReportActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        // The two analysis pages its bottom button opens (an exercise's, a jam paper's).
        list.add(new RouteMeta(
                "/{tiCourse}/jam_analysis/manual_report/detail_exercise",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.report.subjective.ReportDetailExerciseActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        // Shares its prefix with detail_exercise above and differs only in the last segment.
        list.add(new RouteMeta(
                "/{tiCourse}/jam_analysis/manual_report/detail_jam",
                Integer.MAX_VALUE,
                com.vallenix.android.gwy.mkjxk.report.subjective.ReportDetailJamActivity.class,
                RouteMeta.Type.ACTIVITY
        ));
        
        // Returns the newly built list, which the caller owns.
        return list;
    }
}
