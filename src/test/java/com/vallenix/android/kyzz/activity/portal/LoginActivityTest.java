/*
 * Drives LoginActivity's login form against answered login and phases paths. The first test checks
 * that an empty password gives a tip and sends nothing. It then checks that a filled form sends
 * the account without the typed password, and that two active phases lead to
 * LearningPhaseSelectActivity with isLogin set. The second test opens the screen with a stored
 * account and password and focus_password set. The password field must start empty and keep the
 * first character typed. A server is started before each test and stopped after it.
 */
package com.vallenix.android.kyzz.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.UserLogic;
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
 * O3 log in: the older login screen checks the form, sends the account with the encrypted password,
 * then reads the user's learning phases; with several active phases the user picks one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void loginSendsTheAccountThenAsksForThePhase() throws Exception {
        server.answer("/android/accounts/login", "{\"id\":42,\"nickname\":\"Ann\"}");
        // Both phases are active, which is the case where the user is sent to choose a phase.
        server.answer("/android/accounts/phases", "[{\"id\":1,\"active\":true},{\"id\":2,\"active\":true}]");
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RichInputCell account = page.findViewById(R.id.input_account);
        RichInputCell password = page.findViewById(R.id.input_password);
        account.getInputView().setText("13800138000");

        // No password: a tip and no request.
        password.getInputView().setText("");
        // The account is filled and the password is empty, so the form check must stop the
        // request.
        page.findViewById(R.id.text_login).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/android/accounts/login").isEmpty());

        password.getInputView().setText("secret123");
        page.findViewById(R.id.text_login).performClick();
        Intent next = null;
        // Polls until a started intent appears, draining the looper each round, because the login
        // and phases requests finish off the click.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        String body = server.requests("/android/accounts/login").get(0).body;
        assertTrue(body, body.contains("13800138000"));
        // The raw password must not appear in the body; only another form of it is sent.
        assertTrue(body, !body.contains("secret123"));
        assertEquals("com.vallenix.android.kyzz.activity.profile.LearningPhaseSelectActivity", next.getComponent().getClassName());
        // isLogin marks that the phase screen was reached from logging in.
        assertTrue(next.getBooleanExtra("isLogin", false));
    }

    @Test
    public void askedForThePasswordAgainTheFirstCharacterTypedStays() {
        // A stored account and password, together with focus_password, put the screen in the state
        // where the password is asked for again.
        UserLogic.getInstance().saveUserAccount("13800138000");
        UserLogic.getInstance().saveUserPassword("stored-encrypted");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("focus_password", true);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText password = ((RichInputCell) page.findViewById(R.id.input_password)).getInputView();
        assertEquals("", password.getText().toString());

        // append adds one typed character; the stored password must neither be restored into the
        // field nor clear what was typed.
        password.append("s");
        assertEquals("s", password.getText().toString());
    }
}
