/*
 * Routes "/xingce/paper/group" from a bare activity, checks that the paper group screen lists the
 * two papers answered by the local API, then clicks the first paper. It checks that a
 * QuestionActivity or a subclass is started with a paperId among its extras, and runs that
 * exercise until its timer shows elapsed seconds. Both screens load their data asynchronously, so
 * each wait sleeps, idles the main looper and searches the view tree again with findList or
 * findText.
 */
package com.vallenix.android.uni.activity.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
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
 * Past papers: the paper group screen (/{tiCourse}/paper/group, in the main route table) lists
 * the recommended papers, and a paper opens as a new exercise made from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PapersGroupActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The router is given the application before open is called, so it can resolve the route.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recommendedPapersOpenAsExercises() throws Exception {
        // Two papers on page 0 of a single page, so the adapter should end up with exactly two
        // items.
        server.answer("/android/xingce/papers", "{\"list\":[{\"id\":5,\"name\":\"2024 National paper\"},"
                + "{\"id\":6,\"name\":\"2023 National paper\"}],\"pageInfo\":{\"currentPage\":0,\"totalPage\":1,\"pageSize\":15,\"totalItem\":2}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true when a route matched the path and started a screen from the bare
        // activity.
        assertTrue(Router.getInstance().open(from, "/xingce/paper/group"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PapersGroupActivity.class.getName(), intent.getComponent().getClassName());
        PapersGroupActivity page = Robolectric.buildActivity(PapersGroupActivity.class, intent).setup().get();
        ListView list = null;
        // The list is searched again on every pass because it may not exist yet; the null check
        // short-circuits, so getAdapter is never called on a missing list; at most 200 passes of
        // 10 ms.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(page.getWindow().getDecorView());
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2024 National paper", list.getAdapter().getItem(0));
        // The first page is requested as toPage=0, matching currentPage 0 in the answer.
        assertTrue(server.requests("/android/xingce/papers").get(0).query.contains("toPage=0"));

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(),
                QuestionActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
        assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("paperId"));

        // The paper's exercise (not a countdown type) counts the time up, a second a tick.
        server.answer("/android/xingce/exercises", "{\"id\":21,\"status\":0,\"sheet\":{\"id\":5,\"type\":2,"
                + "\"name\":\"2024 National paper\",\"paperId\":5,\"questionIds\":[11,12]}}");
        // Reuses the question answer defined in QuestionActivityTest for question ids 11 and 12.
        server.answer("/android/xingce/questions", com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS);
        QuestionActivity paper = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
        // The regex matches 00:01 through 00:09, so it only passes after at least one second has
        // been counted up, within 300 passes.
        for (int i = 0; i < 300 && findText(paper.getWindow().getDecorView(), "00:0[1-9]") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(findText(paper.getWindow().getDecorView(), "00:0[1-9]") != null);
    }

    /**
     * Depth-first search returning the first TextView whose whole text matches the regex
     * (String.matches needs a full match), or null.
     */
    private static android.widget.TextView findText(View view, String regex) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().matches(regex)) {
            return (android.widget.TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((ViewGroup) view).getChildAt(i), regex);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first ListView under view, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
