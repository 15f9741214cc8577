/*
 * Registers the question-practice screens with the router by returning RouteMeta entries, each
 * pairing a path pattern, an int argument, a target class and RouteMeta.Type.ACTIVITY. Patterns
 * name placeholders in braces, and some add a regex after a colon, as in {exerciseId:\\d+}, whose
 * Java literal yields \d+, one or more digits. Several screens sit behind more than one pattern,
 * so the same class appears in several entries. routeList builds a new ArrayList on each call and
 * keeps no fields, so a caller that changes the returned list does not change what later calls
 * return.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_gwy_question implements RouteProvider {
  @Override
  public List<RouteMeta> routeList() {
    List<RouteMeta> list = new ArrayList<>();
    // The solution entries share a /{tiCourse}/.../solution shape but differ in their literal
    // segments, so a path like /X/paper/7/solution fits only the PaperSolutionActivity pattern in
    // this list.
    list.add(new RouteMeta("/{tiCourse}/search/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.browse.SearchSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/note/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.browse.NoteSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/paper/{paperId}/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.browse.PaperSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/question/favorite/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.browse.FavoriteSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/keypoint/{keypointId}/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.browse.KeypointSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    // The math routes start with the literal exercise segment, have no {tiCourse}, and require
    // digits for exerciseId, so /exercise/math/abc fits none of the three patterns.
    list.add(new RouteMeta("/exercise/math/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.ExerciseActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/exercise/math/solution/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise.SolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/exercise/math/report/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.ReportActivity.class, RouteMeta.Type.ACTIVITY));
    // The numeric path and the literal create path open the same ExerciseActivity; "create" is not
    // made of digits, so the two patterns never fit the same path.
    list.add(new RouteMeta("/{tiCourse}/exercise/normal/singleQuestionTimeLimit/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise.ExerciseActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/exercise/normal/singleQuestionTimeLimit/create",Integer.MAX_VALUE,com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise.ExerciseActivity.class, RouteMeta.Type.ACTIVITY));


    // Unlike the numeric entries, {exerciseId} here carries no digit regex, so by its pattern
    // alone the segment may be any text.
    list.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/solution",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.solution.ExerciseSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/note/edit/{questionId}",1,com.vallenix.android.gwy.question.exercise.solution.note.EditNoteActivity.class, RouteMeta.Type.ACTIVITY));
    // This pattern has four segments while /{tiCourse}/exercise/{exerciseId:\\d+} has three, so a
    // ketang path never fits the plain QuestionActivity entry.
    list.add(new RouteMeta("/ketang/{tiCourse}/exercise/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.ketang.KeTangQuestionActivity.class, RouteMeta.Type.ACTIVITY));

    // QuestionActivity is reached three ways: with a numeric id, with the literal create, and with
    // a numeric id followed by /open.
    list.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.question.QuestionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/exercise/create",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.question.QuestionActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}/open",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.question.QuestionActivity.class, RouteMeta.Type.ACTIVITY));

    // As with the other create pairs, "recite/create" and "recite/{exerciseId:\\d+}" open one
    // class and cannot both fit a path, since create is not digits.
    list.add(new RouteMeta("/{tiCourse}/exercise/recite/{exerciseId:\\d+}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.recite.ReciteExerciseActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/exercise/recite/create",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.recite.ReciteExerciseActivity.class, RouteMeta.Type.ACTIVITY));

    list.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/report",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.report.ReportActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/report",Integer.MAX_VALUE,com.vallenix.android.gwy.question.exercise.report.ReportActivity.class, RouteMeta.Type.ACTIVITY));
    // As text, /shenlun/exercise/9/report also has the shape of
    // /{tiCourse}/exercise/{exerciseId}/report with tiCourse shenlun, and /shenlun/report fits
    // /{tiCourse}/report; the shenlun entries differ from those only by the target class and by
    // passing 2 instead of Integer.MAX_VALUE.
    list.add(new RouteMeta("/shenlun/exercise/{exerciseId}/report",2,com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/shenlun/report",2,com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/answercard",Integer.MAX_VALUE,com.vallenix.android.gwy.question.scan.SubmitExerciseActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/question/favorite/practice",Integer.MAX_VALUE,com.vallenix.android.gwy.question.practice.FavoritePracticeActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/{tiCourse}/question/wrong/practice",Integer.MAX_VALUE,com.vallenix.android.gwy.question.practice.WrongPracticeActivity.class, RouteMeta.Type.ACTIVITY));
    list.add(new RouteMeta("/quickAsk/normalSolution/{askId}",Integer.MAX_VALUE,com.vallenix.android.gwy.question.quick_ask.QuickAskSolutionActivity.class, RouteMeta.Type.ACTIVITY));
    // /quickAsk/solution/{askId} targets QuickAskSolutionRouter and passes 1, while
    // /quickAsk/normalSolution/{askId} opens QuickAskSolutionActivity directly with
    // Integer.MAX_VALUE; both carry the id as {askId}.
    list.add(new RouteMeta("/quickAsk/solution/{askId}",1,com.vallenix.android.gwy.question.quick_ask.QuickAskSolutionRouter.class, RouteMeta.Type.ACTIVITY));
    return list;
  }
}
