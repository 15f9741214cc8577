package com.vallenix.android.kyzz.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.R;
import com.google.gson.Gson;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O4 report: the user report opened for a course reads the user's report of that course and
 * shows the forecast score, highest forecast, rank and total, each with its label, last year's
 * highest figures and the score distribution; a report with no forecast (a negative score) shows
 * the empty tip instead of those numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReportActivityTest {
    private static final String REPORT = "/android/kaoyan/courses/%d/sheets/42/report";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // The report is the signed-in user's: the older login keeps the user it was given.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Each test its own course: the screen shows a report it kept for the course before asking again. */
    private UserReportActivity open(int courseId, String report) throws Exception {
        server.answer(String.format(REPORT, courseId), report);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toUserReport(from, courseId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserReportActivity page = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        TextView timestamp = page.findViewById(R.id.text_timestamp);
        for (int i = 0; i < 300 && timestamp.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void reportShowsForecastAndLastYear() throws Exception {
        UserReportActivity page = open(8, "{\"forecastScore\":86.5,\"maxForecastScore\":98,\"avgForecastScore\":60,"
                + "\"sigma\":12,\"fullMark\":100,\"totalUserCount\":200,\"scoreRankIndex\":12,\"answerCount\":40,"
                + "\"exerciseCount\":3,\"updatedTime\":1767225600000,\"lastYearText\":\"2025\","
                + "\"lastYearMaxQuestionCount\":900,\"lastYearMaxScore\":97,"
                + "\"trends\":[{\"score\":50},{\"score\":70}]}");
        assertEquals(1, server.requests(String.format(REPORT, 8)).size());
        assertEquals("87", ((MagicIntView) page.findViewById(R.id.text_forecast)).getText().toString());
        // each number with its label
        assertEquals("Forecast score", ((TextView) page.findViewById(R.id.text_forecast_label)).getText().toString());
        assertEquals("Highest forecast", ((TextView) page.findViewById(R.id.text_max_forecast_label)).getText().toString());
        assertEquals("My rank / Total", ((TextView) page.findViewById(R.id.text_rank_label)).getText().toString());
        assertTrue(page.findViewById(R.id.text_rank_label).isShown() && page.findViewById(R.id.text_total_count).isShown());
        TextView maxScore = page.findViewById(R.id.max_score_last_year);
        assertEquals(View.VISIBLE, maxScore.getVisibility());
        assertTrue(maxScore.getText().toString(), maxScore.getText().toString().contains("2025") && maxScore.getText().toString().endsWith("97"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_graph_dist).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.text_forecast_empty).getVisibility());
    }

    @Test
    public void reportWithoutForecastShowsTheEmptyTip() throws Exception {
        UserReportActivity page = open(9, "{\"forecastScore\":-1,\"sigma\":0,\"fullMark\":100,\"updatedTime\":1767225600000,"
                + "\"trends\":[{\"score\":50},{\"score\":70}]}");
        TextView tip = page.findViewById(R.id.text_forecast_empty);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("No forecast score yet", tip.getText().toString());
        // the forecast's numbers are hidden with their block
        assertFalse(page.findViewById(R.id.text_my_rank).isShown());
        assertFalse(page.findViewById(R.id.text_total_count).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.container_graph_dist).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.max_score_last_year).getVisibility());
    }
}
