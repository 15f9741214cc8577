/*
 * Exercises the word list page and the word detail it opens. setUp registers today's words, the
 * learned words and the collected words, so all three tabs fill on the first load. openLearnedWord
 * routes to the list for book 4, waits until words from the learned and collected tabs are
 * rendered, taps the learned word capture and builds the detail page from the intent the list
 * started. Each detail test registers its batch_search_word answer first, because the detail
 * fetches it on start. findText and itemOf find rows by their text rather than by position.
 */
package com.vallenix.android.module.kaoyan.reciteword.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.study.WordDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Word list and word detail: /{tiCourse}/reciteword/word/list shows today's, the learned and the collected
 * words in three tabs; a learned word opens /{tiCourse}/reciteword/word/detail, which fetches the word by its id.
 * A detail whose words can't be fetched closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {
    private static final String API = "/word/android/kaoyan/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Today's stage holds ids 5 and 6; benefit appears only in this tab.
        server.answer(API + "recitation/v3/current_stage_words", "{\"code\":1,\"data\":{\"curWordCnt\":2,\"allWords\":["
                + "{\"wordType\":1,\"wordMetaVO\":{\"id\":5,\"word\":\"abandon\",\"showWord\":\"abandon\"}},"
                + "{\"wordType\":1,\"wordMetaVO\":{\"id\":6,\"word\":\"benefit\",\"showWord\":\"benefit\"}}]}}");
        // Learned words are ids 5 and 7; capture appears only in this tab, while abandon is also
        // in today's.
        server.answer(API + "recitation/v3/learned_words", "{\"code\":1,\"data\":{\"nextId\":0,\"words\":["
                + "{\"id\":5,\"word\":\"abandon\",\"learnedTime\":1765843200000},{\"id\":7,\"word\":\"capture\",\"learnedTime\":1765756800000}]}}");
        // Collected words are ids 8 and 9, both with hasCollected set; diligent and eminent appear
        // only in this tab.
        server.answer(API + "wordcollection/get", "{\"code\":1,\"data\":{\"nextId\":0,\"userCollectedWords\":["
                + "{\"id\":8,\"word\":\"diligent\",\"hasCollected\":true},{\"id\":9,\"word\":\"eminent\",\"hasCollected\":true}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main looper after each 10 ms sleep, for at most 300 rounds, about 3 seconds; on a
     * timeout it simply returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals
     * compares a styled CharSequence by its characters, and null means no match yet.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WordDetailActivity openLearnedWord() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/word/list?bookId=4&stage=3"));
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = list.getWindow().getDecorView();
        // capture and eminent come from different tabs, so finding both means the learned and
        // collected responses are rendered; the search covers every tab page attached under the
        // decor view.
        waitFor(() -> findText(root, "capture") != null && findText(root, "eminent") != null);
        // benefit shows that today's tab filled too.
        assertNotNull(findText(root, "benefit"));
        // bookId=4 from the route is sent as wordbook_id=4.
        assertTrue(server.requests(API + "recitation/v3/learned_words").get(0).query.startsWith("wordbook_id=4"));

        findText(root, "capture").performClick();
        // The list starts the detail itself, so the intent is read from the list's shadow.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(WordDetailActivity.class, detail).setup().get();
    }

    @Test
    public void aLearnedWordOpensItsDetail() throws Exception {
        // The answer holds two words, 7 first, then 5, which gives the detail two steps.
        server.answer(API + "englishword/batch_search_word", "{\"code\":1,\"data\":["
                + "{\"id\":7,\"word\":\"capture\",\"phonetic\":\"kaptur\"},{\"id\":5,\"word\":\"abandon\",\"phonetic\":\"abandn\"}]}");
        WordDetailActivity detail = openLearnedWord();
        TextView next = detail.findViewById(R.id.next_btn);
        // 下一个 appears once the fetched words are shown and another word follows.
        waitFor(() -> "下一个".contentEquals(next.getText()));

        // Only the tapped word's id, 7, is asked for, in exactly this query.
        assertEquals("wordbook_id=4&words=7", server.requests(API + "englishword/batch_search_word").get(0).query);
        // capture's phonetic shows, so the detail starts on the first word of the answer.
        assertNotNull(findText(detail.getWindow().getDecorView(), "kaptur"));
        next.performClick();
        // On the second and last word the button turns to 完成.
        waitFor(() -> "完成".contentEquals(next.getText()));
        assertEquals("完成", next.getText().toString());
    }

    @Test
    public void theLastWordsDoneButtonClosesTheDetail() throws Exception {
        server.answer(API + "englishword/batch_search_word", "{\"code\":1,\"data\":["
                + "{\"id\":7,\"word\":\"capture\",\"phonetic\":\"kaptur\"},{\"id\":5,\"word\":\"abandon\",\"phonetic\":\"abandn\"}]}");
        WordDetailActivity detail = openLearnedWord();
        TextView next = detail.findViewById(R.id.next_btn);
        waitFor(() -> "下一个".contentEquals(next.getText()));
        next.performClick();
        waitFor(() -> "完成".contentEquals(next.getText()));
        // Tapping 完成 on the last word finishes the page at once, with no wait needed.
        next.performClick();

        assertTrue(detail.isFinishing());
    }

    @Test
    public void theLastCollectedWordsAudioCanBeTappedAfterTheWordAboveIsRemoved() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/word/list?bookId=4&stage=3"));
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> findText(root, "eminent") != null);

        // word_right on diligent's row removes that word, the one above eminent.
        itemOf(findText(root, "diligent")).findViewById(R.id.word_right).performClick();
        // Idles so the removal reaches the list before eminent's row is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        // eminent's row is found afresh, because its position changed.
        View eminent = itemOf(findText(root, "eminent"));
        eminent.findViewById(R.id.word_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The test passes when the audio tap throws nothing and eminent is still shown.
        assertNotNull(findText(root, "eminent"));
    }

    /**
     * Climbs from a view to the row that holds it, the ancestor whose parent is the RecyclerView.
     */
    private static View itemOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aDetailWhoseWordsFailCloses() throws Exception {
        // Status 500 on the word fetch leaves the detail with no words.
        server.answer(API + "englishword/batch_search_word", 500, "{}");
        WordDetailActivity detail = openLearnedWord();
        // Without words the detail finishes on its own, and finishing is what is awaited.
        waitFor(detail::isFinishing);

        assertTrue(detail.isFinishing());
    }
}
