/*
 * Checks the VIP lecture buy page end to end. The content_sets endpoint is answered with two sets
 * and the buy route for the xingce course is opened through Router. The test then waits for the
 * tab layout to fill before it reads the request query, the tabs and the first page's price. A new
 * ApiStandIn is started for each test and stopped after it.
 */
package com.vallenix.android.module.vip_lecture.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * The VIP lecture plan: its buy page (/{tiCourse}/vip_lecture/buy) shows one tab per content
 * set of the course, each page with its set's price range.
 */
@RunWith(RobolectricTestRunner.class)
public class VIPLectureBuyActivityTest {
    private static final String SETS = "/android/v3/viplecture/vip_lecture_contents/content_sets";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void eachContentSetHasItsTabAndPrice() throws Exception {
        // Basic spans 99 to 199, while Plus has the same floor and top price, 299.
        api.answer(SETS, "{\"code\":1,\"data\":{\"contentSets\":["
                + "{\"saleTitle\":\"Basic\",\"floorPrice\":99,\"topPrice\":199},"
                + "{\"saleTitle\":\"Plus\",\"floorPrice\":299,\"topPrice\":299}]}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The xingce course segment of the route is expected to reach the request as
        // tiku_prefix=xingce.
        Router.getInstance().open(from, "/xingce/vip_lecture/buy");
        Intent intent = shadowOf(from).getNextStartedActivity();
        VIPLectureBuyActivity activity = Robolectric.buildActivity(VIPLectureBuyActivity.class, intent).setup().get();
        // Polls up to 150 times at 20 ms for the first tab. It then drains ten more rounds so the
        // first page can bind its price.
        for (int i = 0; i < 150 && activity.tabLayout.getTabCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String query = api.requests(SETS).get(0).query;
        assertTrue(query, query.startsWith("tiku_prefix=xingce"));
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Plus", activity.tabLayout.getTabAt(1).getText().toString());
        // The first page joins the floor and top price with a hyphen, so 99 and 199 give 99-199.
        TextView price = activity.viewPager.getChildAt(0).findViewById(R.id.price);
        assertEquals("99-199", price.getText().toString());
    }
}
