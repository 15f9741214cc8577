package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.PhoneVerifyNavigator;

/**
 * Older account screens: after the new number got its code, the code screen checks the code
 * and then changes the account's number, which logs the user out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {
    private static final String CHECK = "/android/accounts/phone/verification/check";
    private static final String CHANGE = "/android/users/phone/resetV2";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // A logged-in user with id 7 has to exist so the number change has a session to end. The
        // first test asserts that isUserLogin becomes false.
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
    }

    @After
    public void tearDown() {
        UserLogic.getInstance().logout();
        server.stop();
    }

    /** Opens the code screen as the new-number screen does once the code is sent. */
    private VerifyCodeActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneVerifyNavigator.toVerifyPhone(from, "13900000001", "page.newPhoneNumber");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
    }

    /**
     * Polls at most 300 times with 10 ms sleeps, about three seconds in all, idling the main
     * looper so callbacks posted there run. On timeout it returns quietly and leaves the
     * assertions that follow to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCheckedCodeChangesTheNumberAndLogsOut() throws Exception {
        server.answer(CHECK, "");
        server.answer(CHANGE, "");
        VerifyCodeActivity page = open();
        // The button starts disabled while the code field is empty.
        assertFalse(page.findViewById(R.id.btn_finish).isEnabled());

        ((EditText) page.findViewById(R.id.verify_code)).setText("4821");
        page.findViewById(R.id.btn_finish).performClick();
        waitFor(page::isFinishing);

        assertTrue(server.requests(CHECK).get(0).body.contains("verification=4821"));
        String change = server.requests(CHANGE).get(0).body;
        // The change request carries both the new number passed in open() and the same code 4821
        // that passed the check.
        assertTrue(change, change.contains("phone=13900000001") && change.contains("verification=4821"));
        assertFalse(UserLogic.getInstance().isUserLogin());
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.uni.activity.portal.LoginActivity", login.getComponent().getClassName());
        // After logout the login screen is given the new number 13900000001, not the one saved in
        // setUp.
        assertEquals("13900000001", login.getStringExtra("account"));
    }

    @Test
    public void aWrongCodeIsClearedAndChangesNothing() throws Exception {
        // A 400 status on the check makes the screen treat the code as wrong.
        server.answer(CHECK, 400, "");
        VerifyCodeActivity page = open();
        EditText code = page.findViewById(R.id.verify_code);
        code.setText("0000");
        page.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> code.length() == 0);

        assertEquals(page.getString(R.string.tip_veri_code_error), ShadowToast.getTextOfLatestToast());
        // Once the field is cleared the button is disabled again, and no change request goes out.
        assertFalse(page.findViewById(R.id.btn_finish).isEnabled());
        assertTrue(server.requests(CHANGE).isEmpty());
        assertFalse(page.isFinishing());
    }
}
