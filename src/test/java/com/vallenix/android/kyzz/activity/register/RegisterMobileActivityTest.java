/*
 * Exercises the two phone registration screens against a local API server started per test. The
 * first test fills both passwords and taps the title bar's confirm with a bad number and then a
 * good one. For the good number it accepts the confirmation dialog, then waits for the
 * verification-code screen and checks the request bodies and the extras passed on. The second test
 * starts the code screen directly with number, password, names and quiz id, types a code and waits
 * for the success toast and the next screen.
 */
package com.vallenix.android.kyzz.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RichInputCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * O3 register by phone (opened by class from the completed user info when registering): a bad
 * number is refused; a good one is confirmed, checked free, a register code is requested and the
 * code screen follows with the number.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterMobileActivityTest {
    /**
     * Availability check for the number; the request body is expected to carry phone=<number>.
     */
    private static final String CHECK = "/android/accounts/phone/check";
    /**
     * Code request; the body is expected to carry type=register.
     */
    private static final String CODE = "/android/accounts/phone/verification";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times with a 10 ms sleep and a main-looper idle, and returns silently on
     * timeout, leaving the assertions that follow to report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCheckedNumberGetsItsCodeScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterMobileActivity.class)
                .putExtra("nickName", "Ann").putExtra("schoolId", 301);
        RegisterMobileActivity page = Robolectric.buildActivity(RegisterMobileActivity.class, intent).setup().get();
        RichInputCell mobile = page.findViewById(R.id.input_mobile);
        ((RichInputCell) page.findViewById(R.id.input_password)).setInputText("secret123", false);
        ((RichInputCell) page.findViewById(R.id.confirm_password)).setInputText("secret123", false);

        // A five-digit number, which the page is expected to refuse before any request or dialog.
        mobile.setInputText("12345", false);
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Passes if no dialog was ever created or if the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        mobile.setInputText("13800138000", false);
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        // Answers are registered only after the click, because nothing is sent until the
        // confirmation dialog's button is pressed below.
        server.answer(CHECK, "{}");
        server.answer(CODE, "{}");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm).performClick();
        // The code screen opening means both requests were answered, so their bodies can be read
        // from index 0.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(server.requests(CHECK).get(0).body.contains("phone=13800138000"));
        assertTrue(server.requests(CODE).get(0).body.contains("type=register"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterMobileVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("phone_number"));
        assertEquals("Ann", next.getStringExtra("nickName"));
    }

    @Test
    public void aRegisteredUserWithAQuizIsToldTheCodePassed() throws Exception {
        // Every call the code screen makes is answered; quizzes/7 matches the quizId extra of 7.
        server.answer("/android/accounts/phone/verification/check", "{}");
        server.answer("/android/accounts/register/phone", "{\"id\":42,\"nickname\":\"Ann\"}");
        server.answer("/android/kaoyan/settings", "{}");
        server.answer("/android/kaoyan/quizzes/7", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterMobileVerifyActivity.class)
                .putExtra("phone_number", "13800138000").putExtra("password", "secret123")
                .putExtra("nickName", "Ann").putExtra("schoolId", 301).putExtra("quizId", 7);
        RegisterMobileVerifyActivity page = Robolectric.buildActivity(RegisterMobileVerifyActivity.class, intent).setup().get();
        // typed, as a user does
        ((RichInputCell) page.findViewById(R.id.input_vericode)).getInputView().getText().append("123456");
        page.findViewById(R.id.title_bar).findViewById(R.id.checked_right).performClick();
        // Waits for both the toast and a started activity, since either may come first.
        idleUntil(() -> ShadowToast.showedToast("验证通过") && shadowOf(page).peekNextStartedActivity() != null);
        // Exactly one request for quiz 7, which comes from the quizId extra.
        assertEquals(1, server.requests("/android/kaoyan/quizzes/7").size());
        assertTrue(ShadowToast.showedToast("验证通过"));
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }
}
