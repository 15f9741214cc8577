package com.vallenix.android.kyzz.alipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.vallenix.android.kyzz.alipay.standin.AlipayClientStandIn;

/**
 * Hands a signed order to the Alipay client off the main thread; the client's result string
 * ("resultStatus={..};memo={..};result={..}") comes back to the caller's handler as message
 * {@code what}.
 */
public class MobileSecurePayer {

    /** False when there is no order to hand over (nothing will come back). */
    public boolean pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
        if (TextUtils.isEmpty(orderInfo) || handler == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AlipayClientStandIn.pay(orderInfo);
                handler.obtainMessage(what, result).sendToTarget();
            }
        }, "alipay-pay").start();
        return true;
    }
}
