/*
 * Drives the password login screen opened through the "/login/password" route. A local ApiStandIn
 * server answers from a folder of files, and a test can override that answer per endpoint. open()
 * types the account and password and makes sure the terms' tick is on, and nextStarted() polls for
 * the next activity started from the application. The first test also checks field width, the
 * tick's position and its contrast, then expects the home plus single user and favourite-quiz
 * requests. The other two override the login answer with code 11 and code 13.
 */
package com.vallenix.android.module.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;

import java.net.URLDecoder;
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
 * /login/password logs in with the typed account and password, and the login ends on the
 * home through the launcher's home sync (user, favourite quizzes); a wrong password (code 11)
 * clears the password field and stays; a login that asks for a captcha (code 13) asks for the image
 * under the typed email, encoded. The terms' tick shows its two states in colours that differ.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {
    /**
     * The tests count and inspect the recorded requests to these endpoints.
     */
    private static final String LOGIN = "/android/users/loginV2";
    private static final String CAPTCHA = "/android/verify/getCodeImage";
    private static final String HOME = "com.vallenix.android.module.home.HomeActivity";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        // Logging out first means isLoggedIn and getUserId reflect only this test's login.
        UserSession.getInstance().logout();
        api = ApiStandIn.start();
        // the start command's folder for this job (-Dstart.api)
        api.answerFiles(Paths.get(PasswordLoginActivityTest.class.getResource("/start/home-login").toURI()));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        api.stop();
    }

    /**
     * Returns the screen with both fields filled and the tick on, leaving the submit to the
     * caller.
     */
    private PasswordLoginActivity open(String account, String password) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/login/password"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        PasswordLoginActivity screen = Robolectric.buildActivity(PasswordLoginActivity.class, intent).setup().get();
        ((LoginInputCell) screen.findViewById(R.id.input_account)).getInputView().setText(account);
        // a stored password shows as a fixed text that the first edit clears
        ((LoginInputCell) screen.findViewById(R.id.input_password)).getInputView().setText("");
        ((LoginInputCell) screen.findViewById(R.id.input_password)).getInputView().setText(password);
        // the terms' tick is remembered from an earlier login screen
        if (!screen.findViewById(R.id.privacy_checkbox).isSelected()) {
            screen.findViewById(R.id.privacy_checkbox).performClick();
        }
        return screen;
    }

    /**
     * Reads the tick's fill colour. The drawable must be a GradientDrawable, and the colour state
     * list's default colour is used.
     */
    private static int fill(View tick) {
        return ((GradientDrawable) ((ImageView) tick).getDrawable()).getColor().getDefaultColor();
    }

    /**
     * Each of up to 100 rounds advances the main looper's clock by 100 ms so delayed posts run,
     * then sleeps 20 ms for background work and pops the next started activity. It returns null
     * after about 2 s of real time.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theLoginEndsOnTheHomeThroughTheHomeSync() throws Exception {
        PasswordLoginActivity screen = open("13800000000", "secret12");
        shadowOf(Looper.getMainLooper()).idle();
        // the fields are drawn wide, and the terms' tick lies on the screen below "Log in"
        View window = screen.getWindow().getDecorView();
        // The account field must be wider than half the window.
        assertTrue(((LoginInputCell) screen.findViewById(R.id.input_account)).getInputView().getWidth() > window.getWidth() / 2);
        View tick = screen.findViewById(R.id.privacy_checkbox);
        int[] at = new int[2];
        tick.getLocationInWindow(at);
        // The tick must have a height, and its bottom edge must lie within the window.
        assertTrue(tick.getHeight() > 0 && at[1] + tick.getHeight() <= window.getHeight());
        // the tick's two states can be told apart (a contrast of 3:1 or more)
        tick.performClick();
        double unticked = Color.luminance(fill(tick));
        tick.performClick();
        double ticked = Color.luminance(fill(tick));
        // The contrast ratio of relative luminances is (L1 + 0.05) / (L2 + 0.05). For example,
        // white at 1.0 against a fill of 0.30 gives 1.05 / 0.35 = 3.0, which just passes.
        assertTrue((Math.max(ticked, unticked) + 0.05) / (Math.min(ticked, unticked) + 0.05) >= 3);
        screen.findViewById(R.id.password_login).findViewById(R.id.submit_btn).performClick();

        Intent home = nextStarted();
        assertEquals(HOME, home.getComponent().getClassName());
        // Exactly one login request, with the typed phone number in its form body.
        assertEquals(1, api.requests(LOGIN).size());
        assertTrue(api.requests(LOGIN).get(0).body.contains("phone=13800000000"));
        // User id 7 comes from the folder's login answer. The home sync then asks for that user
        // and for the favourite quizzes, once each.
        assertEquals(7, UserSession.getInstance().getUserId());
        assertEquals(1, api.requests("/android/kaoyan/users/7").size());
        assertEquals(1, api.requests("/android/kaoyan/selected_quiz_list").size());
    }

    @Test
    public void aWrongPasswordIsClearedAndTheScreenStays() throws Exception {
        // Only the login endpoint is overridden; the others keep the folder's answers.
        api.answer(LOGIN, "{\"code\":11}");
        PasswordLoginActivity screen = open("13800000000", "wrong123");
        screen.findViewById(R.id.password_login).findViewById(R.id.submit_btn).performClick();
        // Waits without idling, for at most about 2 s, until the request reaches the server. The
        // looper is then advanced 500 ms so the reply's handling runs.
        for (int i = 0; i < 100 && api.requests(LOGIN).isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, api.requests(LOGIN).size());
        // The password cell is emptied after the refusal.
        assertEquals("", ((LoginInputCell) screen.findViewById(R.id.input_password)).getInputText());
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Nothing was started, so the screen did not move on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theCaptchaIsAskedForTheTypedEmail() throws Exception {
        api.answer(LOGIN, "{\"code\":13}");
        // The plus sign and the @ must arrive percent-encoded. Form decoding turns a raw + into a
        // space, so only "li%2Bexam%40example.com" decodes back to the typed email.
        PasswordLoginActivity screen = open("li+exam@example.com", "secret12");
        screen.findViewById(R.id.password_login).findViewById(R.id.submit_btn).performClick();
        for (int i = 0; i < 100 && api.requests(CAPTCHA).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, api.requests(CAPTCHA).size());
        // The email is taken from the first query parameter.
        String email = api.requests(CAPTCHA).get(0).query.split("&")[0];
        assertTrue(email, email.startsWith("email="));
        assertEquals("li+exam@example.com", URLDecoder.decode(email.substring("email=".length()), "UTF-8"));
    }
}
