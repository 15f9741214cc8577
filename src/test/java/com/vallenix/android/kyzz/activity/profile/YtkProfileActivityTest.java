/*
 * Checks the settings screen that ActivityUtils.toSettingActivity opens, with a saved user named
 * Ann and a local API server answering the phases path. The nickname and about rows are read as
 * soon as the screen is set up. The password row is checked next because it starts its screen
 * synchronously. The messages row comes last: it must first get the phases reply, so the started
 * intent is polled for and its active_course_set_ids extra is compared.
 */
package com.vallenix.android.kyzz.activity.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.activity.profile.EditPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O4 profile settings (the older homes' settings row, {@code ActivityUtils.toSettingActivity}): the
 * user's rows shown; the messages row asks the learning phases and opens the messages of the active
 * ones; the password row opens the password screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YtkProfileActivityTest {
    /**
     * Phases path the messages row asks before opening the messages screen.
     */
    private static final String PHASES = "/android/accounts/phases";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsShowTheUserAndTheMessagesRowOpensTheActivePhasesMessages() throws Exception {
        // Three phases, of which the first two are active. Only the active ones end up as course
        // set ids in the intent to the messages screen.
        server.answer(PHASES, "[{\"id\":2,\"active\":true},{\"id\":1,\"active\":true},{\"id\":0,\"active\":false}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing false here is the case under test; the started intent must name
        // YtkProfileActivity.
        ActivityUtils.toSettingActivity(from, false);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(YtkProfileActivity.class.getName(), started.getComponent().getClassName());
        YtkProfileActivity page = Robolectric.buildActivity(YtkProfileActivity.class, started).setup().get();

        SectionItemTextCell nick = page.findViewById(R.id.cell_nick_name);
        assertEquals("Ann", ((TextView) nick.findViewById(R.id.text_content)).getText().toString());
        SectionItemTextCell about = page.findViewById(R.id.cell_about);
        // The about row's label is the fixed text 关于 followed by the app name.
        assertEquals("关于" + page.getString(R.string.app_name), about.getLabelView().getText().toString());

        // The password row opens its screen without a server call, so the next started activity is
        // read without waiting.
        page.findViewById(R.id.cell_edit_password).performClick();
        assertEquals(EditPasswordActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The messages row waits for the phases reply before starting anything, so the started
        // intent is polled for.
        page.findViewById(R.id.cell_message).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(YtkMessagesActivity.class.getName(), next.getComponent().getClassName());
        // The active phases only: gaokao (12) and gaozhong (42).
        assertArrayEquals(new int[] {12, 42}, next.getIntArrayExtra("active_course_set_ids"));
        // The check is at least one request, not exactly one, so the phases may be asked more than
        // once.
        assertTrue(server.requests(PHASES).size() >= 1);
    }
}
