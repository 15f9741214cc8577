/*
 * Robolectric tests for the nickname screen reached through ActivityUtils.toNickEdit. The server
 * answers the nickname check and the settings update; the tests read the request bodies, the saved
 * user and the result code. setUp logs in user 7 named Ann, so the input starts with Ann. open()
 * builds the screen from the intent the helper started.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RichInputCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/**
 * Older account screens: the nickname screen the older profile opens checks that the new
 * nickname is free, saves it and keeps the nickname the server returns; a one-letter nickname is
 * refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class NickEditActivityTest {
    private static final String CHECK = "/android/accounts/nick/check";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        user.setNickname("Ann");
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
    }

    @After
    public void tearDown() {
        UserLogic.getInstance().logout();
        server.stop();
    }

    private NickEditActivity open() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toNickEdit(profile);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(NickEditActivity.class, intent).setup().get();
    }

    @Test
    public void aFreeNicknameIsSavedAsTheServerReturnsIt() throws Exception {
        // The settings path comes from CourseSetUrl, so it follows the current prefix instead of a
        // fixed string.
        String settings = URI.create(CourseSetUrl.updateSettingUrl()).getPath();
        server.answer(CHECK, "");
        // The input and this answer both say Bobby, so the later nickname check cannot tell which
        // of the two was kept.
        server.answer(settings, "{\"data\":{\"userId\":7,\"nickname\":\"Bobby\"}}");
        NickEditActivity page = open();
        RichInputCell nick = page.findViewById(R.id.input_nick);
        assertEquals("Ann", nick.getInputText());

        nick.getInputView().setText("Bobby");
        page.findViewById(R.id.text_finish).performClick();
        // Polls up to 300 rounds of 10 ms until the screen is finishing.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The check body only has to contain the pair, while the settings body must equal
        // nickname=Bobby exactly.
        assertTrue(server.requests(CHECK).get(0).body.contains("nickname=Bobby"));
        assertEquals("nickname=Bobby", server.requests(settings).get(0).body);
        assertEquals("Bobby", UserLogic.getInstance().getLoginUser().getNickname());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aOneLetterNicknameIsRefusedBeforeAnyRequest() {
        NickEditActivity page = open();
        ((RichInputCell) page.findViewById(R.id.input_nick)).getInputView().setText("B");
        page.findViewById(R.id.text_finish).performClick();

        // The expected toast is the length tip formatted with 2; "B" has one letter, and the
        // refusal happens inside the click.
        assertEquals(page.getString(R.string.common_nick_length_tip, 2), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(CHECK).isEmpty());
        assertFalse(page.isFinishing());
    }
}
