/*
 * Routes /lecture/search with initCoursePrefix=gwy from a plain activity, builds
 * SearchLectureActivity from the started intent and waits until its pager has an adapter. setUp
 * saves user 7, initialises the Router and answers the hot words and a course list with two
 * courses of statusInt 1 and one of statusInt 0; each test then answers the suggested words and,
 * where needed, the search. One test sends "essay" with Enter and checks the listed results and
 * every recorded query; the other sends an empty input with no suggested word and expects a toast
 * and no search.
 */
package com.vallenix.android.ke.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Lecture search: /lecture/search (VallenixRouter_ke) shows a tab per shown course; the words
 * typed and sent search that course's lectures and the results list them. An empty search with no
 * suggested word is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLectureActivityTest {
    /**
     * Every course page's search is recorded under this one path; the course shows only in the
     * query's ke_prefix.
     */
    private static final String SEARCH = "/android/v3/search/lectures";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer("/android/v3/search/hot_words", "{\"code\":1,\"data\":[{\"word\":\"essay\"},{\"word\":\"logic\"}]}");
        // gwy and sydw have statusInt 1; hidden has 0 and must get no search.
        server.answer("/android/v3/courses/config", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"gwy\",\"name\":\"GWY\","
                + "\"statusInt\":1},{\"id\":2,\"prefix\":\"sydw\",\"name\":\"SYDW\",\"statusInt\":1},"
                + "{\"id\":3,\"prefix\":\"hidden\",\"name\":\"Hidden\",\"statusInt\":0}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchLectureActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/lecture/search?initCoursePrefix=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchLectureActivity.class.getName(), intent.getComponent().getClassName());
        SearchLectureActivity page = Robolectric.buildActivity(SearchLectureActivity.class, intent).setup().get();
        // Waits until the pager has an adapter, so the course pages exist before a test types and
        // sends words.
        waitFor(() -> page.findViewById(R.id.viewPager) != null
                && ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewPager)).getAdapter() != null);
        return page;
    }

    @Test
    public void sentWordsSearchTheCourseAndListTheLectures() throws Exception {
        server.answer("/android/v3/search/search_words", "{\"code\":1,\"data\":[{\"word\":\"interview\"}]}");
        server.answer(SEARCH, "{\"code\":1,\"total\":2,\"data\":[{\"id\":31,\"title\":\"Essay writing camp\"},"
                + "{\"id\":32,\"title\":\"Essay review class\"}]}");
        SearchLectureActivity page = open();
        EditText input = page.findViewById(R.id.search_input);
        input.setText("essay");
        // Sends the words with a single ACTION_UP Enter event, with no ACTION_DOWN before it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Essay review class");
        }, () -> texts + " " + server.requests(SEARCH).size());

        assertTrue(texts.toString(), texts.contains("Essay writing camp"));
        // Each shown course's page searches the words (the hidden course has none).
        String queries = "";
        // Every recorded search must carry keyword=essay; the queries are joined so the prefix
        // checks below look at all of them.
        for (int i = 0; i < server.requests(SEARCH).size(); i++) {
            String query = server.requests(SEARCH).get(i).query;
            assertTrue(query, query.contains("keyword=essay"));
            queries += query + " ";
        }
        assertTrue(queries, queries.contains("ke_prefix=gwy"));
        // gwy must be among the searched prefixes, and the course with statusInt 0 must not.
        assertTrue(queries, !queries.contains("ke_prefix=hidden"));
    }

    @Test
    public void emptySearchWithoutSuggestedWordIsRefused() throws Exception {
        // With no suggested word, an empty input has nothing to fall back on.
        server.answer("/android/v3/search/search_words", "{\"code\":1,\"data\":[]}");
        SearchLectureActivity page = open();
        EditText input = page.findViewById(R.id.search_input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        // The toast's message view holds the refusal text, and no search is recorded.
        assertEquals("输入不能为空", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.requests(SEARCH).isEmpty());
    }

    private interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) throws Exception {
        // Delegates with a fixed "timed out" message.
        waitFor(check, () -> "timed out");
    }

    /**
     * Polls up to 100 rounds of 100 ms looper time plus 20 ms real sleep, then asserts the check
     * once more; the message supplier is called once, after the loop.
     */
    private static void waitFor(Check check, java.util.function.Supplier<String> message) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(message.get(), check.ok());
    }

    /**
     * Adds, depth first, the text of each TextView that is shown; a hidden TextView adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
