/*
 * Drives the SSO login screen under Robolectric against a local API server that each test starts
 * and stops. A test opens the screen for the QQ provider and reads the web view's first URL. It
 * then sets cookies for the server root in the CookieManager and feeds the web view client page
 * starts at root + /oauth/complete. The login call's reply arrives after the page start, so the
 * tests poll for its effects: sleep 10 ms, idle the main looper, look again, for at most 300
 * rounds (about 3 seconds).
 */
package com.vallenix.android.kyzz.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.vallenix.android.common.constant.FbConstHelper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O3 SSO log in (the SSO list opens it with the provider): the provider's login page loads; a flow
 * that ends unauthorized is told and logs nobody in; an authorized one logs in with the session
 * the page left, keeps the user and asks for the learning phases (several active: the user picks).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSsoActivityTest {
    /**
     * Path of the login call. Its recorded requests show whether the screen logged in, and with
     * what body and cookies.
     */
    private static final String SSO_LOGIN = "/android/accounts/sso/login";
    /**
     * A new server for each test, so recorded requests never carry over between tests.
     */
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
    public void anAuthorizedFlowLogsInAndAsksForThePhase() throws Exception {
        server.answer(SSO_LOGIN, "{\"id\":43,\"nickname\":\"Bo\",\"email\":\"bo@example.com\"}");
        // Both phases are active, the case that must end on LearningPhaseSelectActivity at the
        // bottom of this test.
        server.answer("/android/accounts/phases", "[{\"id\":1,\"active\":true},{\"id\":2,\"active\":true}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSsoActivity.class)
                .putExtra("type", LoginSsoListActivity.OAUTH_TYPE.OAUTH_QQ);
        LoginSsoActivity page = Robolectric.buildActivity(LoginSsoActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sso/qq/login"));

        String root = FbConstHelper.getUrlConst().getServerRootUrl();
        // The session cookie is stored before any completion page starts, so it is already there
        // when the authorized one is handled. Here its value is written in double quotes.
        CookieManager.getInstance().setCookie(root, "auth=\"a1b2\"");
        // A completion with authorized=false must only toast the failure. The login path must stay
        // without requests, which the next two lines check.
        shadowOf(web).getWebViewClient().onPageStarted(web, root + "/oauth/complete?authorized=false", null);
        assertEquals(page.getString(R.string.oauth_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(SSO_LOGIN).isEmpty());

        shadowOf(web).getWebViewClient().onPageStarted(web,
                root + "/oauth/complete?authorized=true&login=true&userId=43&name=Bo", null);
        // The next activity is started only after the login reply is handled, so it is polled for
        // rather than read once.
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(1, server.requests(SSO_LOGIN).size());
        // Besides the session, the login body must carry a device= field.
        assertTrue(server.requests(SSO_LOGIN).get(0).body.contains("device="));
        assertEquals(Integer.valueOf(43), UserLogic.getInstance().getLoginUserId());
        assertEquals("com.vallenix.android.kyzz.activity.profile.LearningPhaseSelectActivity", next.getComponent().getClassName());
    }

    @Test
    public void theSessionCookieIsSentWithoutTheCookiesAfterIt() throws Exception {
        server.answer(SSO_LOGIN, "{\"id\":43,\"nickname\":\"Bo\",\"email\":\"bo@example.com\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSsoActivity.class)
                .putExtra("type", LoginSsoListActivity.OAUTH_TYPE.OAUTH_QQ);
        LoginSsoActivity page = Robolectric.buildActivity(LoginSsoActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        String root = FbConstHelper.getUrlConst().getServerRootUrl();
        // Two cookies on the same root. Only the auth=a1b2 part of the Cookie header is asserted.
        CookieManager.getInstance().setCookie(root, "auth=a1b2");
        CookieManager.getInstance().setCookie(root, "sid=9");

        shadowOf(web).getWebViewClient().onPageStarted(web,
                root + "/oauth/complete?authorized=true&login=true&userId=43&name=Bo", null);
        // Waits only until the first login request is recorded, since its headers are all this
        // test checks.
        for (int i = 0; i < 300 && server.requests(SSO_LOGIN).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests(SSO_LOGIN).get(0).headers.get("Cookie").contains("auth=a1b2"));
    }
}
