/*
 * Checks that the one-tap phone binding page shows a loading dialog from create() until the auth
 * SDK's listener reports back. It then checks that the dialog is dismissed.
 */
package com.vallenix.android.module.kaoyan.login.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LoadingDialog;

/**
 * Bind a phone by one-tap auth: /login/wechat/bind shows a progress until the auth SDK reports its page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    @Test
    public void theProgressGoesOnceTheAuthPageIsShown() {
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class).create().get();
        assertTrue(page.getDialogManager().hasDialog(LoadingDialog.class));

        // The listener is read by reflection from the SDK helper's private authListener field and
        // called directly, just as the SDK would call it.
        TokenResultListener listener = ReflectionHelpers.getField(PhoneNumberAuthHelper.getInstance(page, null), "authListener");
        listener.onTokenSuccess("{\"code\":\"600001\"}");

        assertFalse(page.getDialogManager().hasDialog(LoadingDialog.class));
    }
}
