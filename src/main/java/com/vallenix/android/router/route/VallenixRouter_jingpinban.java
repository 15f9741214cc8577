/*
 * Registers thirty path templates, each paired with the activity class it opens. routeList builds
 * a fresh ArrayList on every call, appends one RouteMeta per template in the order written, and
 * returns it; the class has no fields. Every entry uses RouteMeta.Type.ACTIVITY. Braces mark a
 * named path segment, and a colon inside the braces adds a pattern for that segment. Two templates
 * lead to JPBSaleCenterActivity, and two sit outside the /jingpinban prefix: /primeService/comment
 * and /sale/guide/center/primelecture.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.jingpinban.buy.JPBPayActivity;
import com.vallenix.android.module.jingpinban.buy.JPBSaleCenterActivity;
import com.vallenix.android.module.jingpinban.calendar.TaskCalendarActivity;
import com.vallenix.android.module.jingpinban.challenge.ChallengeActivity;
import com.vallenix.android.module.jingpinban.comment.JpbCommentActivity;
import com.vallenix.android.module.jingpinban.evaluation.home.EvaluationActivity;
import com.vallenix.android.module.jingpinban.evaluation.report.EvaluationReportActivity;
import com.vallenix.android.module.jingpinban.home.JPBHomeActivity;
import com.vallenix.android.module.jingpinban.homework.HomeworkBrowseActivity;
import com.vallenix.android.module.jingpinban.interview.InterviewTutorshipRouter;
import com.vallenix.android.module.jingpinban.overall.JPBOverallActivity;
import com.vallenix.android.module.jingpinban.rank.RankListActivity;
import com.vallenix.android.module.jingpinban.reporthistory.ReportHistoryActivity;
import com.vallenix.android.module.jingpinban.reservation.detail.ReservationSubjectActivity;
import com.vallenix.android.module.jingpinban.reservation.result.ReservationResultActivity;
import com.vallenix.android.module.jingpinban.reservation.subjects.AllSubjectActivity;
import com.vallenix.android.module.jingpinban.rewardedtask.RewardedTaskActivity;
import com.vallenix.android.module.jingpinban.notification.JPBNoticesActivity;
import com.vallenix.android.module.jingpinban.tasks.JPBTaskActivity;
import com.vallenix.android.module.jingpinban.tasks.JPBTasksActivity;
import com.vallenix.android.module.jingpinban.tasks.task_set.TaskSetDetailActivity;
import com.vallenix.android.module.jingpinban.teacher.MasterTeacherActivity;
import com.vallenix.android.module.jingpinban.training.home.TrainingActivity;
import com.vallenix.android.module.jingpinban.training.record.RecordActivity;
import com.vallenix.android.module.jingpinban.training.word.WordBookActivity;
import com.vallenix.android.module.jingpinban.training.word.WordPreviewActivity;
import com.vallenix.android.module.jingpinban.utils.JpbImmersiveWebBrowseActivity;
import com.vallenix.android.module.jingpinban.worddiffer.WordCategoryActivity;
import com.vallenix.android.module.jingpinban.worddiffer.WordWeightActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_jingpinban implements RouteProvider {
    /**
     * The second RouteMeta argument is Integer.MAX_VALUE for every entry here except the two
     * sale-center routes at the end.
     */
    @Override
    public List<RouteMeta> routeList() {
        // A new list is made on each call, so a caller that adds to or removes from the returned
        // list does not change what the next call returns.
        List<RouteMeta> models = new ArrayList<>();
        // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.
        models.add(new RouteMeta("/jingpinban/interviewTutorship/{lectureId}/{taskId}", Integer.MAX_VALUE, InterviewTutorshipRouter.class, RouteMeta.Type.ACTIVITY));
        // evaluationId has no pattern, so any one segment fills it, and a bare
        // /jingpinban/evaluation/report has this template's shape with report as the id. The
        // report route below has one more segment, as in /jingpinban/evaluation/report/7 against
        // /jingpinban/evaluation/7.
        models.add(new RouteMeta("/jingpinban/evaluation/{evaluationId}", Integer.MAX_VALUE, EvaluationActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/evaluation/report/{evaluationId}", Integer.MAX_VALUE, EvaluationReportActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/overall/{lectureId}", Integer.MAX_VALUE, JPBOverallActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/home", Integer.MAX_VALUE, JPBHomeActivity.class, RouteMeta.Type.ACTIVITY));
        // This task route puts lectureId after a literal lecture segment, while the tasks and week
        // routes below put it directly after /jingpinban. /jingpinban/lecture/5/task/7 has five
        // segments and the week route has four, so the two shapes never coincide.
        models.add(new RouteMeta("/jingpinban/lecture/{lectureId}/task/{taskId}", Integer.MAX_VALUE, JPBTaskActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/taskSet/{lectureId}/{taskSetId}/{type}", Integer.MAX_VALUE, TaskSetDetailActivity.class, RouteMeta.Type.ACTIVITY));
        // tasks here and task on the next entry are different literals. /jingpinban/5/tasks/daily
        // fits this template with taskType daily, while /jingpinban/5/task/week fits only the next
        // one.
        models.add(new RouteMeta("/jingpinban/{lectureId}/tasks/{taskType}", Integer.MAX_VALUE, JPBTasksActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/{lectureId}/task/week", Integer.MAX_VALUE, TaskCalendarActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/lecture/{lectureId}/notices", Integer.MAX_VALUE, JPBNoticesActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/awardedtasks", Integer.MAX_VALUE, RewardedTaskActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/challenge/{userChallengeId}", Integer.MAX_VALUE, ChallengeActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/word/category", Integer.MAX_VALUE, WordCategoryActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/word/weight", Integer.MAX_VALUE, WordWeightActivity.class, RouteMeta.Type.ACTIVITY));
        // The three reservation templates share the userReservationId name and differ only in the
        // literal before it: result, detail and all each open a different activity.
        models.add(new RouteMeta("/jingpinban/reservation/result/{userReservationId}", Integer.MAX_VALUE, ReservationResultActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/reservation/detail/{userReservationId}", Integer.MAX_VALUE, ReservationSubjectActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/reservation/all/{userReservationId}", Integer.MAX_VALUE, AllSubjectActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/ranklist", Integer.MAX_VALUE, RankListActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/dailyreport/history", Integer.MAX_VALUE, ReportHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/browser", Integer.MAX_VALUE, JpbImmersiveWebBrowseActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/primeService/comment", Integer.MAX_VALUE, JpbCommentActivity.class, RouteMeta.Type.ACTIVITY));
        // The :\\d+ suffix is a Java string whose text is :\d+, the pattern for one or more
        // digits. The wordbook route adds one segment after the id and preview adds two, as in
        // /jingpinban/training/42/wordbook and /jingpinban/training/42/wordbook/preview.
        models.add(new RouteMeta("/jingpinban/training/{userTrainingId:\\d+}/wordbook/preview", Integer.MAX_VALUE, WordPreviewActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/training/{userTrainingId:\\d+}/wordbook", Integer.MAX_VALUE, WordBookActivity.class, RouteMeta.Type.ACTIVITY));
        // Because of the digits-only pattern, /jingpinban/training/record cannot fit this entry,
        // since record has no digits. It can only fit the literal record template on the next
        // line.
        models.add(new RouteMeta("/jingpinban/training/{userTrainingId:\\d+}", Integer.MAX_VALUE, TrainingActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/training/record", Integer.MAX_VALUE, RecordActivity.class, RouteMeta.Type.ACTIVITY));
        // tiCourse and userExerciseId fill the second and third segments, and neither has a
        // pattern.
        models.add(new RouteMeta("/jingpinban/browseQuestion/{tiCourse}/{userExerciseId}", Integer.MAX_VALUE, HomeworkBrowseActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/{lectureId}/master_teacher", Integer.MAX_VALUE, MasterTeacherActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/jingpinban/pay", Integer.MAX_VALUE, JPBPayActivity.class, RouteMeta.Type.ACTIVITY));
        // The int argument drops from Integer.MAX_VALUE to 1 for the last two entries. Both open
        // JPBSaleCenterActivity, one from /jingpinban/buy and one from
        // /sale/guide/center/primelecture.
        models.add(new RouteMeta("/jingpinban/buy", 1, JPBSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        models.add(new RouteMeta("/sale/guide/center/primelecture", 1, JPBSaleCenterActivity.class, RouteMeta.Type.ACTIVITY));
        // Entries come back in insertion order, from the interview entry first to the primelecture
        // sale center last.
        return models;
    }
}
