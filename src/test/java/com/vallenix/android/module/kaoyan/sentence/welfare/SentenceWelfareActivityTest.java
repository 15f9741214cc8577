/*
 * Opens the sentence award page through the router and checks what happens when the second award
 * is tapped. A local server answers the award list in setUp, and each test adds its own
 * confirmWelfare answer before calling receiveSecond. That helper opens the page, waits for both
 * rows, checks the tapped row and the request it sends, and returns the page. Each test then reads
 * the toast and looks for a started activity. The confirm answer has to be registered before the
 * tap, because the tap is what sends the request.
 */
package com.vallenix.android.module.kaoyan.sentence.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.home.SentenceHomeActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Sentence awards: /{tiCourse}/sentence/award lists the awards and their rules; an award reached is received on
 * the server and then opened. One the server refuses says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceWelfareActivityTest {
    /**
     * Shared prefix of the list and confirm endpoints; recorded requests are looked up by the full
     * path built from it.
     */
    private static final String API = "/android/kaoyan/ldsentence/";
    /**
     * Created in setUp and stopped in tearDown, so each test registers its answers on a fresh
     * server.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router has to be initialised before receiveSecond calls Router.open, or the route cannot
        // be resolved.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(API + "welfares", "{\"code\":1,\"data\":{\"welfareList\":["
                + "{\"welfareId\":1,\"standard\":10,\"status\":2,\"awardType\":2,\"award\":{\"title\":\"Notes\",\"redirectUrl\":\"/kaoyan/sentence/home\"}},"
                + "{\"welfareId\":2,\"standard\":20,\"status\":1,\"awardType\":2,\"award\":{\"title\":\"Handbook\",\"redirectUrl\":\"/kaoyan/sentence/home\"}}],"
                + "\"welfareRule\":[\"Study to unlock.\",\"Receive once.\"]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last toast's text; the app's toasts carry it in a view of their own. */
    private static String toastText() {
        // Plain-text toasts report their text here; when the toast carries a custom view this
        // returns null, and the text is read from that view's android.R.id.message instead.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Polls up to 300 times with a 10 ms sleep (about 3 s), idling the main looper each round so
     * posted callbacks and responses get handled; on timeout it returns quietly and the caller's
     * next assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SentenceWelfareActivity receiveSecond() throws Exception {
        // A bare activity gives the router a context to start from; the intent it records is then
        // used to build the page, so the page receives the route's extras.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/award"));
        SentenceWelfareActivity page = Robolectric.buildActivity(SentenceWelfareActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView welfares = page.findViewById(R.id.welfare_container);
        // getChildCount counts attached row views, so this waits until both awards are laid out.
        waitFor(() -> welfares.getChildCount() == 2);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rule_container)).getAdapter().getItemCount());
        View second = welfares.getChildAt(1);
        // The title is built from the award's standard of 20, not from its award title.
        assertEquals("完成20句学习", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.success).getVisibility());

        // Inside a row, welfare_container is the clickable row view, not the list that shares this
        // id.
        second.findViewById(R.id.welfare_container).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The first confirm request must start with the tapped award's id 2; the trailing '&'
        // requires further parameters after it.
        assertTrue(server.requests(API + "confirmWelfare").get(0).query.startsWith("welfareId=2&"));
        return page;
    }

    @Test
    public void aReachedAwardIsReceivedAndOpens() throws Exception {
        // A true result should give the success toast and open the award's redirectUrl, which
        // routes to SentenceHomeActivity.
        server.answer(API + "confirmWelfare", "{\"code\":1,\"data\":true}");
        SentenceWelfareActivity page = receiveSecond();

        assertEquals("领取成功", toastText());
        Intent award = shadowOf(page).getNextStartedActivity();
        assertEquals(SentenceHomeActivity.class.getName(), award.getComponent().getClassName());
    }

    @Test
    public void aRefusedAwardSaysSo() throws Exception {
        // A false result gives the retry toast, and the page starts no activity.
        server.answer(API + "confirmWelfare", "{\"code\":1,\"data\":false}");
        SentenceWelfareActivity page = receiveSecond();

        assertEquals("领取失败，请重试", toastText());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
