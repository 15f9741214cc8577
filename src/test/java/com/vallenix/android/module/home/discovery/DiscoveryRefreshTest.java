/*
 * Drives the home's discovery tab under Robolectric against a local API server that records every
 * request and answers the feed with two articles by default. Each test opens `/home`, adds
 * DiscoveryFragment to the tab content directly, and then simulates a pull with raw touch events
 * on the refresh layout. waitFor advances the main looper's clock until the refresh ends or a
 * given text appears, and shows searches the list's views for a visible TextView holding that
 * text. Tests that need other content answer the relevant path again before opening the home,
 * replacing the default feed or adding a banner.
 */
package com.vallenix.android.module.home.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

import unnamed.UserSession;

/**
 * The home's discovery tab shows the recommended feed; pulling it down shows the home's
 * pull-to-refresh header with its progress icon, and the finished load hides the icon again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRefreshTest {
    /**
     * The feed path; each refresh in these tests sends one request to it.
     */
    private static final String FEED = "/android/recommend/info";

    private ApiStandIn server;
    /**
     * Kept so tearDown can destroy the home; it stays null if a test fails before building it.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Default feed of two type-1 article rows; the lecture test replaces it with its own
        // answer.
        server.answer(FEED, "{\"code\":1,\"data\":{\"hotList\":["
                + "{\"type\":1,\"objectInfo\":{\"id\":11,\"title\":\"First article\"}},"
                + "{\"type\":1,\"objectInfo\":{\"id\":12,\"title\":\"Second article\"}}]}}");
    }

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        UserSession.getInstance().logout();
        server.stop();
    }

    /**
     * Up to 100 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms, which is
     * about 10 s of looper time; it returns silently on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Sends one single-pointer event at x = 10 and the given y, with its down time and event time
     * both set to now, and recycles the event once it has been dispatched.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Depth-first search of the view tree for a TextView that is shown on screen and whose text
     * exactly equals the argument; hidden views never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPullShowsTheHeadersProgressAndTheLoadedFeedHidesIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/home"));
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        HomeActivity home = homeController.get();
        // The home's tab bar has no view for the discovery tab (index 4 of its fragments), so
        // `/home?tab=discovery` fails in the tab bar: the tab's fragment goes into the home's tab
        // content as the tab bar puts it there.
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.tabcontent, new DiscoveryFragment(), DiscoveryFragment.class.getName()).commitNow();
        // Idles so the fragment's posted work, such as binding its views, runs before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        SmartRefreshLayout refresh = home.findViewById(R.id.pull_refresh_container);
        View progress = refresh.findViewById(R.id.home_pull_refresh_progress);
        RecyclerView list = refresh.findViewById(R.id.list_view);
        // The progress icon starts hidden, before any pull.
        assertEquals(View.GONE, progress.getVisibility());

        // Distances are given in dp and converted to pixels. At a density of 2, for example, the
        // finger moves from y 10 to 50 and then to 170.
        float density = home.getResources().getDisplayMetrics().density;
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 20 * density);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 80 * density);
        // The icon must already show during the drag, before the finger is lifted.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Lifting the finger 80 dp down starts the refresh, which stays running until the feed
        // answer arrives.
        touch(refresh, MotionEvent.ACTION_UP, 10 + 80 * density);
        assertTrue(refresh.isRefreshing());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Waits until the refresh finishes; the icon must be hidden again once it has.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.GONE, progress.getVisibility());
        // Exactly one feed request is recorded across the fragment's start and the pull.
        assertEquals(1, server.requests(FEED).size());
        // Binding can lag behind the end of the refresh, so the test waits for the last row's
        // text.
        waitFor(() -> shows(list, "Second article"));
        assertTrue(shows(list, "First article"));
        assertTrue(shows(list, "Second article"));
    }

    @Test
    public void aLectureInTheFeedShowsBesideTheArticles() throws Exception {
        // Type 14 marks a lecture row, followed by one article row.
        server.answer(FEED, "{\"code\":1,\"data\":{\"hotList\":["
                + "{\"type\":14,\"objectInfo\":{\"id\":21,\"title\":\"A lecture\",\"kePrefix\":\"gwy\"}},"
                + "{\"type\":1,\"objectInfo\":{\"id\":11,\"title\":\"First article\"}}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/home"));
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        HomeActivity home = homeController.get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.tabcontent, new DiscoveryFragment(), DiscoveryFragment.class.getName()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout refresh = home.findViewById(R.id.pull_refresh_container);
        RecyclerView list = refresh.findViewById(R.id.list_view);

        // A lecture row (type 14) binds as a lecture only, beside the article.
        float density = home.getResources().getDisplayMetrics().density;
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 20 * density);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 80 * density);
        touch(refresh, MotionEvent.ACTION_UP, 10 + 80 * density);
        // The article is the last row, so once it shows, the lecture row has been bound too.
        waitFor(() -> shows(list, "First article"));
        assertTrue(shows(list, "A lecture"));
        assertTrue(shows(list, "First article"));
    }

    @Test
    public void aHotSearchBannerShowsAboveTheFeed() throws Exception {
        // A banner with displayType 2 and three inner banners; only the first one's text is
        // checked.
        server.answer("/android/recommend/explore/banner", "{\"code\":1,\"data\":[{\"displayType\":2,\"innerBanners\":["
                + "{\"bannerId\":1,\"desc\":\"Hot topic\"},{\"bannerId\":2,\"desc\":\"Second topic\"},"
                + "{\"bannerId\":3,\"desc\":\"Third topic\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/home"));
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        HomeActivity home = homeController.get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.tabcontent, new DiscoveryFragment(), DiscoveryFragment.class.getName()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout refresh = home.findViewById(R.id.pull_refresh_container);
        RecyclerView list = refresh.findViewById(R.id.list_view);

        // The banner comes with a refresh of the feed, on top of it.
        float density = home.getResources().getDisplayMetrics().density;
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 20 * density);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 80 * density);
        touch(refresh, MotionEvent.ACTION_UP, 10 + 80 * density);
        // The default feed from setUp still answers, which is why First article also appears below
        // the banner.
        waitFor(() -> shows(list, "Hot topic"));
        assertTrue(shows(list, "Hot topic"));
        assertTrue(shows(list, "First article"));
    }
}
