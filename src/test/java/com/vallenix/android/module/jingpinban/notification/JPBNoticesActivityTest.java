/*
 * Opens the notices route for class 21 and checks that the answer from ApiStandIn is listed as a
 * day heading followed by its notices. The test queues one day with two notices and builds
 * JPBNoticesActivity from the Intent the Router started. It polls until the adapter holds three
 * items, then lays the list out and reads the notice rows.
 */
package com.vallenix.android.module.jingpinban.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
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
 * The coaching class: its notices (/jingpinban/lecture/{lectureId}/notices) are listed day by
 * day.
 */
@RunWith(RobolectricTestRunner.class)
public class JPBNoticesActivityTest {
    /**
     * Notices endpoint; its recorded query shows the class id and the page asked for.
     */
    private static final String NOTICES = "/primelecture/android/user_prime_lectures/notices";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The sleep gives the background request time to finish, and idle then runs whatever it posted
     * to the main thread.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNoticesAreListedByDay() throws Exception {
        // One day with two notices gives three list items, a heading and two notices, which is the
        // count the wait loop looks for.
        api.answer(NOTICES, "{\"code\":1,\"data\":[{\"dayTime\":1700000000000,\"notices\":["
                + "{\"id\":1,\"title\":\"Class moved\",\"subTitle\":\"Now at 20:00\",\"createdTime\":1700000000000},"
                + "{\"id\":2,\"title\":\"New material\",\"subTitle\":\"Chapter 3\",\"createdTime\":1700000000000}]}]}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/lecture/21/notices");
        Intent intent = shadowOf(from).getNextStartedActivity();
        JPBNoticesActivity activity = Robolectric.buildActivity(JPBNoticesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The adapter can still be null before the answer arrives, hence the null check; the loop
        // stops after 150 rounds, about 3 s.
        for (int i = 0; i < 150 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            idle();
        }

        // The 21 from the route path is sent as user_lecture_id, with the first page of 20.
        assertEquals("user_lecture_id=21&start=0&len=20", api.requests(NOTICES).get(0).query);
        // AT_MOST lets the list size itself to its rows, up to 4000 px, and it is then laid out at
        // that measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Row 0 is the day heading, and rows 1 and 2 are the notices in answer order.
        assertEquals("Class moved", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Chapter 3", ((TextView) list.getChildAt(2).findViewById(R.id.sub_title)).getText().toString());
    }
}
