/*
 * Drives the search-solution screen through the router with a material id and a question id,
 * against an ApiStandIn server that answers the solutions path with an empty list. It then checks
 * that the pager is empty, that the request's query begins with the material id, and that no error
 * reached the RxJava handler. setUp starts the server and initialises the router before each test.
 * tearDown stops the server and resets RxJavaPlugins, so a handler installed by one test does not
 * carry into the next.
 */
package com.vallenix.android.gwy.question.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Search solutions: /{tiCourse}/search/solution with a material id loads the material's questions and pages
 * through them; a load's error on the main thread goes to the app's RxJava error handler, which logs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSolutionActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void materialWithNoQuestionsShowsAnEmptyPager() throws Exception {
        server.answer("/android/xingce/solutions", "[]");
        List<Throwable> errors = new ArrayList<>();
        // Installed before the screen starts, so any error RxJava sends to its global handler
        // during the load is collected instead of thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/xingce/search/solution")
                .putParam("materialId", 5L).putParam("questionId", 9L).build());
        // Router.open starts an activity from the plain one rather than building the screen
        // itself; Robolectric records that Intent, and the real screen is then built from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        SearchSolutionActivity page = Robolectric.buildActivity(SearchSolutionActivity.class, intent).setup().get();
        // The request runs off the main thread, so the loop sleeps and drains the main looper
        // until the server has seen it, giving up after 300 rounds of 10 ms, about three seconds.
        for (int i = 0; i < 300 && server.requests("/android/xingce/solutions").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further fixed half second of draining lets the response's results post to the main
        // thread before the pager is read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(0, pager.getAdapter().getCount());
        // The query must begin with materialId=5 followed by more parameters, so the material id
        // is sent first.
        assertTrue(server.requests("/android/xingce/solutions").get(0).query.startsWith("materialId=5&"));
        assertTrue(errors.toString(), errors.isEmpty());
    }
}
