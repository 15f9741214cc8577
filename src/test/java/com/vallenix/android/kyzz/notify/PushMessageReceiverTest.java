/*
 * Calls the push receiver directly with the intents the push service would deliver, against a
 * local server for the push-key endpoint. A bind result sends the joined key once and keeps it in
 * the pref store, and a second identical bind sends nothing. Two notification clicks follow. One
 * whose custom content lacks mId starts nothing, and one with mId 77 starts both the home and the
 * message detail.
 */
package com.vallenix.android.kyzz.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O4 the older app's push receiver, as the push service calls it: a bind result sends the
 * channel's push key once and keeps it; a tapped notification opens the home with the message's
 * detail above it; one without a message id opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * This endpoint receives the device's push key; it is answered with "ok" and its requests are
     * counted.
     */
    private static final String PUSH_KEY = "/android/kaoyan/push/key";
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
    public void bindSendsTheKeyAndAClickOpensTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.answer(PUSH_KEY, "ok");
        // The bind payload carries channel_id c7 and user_id u9 as bytes, together with
        // method_bind and errcode 0.
        Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE")
                .putExtra("method", "method_bind").putExtra("errcode", 0)
                .putExtra("content", "{\"response_params\":{\"channel_id\":\"c7\",\"user_id\":\"u9\"}}".getBytes());
        new PushMessageReceiver().onReceive(app, bind);
        // The key is stored as channel and user joined by an underscore, "c7_u9". The loop waits
        // up to about three seconds for that stored value to appear.
        for (int i = 0; i < 300 && !"c7_u9".equals(DataSource.getInstance().getPrefStore().getBdPushKey()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("c7_u9", DataSource.getInstance().getPrefStore().getBdPushKey());
        // The server received the same key as deviceId in the form body.
        assertTrue(server.requests(PUSH_KEY).get(0).body.contains("deviceId=c7_u9"));
        // The same key again is not sent.
        new PushMessageReceiver().onReceive(app, bind);
        shadowOf(Looper.getMainLooper()).idle();
        // There is still one request: the key equals the stored one, so nothing new is sent.
        assertEquals(1, server.requests(PUSH_KEY).size());

        Intent noMessage = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("extra_extra_custom_content", "{\"other\":1}");
        new PushMessageReceiver().onReceive(app, noMessage);
        // Without mId, nothing is started from the application.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("extra_extra_custom_content", "{\"mId\":77}");
        new PushMessageReceiver().onReceive(app, click);
        // Both activities are started from the application, and their order is not relied on. The
        // pair is swapped when the second one popped is the home.
        Intent home = shadowOf(app).getNextStartedActivity();
        Intent detail = shadowOf(app).getNextStartedActivity();
        if (detail.getComponent().getClassName().endsWith("HomeActivity")) {
            Intent first = home;
            home = detail;
            detail = first;
        }
        assertEquals("com.vallenix.android.kyzz.activity.portal.UniHomeActivity", home.getComponent().getClassName());
        assertEquals("com.vallenix.android.kyzz.activity.profile.MessageDetailActivity", detail.getComponent().getClassName());
        // The detail intent's notify.message text includes the message id 77 from the custom
        // content.
        assertTrue(detail.getStringExtra("notify.message").contains("77"));
    }
}
