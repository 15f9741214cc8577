/*
 * Tests the subject picker against a local ApiStandIn server. setUp answers the candidate list
 * with two subjects and the favourites list with an empty array, under a path prefix read from
 * CourseManager. Each test answers the already-submitted list itself before opening the picker
 * through the Router. One test expects two submitted and two candidate rows, then expects Save to
 * finish the screen after exactly one PUT to the favourites path. The other gives no submitted
 * subjects and expects Save to show a dialog while the screen stays open.
 */
package com.vallenix.android.module.kaoyan.account.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CourseManager;
import unnamed.Router;

/**
 * /subject/select (the picker the home opens for a user with no subjects) lists the
 * submitted subjects and the candidates, and Save goes through the favourites' save and closes the
 * picker (the save's PUT and re-read are answered from the app's own response cache, see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class KYSubjectSelectActivityTest {
    private ApiStandIn api;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The prefix is read from CourseManager at run time, so every answered path follows
        // whichever course is current.
        prefix = "/android/" + CourseManager.getInstance().getCurrentPrefix();
        // Both tests depend on exactly two candidates, because their settle conditions wait for a
        // count of 2.
        api.answer(prefix + "/enrollv2/candidate", "{\"code\":1,\"data\":["
                + "{\"id\":\"3\",\"quizId\":13,\"courseId\":1,\"name\":\"Mathematics\"},"
                + "{\"id\":\"4\",\"quizId\":14,\"courseId\":1,\"name\":\"Economics\"}]}");
        // The favourites start as an empty array; Save's PUT goes to this same path, and it is
        // counted at the end of the first test.
        api.answer(prefix + "/selected_quiz_list", "[]");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static void settle(BooleanSupplier done) throws Exception {
        // Runs up to 300 rounds of an idle followed by a 10 ms sleep, about three seconds. It
        // returns quietly on timeout, so each caller asserts its condition again afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Resolves /subject/select through the Router from a plain caller activity and builds the
     * picker from the intent it started.
     */
    private KYSubjectSelectActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/subject/select"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(KYSubjectSelectActivity.class, intent).setup().get();
    }

    @Test
    public void theSubmittedSubjectsAreSavedAsTheFavourites() throws Exception {
        // Answered inside each test because the two tests need different submitted lists, and it
        // must be in place before open() triggers the load.
        api.answer(prefix + "/enrollv2/already", "{\"code\":1,\"data\":["
                + "{\"id\":\"1\",\"quizId\":11,\"courseId\":1,\"name\":\"Politics\"},"
                + "{\"id\":\"2\",\"quizId\":12,\"courseId\":1,\"name\":\"English\"}]}");
        KYSubjectSelectActivity screen = open();
        RecyclerView selected = screen.findViewById(R.id.subscribe_list);
        RecyclerView candidates = screen.findViewById(R.id.candidate_list);
        // Only the candidates are waited for; the submitted list is asserted right after, so it
        // must be filled by the time the candidates are.
        settle(() -> candidates.getAdapter().getItemCount() == 2);
        assertEquals(2, selected.getAdapter().getItemCount());
        assertEquals(2, candidates.getAdapter().getItemCount());
        assertTrue(!screen.isFinishing());

        // Save reads the favourites, saves the shown subjects and closes the picker.
        screen.findViewById(R.id.save_btn).performClick();
        // Waits until the screen finishes, which the save's requests and their answers must all
        // have reached.
        settle(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Filters the recorded requests on this path by method, so any GET of the favourites is
        // not counted; exactly one PUT must have been sent.
        assertEquals(1, api.requests(prefix + "/selected_quiz_list").stream()
                .filter(request -> "PUT".equals(request.method)).count());
    }

    @Test
    public void savingWithNoSubjectWarnsAndStays() throws Exception {
        // An empty submitted list leaves nothing to save, which is the case this test checks.
        api.answer(prefix + "/enrollv2/already", "{\"code\":1,\"data\":[]}");
        KYSubjectSelectActivity screen = open();
        RecyclerView candidates = screen.findViewById(R.id.candidate_list);
        settle(() -> candidates.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.save_btn).performClick();
        // getLatestDialog() returns null until a dialog has been created, so the condition checks
        // for null before calling isShowing().
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!screen.isFinishing());
    }
}
