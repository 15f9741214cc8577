/*
 * Registers a receiver for the local pay.weixin broadcast, builds WXPayEntryActivity, hands it a
 * cancelled PayResp through onResp, and checks that exactly one broadcast carried the response's
 * error code and prepay id and that the activity is finishing.
 */
package com.vallenix.android.servant.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocalBroadcast;

/**
 * Back from paying in WeChat: the pay result reaches the app as the local "pay.weixin" broadcast,
 * and the entry screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultIsRebroadcastAndScreenCloses() {
        final List<Intent> received = new ArrayList<>();
        // Registered before the activity exists so a broadcast sent during onResp is not missed.
        LocalBroadcast.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("pay.weixin"));

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // The default 0 given to getIntExtra below differs from -2, so a missing extra fails the
        // check.
        resp.errCode = -2;
        resp.errStr = "cancelled";
        resp.prepayId = "wx-prepay-1";
        activity.onResp(resp);
        // Idling runs anything the send or the finish posted to the main looper before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(-2, received.get(0).getIntExtra("key.pay.weixin.errcode", 0));
        assertEquals("wx-prepay-1", received.get(0).getStringExtra("key.pay.weixin.prepayId"));
        assertTrue(activity.isFinishing());
    }
}
