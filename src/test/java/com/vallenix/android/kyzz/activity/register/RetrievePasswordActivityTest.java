/*
 * Tests RetrievePasswordActivity against a local API server started per test. The test runs twice
 * through the same form. A 404 answer to the email request gives the not-exist toast and leaves
 * the page open. An empty success answer makes the page finish and start the success-tip screen,
 * which carries the address in its desc extra.
 */
package com.vallenix.android.kyzz.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O3 retrieving a password (opened by class from the older login): an email no account has is
 * told; a known one is sent, the success tip follows with the address and the form closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    /**
     * Email endpoint; the body is expected to carry email=<address> with @ form-encoded as %40.
     */
    private static final String EMAIL = "/android/accounts/password/email";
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
     * Polls up to 300 times with a 10 ms sleep and a main-looper idle; it does not fail on
     * timeout.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUnknownEmailIsToldAndAKnownOneGetsTheMail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrievePasswordActivity.class);
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class, intent).setup().get();
        RichInputCell account = page.findViewById(R.id.input_account);
        String notExist = page.getString(R.string.tip_account_not_exist);

        // Status 404 with an empty body is the case the page must report as an unknown account.
        server.answer(EMAIL, 404, "");
        account.getInputView().setText("nobody@example.com");
        page.findViewById(R.id.text_confirm).performClick();
        idleUntil(() -> ShadowToast.showedToast(notExist));
        assertTrue(ShadowToast.showedToast(notExist));
        // A refused address must leave the form open for another try.
        assertFalse(page.isFinishing());

        // The success answer is registered after the 404 one for the same path, and the second
        // request is expected to get it.
        server.answer(EMAIL, "");
        account.getInputView().setText("ann@example.com");
        page.findViewById(R.id.text_confirm).performClick();
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        // Index 0 is the first, refused request; requests accumulate across both attempts, so the
        // second one is read at the last index.
        assertTrue(server.requests(EMAIL).get(0).body.contains("email=nobody%40example.com"));
        int last = server.requests(EMAIL).size() - 1;
        assertTrue(server.requests(EMAIL).get(last).body.contains("email=ann%40example.com"));
        // Closing the only screen opens the program's home too (FbActivity.finish); the tip is among them.
        Intent tip = shadowOf(page).getNextStartedActivity();
        while (tip != null && tip.getComponent().getClassName().endsWith(".HomeActivity")) {
            tip = shadowOf(page).getNextStartedActivity();
        }
        // If only home intents were started, tip is null here and this line throws.
        assertEquals("com.vallenix.android.uni.activity.addon.SuccessTipActivity", tip.getComponent().getClassName());
        assertTrue(tip.getStringExtra("desc").contains("ann@example.com"));
    }
}
