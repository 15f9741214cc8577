package com.vallenix.android.module.pay;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the WeChat app, which the payment SDK hands an order to (no such app is on the
 * Robolectric host). robolectric.properties instruments the SDK's entry (WXAPIFactory) and lists this
 * shadow for every run: the start command and every test. It answers unpaid, as a user who leaves the
 * payment unfinished: a pay request gets "cancelled" (errCode -2) through the app's
 * WXPayEntryActivity, as WeChat returns to the app. Other WeChat requests go to the SDK, which
 * refuses them with no WeChat installed. Alipay's PayTask has no shadow: with no Alipay app it
 * answers unpaid by itself.
 */
public final class PayClientShadows {

    private PayClientShadows() {
    }

    /**
     * The WeChat app: each API the SDK makes is the SDK's own, with pay requests answered as
     * WeChat answers a payment left unfinished.
     */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /** The app's entry for WeChat's answers (the manifest declares it under the app id's package). */
        static final String PAY_ENTRY = "com.vallenix.android.servant.wxapi.WXPayEntryActivity";

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int flags) {
            IWXAPI api = reflector(FactoryReflector.class).createWXAPI(context, appId, checkSignature, flags);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                    (proxy, method, arguments) -> {
                        if ("sendReq".equals(method.getName()) && arguments[0] instanceof PayReq) {
                            return answerPay((PayReq) arguments[0]);
                        }
                        try {
                            return method.invoke(api, arguments);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
        }

        private static boolean answerPay(PayReq req) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.errStr = "";
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");

            Context context = RuntimeEnvironment.getApplication();
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = context.getPackageName();
            args.targetClassName = PAY_ENTRY;
            args.bundle = bundle;
            args.content = "weixin://sendresp?appid=" + req.appId;
            return MMessageActV2.send(context, args);
        }

        @ForType(WXAPIFactory.class)
        interface FactoryReflector {
            @Static
            @Direct
            IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int flags);
        }
    }
}
