/*
 * Tests the study room recite screen. It opens /recite/study/room/55 with a start time one minute
 * ago and liveMode false, then loads the material for id 55 as page 0, shown in memorize mode with
 * its keyword visible. Pressing go_test requests the cards of the subject the material names and
 * shows them from page 1 in testing mode. The server is started fresh for the test and stopped
 * after it.
 */
package com.vallenix.android.module.recite.keypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.BlankViewHelper;
import unnamed.ReciteBlankView;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Recite study room (/recite/study/room/{materialId}, opened from a study room's recite sheet):
 * the material's key point is read first with its keywords shown (they can be hidden) and the
 * silent phase's countdown runs; "check me" moves on to the subject's cards from the server. Out
 * of live mode, "back to live" only says the live has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciteStudyRoomActivityTest {
    /**
     * The material is requested by the route's id, 55. Its reciteSubjectId, 9, is what the later
     * push request uses.
     */
    private static final String MATERIAL = "/recite/android/recite_subjects/55/material";
    private static final String PUSH = "/recite/android/keypoint_recite/my/recite_keypoints/push";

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null while no view holder is bound at that adapter position, so waitFor can poll
     * until the page exists.
     */
    private static String title(RecyclerView pages, int position) {
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    private static List<ReciteBlankView> blanks(UbbView ubbView) {
        List<ReciteBlankView> list = new ArrayList<>();
        BlankViewHelper.forEachBlank(ubbView, matched -> list.add((ReciteBlankView) matched.second.getElement()));
        return list;
    }

    @Test
    public void theMaterialIsReadFirstThenTheSubjectsCardsAreChecked() throws Exception {
        // The material sets 10 silent minutes and 5 check minutes, plus one keypoint with the
        // single answer law.
        server.answer(MATERIAL, "{\"code\":1,\"data\":{\"reciteSubjectId\":9,\"silenceReciteMinutes\":10,"
                + "\"checkReciteMinutes\":5,\"title\":\"Rule of law\",\"keypointId\":70,"
                + "\"content\":\"Govern by [input][/input].\",\"answers\":[[\"law\"]]}}");
        server.answer(PUSH, "{\"code\":1,\"data\":{\"reciteSubjectRememberProcess\":{\"totalCount\":3,\"rememberCount\":0},"
                + "\"reciteKeypoints\":[{\"id\":71,\"title\":\"Courts\",\"content\":\"Courts judge by [input][/input].\","
                + "\"answers\":[[\"law\"]]},{\"id\":72,\"title\":\"Elections\",\"content\":\"Held every [input][/input] years.\","
                + "\"answers\":[[\"five\"]]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The start is one minute in the past; the counter text is then only checked to begin with
        // 0.
        long startTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1);

        // startTime goes in the URL query, while liveMode is passed as a route parameter.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl(String.format("/recite/study/room/55?startTime=%s", startTime))
                .putParam("liveMode", false).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ReciteStudyRoomActivity.class.getName(), intent.getComponent().getClassName());
        ReciteStudyRoomActivity page = Robolectric.buildActivity(ReciteStudyRoomActivity.class, intent).setup().get();

        RecyclerView pages = (RecyclerView) ((ViewPager2) page.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> "Rule of law".equals(title(pages, 0))
                && page.findViewById(R.id.memorize_mode_toolbar).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) page.findViewById(R.id.counter)).getText().toString().startsWith("0"));
        UbbView ubbView = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ubb);
        // In memorize mode the blank displays its keyword, "law".
        waitFor(() -> blanks(ubbView).size() == 1 && "law".equals(blanks(ubbView).get(0).getDisplayText()));
        // hide_hint clears the displayed keyword, and the button's label switches to the show
        // text.
        page.findViewById(R.id.hide_hint).performClick();
        assertEquals(null, blanks(ubbView).get(0).getDisplayText());
        assertEquals("显示关键词", ((TextView) page.findViewById(R.id.hide_hint)).getText().toString());

        // Out of live mode, go_live only shows a toast; the screen does not finish.
        page.findViewById(R.id.go_live).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "直播已经结束了".equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(page.isFinishing());

        // go_test loads the subject's cards after the material page, so the first pushed card
        // lands at position 1.
        page.findViewById(R.id.go_test).performClick();
        waitFor(() -> "Courts".equals(title(pages, 1)));
        // The full query is compared, format=ubb included, with the material's subject id 9 rather
        // than the room id 55.
        assertEquals("format=ubb&recite_subject_id=9&push_model=1", server.requests(PUSH).get(0).query);
        // The index takes 0 of 3 from the push answer's totals, even though the answer holds only
        // two cards.
        assertEquals("已掌握 0/3", ((TextView) page.findViewById(R.id.index)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.testing_mode_toolbar).getVisibility());
    }
}
