package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * O3 school (the older profile's school row, {@code ActivityUtils.toSchoolSelect} with saving): a
 * typed name is suggested against the server and the schools found listed; a name with none found
 * says so; a tapped school is sent as the user's school, kept with the user, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolSelectActivityTest {
    private static final String SUGGEST = "/android/schools/suggest";
    private static final String SETTINGS = "/android/kaoyan/settings";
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

    /**
     * Polls up to 300 rounds of 10 ms, about 3 seconds, draining the main looper between sleeps.
     * It returns quietly on timeout, so the assertion after each call is what reports a wait that
     * never ended.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSuggestedSchoolIsSavedAsTheUsers() throws Exception {
        // The second school, id 302, is the one tapped later.
        server.answer(SUGGEST, "[{\"id\":301,\"name\":\"No. 1 High\"},{\"id\":302,\"name\":\"No. 2 High\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toSchoolSelect(from, true);
        SchoolSelectActivity page = Robolectric.buildActivity(SchoolSelectActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        ((EditText) page.findViewById(R.id.text_input)).setText("No.");
        // The suggestion arrives asynchronously, so the list is polled until both schools are in.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // The typed text goes first in the query as the q parameter.
        assertTrue(server.requests(SUGGEST).get(0).query.startsWith("q=No."));

        // Clearing the name hides the list and gives the hint again.
        EditText input = page.findViewById(R.id.text_input);
        // The checks that follow run without idling, so the list is hidden and the tip restored
        // during the text change itself.
        input.setText("");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(page.getString(R.string.school_select_empty_hint),
                ((android.widget.TextView) page.findViewById(R.id.text_tip)).getText().toString());

        input.setText("No.");
        // Retyping must bring a fresh suggestion before the list shows again, hence waiting for
        // both visibility and count.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        // The settings answer is registered before the tap, because the tap sends the save
        // request.
        server.answer(SETTINGS, "{\"id\":42,\"nickname\":\"Ann\"}");
        // Position 1 is the second school, id 302.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The page closes only after the save has been answered.
        idleUntil(page::isFinishing);
        // The chosen id travels in the request body, and the same 302 must then be kept on the
        // logged-in user.
        assertTrue(server.requests(SETTINGS).get(0).body.contains("schoolId=302"));
        assertEquals(page.getString(R.string.tip_user_info_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(302, UserLogic.getInstance().getLoginUser().getSchool().getId());
    }
}
