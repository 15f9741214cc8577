/*
 * Opens MessageDetailActivity with a message passed as JSON in the user_message extra and the gwy
 * course set prefix. It checks that the detail is fetched from the gwy messages path and that the
 * title switches from the extra's text to the fetched one. A local API server is started for each
 * test and stopped after it.
 */
package com.vallenix.android.kyzz.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O4 messages: a message opened from the list loads its detail from the messages API of the
 * message's course set and shows the first message returned.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messageDetailLoadsFromTheCourseSetsHost() throws Exception {
        // The first message shares id 5 with the extra but has a longer title. A changed title
        // therefore proves that the fetched reply is what is shown.
        server.answer("/android/gwy/messages", "[{\"id\":5,\"title\":\"Exam dates out\",\"content\":\"See the dates\",\"status\":0},"
                + "{\"id\":6,\"title\":\"Older news\",\"content\":\"Old\",\"status\":0}]");
        // The prefix extra gwy is what puts gwy into the messages path answered above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("user_message", "{\"id\":5,\"title\":\"Exam dates\",\"status\":1}")
                .putExtra("course_set_prefix", "gwy");
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.text_mail_title);
        // First waits for the request. Then it waits up to 100 more rounds (about 1 second) for
        // the title to leave the value taken from the extra.
        for (int i = 0; i < 300 && server.requests("/android/gwy/messages").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 100 && title.getText().toString().equals("Exam dates"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message id 5 must go out as the first query parameter, deviation.
        assertTrue(server.requests("/android/gwy/messages").get(0).query.startsWith("deviation=5&"));
        assertEquals("Exam dates out", title.getText().toString());
    }
}
