package com.vallenix.truman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older app's UnionPay page: it loads the payment page it is given and, when the page returns to
 * /pay/return, closes with the result the return names (anything but success counts as not paid).
 */
@RunWith(RobolectricTestRunner.class)
public class UnionpayActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePayPageLoadsAndAFailedReturnClosesItUnpaid() {
        String page = server.baseUrl() + "/unionpay/pay?order=12";
        UnionpayActivity pay = Robolectric.buildActivity(UnionpayActivity.class,
                new Intent().putExtra("url", page)).setup().get();
        WebView web = pay.findViewById(com.vallenix.pdfrender.R.id.webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/unionpay/next"));
        assertFalse(pay.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.baseUrl() + "/pay/return?order=12&result=fail"));
        assertTrue(pay.isFinishing());
        assertEquals(2, shadowOf(pay).getResultCode());
    }
}
