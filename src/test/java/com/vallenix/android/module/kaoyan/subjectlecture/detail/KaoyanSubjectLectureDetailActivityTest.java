/*
 * Opens a subject lecture's detail page for id 7 through the router, with the server answering
 * from the bundled mp4-player resource files. setUp also grants storage permission and binds the
 * DLNA browser service to a service instance, so the page's setup can do both. The test waits for
 * the episode row "2.Verbs", taps it, and then waits for the media metadata request of episode 10.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * A subject lecture: /kaoyan/subjectlecture/detail/{id} plays its first episode, and another episode chosen
 * from the list plays in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanSubjectLectureDetailActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // getResource returns null when the resource directory is missing, and toURI then throws,
        // so the directory must be on the test classpath.
        server.answerFiles(Paths.get(getClass().getResource("/start/mp4-player").toURI()));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page starts, so any permission check during its setup finds it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent upnp = new Intent(app, DLNABrowserService.class);
        // Any bindService call for this intent connects to the binder of a DLNABrowserService
        // built by Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(upnp,
                new ComponentName(app, DLNABrowserService.class),
                Robolectric.setupService(DLNABrowserService.class).onBind(upnp));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 5 s by wall clock, idling the main looper every 10 ms, and fails the test if the
     * condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }


    @Test
    public void anotherEpisodeChosenPlaysInItsPlace() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes to lecture 7; the recorded intent carries that route to the page built next.
        assertTrue(Router.getInstance().open(from, "/kaoyan/subjectlecture/detail/7"));
        Activity page = Robolectric.buildActivity(KaoyanSubjectLectureDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // find searches the decor view tree for the text "2.Verbs"; the row only appears once the
        // episode list has loaded.
        waitFor(() -> find(root, "2.Verbs") != null);

        // the row's tap switches episodes (the top bar takes the new episode's presenter, which loads its media)
        clickable(find(root, "2.Verbs")).performClick();
        // Idling runs the work the click posts before checking that the page stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // A metadata request for episode 10 shows that the newly chosen episode has started
        // loading.
        waitFor(() -> !server.requests("/android/kaoyan/v3/episodes/10/mediafile/meta").isEmpty());
    }
}
