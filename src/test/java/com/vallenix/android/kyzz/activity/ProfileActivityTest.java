/*
 * Starts from a bare Activity and calls ActivityUtils.toProfile to capture the intent it launches.
 * ProfileActivity is then built from that same intent, so the test covers the intent toProfile
 * makes rather than a hand-written one. The saved user has quiz 7 and an account name given to the
 * three-argument saveLoginUser. The messages row must start YtkMessagesActivity with one active
 * course set id.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.profile.YtkMessagesActivity;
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

/**
 * O4 profile (the older home menu's user centre, {@code ActivityUtils.toProfile}): the profile
 * opens with the signed-in account; its messages row opens the messages of the course set.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // This overload also takes an account name and a false flag; the user JSON carries quiz 7.
        UserLogic.getInstance().saveLoginUser("ann@example.com",
                new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProfileOpensItsMessages() {
        // The bare Activity only gives toProfile something to start from, and Robolectric records
        // the intent it starts on its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toProfile(from, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity page = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        page.findViewById(R.id.cell_message).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(YtkMessagesActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one course set id is handed to the messages screen.
        assertEquals(1, next.getIntArrayExtra("active_course_set_ids").length);
    }
}
