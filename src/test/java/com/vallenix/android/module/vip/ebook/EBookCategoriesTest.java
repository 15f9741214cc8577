/*
 * Robolectric tests that drive the e-book screens through the Router. Each test opens a route from
 * a blank Activity, takes the Intent the Router started, and builds the target activity from it.
 * The ApiStandIn started before each test gets a JSON answer per API path, and afterwards the
 * tests read the requests it recorded, so they check both what a screen shows and what it sent.
 * Replies arrive off the main thread, so every check first waits in a bounded loop that sleeps and
 * then idles the main Looper until the expected state appears. One test covers the category tabs
 * and their first book list; three cover my bag's reading, bought and favourite lists, two of them
 * paging past the first 20 books.
 */
package com.vallenix.android.module.vip.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.ebook.list.EBookActivity;
import com.vallenix.android.module.vip.ebook.mybag.MyBagActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Reading e-books: the e-book screen (/member/ebook/list) asks the API for its categories and shows one tab per
 * category, titled as the API names it; my bag (/member/ebook/mybag) lists the books read.
 */
@RunWith(RobolectricTestRunner.class)
public class EBookCategoriesTest {
    /**
     * A new one for each test: setUp starts it and tearDown stops it, so answers and recorded
     * requests never carry over from one test to the next.
     */
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // Two categories: Law with one sub-category, Civil with id 11, and Maths with none. The
        // first test expects one tab for each and a book request for id 11.
        api.answer("/android/v3/ebook/cat_items", "{\"code\":1,\"data\":["
                + "{\"title\":\"Law\",\"jumpMemberTypes\":[5],\"cats\":[{\"id\":11,\"title\":\"Civil\",\"memberType\":5}]},"
                + "{\"title\":\"Maths\",\"jumpMemberTypes\":[6],\"cats\":[]}]}");
        // The two books, ids 501 and 502, that every sub-category list receives.
        api.answer("/android/v3/ebook/list_by_cat", "{\"code\":1,\"data\":["
                + "{\"id\":501,\"eBookContentId\":501,\"title\":\"Civil law notes\",\"viewCount\":320},"
                + "{\"id\":502,\"eBookContentId\":502,\"title\":\"Contract cases\",\"viewCount\":210}]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theCategoriesBecomeTheTabsOfTheScreen() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/ebook/list"));
        // Robolectric records the Intent rather than starting the activity, so the test builds
        // EBookActivity from it and runs its lifecycle with setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EBookActivity.class.getName(), intent.getComponent().getClassName());
        EBookActivity activity = Robolectric.buildActivity(EBookActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager gets its adapter only once the category reply is handled. The loop runs up to
        // 100 passes of 50 ms, about 5 seconds, each giving the reply's thread time and then
        // running the main-thread work it posted.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PagerAdapter adapter = pager.getAdapter();
        assertNotNull(adapter);
        assertEquals(2, adapter.getCount());
        assertEquals("Law", adapter.getPageTitle(0).toString());
        assertEquals("Maths", adapter.getPageTitle(1).toString());
        // The categories are asked for exactly once while the screen opens and builds its tabs.
        assertEquals(1, api.requests("/android/v3/ebook/cat_items").size());

        // The first category's first sub-category lists its books.
        for (int i = 0; i < 100 && api.requests("/android/v3/ebook/list_by_cat").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity's first fragment is the Law tab, and its first child fragment is the list
        // for Law's first sub-category, Civil.
        Fragment category = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment books = category.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = books.getView().findViewById(R.id.list_view);
        // Waits until the adapter holds at least three rows, which is more than the two books
        // alone.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView creates child views only on layout. Measuring with 0 specs (unspecified)
        // and laying out at 1080 by 1920 pixels makes the first rows exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildCount() >= 2);
        assertEquals("Civil law notes",
                ((TextView) list.getChildAt(0).findViewById(R.id.ebookDescription)).getText().toString());
        assertEquals("Contract cases",
                ((TextView) list.getChildAt(1).findViewById(R.id.ebookDescription)).getText().toString());
        // The book request's query carries cat_id=11, the id of Law's first sub-category in the
        // category reply.
        assertTrue(api.requests("/android/v3/ebook/list_by_cat").get(0).query.contains("cat_id=11"));
    }

    @Test
    public void myBagListsTheBooksReadInItsList() throws Exception {
        // Answers added here apply only to this test, because setUp makes a new server each time.
        api.answer("/android/v3/ebook/user_browser_ebook", "{\"code\":1,\"data\":["
                + "{\"id\":501,\"eBookContentId\":501,\"title\":\"Civil law notes\",\"paid\":true},"
                + "{\"id\":502,\"eBookContentId\":502,\"title\":\"Contract cases\",\"paid\":true}]}");
        api.answer("/android/v3/members/details", "{\"code\":1,\"data\":{}}");
        api.answer("/android/v3/members/member_static_config", "{\"code\":1,\"data\":[{\"memberType\":5,\"title\":\"Law\"}]}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/ebook/mybag"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        MyBagActivity activity = Robolectric.buildActivity(MyBagActivity.class, intent).setup().get();
        RecyclerView list = null;
        // The read page's view may not exist on early passes, so each pass looks up the
        // ReadFragment again and keeps its list. The loop ends once two rows are laid out, or
        // after 150 passes of 20 ms.
        for (int i = 0; i < 150 && (list == null || list.getChildCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof MyBagActivity.ReadFragment && page.getView() != null) {
                    list = page.getView().findViewById(R.id.list_view);
                }
            }
        }

        // the books are the content of the pull-to-refresh frame, laid out under the bag's header
        assertTrue(list.getParent() instanceof PtrFrameLayout);
        // Three rows in the adapter for the two books in the reply.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() >= 2);
        assertEquals(1, api.requests("/android/v3/ebook/user_browser_ebook").size());
    }

    @Test
    public void theBoughtBooksGoOnWithTheBookAfterTheFirstPage() throws Exception {
        StringBuilder books = new StringBuilder();
        // Builds 20 books with ids 601 to 620 and titles Book 1 to Book 20, with a comma before
        // every book after the first.
        for (int i = 1; i <= 20; i++) {
            books.append(i > 1 ? "," : "").append("{\"id\":").append(600 + i).append(",\"title\":\"Book ").append(i).append("\"}");
        }
        // Two answers are registered: this one, keyed with start=0, holds Books 1 to 20. The bare
        // path holds Book 21 (id 621). A total of 21 is one more than the first page holds.
        api.answer("/android/v3/ebook/user_paid_ebook?start=0", "{\"code\":1,\"total\":21,\"data\":[" + books + "]}");
        api.answer("/android/v3/ebook/user_paid_ebook", "{\"code\":1,\"total\":21,\"data\":[{\"id\":621,\"title\":\"Book 21\"}]}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/ebook/mybag"));
        MyBagActivity activity = Robolectric.buildActivity(MyBagActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        // Waits on the bought page's list until its adapter reaches 22 rows.
        for (int i = 0; i < 150 && (list == null || list.getAdapter().getItemCount() < 22); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof MyBagActivity.BuyFragment && page.getView() != null) {
                    list = page.getView().findViewById(R.id.list_view);
                }
            }
        }
        // the first page: a title row and the 20 books, then the footer
        assertEquals(22, list.getAdapter().getItemCount());

        // scrolled to its end, the list asks for the books after the 20 it has
        list.scrollToPosition(21);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Up to 150 passes of 20 ms, until a second request to the bought path is recorded.
        for (int i = 0; i < 150 && api.requests("/android/v3/ebook/user_paid_ebook").size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second recorded request is the next page. Its start is 20, the number of books
        // already held. The query is the assertion's message if the check fails.
        String next = api.requests("/android/v3/ebook/user_paid_ebook").get(1).query;
        assertTrue(next, next.contains("start=20"));
    }

    @Test
    public void theFavouritesNextPageStartsAfterTheBooksOfTheFirst() throws Exception {
        StringBuilder books = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            books.append(i > 1 ? "," : "").append("{\"id\":").append(600 + i)
                    .append(",\"eBookContentId\":").append(600 + i).append(",\"title\":\"Book ").append(i).append("\"}");
        }
        // A total of 30 against the 20 books returned leaves more to load.
        api.answer("/android/v3/ebook/user_favorite_ebooks", "{\"code\":1,\"total\":30,\"data\":[" + books + "]}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/ebook/mybag"));
        MyBagActivity activity = Robolectric.buildActivity(MyBagActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 150 && (list == null || list.getAdapter().getItemCount() < 22); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof MyBagActivity.FavoriteFragment && page.getView() != null) {
                    list = page.getView().findViewById(R.id.list_view);
                }
            }
        }
        // the title row, the 20 books and the footer; reaching the end asks for the next page
        list.measure(0, 0);
        // A height of 20000 pixels lays out every row at once, footer included, so the end is
        // reached without scrolling.
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < 100 && api.requests("/android/v3/ebook/user_favorite_ebooks").size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(api.requests("/android/v3/ebook/user_favorite_ebooks").size() >= 2);
        // The second request starts after the first page's 20 books.
        assertTrue(api.requests("/android/v3/ebook/user_favorite_ebooks").get(1).query.contains("start=20"));
    }
}
