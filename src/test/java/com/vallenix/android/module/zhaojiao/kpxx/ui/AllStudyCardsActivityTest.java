/*
 * Checks the teacher-exam card-book list. The user's target is stored in preferences, the subject
 * comes from the route, and the list request must carry all three. One test lists two books from
 * the answer; the other gives an answer with no book list and expects an empty adapter. Both open
 * the page through the Router and poll the main looper while ApiStandIn answers.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.zhaojiao.common.user.UserTargetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceUtils;
import unnamed.Router;

/**
 * Teacher-exam knowledge cards: /zj/allcard/{subject} lists the recite books the server gives
 * for the user's target (exam direction and school section) and subject.
 */
@RunWith(RobolectricTestRunner.class)
public class AllStudyCardsActivityTest {
    private static final String BOOKS = "/android/reciteBook/v3/list";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The stored target is removed after each test, so no other test reads this one's exam
        // direction and section.
        PreferenceUtils.removeValue("sp_name_zhaojiao", "sp_zj_key_user_config");
        server.stop();
    }

    @Test
    public void subjectListsItsCardBooks() throws Exception {
        // The user's target, as the teacher-exam setup keeps it.
        UserTargetConfig target = new UserTargetConfig();
        // These two values must come back as examDirect=4 and schoolSection=2 in the list
        // request's query.
        target.examDirect = 4;
        target.schoolSection = 2;
        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_user_config", target);
        server.answer(BOOKS, "{\"code\":1,\"data\":{\"reciteBookExts\":["
                + "{\"status\":0,\"reciteBook\":{\"id\":31,\"title\":\"Pedagogy\",\"pageCount\":40,\"reciteCount\":9}},"
                + "{\"status\":1,\"passRate\":50,\"reciteBook\":{\"id\":32,\"title\":\"Psychology\",\"pageCount\":20}}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // The 6 at the end of the route is the subject, sent as subject=6.
        assertTrue(Router.getInstance().open(from, "/zj/allcard/6"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AllStudyCardsActivity.class.getName(), intent.getComponent().getClassName());

        AllStudyCardsActivity page = Robolectric.buildActivity(AllStudyCardsActivity.class, intent).setup().get();
        RecyclerView cards = page.findViewById(R.id.view_cards);
        // Polls for up to 300 rounds of 10 ms until both books are in the adapter.
        for (int i = 0; i < 300 && cards.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests(BOOKS).size());
        String query = server.requests(BOOKS).get(0).query;
        assertTrue(query, query.contains("examDirect=4") && query.contains("schoolSection=2") && query.contains("subject=6"));
        assertEquals(2, cards.getAdapter().getItemCount());
        // Measuring unspecified and laying out at 1080 by 1920 makes the list create its rows, so
        // its first child is the first book.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        TextView first = cards.getChildAt(0).findViewById(R.id.view_card_name);
        assertEquals("Pedagogy", first.getText().toString());
    }

    @Test
    public void aSubjectWithoutBooksShowsAnEmptyList() throws Exception {
        UserTargetConfig target = new UserTargetConfig();
        target.examDirect = 4;
        target.schoolSection = 2;
        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_user_config", target);
        // the server leaves the book list out
        server.answer(BOOKS, "{\"code\":1,\"data\":{}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/zj/allcard/6"));
        AllStudyCardsActivity page = Robolectric.buildActivity(AllStudyCardsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits for the request itself, because an empty adapter is also the state before loading
        // and cannot show that the answer was handled.
        for (int i = 0; i < 300 && server.requests(BOOKS).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fifty more rounds, about half a second, give the answer time to be handled before the
        // count is read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The page asked once and its list stayed empty.
        assertEquals(1, server.requests(BOOKS).size());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.view_cards)).getAdapter().getItemCount());
    }
}
