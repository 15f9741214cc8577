package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O4 search (opened by class from the older home's menu, {@code ActivityUtils.toSearch}): with the
 * quiz's two courses kept, the course row shows; an empty keyword is refused with its tip; a
 * keyword is searched across both courses and the questions found are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String COURSES = "/kaoyan/courses";
    private static final String SEARCH = "/android/search";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
        // The course answer must be registered before loadCourseWithQuizId asks for it; course ids
        // 1 and 2 reappear later in the search query.
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"gzmath\"},"
                + "{\"id\":2,\"name\":\"Physics\",\"prefix\":\"gzphysics\"}]");
        // As the older home does when it loads the quiz's courses.
        CourseLogic.getInstance().loadCourseWithQuizId(7);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 rounds of 10 ms, draining the main looper each round; it gives up silently,
     * leaving the next assertion to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only the key-up of Enter is sent, so the page is expected to search on that event alone.
     */
    private static void enter(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aKeywordIsSearchedAcrossTheQuizCourses() throws Exception {
        server.answer(SEARCH, "[{\"courseId\":1,\"questionId\":101,\"type\":1,\"snippet\":\"limit of a sequence\"},"
                + "{\"courseId\":2,\"questionId\":202,\"type\":1,\"snippet\":\"limit velocity\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // One idle lets posted work run before the course row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_course).getVisibility());

        EditText input = page.findViewById(R.id.text_input);
        // Nothing has been typed yet, so the search must be refused with its toast and no request
        // may reach the server.
        enter(input);
        assertEquals(page.getString(R.string.tip_empty_search_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests(SEARCH).isEmpty());

        input.setText("limit");
        enter(input);
        // Two waits in turn: first for the request to reach the server, then for the results list
        // inside the pager to fill.
        idleUntil(() -> !server.requests(SEARCH).isEmpty());
        ListView list = page.findViewById(R.id.pager).findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        String query = server.requests(SEARCH).get(0).query;
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(query.contains("q=limit"));
        // %2C is the URL encoding of a comma, so both kept course ids go as one list, 1,2.
        assertTrue(query.contains("courseId=1%2C2"));
    }

    @Test
    public void aQuizWithNoKeptCoursesOpensTheSearchOnItsCombinedPage() {
        // setUp loaded courses for quiz 7 only, so quiz 9 has none kept.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":9,\"name\":\"2028\"}}", User.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Both checks run straight after setup with no looper idle.
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_course).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_input).getVisibility());
    }
}
