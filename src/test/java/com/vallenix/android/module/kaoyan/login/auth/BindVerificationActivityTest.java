/*
 * Tests the phone-binding verification page opened with type 1. It first sends a code request for
 * the typed phone number. Then it submits phone and code twice: once against a refusing answer,
 * checking the error toast and that no user is saved; once against an accepting answer, with the
 * home-sync requests answered too, checking the saved user id. Requests are read back from
 * ApiStandIn and the main looper is idled until each expected effect shows.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.account.common.LoginInputCell;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Bind a phone: /bind/verification (type 1, as the WeChat login opens it) sends a code for the
 * phone, then the phone and the code; a code the server refuses shows the code error, and an
 * accepted one saves the user as the current session.
 */
@RunWith(RobolectricTestRunner.class)
public class BindVerificationActivityTest {
    private static final String SEND = "/android/users/phone/verification";
    private static final String LOGIN = "/android/users/quicklogin";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Logging out first makes a user id of 0 the known starting point for the refused-code
        // check.
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theCodeIsSentWithThePhoneAndAWrongCodeIsRefused() throws Exception {
        // The code-send request only needs to be answered. Its empty body is enough, since the
        // test checks the request and not a reply.
        api.answer(SEND, "");
        // A 401 with code 21 is the refusal; it must lead to the code-error toast, not a saved
        // session.
        api.answer(LOGIN, 401, "{\"code\":21,\"msg\":\"wrong code\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/bind/verification?type=1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        BindVerificationActivity screen = Robolectric.buildActivity(BindVerificationActivity.class, intent).setup().get();
        // With type 1 the title must be visible and the agreement link hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewTitle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewLinkAgree).getVisibility());

        LoginInputCell phone = screen.findViewById(R.id.input_mobile);
        LoginInputCell code = screen.findViewById(R.id.input_verify_code);
        phone.getInputView().setText("13800000001");
        screen.findViewById(R.id.verify_code_btn).performClick();
        waitFor(() -> api.requests(SEND).size() == 1);
        // A type-1 bind asks for a code of type register.
        assertTrue(api.requests(SEND).get(0).query.contains("type=register"));

        code.getInputView().setText("1234");
        screen.findViewById(R.id.verify_login).findViewById(R.id.submit_btn).performClick();
        waitFor(() -> api.requests(LOGIN).size() == 1);
        String query = api.requests(LOGIN).get(0).query;
        assertTrue(query, query.contains("phone=13800000001") && query.contains("verification=1234"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.account_veri_code_error), toastText(ShadowToast.getLatestToast().getView()));
        // The refused login must leave the session empty: user id still 0.
        assertEquals(0, UserSession.getInstance().getUserId());

        // A returning user goes through the home sync (user, courses, favourite quizzes); a failed
        // sync would log out again.
        api.answer(LOGIN, "{\"code\":1,\"data\":{\"id\":9,\"phone\":\"13800000001\",\"status\":0}}");
        api.answer("/android/kaoyan/users/9", "{\"id\":9,\"phone\":\"13800000001\"}");
        api.answer("/kaoyan/courses", "[{\"id\":1,\"prefix\":\"kaoyan\",\"name\":\"Postgraduate exam\"}]");
        api.answer("/android/kaoyan/selected_quiz_list", "[{\"quiz\":{\"id\":3,\"name\":\"Maths\"}}]");
        screen.findViewById(R.id.verify_login).findViewById(R.id.submit_btn).performClick();
        // peekNextStartedActivity looks without consuming, and a started activity marks the end of
        // the login flow.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(9, UserSession.getInstance().getUserId());
    }

    private static String toastText(View view) {
        // Depth-first; returns the first TextView's text, or null when none is found.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock: ten seconds from the call. Each round idles the main looper
        // before sleeping 20 ms, and it throws AssertionError when time runs out.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
