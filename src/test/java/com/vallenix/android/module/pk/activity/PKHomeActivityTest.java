/*
 * Drives the PK home screen against ApiStandIn answers for the portal path. open() routes
 * /xingce/pk/home, checks that the intent targets PKHomeActivity and builds it through setup.
 * waitFor then pumps the main looper until a view shows the loaded or failed state. Three tests
 * cover a loaded portal and its position entry, a load that fails, and a reload on resume after a
 * failed load. Each test sets its own portal answer before calling open or building the screen,
 * because loading starts during setup.
 */
package com.vallenix.android.module.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * PK: /{tiCourse}/pk/home loads the user's PK portal and shows the day's wins and rank with the random
 * and the position PK entries; the position entry opens the position select when no position is chosen;
 * a portal that fails to load leaves the screen's failure view.
 */
@RunWith(RobolectricTestRunner.class)
public class PKHomeActivityTest {
    private static final String PORTAL = "/android/xingce/pk/pkIndex";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Here xingce fills the first path segment of the route. The assert fails fast when the route
     * resolves to some other screen.
     */
    private PKHomeActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/xingce/pk/home").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PKHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PKHomeActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 5 s of wall time, sleeping 10 ms and running the main-looper tasks that are
     * due. It does not move the looper clock and never asserts, so a condition that stays false
     * only shows in the asserts that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Throws ClassCastException for a view that is not a TextView, and NullPointerException for an
     * id that is not in the layout.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsThePortalAndItsEntries() throws Exception {
        // pkType 1 feeds the random entry's title and tip. pkType 2 feeds the position entry's
        // title and its rank 5 of 200. The payload names no chosen position, which is why the
        // position text reads as unselected.
        server.answer(PORTAL, "{\"userId\":7,\"nickName\":\"Lin\",\"winCount\":3,\"rank\":12,\"pkPortalVOS\":["
                + "{\"pkType\":1,\"mainTitle\":\"Random PK\",\"subTitle\":\"Meet anyone\"},"
                + "{\"pkType\":2,\"mainTitle\":\"Position PK\",\"positionRank\":5,\"positionTotal\":200}]}");
        PKHomeActivity page = open();
        // pk_status is filled only once the portal is bound, so a non-empty text means the load
        // finished.
        waitFor(() -> text(page, R.id.pk_status).length() > 0);

        assertEquals("Lin", text(page, R.id.name));
        assertEquals("今天胜利3场  排名第12名", text(page, R.id.pk_status));
        assertEquals("Random PK", text(page, R.id.random_pk_title));
        assertEquals("Meet anyone", text(page, R.id.random_pk_tip));
        assertEquals("Position PK", text(page, R.id.position_pk_title));
        assertEquals("暂未选择职位", text(page, R.id.pk_position));
        assertEquals("当前排名：5/200", text(page, R.id.pk_rank));
        // A single request shows that setup loads the portal once.
        assertEquals(1, server.requests(PORTAL).size());

        // With no position chosen, the position entry opens the position select screen instead of
        // a match.
        page.findViewById(R.id.position_pk_btn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PKPositionSelectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPortalThatFailsToLoadShowsTheFailure() throws Exception {
        // A 500 status with an empty body.
        server.answer(PORTAL, 500, "");
        PKHomeActivity page = open();
        View scroll = page.findViewById(R.id.scroll_view);
        waitFor(() -> scroll.getVisibility() == View.GONE);
        assertEquals(View.GONE, scroll.getVisibility());
        // The bar stays shown while the content is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.white_float_bar).getVisibility());
    }

    @Test
    public void aReloadThatSucceedsAfterAFailureShowsThePortalAgain() throws Exception {
        // Two JSON documents on separate lines. In the first, winCount is "x", which is no number,
        // so the first load fails. The reload after resume is expected to get the second line.
        server.answer(PORTAL, "{\"winCount\":\"x\"}\n{\"nickName\":\"Lin\",\"winCount\":3,\"rank\":12}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/xingce/pk/home").build());
        // The controller is kept so the test can drive the lifecycle afterwards.
        ActivityController<PKHomeActivity> controller =
                Robolectric.buildActivity(PKHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        View scroll = controller.get().findViewById(R.id.scroll_view);
        waitFor(() -> scroll.getVisibility() == View.GONE);

        // The load is expected to run again on resume.
        controller.pause().resume();
        waitFor(() -> text(controller.get(), R.id.pk_status).length() > 0);

        assertEquals(View.VISIBLE, scroll.getVisibility());
        // After the reload succeeds, the failure tip is no longer in the view hierarchy.
        assertNull(controller.get().findViewById(R.id.view_tip));
    }
}
