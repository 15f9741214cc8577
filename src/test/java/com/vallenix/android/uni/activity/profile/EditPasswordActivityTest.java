/*
 * Robolectric tests that fill the password screen's three fields and press submit, then check the
 * request, the session and the screens started. setUp logs in user 7 with a saved password and
 * tearDown logs out, so each test starts logged in. fill sets the current, new and repeat fields
 * in that order and clicks submit.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RichInputCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Older account screens: changing the password sends the current and the new one, both
 * encrypted, then logs the user out to the login screen; a repeat that differs sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {
    private static final String EDIT = "/android/user/password";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
        UserLogic.getInstance().saveUserPassword("saved");
    }

    @After
    public void tearDown() {
        UserLogic.getInstance().logout();
        server.stop();
    }

    private static void fill(EditPasswordActivity page, String old, String password, String repeat) {
        ((RichInputCell) page.findViewById(R.id.input_password)).getInputView().setText(old);
        ((RichInputCell) page.findViewById(R.id.input_password_new)).getInputView().setText(password);
        ((RichInputCell) page.findViewById(R.id.input_password_confirm)).getInputView().setText(repeat);
        page.findViewById(R.id.text_submit).performClick();
    }

    @Test
    public void aNewPasswordIsSentAndTheUserLogsInAgain() throws Exception {
        // Empty answer body for the PUT.
        server.answer(EDIT, "");
        EditPasswordActivity page = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();

        fill(page, "oldsecret", "newsecret1", "newsecret1");
        // Polls up to 300 rounds of 10 ms until the screen is finishing, after the request and the
        // logout.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ApiStandIn.Recorded sent = server.requests(EDIT).get(0);
        assertEquals("PUT", sent.method);
        // The body is passed as the failure message, so a failing check prints what was sent. Both
        // field names must be present while neither typed password appears in plain text.
        assertTrue(sent.body, sent.body.contains("\"oldPassword\"") && sent.body.contains("\"password\""));
        assertFalse(sent.body, sent.body.contains("oldsecret") || sent.body.contains("newsecret1"));
        assertFalse(UserLogic.getInstance().isUserLogin());
        // closing the only screen also opens the home (FbActivity.finish); the login is the other one
        String opened = "";
        // getNextStartedActivity removes each intent it returns, so the loop drains every started
        // screen into one space-separated string and ends at null.
        for (Intent next = shadowOf(page).getNextStartedActivity(); next != null; next = shadowOf(page).getNextStartedActivity()) {
            opened += next.getComponent().getClassName() + " ";
        }
        // The trailing space makes the match end at the class name, so a longer name that starts
        // the same way does not count.
        assertTrue(opened, opened.contains("com.vallenix.android.uni.activity.portal.LoginActivity "));
    }

    @Test
    public void aRepeatThatDiffersSendsNothing() {
        EditPasswordActivity page = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();

        fill(page, "oldsecret", "newsecret1", "newsecret2");

        // The mismatch toast is read without idling the looper, so it is raised inside the click
        // itself.
        assertEquals("新密码与重复密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(EDIT).isEmpty());
        assertFalse(page.isFinishing());
    }
}
