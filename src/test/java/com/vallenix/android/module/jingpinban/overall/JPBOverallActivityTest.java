/*
 * Checks the class overview screen: the student's details, three summary figures, the service
 * list, and the chart dialog opened from a figure. One answer from ApiStandIn feeds every part.
 * The test opens /jingpinban/overall/21 through Router, waits until the student number is shown,
 * and reads the activity's view fields directly. It lays out the two lists so their rows exist,
 * then taps the second figure and inspects the CategoryDetailDialog it shows.
 */
package com.vallenix.android.module.jingpinban.overall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.overall.categorydetail.CategoryDetailDialog;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * The coaching class: its overview (/jingpinban/overall/{lectureId}) shows the student, the
 * three summary figures and the class's services; tapping a figure opens its chart in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBOverallActivityTest {
    /**
     * Overview endpoint, the only request this screen is expected to make here.
     */
    private static final String OVERALL = "/primelecture/android/user_prime_lectures/stat/overall";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Sleeps so the background request can finish, then runs what it posted to the main thread.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out. The AT_MOST height lets
     * it size to its content, up to 4000 px, before it is laid out at that height.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void theOverviewShowsTheFiguresAndServicesAndAFiguresChart() throws Exception {
        // forecastScore, answerQuestionCount and finishEpisodeTime feed the three figures;
        // answerQuestionStat's two daily counts and its average feed the question chart; and the
        // two userPrimeServiceStats become the service rows.
        api.answer(OVERALL, "{\"code\":1,\"data\":{\"user\":{\"nickName\":\"Lin\"},"
                + "\"userPrimeLecture\":{\"id\":21,\"studentNo\":\"S007\"},\"primeLecture\":{\"supportIntelligentPen\":true},"
                + "\"forecastScore\":72.5,\"answerQuestionCount\":340,\"finishEpisodeTime\":3660000,"
                + "\"answerQuestionStat\":{\"startDayTime\":1700000000000,\"endDayTime\":1700086400000,\"averageAnswerCount\":30,"
                + "\"userAnswerQuestionDailyStats\":[{\"answerCount\":20,\"dayTime\":1700000000000},{\"answerCount\":40,\"dayTime\":1700086400000}]},"
                + "\"userPrimeServiceStats\":[{\"taskType\":5,\"name\":\"Exercises\",\"unFinishCount\":2},"
                + "{\"taskType\":7,\"name\":\"Materials\",\"unFinishCount\":1}]}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/overall/21?tiCourse=xingce");
        Intent intent = shadowOf(from).getNextStartedActivity();
        JPBOverallActivity activity = Robolectric.buildActivity(JPBOverallActivity.class, intent).setup().get();
        // The student number is empty until the answer is bound, so it serves as the sign that
        // loading is done.
        for (int i = 0; i < 150 && activity.studentNo.getText().length() == 0; i++) {
            idle();
        }

        // The 21 from the route path is sent as user_lecture_id, and tiCourse does not appear in
        // the query.
        assertEquals("user_lecture_id=21", api.requests(OVERALL).get(0).query);
        assertEquals("Lin", activity.name.getText().toString());
        // The number is shown after a fixed label.
        assertEquals("学号：S007", activity.studentNo.getText().toString());
        // supportIntelligentPen true in the answer must make the smart-pen entry visible.
        assertEquals(View.VISIBLE, activity.smartPenEntry.getVisibility());
        RecyclerView categories = activity.categoryChatView.findViewById(R.id.categories);
        layOut(categories);
        // Figures follow a fixed order. 72.5 is the forecast score and 340 the answered questions.
        // 3660000 is read as milliseconds: 3660 s, or 61 min, shown as 1h1m.
        assertEquals("72.5", ((TextView) categories.getChildAt(0).findViewById(R.id.data)).getText().toString());
        assertEquals("340", ((TextView) categories.getChildAt(1).findViewById(R.id.data)).getText().toString());
        assertEquals("1h1m", ((TextView) categories.getChildAt(2).findViewById(R.id.data)).getText().toString());
        layOut(activity.primeServiceListView);
        // One service row for each stat, in answer order, so row 1 is Materials.
        assertEquals(2, activity.primeServiceListView.getAdapter().getItemCount());
        assertEquals("Materials", ((TextView) activity.primeServiceListView.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // The second figure is the question count, whose chart is checked below.
        categories.getChildAt(1).performClick();
        // Five rounds, about 100 ms, for the dialog to be built and shown.
        for (int i = 0; i < 5; i++) {
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CategoryDetailDialog);
        View chartContainer = dialog.findViewById(R.id.chart_container);
        assertEquals(View.VISIBLE, chartContainer.getVisibility());
        // The question chart: 20 and 40 a day run on a 0..50 axis.
        assertEquals("50", ((TextView) dialog.findViewById(R.id.yaxis_1)).getText().toString());
        // The summary ends with the averageAnswerCount of 30.
        assertTrue(((TextView) dialog.findViewById(R.id.category_summary)).getText().toString().endsWith("30"));
    }
}
