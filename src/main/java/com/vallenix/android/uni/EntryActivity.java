/*
 * Entry point for deep links. onCreate checks the intent's data URL, reports push clicks, hands
 * the URL to Router and then finishes on every path. A missing intent, an empty URL, an
 * unsupported URL or a failed route each open WelcomeActivity instead. logEntryResult records the
 * outcome, and isSupportedUrl accepts a URL when either matcher accepts it.
 */
package com.vallenix.android.uni;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallenix.android.uni.activity.portal.WelcomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppRuntime;
import unnamed.CollectionUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.PushReporter;
import unnamed.RemoteLogger;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRuntime.getInstance().sendAction("page.entry.enter");

        if (getIntent() == null) {
            logEntryResult(false, "intent is null", null);
            openWelcome();
            finish();
            return;
        }
        String url = getIntent().getDataString();
        if (StringUtils2.isEmpty(url)) {
            logEntryResult(false, "url is empty", null);
            openWelcome();
            finish();
            return;
        }
        if (!isSupportedUrl(url)) {
            logEntryResult(false, "unsupported url", url);
            openWelcome();
            finish();
            return;
        }

        final Uri uri = Uri.parse(url);
        // A push click is reported only when click_channel is "push" and push_id is neither empty
        // nor "0". The tracked event carries the id and the full URL.
        if (StringUtils2.equals(uri.getQueryParameter("click_channel"), "push")) {
            final String pushId = uri.getQueryParameter("push_id");
            if (!StringUtils2.isEmpty(pushId) && !StringUtils2.equals(pushId, "0")) {
                PushReporter.getInstance().reportClick(UserSession.getInstance().getUserId(), pushId);
                EventPropertyBuilder.obtain()
                        .put("push_id", pushId)
                        .put("jump_url", url)
                        .track("fb_push_click");
            }
        }
        boolean result = Router.getInstance().open(this, url);
        if (!result) {
            openWelcome();
        }
        // On success the message is empty, so logEntryResult leaves out entry_msg.
        logEntryResult(result, result ? "" : "route failed", url);
        finish();
    }

    private void openWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    interface UrlMatcher {
        boolean matches(Uri uri);
    }

    /**
     * Rejects paths containing /account or /login anywhere, plus /browser itself and anything
     * under /browser/. "/course/list" passes, while "/user/login/x" fails.
     */
    static class PageUrlMatcher implements UrlMatcher {
        private PageUrlMatcher() {}

        @Override
        public boolean matches(Uri uri) {
            String checkpointUri = uri.getPath();
            // Paths that CollectionUtils2.isEmpty reports as empty are rejected.
            if (CollectionUtils2.isEmpty(checkpointUri)) {
                return false;
            }

            if (checkpointUri.contains("/account")) {
                return false;
            }

            if (checkpointUri.contains("/login")) {
                return false;
            }

            if (checkpointUri.equals("/browser") || checkpointUri.startsWith("/browser/")) {
                return false;
            }

            return true;
        }
    }

    /**
     * Accepts only the exact path /browser whose url parameter points at one of three domains or
     * their subdomains.
     */
    static class BrowserUrlMatcher implements UrlMatcher {
        private BrowserUrlMatcher() {}

        @Override
        public boolean matches(Uri uri) {
            String checkpointUri = uri.getPath();
            if (CollectionUtils2.isEmpty(checkpointUri)) {
                return false;
            }
            if (!checkpointUri.equals("/browser")) {
                return false;
            }

            String url = uri.getQueryParameter("url");
            if (CollectionUtils2.isEmpty(url)) {
                return false;
            }
            // A relative or schemeless url parses to a null host and is rejected.
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            return host.equals("primary.example")
                    || host.endsWith(".primary.example")
                    || host.equals("secondary.example")
                    || host.endsWith(".secondary.example")
                    || host.equals("assets.example")
                    || host.endsWith(".assets.example");
        }
    }

    /**
     * The two matchers never both accept, since PageUrlMatcher refuses /browser, so their order
     * does not change the result.
     */
    private boolean isSupportedUrl(String url) {
        final Uri uri = Uri.parse(url);
        List<UrlMatcher> matchers = new ArrayList<>();
        matchers.add(new PageUrlMatcher());
        matchers.add(new BrowserUrlMatcher());

        for (UrlMatcher matcher : matchers) {
            if (matcher.matches(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty message or URL is left out of the map. The text reads "open successfully" or "open
     * failed".
     */
    private void logEntryResult(boolean success, String msg, String url) {
        Map<String, String> map = new HashMap<>();
        if (!StringUtils2.isEmpty(msg)) {
            map.put("entry_msg", msg);
        }
        if (!StringUtils2.isEmpty(url)) {
            map.put("entry_url", url);
        }
        RemoteLogger.getInstance().log("entry", map, String.format("open %s", success ? "successfully" : "failed"));
    }
}
