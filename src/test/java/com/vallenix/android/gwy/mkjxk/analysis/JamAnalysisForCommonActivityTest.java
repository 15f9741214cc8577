/*
 * Drives the common analysis-course page through the Router against an ApiStandIn server with
 * canned answers, and checks what the page shows and where it leads. Each test registers answers
 * for the course list, lessons and lesson detail paths. It then opens the page from a bare host
 * activity by the "/xingce/mkds/jamAnalysis" route and polls the main looper until an expected
 * text appears. setUp starts a server and initialises the Router before every test, and tearDown
 * stops it, so answers and recorded requests never carry over. The tests finish by reading the
 * recorded requests to check the query parameters the page sent.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.gwy.mkjxk.buy.MkdsJamAnalysisContentsSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

/**
 * Analysis course: the home menu's /{tiCourse}/mkds/jamAnalysis shows the course's lessons by
 * subject and teacher, the first lesson's detail, and its re-sit opens the re-sit question; with no
 * course bought it goes to the purchase instead.
 */
@RunWith(RobolectricTestRunner.class)
public class JamAnalysisForCommonActivityTest {
    /**
     * Common prefix of the analysis-course endpoints; the tests append list, lessons,
     * lesson/detail and so on, so the answered paths line up with the ones the page requests.
     */
    private static final String HOST = "/jamanalysis/android/jam_analysis/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Initialised in every test so that open() below resolves route strings against this
        // test's application.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the page the way a menu would: it routes from a bare host activity and asserts that
     * the router accepted the path and chose JamAnalysisForCommonActivity. It then builds that
     * activity from the very intent the router produced, so the route's values, such as the xingce
     * prefix, reach the page.
     */
    private JamAnalysisForCommonActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/mkds/jamAnalysis"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(JamAnalysisForCommonActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JamAnalysisForCommonActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 300 rounds of 10 ms (about 3 s), idling the main looper each round so posted
     * network callbacks can render; on timeout it returns silently and leaves the caller's
     * assertions to fail.
     */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lessonsShowAndTheResitOpens() throws Exception {
        // Two courses are listed, and both lessons below carry jamAnalysisId 3, the first course's
        // id.
        server.answer(HOST + "list", "{\"code\":1,\"data\":[{\"id\":3,\"title\":\"National mock analysis\"},{\"id\":4,\"title\":\"Provincial mock analysis\"}]}");
        server.answer(HOST + "lessons", "{\"code\":1,\"data\":["
                + "{\"jamAnalysisId\":3,\"userJamAnalysisLessonId\":31,\"subject\":{\"title\":\"Verbal\"},\"teacher\":{\"name\":\"Li\"}},"
                + "{\"jamAnalysisId\":3,\"userJamAnalysisLessonId\":32,\"subject\":{\"title\":\"Quant\"},\"teacher\":{\"name\":\"Wang\"}}]}");
        // Detail for lesson 31, the first lesson: its userJamResit tip becomes the re-sit text,
        // and its exercise points at xingce exercise 9.
        server.answer(HOST + "lesson/detail", "{\"code\":1,\"data\":{\"userJamAnalysisLessonId\":31,"
                + "\"tag\":\"Read the stem first\",\"jamInfo\":{\"title\":\"National mock\",\"jamAnalysisId\":3},"
                + "\"userJamResit\":{\"tip\":\"Re-sit the paper\",\"exercise\":{\"tikuPrefix\":\"xingce\",\"tikuExerciseId\":9,\"exerciseType\":1,\"status\":1}}}}");
        JamAnalysisForCommonActivity page = open();
        // The tip is the text that depends on the detail answer, so the assertions below run only
        // once it is on screen.
        waitFor(page, "Re-sit the paper");

        // Each lesson row reads subject, a middle dot, then teacher: Verbal and Li give "Verbal ·
        // Li".
        assertNotNull(find(page.getWindow().getDecorView(), "Verbal · Li"));
        assertNotNull(find(page.getWindow().getDecorView(), "Quant · Wang"));
        assertNotNull(find(page.getWindow().getDecorView(), "Read the stem first"));
        // The regex lets tiku_prefix=xingce be the whole query or be followed by further
        // parameters, but it must come first.
        assertTrue(server.requests(HOST + "list").get(0).query.matches("tiku_prefix=xingce(&.*)?"));
        // Every recorded detail request is checked and one naming lesson 31 is enough, so extra
        // detail fetches do not fail the test.
        boolean first = false;
        for (ApiStandIn.Recorded request : server.requests(HOST + "lesson/detail")) {
            first |= request.query.matches("user_jam_analysis_lesson_id=31(&.*)?");
        }
        assertTrue(first);

        // The fully qualified name below tells the re-sit QuestionActivity apart from the exercise
        // package's one, whose test helpers are imported here.
        clickable(find(page.getWindow().getDecorView(), "Re-sit the paper")).performClick();
        Intent resit = shadowOf(page).getNextStartedActivity();
        assertEquals(com.vallenix.android.gwy.mkjxk.resit.question.QuestionActivity.class.getName(), resit.getComponent().getClassName());
    }

    @Test
    public void withoutACourseItGoesToThePurchase() throws Exception {
        // An empty course list is the nothing-bought case: the page should finish and hand over to
        // the sale page.
        server.answer(HOST + "list", "{\"code\":1,\"data\":[]}");
        JamAnalysisForCommonActivity page = open();
        // Polls until the page finishes, on the same 300 × 10 ms budget as waitFor.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // No lessons request is recorded, which shows the page stopped at the empty list.
        assertTrue(server.requests(HOST + "lessons").isEmpty());

        // The purchase is the analysis course's sale centre, its guides loaded by the course's business name.
        server.answer("/android/v3/guide_center/by_biz", "{\"code\":1,\"data\":{\"id\":7,\"saleGuides\":["
                + "{\"id\":1,\"title\":\"Analysis course\",\"saleCenters\":[{\"id\":11,\"saleMode\":1,\"price\":199,\"payPrice\":99}]},"
                + "{\"id\":2,\"title\":\"Analysis course with re-sit\",\"saleCenters\":[{\"id\":12,\"saleMode\":1,\"price\":299,\"payPrice\":199}]}]}}");
        // Registering the guide answer only now is enough, since the sale page that requests it is
        // built just below from the intent the finished course page started.
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(MkdsJamAnalysisContentsSetActivity.class.getName(), buy.getComponent().getClassName());
        MkdsJamAnalysisContentsSetActivity sale = Robolectric.buildActivity(MkdsJamAnalysisContentsSetActivity.class, buy).setup().get();
        ViewPager pager = sale.findViewById(R.id.view_pager);
        // The adapter may still be null until the guide answer arrives, so the loop waits for it
        // to hold both sale guides.
        for (int i = 0; i < 300 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getAdapter().getCount());
        // Page titles follow the guides' order, so index 1 is the second guide's title.
        assertEquals("Analysis course with re-sit", String.valueOf(pager.getAdapter().getPageTitle(1)));
        String query = server.requests("/android/v3/guide_center/by_biz").get(0).query;
        // The query must carry the business name primejamanalysis and the route's prefix xingce;
        // the query itself is the failure message.
        assertTrue(query, query.contains("biz_name=primejamanalysis") && query.contains("tiku_prefix=xingce"));
    }

    @Test
    public void theAnalysisListsRowsReadOnItsWhite() throws Exception {
        server.answer(HOST + "list", "{\"code\":1,\"data\":[{\"id\":3,\"title\":\"National mock analysis\"}]}");
        server.answer(HOST + "lessons", "{\"code\":1,\"data\":[{\"jamAnalysisId\":3,\"userJamAnalysisLessonId\":31,\"subject\":{\"title\":\"Verbal\"},\"teacher\":{\"name\":\"Li\"}}]}");
        JamAnalysisForCommonActivity page = open();
        waitFor(page, "Verbal · Li");
        ShadowDialog.getLatestDialog().dismiss(); // the first visit's welcome
        // The title bar's right image opens the course list as a dialog, and idling the looper
        // lets it show before getLatestDialog is read.
        page.findViewById(R.id.title_bar_right_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // The row is searched in the dialog's own window, not the page's; for the contrast check
        // against white, the text luminance must be at most 1.05/4.5 − 0.05 ≈ 0.183.
        TextView row = find(list.getWindow().getDecorView(), "National mock analysis");
        // the row's words against the list's white: at least 4.5:1 (WCAG), not the dark theme's #BEBEBE (1.8:1)
        assertTrue((1.05) / (Color.luminance(row.getCurrentTextColor()) + 0.05) >= 4.5);
        // the list lies on a mask over the page, and a tap on the mask closes it
        assertTrue(((View) row.getParent().getParent()).performClick());
        // After the tap on the mask, the dialog is no longer showing.
        assertFalse(list.isShowing());
    }
}
