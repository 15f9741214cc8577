/*
 * Checks that DestroyAccountWebActivity, opened through the Router at /account/destroy, registers
 * an AccountJsBridge under the name "hybridAccount", and that calling its toLoginRegisterPage from
 * a thread other than the main one does not throw. That call runs on its own thread, which is
 * joined before the main looper is drained. Any work the bridge posts to the main thread therefore
 * runs before the asserts, which expect a showing dialog and a newly started activity.
 */
package com.vallenix.android.module.account.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.Router;

/**
 * /account/destroy shows the account centre's page; the page's script asks for the login page
 * from the web view's own bridge thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DestroyAccountWebActivityTest {

    @Before
    public void setUp() {
        // The Router needs the application before open can resolve any route, so every test
        // initialises it first.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePagesLoginCallOpensTheLoginPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening from a plain activity records the started intent on that activity's shadow,
        // where the next line picks it up.
        assertTrue(Router.getInstance().open(from, "/account/destroy"));
        // Replaying the routed intent builds the page with the route's extras, as a real launch
        // would.
        DestroyAccountWebActivity page = Robolectric.buildActivity(DestroyAccountWebActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        DestroyAccountWebActivity.AccountJsBridge bridge =
                (DestroyAccountWebActivity.AccountJsBridge) shadowOf(page.webView).getJavascriptInterface("hybridAccount");

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // A separate thread plays the web view's bridge thread. The Throwable is stored rather
        // than left to escape, because an exception thrown on another thread would not fail the
        // test by itself.
        Thread script = new Thread(() -> {
            try {
                bridge.toLoginRegisterPage();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        script.start();
        // join makes sure the bridge call has returned before the main looper is drained.
        script.join();
        // Runs whatever the bridge posted to the main thread, such as showing the dialog and
        // starting the login screen.
        shadowOf(Looper.getMainLooper()).idle();

        // A null here means the bridge call completed without throwing on the non-main thread.
        assertNull(failure.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }
}
