/*
 * Covers the episode calendar. The route "/episode/calendar" opens CalendarCompactActivity, which
 * asks the timetable list for lesson days and the timetable detail for the day's lessons. Times in
 * the answers are built from the test's current clock, so the started lesson and the later one
 * keep the same distance from now whenever the test runs. The test then taps each lesson's row to
 * check which one starts playback.
 */
package com.vallenix.android.ke.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Episode calendar: /episode/calendar marks the month's lesson days and lists today's lessons
 * under the month; a lesson not yet near its start is not played, a started one opens its episode.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCompactActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void calendarListsTodaysLessons() throws Exception {
        // Base for all times below. 86400000 ms is one day, 600000 ms is ten minutes and 7200000
        // ms is two hours.
        long now = System.currentTimeMillis();
        // Two lesson days are answered: today and one day later.
        server.answer("/android/v3/timetable/list", "{\"code\":1,\"data\":[{\"id\":11,\"title\":\"Reading 1\",\"startTime\":"
                + now + "},{\"id\":12,\"title\":\"Writing 2\",\"startTime\":" + (now + 86400000L) + "}]}");
        // Reading 1 began ten minutes ago and has a teacher. Reading 2 starts in two hours and has
        // none.
        server.answer("/android/v3/timetable/detail", "{\"code\":1,\"data\":{\"episodes\":["
                + "{\"kePrefix\":\"kaoyan\",\"contentId\":5,\"contentTitle\":\"English course\",\"episode\":{\"id\":11,"
                + "\"title\":\"Reading 1\",\"startTime\":" + (now - 600000) + ",\"supportReplay\":true,\"teacher\":{\"name\":\"Li\"}}},"
                + "{\"kePrefix\":\"kaoyan\",\"contentId\":5,\"contentTitle\":\"English course\",\"episode\":{\"id\":13,"
                + "\"title\":\"Reading 2\",\"startTime\":" + (now + 7200000) + ",\"supportReplay\":true}}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/episode/calendar"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CalendarCompactActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains("Reading 2"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
        }

        // A lesson with a teacher shows the name, two spaces, a middle dot, two spaces, then the
        // title. Reading 2 has no teacher and shows its bare title.
        assertTrue(texts.toString(), texts.contains("Li  ·  Reading 1"));
        assertTrue(texts.toString(), texts.contains("Reading 2"));
        // The detail request carries start_time as its first parameter.
        assertTrue(server.requests("/android/v3/timetable/detail").get(0).query.startsWith("start_time="));
        // A lesson more than an hour away is not played; a started one opens its episode.
        ((View) find(page.getWindow().getDecorView(), "Reading 2").getParent()).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        ((View) find(page.getWindow().getDecorView(), "Li  ·  Reading 1").getParent()).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        // The play route is built from the lesson's kePrefix and its episode id, 11.
        assertEquals("/kaoyan/episode/11/play", play.getStringExtra("com.vallenix.android.router.url"));
    }

    /**
     * Returns the first TextView in depth-first order whose text equals text exactly, whether
     * shown or not, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first walk that records the texts of shown TextViews in tree order. Views inside a
     * hidden group report isShown as false and are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
