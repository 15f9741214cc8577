/*
 * Covers the class evaluation screen and its report screen, each opened through Router and fed one
 * JSON answer from ApiStandIn. The first test loads one subject with two exercises and checks the
 * subject title, an exercise name and the finished flag on each exercise. It then taps the report
 * entry and checks that the started Intent targets EvaluationReportActivity. The second test opens
 * a report with a single subject directly and checks that tapping the radar chart's empty right
 * column leaves the selection on the left.
 */
package com.vallenix.android.module.jingpinban.evaluation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.evaluation.report.EvaluationReportActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * A class evaluation (/jingpinban/evaluation/{id}): each subject lists its exercises (a finished one
 * flagged 已完成), and the report entry opens the evaluation's report.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {
    /**
     * Endpoint behind the evaluation page; only the first test answers it.
     */
    private static final String DETAIL = "/primelecture/android/user_prime_lectures/evaluation/detail";
    /**
     * Endpoint behind the report page; only the second test answers it.
     */
    private static final String REPORT = "/primelecture/android/user_prime_lectures/evaluation/report";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theSubjectsListTheirExercisesAndTheReportOpens() throws Exception {
        // The first exercise has answerStatus 2 and the second has none, and the checks below
        // expect the finished flag shown on the first and gone on the second.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":5,\"title\":\"入学测评\",\"reportStatus\":10,\"subjectEvaluations\":["
                + "{\"subject\":{\"title\":\"言语理解\"},\"totalCount\":2,\"finishCount\":1,\"evaluationExercises\":["
                + "{\"title\":\"Reading test\",\"subTitle\":\"10 questions\",\"answerStatus\":2},"
                + "{\"title\":\"Word choice test\",\"subTitle\":\"10 questions\"}]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/jingpinban/evaluation/5"));
        EvaluationActivity page = Robolectric.buildActivity(EvaluationActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.list_view);
        // Up to 300 rounds of 10 ms until the head, the report entry and the subject row (three
        // children) are bound.
        for (int i = 0; i < 300 && list.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // head, report entry, the subject with its two exercises
        RecyclerView exercises = list.getChildAt(2).findViewById(R.id.recycler_view);
        // Index 2 is the subject row; 0 is the head and 1 is the report entry.
        assertEquals("言语理解", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // The nested exercise list keeps the answer's order, so its second row is the second
        // exercise.
        assertEquals("Word choice test", ((TextView) exercises.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, exercises.getChildAt(0).findViewById(R.id.finished_flag).getVisibility());
        assertEquals(View.GONE, exercises.getChildAt(1).findViewById(R.id.finished_flag).getVisibility());
        // Tapping the report entry is recorded by Robolectric as a started Intent rather than
        // actually opening the report.
        list.getChildAt(1).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(EvaluationReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aOneSubjectReportsEmptyRightColumnCannotBeChosen() throws Exception {
        // Only one subject appears in subjectSetEvaluations, and conclusions, keypoints and
        // evaluationSuggests are empty, so only the subject's rows and the chart have content.
        api.answer(REPORT, "{\"code\":1,\"data\":{\"overview\":{\"level\":\"B\",\"subjectSetEvaluations\":["
                + "{\"title\":\"言语理解\",\"correctRatio\":0.6}],\"conclusions\":[]},\"subjectReports\":["
                + "{\"subject\":{\"title\":\"言语理解\"},\"targetRatio\":0.7,\"correctRatio\":0.6,\"brief\":\"Keep reading\",\"keypoints\":[]}],"
                + "\"evaluationSuggests\":[]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/jingpinban/evaluation/report/5"));
        EvaluationReportActivity page = Robolectric.buildActivity(EvaluationReportActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The chart lives in row 1, so at least two rows must be bound before reading it.
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The one subject is on the left; the padded right column has no subject to show.
        View chart = list.getChildAt(1).findViewById(R.id.radar_chart_view_less);
        // The single subject fills the left label.
        assertEquals("言语理解", ((TextView) chart.findViewById(R.id.text_left)).getText().toString());
        // The looper is drained after the tap so any posted selection change runs before the
        // checks.
        chart.findViewById(R.id.text_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on the empty right label must leave the left one selected and not select the
        // right.
        assertTrue(chart.findViewById(R.id.text_left).isSelected());
        assertFalse(chart.findViewById(R.id.text_right).isSelected());
    }
}
