/*
 * Robolectric tests that walk from a blank activity through the settings list and the account list
 * to the nickname edit, then check what the edit sends to the nickname endpoint. setUp answers
 * that endpoint for every test and logs in user 7 named Ann, so the edit opens prefilled with Ann.
 * settle polls the main looper until a condition holds; tapItem clicks a list row and returns the
 * intent that row started.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.user.NickEditActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.uni.R;

import java.util.function.BooleanSupplier;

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
 * The settings' account item opens the account page, whose nickname item opens the nickname
 * edit; the new nickname is sent and the edit closes. A blank nickname is refused and not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * The only endpoint the edit calls here; its answer is set once in setUp.
     */
    private static final String NICK = "/android/userinfo/nickname/check";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // The answer under which the first test sees the edit close after sending.
        api.answer(NICK, "{\"code\":1,\"data\":true}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        user.setNickname("Ann");
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        api.stop();
    }

    /**
     * Idles, then sleeps, up to 200 times (about 2 s). It returns quietly on timeout, so each
     * caller asserts the outcome itself.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Intent tapItem(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list_view);
        // Clicks with no view and uses the position as the row id.
        list.performItemClick(null, position, position);
        // Returns null if the click started nothing, and the caller's getComponent() then fails.
        return shadowOf(screen).getNextStartedActivity();
    }

    private NickEditActivity openNickEdit() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/profile/settings"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Row 0 of the settings list is the account item.
        Intent account = tapItem(settings, 0);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
        // The account list must have exactly four rows; row 0 is the nickname item.
        assertEquals(4, ((ListView) page.findViewById(R.id.list_view)).getAdapter().getCount());
        Intent nick = tapItem(page, 0);
        assertEquals(NickEditActivity.class.getName(), nick.getComponent().getClassName());
        return Robolectric.buildActivity(NickEditActivity.class, nick).setup().get();
    }

    @Test
    public void theNewNicknameIsSentFromTheAccountPage() throws Exception {
        NickEditActivity edit = openNickEdit();
        RichInputCell input = edit.findViewById(R.id.input_nick);
        assertEquals("Ann", input.getInputText());
        input.getInputView().setText("Bob");
        edit.findViewById(R.id.text_finish).performClick();
        // Waits until the edit is finishing, which happens only after the request has been
        // answered.
        settle(edit::isFinishing);

        assertEquals(1, api.requests(NICK).size());
        // split("&")[0] keeps only the first pair, so nickName must be the first query parameter,
        // and the other parameters are not checked.
        assertEquals("nickName=Bob", api.requests(NICK).get(0).query.split("&")[0]);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aBlankNicknameIsNotSent() throws Exception {
        NickEditActivity edit = openNickEdit();
        ((RichInputCell) edit.findViewById(R.id.input_nick)).getInputView().setText("  ");
        edit.findViewById(R.id.text_finish).performClick();
        // One idle is enough: the blank value is refused before any request, so there is nothing
        // to wait for.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, api.requests(NICK).size());
        assertTrue(!edit.isFinishing());
    }
}
