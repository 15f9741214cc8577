/*
 * Registers the interview_qa screens with the router, returning each as a RouteMeta in a list
 * rebuilt on every call. Student paths begin with a {kePrefix} placeholder, while the teacher
 * paths further down do not. A screen may sit behind more than one path, so ExerciseRouter,
 * ExerciseListActivity and TaskListActivity each appear twice. The student exercise screens hang
 * off one base path, /{kePrefix}/mnms/student/exercise/{exerciseId}, told apart by a fixed last
 * segment.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.interview_qa.pay.remark.InterviewRemarkPayActivity;
import com.vallenix.android.module.interview_qa.student.ExerciseRouter;
import com.vallenix.android.module.interview_qa.student.answer_upload.AnswerUploadActivity;
import com.vallenix.android.module.interview_qa.student.correction.StudentCorrectionActivity;
import com.vallenix.android.module.interview_qa.student.evaluation.ScoreTeacherActivity;
import com.vallenix.android.module.interview_qa.student.exercise.ExerciseActivity;
import com.vallenix.android.module.interview_qa.student.exercise.PreviewActivity;
import com.vallenix.android.module.interview_qa.student.exercise_description.ExerciseDescActivity;
import com.vallenix.android.module.interview_qa.student.history.ExerciseListActivity;
import com.vallenix.android.module.interview_qa.student.teacherList.TeacherListActivity;
import com.vallenix.android.module.interview_qa.teacher.audiorecord.AudioRecordActivity;
import com.vallenix.android.module.interview_qa.teacher.comment.ExerciseUserCommentActivity;
import com.vallenix.android.module.interview_qa.teacher.correction.TeacherCorrectionActivity;
import com.vallenix.android.module.interview_qa.teacher.tasks.DianpingCountActivity;
//import com.vallenix.android.module.interview_qa.teacher.tasks.DianpingTaskListActivity;
import com.vallenix.android.module.interview_qa.teacher.tasks.TaskListActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_interviewqa implements RouteProvider {
  @Override
  public List<RouteMeta> routeList() {
    List<RouteMeta> list = new ArrayList<>();
    // /desc, like /answer, /preview and /upload below, adds a fixed segment after the base path,
    // so /K/mnms/student/exercise/5/desc has six segments and cannot fit the five-segment
    // ExerciseRouter entry.
    list.add(new RouteMeta("/{kePrefix}/mnms/student/exercise/{exerciseId}/desc",Integer.MAX_VALUE,ExerciseDescActivity.class, RouteMeta.Type.ACTIVITY));

    list.add(new RouteMeta("/{kePrefix}/interview/qa/evaluate",Integer.MAX_VALUE,ScoreTeacherActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{kePrefix}/interview/qa/student/correction",Integer.MAX_VALUE,StudentCorrectionActivity.class, RouteMeta.Type.ACTIVITY));
    // homework/list and remark/history/list both open ExerciseListActivity; neither carries an id,
    // and only their literal segments differ.
    list.add(new RouteMeta("/{kePrefix}/interview/qa/homework/list",Integer.MAX_VALUE,ExerciseListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{kePrefix}/interview/qa/remark/history/list",Integer.MAX_VALUE,ExerciseListActivity.class, RouteMeta.Type.ACTIVITY));
    // ExerciseRouter takes kePrefix and exerciseId from two shapes at different depths:
    // /K/mnms/student/exercise/42 and /jingpinban/simulateInterview/K/42 both give kePrefix K and
    // exerciseId 42.
    list.add(new RouteMeta("/{kePrefix}/mnms/student/exercise/{exerciseId}",Integer.MAX_VALUE, ExerciseRouter.class, RouteMeta.Type.ACTIVITY));
	  list.add(new RouteMeta("/jingpinban/simulateInterview/{kePrefix}/{exerciseId}",Integer.MAX_VALUE, ExerciseRouter.class, RouteMeta.Type.ACTIVITY));

    list.add(new RouteMeta("/{kePrefix}/interview/qa/teacher/list",Integer.MAX_VALUE,TeacherListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{kePrefix}/mnms/student/exercise/{exerciseId}/answer",Integer.MAX_VALUE,ExerciseActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{kePrefix}/mnms/student/exercise/{exerciseId}/preview",Integer.MAX_VALUE,PreviewActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{kePrefix}/mnms/student/exercise/{exerciseId}/upload",Integer.MAX_VALUE, AnswerUploadActivity.class, RouteMeta.Type.ACTIVITY));
    // Entries whose screens do not compile yet are commented out (see the README); they come back with their screens.
    list.add(new RouteMeta("/interview/remark/pay",Integer.MAX_VALUE, InterviewRemarkPayActivity.class, RouteMeta.Type.ACTIVITY));
    // From here on the teacher paths have no {kePrefix} segment, so these screens get no kePrefix
    // value from the path.
    list.add(new RouteMeta("/interview/qa/teacher/correction",Integer.MAX_VALUE,TeacherCorrectionActivity.class, RouteMeta.Type.ACTIVITY));
    // Both task-list paths open TaskListActivity with no placeholders, so the path text itself is
    // all that tells them apart.
    list.add(new RouteMeta("/interview/qa/homework/to/correct",Integer.MAX_VALUE,TaskListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/interview/qa/famous/teacher/remark/list",Integer.MAX_VALUE,TaskListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/mnms/teacher/dianping/count",Integer.MAX_VALUE, DianpingCountActivity.class, RouteMeta.Type.ACTIVITY));
    // list.add(new RouteMeta("/mnms/teacher/dianping/task/list",Integer.MAX_VALUE, DianpingTaskListActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/mnms/audio/record",Integer.MAX_VALUE, AudioRecordActivity.class, RouteMeta.Type.ACTIVITY));
    // Among the teacher paths only this one carries a placeholder, {exerciseId}, after the literal
    // exercise_comment segment.
    list.add(new RouteMeta("/interview/qa/teacher/exercise_comment/{exerciseId}",Integer.MAX_VALUE,ExerciseUserCommentActivity.class, RouteMeta.Type.ACTIVITY));

    return list;
  }
}
