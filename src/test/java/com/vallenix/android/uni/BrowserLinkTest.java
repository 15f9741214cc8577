/*
 * Each test feeds EntryActivity a VIEW intent built from a link and checks which activity it asks
 * to start next. Some tests also start that activity to check what it does. The shared Router is
 * initialised with the Robolectric application before every test.
 */
package com.vallenix.android.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.uni.activity.portal.WelcomeActivity;
import com.vallenix.android.uni.wechat.WechatMiniAppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Links: a /browser link to a listed host opens the web page screen with that page, a link to
 * another host falls back to the welcome screen, and /wechat/miniapp hands off to WeChat, which
 * is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserLinkTest {

    @Before
    public void setUp() {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds EntryActivity with the link as a VIEW intent and runs it through setup. It asserts
     * that the activity is finishing, then returns the next activity intent the application
     * recorded as started, or null if none was.
     */
    private Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertTrue(Robolectric.buildActivity(EntryActivity.class, view).setup().get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aListedHostOpensItsPageAndAnotherHostTheWelcomeScreen() {
        String page = "https://www.primary.example/notice/3";
        // The page travels URL-encoded in the url query parameter, so its own colon and slashes
        // are not read as part of the outer link.
        Intent opened = follow("vallenix://app/browser?url=" + Uri.encode(page));
        assertEquals(WebBrowseActivity.class.getName(), opened.getComponent().getClassName());
        // The returned intent is handed to WebBrowseActivity itself, whose WebView must have
        // loaded exactly the original page.
        WebBrowseActivity browser = Robolectric.buildActivity(WebBrowseActivity.class, opened).setup().get();
        WebView webView = browser.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The same link form with an unlisted host; only the host differs from the first case.
        Intent refused = follow("vallenix://app/browser?url=" + Uri.encode("https://elsewhere.test/notice/3"));
        assertEquals(WelcomeActivity.class.getName(), refused.getComponent().getClassName());
    }

    @Test
    public void theMiniProgramLinkHandsOffToWeChatOrSaysItCannot() {
        Intent opened = follow("vallenix://app/wechat/miniapp?originId=gh_1&href=" + Uri.encode("pages/index"));
        assertEquals(WechatMiniAppLauncher.class.getName(), opened.getComponent().getClassName());
        WechatMiniAppLauncher launcher = Robolectric.buildActivity(WechatMiniAppLauncher.class, opened).setup().get();
        // Idling the main looper runs what the launcher posted during setup before its finishing
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat is not installed here: the launcher closes without handing the request to it.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Passes when nothing was started, or when whatever started is not in WeChat's package.
        assertTrue(next == null || !"com.tencent.mm".equals(next.getComponent().getPackageName()));
    }
}
