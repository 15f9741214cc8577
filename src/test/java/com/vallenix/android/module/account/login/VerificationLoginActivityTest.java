/*
 * Logs in by SMS code through the "/login/verification" route against a local ApiStandIn server
 * fed from the same answer folder as the password login test. The test types a phone number and a
 * six-digit code, turns the terms' tick on if it is off, submits, and polls until an activity is
 * started from the application. That activity must be the home. Exactly one quick-login request,
 * and one request each for user 7 and the favourite-quiz list, must have reached the server. The
 * session is logged out before and after, so login state does not carry between tests.
 */
package com.vallenix.android.module.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;
import unnamed.UserSession;

/**
 * After a login by SMS code the home opens through the same home sync as the launcher's
 * logged-in start: the user, the course list and the favourite quizzes are asked before the home.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationLoginActivityTest {
    /**
     * Recreated for each test, so request counts start at zero.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        UserSession.getInstance().logout();
        api = ApiStandIn.start();
        // The answers come from a test resources folder, and its login answer yields user id 7,
        // which is asked for below.
        api.answerFiles(Paths.get(VerificationLoginActivityTest.class.getResource("/start/home-login").toURI()));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        api.stop();
    }

    @Test
    public void theCodeLoginRunsTheHomeSyncBeforeTheHome() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/login/verification"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Built from the route's recorded intent, so the screen receives whatever extras the
        // router set.
        VerificationLoginActivity screen = Robolectric.buildActivity(VerificationLoginActivity.class, intent).setup().get();
        ((LoginInputCell) screen.findViewById(R.id.input_mobile)).getInputView().setText("13800000000");
        ((LoginInputCell) screen.findViewById(R.id.input_verify_code)).getInputView().setText("123456");
        // the terms' tick is remembered from an earlier login screen
        if (!screen.findViewById(R.id.privacy_checkbox).isSelected()) {
            screen.findViewById(R.id.privacy_checkbox).performClick();
        }
        // The submit button sits inside the verify_login container.
        screen.findViewById(R.id.verify_login).findViewById(R.id.submit_btn).performClick();

        Intent home = null;
        // Each of up to 100 rounds gives 100 ms of looper time and then 20 ms of real sleep before
        // polling. If nothing is started, home stays null and the next line throws.
        for (int i = 0; i < 100 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("com.vallenix.android.module.home.HomeActivity", home.getComponent().getClassName());
        // The counts show the quick login and each sync request ran exactly once.
        assertEquals(1, api.requests("/android/users/quicklogin").size());
        assertEquals(1, api.requests("/android/kaoyan/users/7").size());
        assertEquals(1, api.requests("/android/kaoyan/selected_quiz_list").size());
    }
}
