/*
 * Exercises the kaoyan knowledge-card detail page that Router opens with a book id and a biz id
 * and type, against an ApiStandIn server started for each test. The first test waits for the card
 * list to fill the page and taps study. It then checks the startStudy query and the practice
 * intent's extras, builds the practice page from that intent, types the marked word, and lands on
 * the end page with the exercise. The second test waits for the book, taps share, picks a target
 * in the share dialog, and reads the started intent from the application. Both tests use waitFor,
 * which polls the main looper.
 */
package com.vallenix.android.module.kaoyan.kpxx.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.kaoyan.kpxx.practice.KYCardPractiseActivity;
import com.vallenix.android.module.share.callbackhost.WeiboShareActivity;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.Router;
import unnamed.ShareChannelDialog;

/**
 * Kaoyan knowledge cards: /{tiCourse}/kpxx/carddetail (a lead-study recite task) loads the book from the course's
 * card API and starts studying it with the task's biz id and type, in the course's card practice, which runs from
 * the start card through a typed answer to the end card (the book's cards and its exercise).
 */
@RunWith(RobolectricTestRunner.class)
public class KYCardDetailActivityTest {
    /**
     * Prefix shared by the card-list and start-study paths.
     */
    private static final String BASE = "/schoolpractice/android/kaoyan/reciteBook";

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
     * Polls up to 300 times, about 3 seconds, and returns whether or not the condition held.
     * Callers assert afterwards, so a timeout shows up as a failed assertion on the awaited value.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bookLoadsFromTheCourseAndStudyStartsInTheCoursePractice() throws Exception {
        // studyStartCardId 42 is the second card, so study must begin at index 1. Card two marks
        // "shape" between kg tags, and that is the word typed later. The exercise has two
        // questionIds.
        server.answer(BASE + "/card/list", "{\"code\":1,\"data\":{\"reciteBook\":{\"id\":5,\"title\":\"Politics\","
                + "\"descrip\":\"Key points\",\"reciteCount\":12,\"pageCount\":2},\"cardExts\":[{\"id\":41,\"title\":\"One\","
                + "\"content\":\"First\"},{\"id\":42,\"title\":\"Two\",\"content\":\"Rivers <kg>shape</kg> valleys\"}],"
                + "\"exerciseExt\":{\"questionIds\":[11,12],\"sheetType\":3},\"totalCount\":2,"
                + "\"passCount\":1,\"dailyExamCount\":10,\"studyStartCardId\":42}}");
        server.answer(BASE + "/startStudy", "{\"code\":1,\"data\":{\"userPracticeStat\":{\"todayStudyRate\":0.5}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route's reciteBookId, bizId and bizType must reappear in the card-list and
        // startStudy queries.
        assertTrue(Router.getInstance().open(from, "/kaoyan/kpxx/carddetail?reciteBookId=5&bizId=b1&bizType=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCardDetailActivity.class.getName(), intent.getComponent().getClassName());
        KYCardDetailActivity page = Robolectric.buildActivity(KYCardDetailActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.viewTitle);
        // The title fills only after the card list arrives, so the length is the readiness signal.
        waitFor(() -> title.length() > 0);

        assertEquals("Politics", title.getText().toString());
        assertTrue(server.requests(BASE + "/card/list").get(0).query.startsWith("reciteBookId=5"));
        // Two cardExts give two rows.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.viewCards)).getAdapter().getItemCount());

        page.findViewById(R.id.viewStudy).performClick();
        // Waits for both the loaded book and a started intent, because study needs the book before
        // it can call startStudy.
        waitFor(() -> page.bookDetail != null && shadowOf(page).peekNextStartedActivity() != null);
        String query = server.requests(BASE + "/startStudy").get(0).query;
        // Traced: cardId=42 comes from studyStartCardId and is followed by the route's ids. The
        // query is passed as the message so that a failure prints it.
        assertTrue(query, query.startsWith("cardId=42&reciteBookId=5&bizId=b1&bizType=3"));
        Intent practice = shadowOf(page).getNextStartedActivity();
        assertEquals(KYCardPractiseActivity.class.getName(), practice.getComponent().getClassName());
        // Matches the route's first path segment.
        assertEquals("kaoyan", practice.getStringExtra("tiCourse"));
        // Index 1 is the position of card 42 in cardExts.
        assertEquals(1, practice.getIntExtra("cardIndex", -1));

        KYCardPractiseActivity study = Robolectric.buildActivity(KYCardPractiseActivity.class, practice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = study.findViewById(R.id.viewContent);
        // Pages are tagged by index. Page 1 shows the card's position out of the total, 2 of 2
        // here, before its title.
        assertEquals("【2/2】Two", ((TextView) pager.findViewWithTag(1).findViewById(R.id.viewTitle)).getText().toString());
        // Opens the typed-answer input. Sending the marked word moves the pager on.
        study.findViewById(R.id.viewKeyBoard).performClick();
        ((EditText) study.findViewById(R.id.viewInput)).setText("shape");
        study.findViewById(R.id.viewInputSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 comes after the two cards, so this is the end page.
        assertEquals(2, pager.getCurrentItem());
        View end = pager.findViewWithTag(2);
        // Two questionIds give two rows in the end page's list, and the practice container is
        // shown.
        assertEquals(2, ((RecyclerView) end.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, end.findViewById(R.id.container_practise).getVisibility());
    }

    /** Share builds the book's card image (its layout holds what CardShareView fills) and hands it to the target. */
    @Test
    public void shareHandsTheBookCardImageToTheTarget() throws Exception {
        server.answer(BASE + "/card/list", "{\"code\":1,\"data\":{\"reciteBook\":{\"id\":5,\"title\":\"Politics\","
                + "\"reciteCount\":12,\"pageCount\":2},\"cardExts\":[{\"id\":41,\"title\":\"One\",\"content\":\"First\"}]}}");
        // The share config is answered with a code image URL for the card image the share builds.
        server.answer("/android/config/v3/share", "{\"code\":1,\"data\":{\"codeUrl\":\"https://files.example/qr.png\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/kaoyan/kpxx/carddetail?reciteBookId=5&bizId=b1&bizType=3");
        KYCardDetailActivity page = Robolectric.buildActivity(KYCardDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> page.bookDetail != null);

        page.findViewById(R.id.view_share).performClick();
        // The dialog appears only after the image is prepared, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareChannelDialog);
        ViewGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_app_container);
        // The fifth target is the one whose tap starts WeiboShareActivity.
        targets.getChildAt(4).findViewById(R.id.share_app_icon).performClick();
        Intent weibo = null;
        for (int i = 0; i < 300 && weibo == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The share intent is started from the application, so it is read from the
            // application's shadow rather than the page's.
            weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
    }
}
