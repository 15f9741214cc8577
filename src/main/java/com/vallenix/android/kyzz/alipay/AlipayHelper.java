package com.vallenix.android.kyzz.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vallenix.android.kyzz.data.AlipayOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What the pay screen asks about Alipay: whether its client is on the device, and the order
 * string handed to it (the signed content, its url-encoded signature and the signature type).
 */
public class AlipayHelper {

    /** The Alipay client's package. */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isAlipayInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getOrderInfo(AlipayOrder order) {
        String sign = order.getSign() == null ? "" : order.getSign();
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String signType = TextUtils.isEmpty(order.getSignType()) ? "RSA" : order.getSignType();
        return order.getContent() + "&sign=\"" + sign + "\"&sign_type=\"" + signType + "\"";
    }
}
