/*
 * Drives the app's start under Robolectric against a local API that each test starts in startApi
 * and stops in stopApi, with the session logged out first. Each test builds a screen through
 * activity() and then reads which activity the application was asked to start next. Together the
 * tests cover the consent dialog and the exit on refusal, the data migration from data version 17,
 * the logged-out route to login, the logged-in home sync, and how links are dispatched or refused.
 * Waits on background work are loops that advance the main looper and also sleep in real time, so
 * that API replies arriving on other threads get through.
 */
package com.vallenix.android.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.login.UserPrivacyDialog;
import com.vallenix.android.module.share.complain.ComplainActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.net.URI;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CourseSetManager;
import unnamed.DataMigrator;
import unnamed.KvStore3;
import unnamed.PreferenceUtils;
import unnamed.UserSession;
import unnamed.UserUrlBuilder;

/**
 * The start: the manifest's Application (Tinker's host running UniApplication), the
 * launcher and the link entry, with the app's API answered by the local stand-in. The start's
 * screens are named by class name, so this compiles while they are still left out of the build;
 * it runs once the manifest names the Tinker host.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fully qualified class names, compared with the component class name of started intents and
     * loaded by activity().
     */
    private static final String WELCOME = "com.vallenix.android.uni.activity.portal.WelcomeActivity";
    private static final String ENTRY = "com.vallenix.android.uni.EntryActivity";
    private static final String HOME = "com.vallenix.android.module.home.HomeActivity";
    private static final String LOGIN_ROUTE = "com.vallenix.android.module.kaoyan.login.auth.WxFirstLoginActivity";

    /**
     * A fresh local API for each test; it stays null if ApiStandIn.start() throws, which is why
     * stopApi checks for null.
     */
    private ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = ApiStandIn.start();
        // Every test begins without a saved user, so the start routes by login state only where a
        // test saves a user itself.
        UserSession.getInstance().logout();
    }

    @After
    public void stopApi() {
        if (api != null) {
            api.stop();
        }
    }

    @Test
    public void aFirstStartAsksForConsentAndRefusingClosesTheApp() {
        // setup() runs create, start and resume; with no stored consent the welcome screen shows
        // the privacy dialog, which getLatestDialog returns.
        Robolectric.buildActivity(activity(WELCOME)).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserPrivacyDialog);
        assertTrue(dialog.isShowing());

        // Refusing calls System.exit; the trap turns that into an exception the test sees.
        SecurityManager before = System.getSecurityManager();
        // The previous manager is kept in before and restored in finally, so later tests run with
        // whatever manager was there before.
        System.setSecurityManager(new ExitTrap());
        try {
            dialog.findViewById(R.id.btn_privacy_negative).performClick();
            // fail throws an AssertionError, not ExitTrap.Exit, so the catch below does not
            // swallow it when no exit happens.
            fail("refusing the privacy dialog did not close the app");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(before);
        }
        // The default of false is returned when the flag was never written, so this holds whether
        // refusing writes false or writes nothing.
        assertFalse(PreferenceUtils.getValue("module.account", "key_user_privacy_dialog_agreed", false));
    }

    @Test
    public void anUpgradeFromDataVersion17ClearsTheOlderVersionsStores() {
        // Marks the stored data as version 17 and puts one value in the preference.setting file;
        // commit writes synchronously, so the value is there before migrate runs and only the
        // migration can empty the file.
        KvStore3.getDefault().putInt("sharedpreferences.data.version", 17);
        RuntimeEnvironment.getApplication().getSharedPreferences("preference.setting", 0).edit()
                .putFloat("formula.density", 2f).commit();

        DataMigrator.getInstance().migrate();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preference.setting", 0).getAll().isEmpty());
    }

    @Test
    public void withConsentALoggedOutStartOpensTheLoginRoute() {
        agreeToPrivacy();
        Robolectric.buildActivity(activity(WELCOME)).setup();
        // The plain splash shows for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // getNextStartedActivity removes and returns the oldest start not yet read, or null when
        // nothing was started.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LOGIN_ROUTE, login.getComponent().getClassName());
    }

    @Test
    public void loggedInTheHomeSyncLandsOnHomeWithItsTabs() throws Exception {
        agreeToPrivacy();
        User user = new User();
        user.setId(7);
        // Saving user 7 makes the start take the logged-in path, and userPath is that user's URL
        // under the current course-set prefix with host and query removed by path().
        UserSession.getInstance().saveUser("13800000000", user);
        String userPath = path(UserUrlBuilder.buildUserUrl(CourseSetManager.getInstance().getCurrentPrefix(), 7));
        // the README's example folder for the start command (-Dstart.api)
        api.answerFiles(Paths.get(StartTest.class.getResource("/start/home-sync").toURI()));

        Robolectric.buildActivity(activity(WELCOME)).setup();
        Intent home = null;
        // Up to 100 passes, each advancing the main looper by 100 ms and sleeping 20 ms in real
        // time so replies from the API can arrive; that is at most 10 simulated seconds before the
        // null assertion below fails.
        for (int i = 0; i < 100 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the home sync opened nothing", home);
        assertEquals(HOME, home.getComponent().getClassName());
        // Exactly one request for the user path: a second one would mean the sync asked for the
        // user twice.
        assertEquals(1, api.requests(userPath).size());

        // HOME is built with the very intent it was started with, so its extras reach it; the tab
        // host is expected to hold four tabs.
        Activity activity = Robolectric.buildActivity(activity(HOME), home).setup().get();
        ViewGroup tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getChildCount());
    }

    @Test
    public void aLinkOpensItsScreenAndARefusedLinkOpensTheWelcomeScreen() throws Exception {
        // Two tags, so both fit into the single row checked below.
        api.answer("/android/v3/spam/tags", "{\"code\":1,\"data\":[\"Spam\",\"Abuse\"]}");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vallenix://app/complain/1"));
        // The entry screen finishes itself once it has dispatched the link.
        assertTrue(Robolectric.buildActivity(activity(ENTRY), link).setup().get().isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), opened.getComponent().getClassName());
        // The screen opens and shows the complaint tags of the link's type, one row of two.
        Activity complain = Robolectric.buildActivity(ComplainActivity.class, opened).setup().get();
        ViewGroup tags = complain.findViewById(com.vallenix.android.module.share.R.id.complain_tag);
        // Up to 200 passes of idle plus a 20 ms sleep, stopping as soon as the tag container has
        // its first child.
        for (int i = 0; i < 200 && tags.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ViewGroup row = (ViewGroup) tags.getChildAt(0);
        assertEquals(1, tags.getChildCount());
        assertEquals("Spam", ((TextView) row.getChildAt(0).findViewById(R.id.tag_item)).getText().toString());
        assertEquals("Abuse", ((TextView) row.getChildAt(1).findViewById(R.id.tag_item)).getText().toString());
        // The 1 from the link's path comes back as biz_type=1, and the trailing & shows further
        // parameters follow it.
        assertTrue(api.requests("/android/v3/spam/tags").get(0).query.startsWith("biz_type=1&"));

        Intent refused = new Intent(Intent.ACTION_VIEW, Uri.parse("vallenix://app/account/destroy"));
        // A refused link also finishes the entry screen, but the started screen is the welcome
        // screen.
        assertTrue(Robolectric.buildActivity(activity(ENTRY), refused).setup().get().isFinishing());
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WELCOME, welcome.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build", e);
        }
    }

    private static void agreeToPrivacy() {
        // Writes the same module and key that the consent test reads, so the welcome screen skips
        // the privacy dialog.
        PreferenceUtils.putValue("module.account", "key_user_privacy_dialog_agreed", true);
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    /** Turns System.exit into an exception; everything else is allowed. */
    private static class ExitTrap extends SecurityManager {
        /**
         * A SecurityException subclass, so it leaves System.exit as an unchecked exception while
         * keeping the exit status for the assertion.
         */
        static class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        /**
         * Left empty so every other permission check passes; only exit is blocked.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The runtime calls checkExit before halting, and throwing here stops the exit.
            throw new Exit(status);
        }
    }
}
