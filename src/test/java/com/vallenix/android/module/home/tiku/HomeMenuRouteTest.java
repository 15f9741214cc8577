/*
 * Checks that menu clicks handled by MenuItemRouter start the expected activities. setUp
 * initialises the Router singleton with the test application. It also builds a SettingsActivity as
 * the host that receives started intents, and prepares a Card whose only course has id 4 and
 * prefix kaoyan. click builds a MenuItem of the given type and passes it to the user-menu or the
 * general handler. It then reads back the class name of the next intent the host started. The
 * second test skips the menu and opens a path directly through the Router.
 */
package com.vallenix.android.module.home.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.papers.PapersGroupActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.profile.SettingsActivity;
import com.vallenix.android.uni.feature.exercise.history.ExerciseHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.MenuItemRouter;
import unnamed.Router;

/**
 * The home screen's menu items, as MenuItemRouter routes them for the card's current course,
 * open their screens through the main route table.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuRouteTest {
    private SettingsActivity host;
    private Card card;

    @Before
    public void setUp() {
        // The Router is a singleton, so it is initialised with the application before any route
        // opens; both tests depend on this.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CourseWithConfig course = new CourseWithConfig();
        course.setId(4);
        course.setPrefix("kaoyan");
        card = new Card();
        card.courseList = Collections.singletonList(course);
        // currentCourse equals the id set on the course above, so the card's current course is its
        // one listed course.
        card.currentCourse = 4;
    }

    private String click(String type, boolean userMenu) {
        MenuInfo.MenuItem item = new MenuInfo.MenuItem();
        item.type = type;
        item.name = type;
        MenuItemRouter router = new MenuItemRouter();
        if (userMenu) {
            router.handleUserMenuClick(host, item, card);
        } else {
            router.handleMenuClick(host, item, card);
        }
        // getNextStartedActivity returns null when nothing was started, so a menu type the router
        // does not handle fails here with a NullPointerException rather than an assertion message.
        Intent opened = shadowOf(host).getNextStartedActivity();
        return opened.getComponent().getClassName();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        assertEquals(PapersGroupActivity.class.getName(), click("paper", false));
        assertEquals(UserReportActivity.class.getName(), click("u_report", false));
        // Types starting with u_ are sent through both handlers: u_report through handleMenuClick,
        // and u_history and u_error through handleUserMenuClick.
        assertEquals(ExerciseHistoryActivity.class.getName(), click("u_history", true));
        assertEquals(HistoryDetailActivity.class.getName(), click("u_error", true));
    }

    @Test
    public void thePaperTemplateRouteReachesTheOlderTemplateGuide() {
        // A plain Activity is the caller here, so the assertion covers the route table alone and
        // not the menu router.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/paper/template"));
        assertEquals(TemplatePracticeGuideActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
