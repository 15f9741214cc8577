/*
 * Tests the VIP lecture home under Robolectric. open routes /xingce/vip_lecture/home?lectureId=7
 * through Router, builds the home from the started Intent, waits for the detail request and then
 * drains about twenty more looper rounds, so each test sets its answers before calling it. The
 * first test checks the header texts, the evaluation and phase tabs, and that every tab title fits
 * on one line. The second loads its answers from a resource folder and walks a phase day through
 * to creating an exercise. The third checks that a detail with id 0 closes the home and starts the
 * buy page. findText searches the view tree depth-first for a TextView by its text.
 */
package com.vallenix.android.module.vip_lecture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.buy.VIPLectureBuyActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

import unnamed.Router;

/**
 * The VIP lecture plan: its home (/{tiCourse}/vip_lecture/home) shows the user's lecture, its
 * progress and one tab for the evaluation and each phase, opening on the latest phase begun; a
 * user with no lecture is sent to the buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPLectureHomeActivityTest {
    private static final String DETAIL = "/android/v3/viplecture/user/vip_lectures/detail";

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
     * Router is initialised here, and lectureId=7 in the route is expected in the detail query as
     * user_lecture_id=7.
     */
    private VIPLectureHomeActivity open() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/xingce/vip_lecture/home?lectureId=7");
        Intent intent = shadowOf(from).getNextStartedActivity();
        VIPLectureHomeActivity activity = Robolectric.buildActivity(VIPLectureHomeActivity.class, intent).setup().get();
        // The first loop ends once the detail request has been seen, after at most 150 rounds of
        // 20 ms. The fixed 20 rounds after it give the answer time to be bound.
        for (int i = 0; i < 150 && api.requests(DETAIL).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeShowsTheLectureAndOpensOnTheLatestPhaseBegun() throws Exception {
        // The answer has an evaluation and two phases, phase 1 with status 10 and phase 2 with
        // status 1. The home is expected to select tab 1, Foundations, after the evaluation tab at
        // index 0.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":7,\"title\":\"Plan\",\"kePrefix\":\"gwy\","
                + "\"user\":{\"nickName\":\"Lin\"},\"progressHint\":\"Keep on\","
                + "\"userStudyInfo\":{\"taskProgress\":{\"completedCount\":3,\"totalCount\":10}},"
                + "\"evaluation\":{\"title\":\"Entry check\"},"
                + "\"phases\":[{\"phaseId\":1,\"title\":\"Foundations\",\"status\":10},{\"phaseId\":2,\"title\":\"Speed work\",\"status\":1}]}}");

        VIPLectureHomeActivity activity = open();

        String query = api.requests(DETAIL).get(0).query;
        assertTrue(query, query.startsWith("user_lecture_id=7&"));
        assertEquals("Lin，欢迎", activity.nameView.getText().toString());
        assertEquals("Keep on", activity.hintView.getText().toString());
        // A completedCount of 3 and a totalCount of 10 show as 3 and /10 in two separate views.
        assertEquals("3", activity.progressView.getText().toString());
        assertEquals("/10", activity.progressTotalView.getText().toString());
        // There are three tabs, one for the evaluation and one for each of the two phases.
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Speed work", activity.viewPager.getAdapter().getPageTitle(2).toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        // each phase's title reads whole: one line that fits its width (the selected one 19sp bold)
        for (int i = 0; i < 3; i++) {
            TextView title = activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.text_view);
            String text = title.getText().toString();
            assertEquals(text, 1, title.getLayout().getLineCount());
            // The measured text width must fit in the view's width less its left and right
            // padding.
            assertTrue(text, title.getPaint().measureText(text)
                    <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
        }
    }

    @Test
    public void aPhaseDayListsItsModulesAndAnOpenDrillCreatesItsExercise() throws Exception {
        // This test's answers come from the files under the vip-lecture resource folder.
        api.answerFiles(Paths.get("src/test/resources/start/vip-lecture"));
        String create = "/android/v3/viplecture/user/vip_lecture_phases/day_plan/create_exercise";

        VIPLectureHomeActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // Polls until the drill text appears anywhere in the window's view tree.
        for (int i = 0; i < 100 && findText(root, "Word choice drill") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The phase detail request must ask for phase 1 of lecture 7.
        assertTrue(api.requests("/android/v3/viplecture/user/vip_lecture_phases/detail").stream()
                .anyMatch(request -> request.query.startsWith("user_lecture_id=7&phase_id=1&")));
        assertTrue(findText(root, "Reading the outline") != null);
        // Verbal's day strip: each day's tab has a width and lies inside the strip's shown width, the
        // selected day (Day 1) centred
        View view = findText(root, "Day 2");
        // Climbs from the Day 2 text through its parents to the enclosing VIPLectureTabLayout.
        while (!(view instanceof VIPLectureTabLayout)) {
            view = (View) view.getParent();
        }
        VIPLectureTabLayout days = (VIPLectureTabLayout) view;
        assertEquals(2, days.getTabCount());
        for (int i = 0; i < 2; i++) {
            View tab = days.getTabAt(i).getView();
            // The left edge is taken relative to the visible part of the strip, since the strip
            // can scroll.
            int left = tab.getLeft() - days.getScrollX();
            assertTrue(i + ": " + left + "+" + tab.getWidth() + " in " + days.getWidth(),
                    tab.getWidth() > 0 && left >= 0 && left + tab.getWidth() <= days.getWidth());
            if (i == 0) {
                // Day 1's centre must sit within one pixel of the strip's centre.
                assertEquals(days.getWidth() / 2f, left + tab.getWidth() / 2f, 1f);
            }
        }
        ((View) findText(root, "Logic drill").getParent()).performClick();
        ((View) findText(root, "Word choice drill").getParent()).performClick();
        for (int i = 0; i < 150 && api.requests(create).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait lets any second create request be recorded before the count is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, api.requests(create).size());
        String body = api.requests(create).get(0).body;
        // The POST body must name lecture 7 and day plan module item 33, and the started Intent's
        // extras must carry exerciseId=3.
        assertTrue(body, body.contains("\"userLectureId\":7") && body.contains("\"dayPlanModuleItemId\":33"));
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(exercise), exercise != null && String.valueOf(exercise.getExtras()).contains("exerciseId=3"));
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against the view's CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aUserWithNoLectureIsSentToTheBuyPage() throws Exception {
        // A detail whose id is 0 is the case with no lecture.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":0}}");

        VIPLectureHomeActivity activity = open();

        assertTrue(activity.isFinishing());
        boolean buyOpened = false;
        // Drains every Intent the home started, because the buy page need not be the first one.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
             next = shadowOf(activity).getNextStartedActivity()) {
            buyOpened |= VIPLectureBuyActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(buyOpened);
    }
}
