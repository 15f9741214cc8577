package com.vallenix.android.business.push.plats.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.module.wallet.WalletActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.UniApplication;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LocalBroadcast;
import unnamed.Router;

/**
 * Push: once the start has run its consented init, a notification tapped on the push
 * platform's receiver reaches the app's push receiver, which reports the click and opens the
 * message's route; a message for another course set opens the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiMessageReceiverTest {
    private static final String CLICK = "/push/android/push/click";
    private static final String WELCOME = "com.vallenix.android.uni.activity.portal.WelcomeActivity";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The consented init runs once a process, and the local broadcasts keep the first
        // application they were asked with: start as a fresh process, so that the push receiver
        // opens its screens from this test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcast.class, "instance", null);
        ReflectionHelpers.setStaticField(UniApplication.class, "initAfterPrivacy", false);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static MiPushMessage message(String id, String url, String courseSet) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(id);
        Map<String, String> extra = new HashMap<>();
        extra.put("title", "Wallet");
        extra.put("description", "Your scholarship arrived");
        extra.put("pushId", id);
        extra.put("type", "native");
        extra.put("url", url);
        if (courseSet != null) {
            extra.put("courseSet", courseSet);
        }
        message.setExtra(extra);
        return message;
    }

    private static Intent nextStarted(Application app) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        return next;
    }

    @Test
    public void aTappedPushOpensItsRouteAndIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UniApplication.initAfterPrivacy(app);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start itself opened
        }

        new XiaomiMessageReceiver().onNotificationMessageClicked(app, message("31", "/wallet/home", null));
        Intent opened = nextStarted(app);
        assertNotNull(opened);
        assertEquals(WalletActivity.class.getName(), opened.getComponent().getClassName());
        for (int i = 0; i < 200 && api.requests(CLICK).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(api.requests(CLICK).get(0).body.contains("push_id=31"));

        new XiaomiMessageReceiver().onNotificationMessageClicked(app, message("32", "/wallet/home", "no-such-course-set"));
        Intent welcome = nextStarted(app);
        assertNotNull(welcome);
        assertEquals(WELCOME, welcome.getComponent().getClassName());
    }
}
