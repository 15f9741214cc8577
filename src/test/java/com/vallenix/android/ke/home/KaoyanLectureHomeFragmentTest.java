package com.vallenix.android.ke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceUtils;
import unnamed.UserSession;

/**
 * J19 browse courses: the home's lecture tab loads the lecture courses, the course's categories
 * and their goods from the course API, and lists the lectures under their category.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanLectureHomeFragmentTest {
    private static final String GOODS = "/android/kaoyan/v3/content";

    private ApiStandIn server;

    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        PreferenceUtils.putValue("module.account", "key_user_privacy_dialog_agreed", true);
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void lectureTabListsTheCategoryGoods() throws Exception {
        server.answer("/android/v3/courses/config", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"name\":\"Kaoyan\",\"shortName\":\"KY\",\"statusInt\":1}]}");
        server.answer("/android/kaoyan/v3/lecture_categories", "{\"code\":1,\"data\":[{\"id\":5,"
                + "\"name\":\"Math\"}]}");
        server.answer("/android/v3/banners", "{\"code\":1,\"data\":[]}");
        server.answer("/android/v3/courses/navs", "{\"code\":1,\"data\":{}}");
        server.answer(GOODS, "{\"code\":1,\"datas\":[{\"id\":11,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":11,\"title\":\"Linear algebra\"}},{\"id\":12,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":12,\"title\":\"Calculus\"}}]}");

        Activity home = (this.home = Robolectric.buildActivity(HomeActivity.class).setup()).get();
        ViewGroup tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildAt(2).performClick();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains("Calculus"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(home.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains("Linear algebra"));
        assertTrue(texts.toString(), texts.contains("Calculus"));
        // The goods are asked for by the category the course's category list named.
        boolean askedForCategory = false;
        for (ApiStandIn.Recorded request : server.requests(GOODS)) {
            askedForCategory |= request.query.contains("cat=5&");
        }
        assertTrue(askedForCategory);
    }

    @Test
    public void onlyHiddenCoursesShowTheLoadError() throws Exception {
        server.answer("/android/v3/courses/config", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"name\":\"Kaoyan\",\"shortName\":\"KY\",\"statusInt\":0}]}");
        server.answer("/android/v3/banners", "{\"code\":1,\"data\":[]}");

        Activity home = (this.home = Robolectric.buildActivity(HomeActivity.class).setup()).get();
        ((ViewGroup) home.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains("课程加载失败"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(home.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains("课程加载失败"));
        assertTrue(server.requests("/android/kaoyan/v3/lecture_categories").isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
