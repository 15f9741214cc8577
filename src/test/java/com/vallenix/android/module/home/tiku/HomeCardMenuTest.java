package com.vallenix.android.module.home.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.activity.portal.UserReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.CourseManager;
import unnamed.FavoriteQuizCache;
import unnamed.Router;
import unnamed.UserSession;

/**
 * J05: /home shows the question-bank tab with a card for the user's subject, its menu loaded from
 * the server, and a menu item opens its route.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardMenuTest {
    private static final String MENU = "/android/kaoyan/course/miniIcon/0";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        CourseSet set = new CourseSet();
        set.setId(1);
        set.setPrefix("kaoyan");
        CourseWithConfig course = new CourseWithConfig();
        // The subject is the course last studied, so opening its card changes no course.
        course.setId(CourseManager.getInstance().getCurrentCourseId());
        course.setPrefix("kaoyan");
        course.setName("Politics");
        FavoriteQuizCache.getInstance().saveQuizzes(Collections.singletonList(
                new KYFavoriteQuiz(set, course, null, null, "kaoyan")));
        server.answer("/android/kaoyan/course-versions", "{\"bannerVersion\":1}");
        server.answer("/android/kaoyan/banners/v2", "{}");
        server.answer("/recommend/lectures", "{}");
        server.answer("/android/kaoyan/course/module/config/0", "{\"cover\":[]}");
        server.answer("/android/kaoyan/categories", "[]");
        server.answer("/android/kaoyan/exercises/latest_unfinished", "null");
        server.answer("/android/kaoyan/papers", "{\"list\":[]}");
        server.answer("/android/ab/exps", "{}");
    }

    @After
    public void tearDown() {
        FavoriteQuizCache.getInstance().saveQuizzes(null);
        UserSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void theCardShowsTheServersMenuAndAnItemOpensItsRoute() throws Exception {
        server.answer(MENU, "{\"code\":1,\"data\":[{\"type\":\"paper\",\"name\":\"Papers\"},"
                + "{\"type\":\"u_report\",\"name\":\"Report\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/home");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        TextView report = null;
        for (int i = 0; i < 300 && report == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            report = find(home.getWindow().getDecorView(), "Report");
        }
        assertNotNull("the card's menu did not show", report);
        assertNotNull(find(home.getWindow().getDecorView(), "Papers"));
        assertEquals(1, server.requests(MENU).size());

        View item = report;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
