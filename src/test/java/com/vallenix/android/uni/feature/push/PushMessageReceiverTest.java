/*
 * Builds a push message whose extras hold only a title, a description and a push id, wraps it in a
 * click intent with platform number 2, and calls the receiver's onReceive directly with the
 * application context. The started activity is read from the application's shadow, since the
 * receiver has no activity to start from.
 */
package com.vallenix.android.uni.feature.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tapping a pushed notification whose message names no page to open brings up the app's welcome
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Test
    public void clickOnPushWithoutTargetOpensWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("m1");
        Map<String, String> extra = new HashMap<>();
        extra.put("title", "New papers");
        extra.put("description", "This week's mock exam is out");
        extra.put("pushId", "7");
        message.setExtra(extra);

        Intent click = new Intent("com.vallenix.action.push.clicked");
        // The action and the extra keys are the ones the receiver reads. None of the message
        // extras names a page to open.
        click.putExtra("push.plat", 2);
        click.putExtra("push.message", message);
        new PushMessageReceiver().onReceive(app, click);
        // Idling the main looper runs anything the receiver posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.vallenix.android.uni.activity.portal.WelcomeActivity", started.getComponent().getClassName());
    }
}
