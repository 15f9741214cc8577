/*
 * Tests ResetPasswordActivity, opened with a number and a code as extras, against a local API
 * server started per test. It first clicks finish with two different passwords and expects the
 * confirm-error toast and no reset request. It then registers an answer, makes the passwords
 * match, and polls until the page finishes. Finally it checks the request body, the success toast,
 * and that LoginActivity is among the started activities.
 */
package com.vallenix.android.kyzz.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/**
 * O3 retrieving a password by mobile, its last step (opened by class from the code check with the
 * number and the code): a confirmation that differs is refused and nothing is sent; the new
 * password goes encrypted with the number and the code, and the login follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    /**
     * Reset endpoint; the body is expected to carry phone, verification and password fields.
     */
    private static final String RESET = "/android/accounts/password/reset";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMismatchIsRefusedAndTheNewPasswordIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("phone_number", "13800138000").putExtra("verification_code", "4821");
        ResetPasswordActivity page = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        RichInputCell password = page.findViewById(R.id.input_password);
        RichInputCell confirm = page.findViewById(R.id.input_password_confirm);

        password.getInputView().setText("newsecret1");
        confirm.getInputView().setText("newsecret2");
        // "newsecret1" against "newsecret2" must stop the page before it sends anything.
        page.findViewById(R.id.text_finish).performClick();
        assertEquals(page.getString(R.string.account_user_password_confirm_error), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(RESET).isEmpty());

        // The answer is registered only after the refused attempt, so any request from that
        // attempt would have gone unanswered.
        server.answer(RESET, "");
        confirm.getInputView().setText("newsecret1");
        page.findViewById(R.id.text_finish).performClick();
        // Up to 300 rounds of a 10 ms sleep and a main-looper idle, ending as soon as the page
        // finishes.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        String sent = server.requests(RESET).get(0).body;
        assertTrue(sent, sent.contains("phone=13800138000") && sent.contains("verification=4821"));
        // The password field is present, but the typed text is not in the body, so the value sent
        // differs from what was typed.
        assertTrue(sent, sent.contains("password=") && !sent.contains("newsecret1"));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.tip_reset_password_success)));
        Intent next = shadowOf(page).getNextStartedActivity();
        // Skips other started activities until LoginActivity; next becomes null if none was
        // started, and the assertNotNull below catches that.
        while (next != null && !next.getComponent().getClassName().endsWith(".LoginActivity")) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.vallenix.android.kyzz.activity.portal.LoginActivity", next.getComponent().getClassName());
    }
}
