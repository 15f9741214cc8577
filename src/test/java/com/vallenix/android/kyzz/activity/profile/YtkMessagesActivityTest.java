/*
 * Checks the messages list reached through ActivityUtils.toMessages. A saved user with id 42 and
 * the default course set prefix make the screen ask the kaoyan user messages path of a local API
 * server. The test waits for the rows, reads two built directly from the adapter, checks the title
 * and the unread mark, and then clicks the first row to see the detail screen started.
 */
package com.vallenix.android.kyzz.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * O4 messages (the older profile's messages row, {@code ActivityUtils.toMessages}): the user's
 * messages of the course set are listed, the unread marked; a tapped message opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class YtkMessagesActivityTest {
    /**
     * The kaoyan prefix is the one in force after CourseSetUrl.resetPrefix in setUp.
     */
    private static final String MESSAGES = "/android/kaoyan/user/messages";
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
    public void messagesAreListedAndOpen() throws Exception {
        // Status decides the unread mark. The first message, status 1, must show it; the second,
        // status 0, must not.
        server.answer(MESSAGES, "[{\"id\":5,\"title\":\"Exam week\",\"timestamp\":1767225600000,\"status\":1},"
                + "{\"id\":6,\"title\":\"New papers\",\"timestamp\":1767139200000,\"status\":0}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toMessages(from);
        YtkMessagesActivity page = Robolectric.buildActivity(YtkMessagesActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.message_list_view);
        // Rows appear only after the reply is handled, so the test polls until the adapter holds
        // both.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, which is read without the list
        // laying it out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Exam week", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_unread).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.message_unread).getVisibility());

        // Clicking row 0 must start the detail screen at once, so no polling follows.
        list.performItemClick(first, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
