/*
 * Covers the long-sentence home screen and the sentence list it opens, against an ApiStandIn
 * server. setUp answers only the recommend call; each test adds the homePage and sentences replies
 * it needs. Leaving homePage unanswered is the case in which the home closes. openHome routes from
 * a plain host activity and builds SentenceHomeActivity from the started intent. The last test
 * opens the list through SentenceRouter and recreates it to check that the title loads again.
 */
package com.vallenix.android.module.kaoyan.sentence.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.list.SentenceListActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Router;
import unnamed.SentenceRouter;

/**
 * Long sentences: /{tiCourse}/sentence/home lists the sentence patterns and the recommended sentences; a pattern
 * opens its sentence list, which asks for that pattern's sentences and lists them. A home that can't load closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceHomeActivityTest {
    /**
     * Prefix of the recommend, homePage and sentences endpoints.
     */
    private static final String API = "/android/kaoyan/ldsentence/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Two recommended sentences, so the recommended list must reach 2 items.
        server.answer(API + "recommend", "{\"code\":1,\"data\":[{\"id\":31,\"sentence\":\"The rise of machines.\",\"type\":1,"
                + "\"typeName\":\"Simple\"},{\"id\":32,\"sentence\":\"Though tired, she read on.\",\"type\":2,\"typeName\":\"Compound\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls about 3 s and then returns whether or not done holds; callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SentenceHomeActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The route must resolve to the home activity before it is built.
        assertEquals(SentenceHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SentenceHomeActivity.class, intent).setup().get();
    }

    @Test
    public void aPatternOpensItsSentenceList() throws Exception {
        // 321 learners and two patterns, type 1 and type 2.
        server.answer(API + "homePage", "{\"code\":1,\"data\":{\"studentCount\":321,\"sentencePatternList\":["
                + "{\"type\":1,\"name\":\"Simple sentences\"},{\"type\":2,\"name\":\"Compound sentences\"}]}}");
        // Sentences for the pattern, with ids 41 and 42.
        server.answer(API + "sentences", "{\"code\":1,\"data\":{\"title\":\"Simple sentences\",\"ldSentences\":["
                + "{\"id\":41,\"sentence\":\"Cities grow fast.\",\"source\":\"2018 Text 3\"},"
                + "{\"id\":42,\"sentence\":\"Prices keep rising.\",\"source\":\"2017 Text 1\"}]}}");
        SentenceHomeActivity home = openHome();
        RecyclerView patterns = home.findViewById(R.id.strengthen_sentence);
        RecyclerView recommended = home.findViewById(R.id.recommend_sentence);
        // Waits until both lists have at least their two items.
        waitFor(() -> patterns.getAdapter().getItemCount() >= 2 && recommended.getAdapter().getItemCount() >= 2);

        // The count label is built from studentCount 321.
        assertEquals("321人已学习", ((TextView) home.findViewById(R.id.people_count)).getText().toString());
        assertEquals(2, recommended.getAdapter().getItemCount());
        // RecyclerView creates child views only after measure and layout, so without these two
        // calls getChildAt(0) would be null.
        patterns.measure(0, 0);
        patterns.layout(0, 0, 1080, 1920);
        assertEquals("Simple sentences", ((TextView) patterns.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping pattern type 1 starts its sentence list.
        patterns.getChildAt(0).performClick();

        Intent listIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SentenceListActivity.class.getName(), listIntent.getComponent().getClassName());
        SentenceListActivity list = Robolectric.buildActivity(SentenceListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_view);
        // The adapter may be set only once the sentences reply arrives, hence the null check.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        // The tapped pattern's type 1 is sent first in the query.
        assertTrue(server.requests(API + "sentences").get(0).query.startsWith("pattern=1&"));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The first sentence is in row 1, so row 0 holds something other than a sentence.
        assertEquals("Cities grow fast.", ((TextView) rows.getChildAt(1).findViewById(R.id.sentence_context)).getText().toString());
    }

    @Test
    public void aHomeThatCantLoadCloses() throws Exception {
        // homePage has no reply registered in this test.
        SentenceHomeActivity home = openHome();
        waitFor(home::isFinishing);

        assertTrue(home.isFinishing());
    }

    @Test
    public void aRecreatedSentenceListShowsItsTitle() throws Exception {
        server.answer(API + "sentences", "{\"code\":1,\"data\":{\"title\":\"Simple sentences\",\"ldSentences\":["
                + "{\"id\":41,\"sentence\":\"Cities grow fast.\",\"source\":\"2018 Text 3\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the list directly for course kaoyan, pattern 1, without going through the home.
        SentenceRouter.openSentenceList(from, "kaoyan", 1);
        ActivityController<SentenceListActivity> list = Robolectric.buildActivity(SentenceListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        TitleBar first = list.get().findViewById(R.id.title_bar);
        // The title comes from the sentences reply's title.
        waitFor(() -> "Simple sentences".equals(first.getTitleView().getText().toString()));
        // a rotation: the screen is built again and loads its list again
        list.recreate();
        // The title bar is fetched again because recreate replaced the activity and its views.
        TitleBar titleBar = list.get().findViewById(R.id.title_bar);
        waitFor(() -> "Simple sentences".equals(titleBar.getTitleView().getText().toString()));

        assertEquals("Simple sentences", titleBar.getTitleView().getText().toString());
    }
}
