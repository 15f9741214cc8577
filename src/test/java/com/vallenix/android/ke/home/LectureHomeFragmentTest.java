/*
 * Runs the lecture home fragment inside a bare Host activity under Robolectric, against an
 * ApiStandIn server whose paths each test answers, then checks what the window shows and which
 * requests the server recorded. Each test calls answerCourses, sometimes overriding one answer,
 * then open, then waitFor, which polls the main looper until the expected text or request appears.
 * The server and the activity controller are per-test state: setUp starts the server and logs the
 * session out, and tearDown destroys the activity before stopping the server. touchCallback
 * reaches the overlay grid's drag callback by reflection.
 */
package com.vallenix.android.ke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.fragment.dialog.AllCoursesFragment;
import com.vallenix.android.network.standin.ApiStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.UserSession;

/**
 * Browse courses, the all-courses lecture home: one goods page per shown course (hidden courses
 * get none); its all-courses overlay picks a course, and a reordered list is saved for the user.
 * Nothing in the program creates this fragment, so a plain activity hosts it, as a class
 * reference would.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureHomeFragmentTest {
    /**
     * GOODS_A and GOODS_B carry the prefixes lhalpha and lhbeta that answerCourses gives courses
     * 301 and 302, so the requests of each goods page can be told apart.
     */
    private static final String COURSES = "/android/v3/courses/config";
    private static final String GOODS_A = "/android/lhalpha/v3/content";
    private static final String GOODS_B = "/android/lhbeta/v3/content";
    private static final String SAVE_ORDER = "/android/v3/users/set/usercourse";

    /** A plain screen holding the lecture home as its content. */
    public static class Host extends BaseActivity {
        @Override
        public int getLayoutResId() {
            // Returns 0; the screen's content comes from the fragment that onCreate adds to
            // android.R.id.content.
            return 0;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Adds the fragment only on a fresh start; after a recreation the fragment manager
            // restores the earlier one, and adding again would stack a second lecture home under
            // the same tag.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new LectureHomeFragment(), "lecture.home").commit();
            }
        }
    }

    private ApiStandIn server;
    private ActivityController<Host> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Logs out so no saved user carries over from an earlier test in the same process.
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before open, so only a built activity is torn
        // down; the server is stopped in either case.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Answers three courses: 301 (lhalpha) with statusInt 1, 302 (lhbeta) with the given status
     * and 303 (lhgamma) with statusInt 0, plus an empty navs answer and two goods for each of the
     * first two prefixes. With betaStatus 1 the expected pages are Alpha and Beta, and lhgamma is
     * never asked.
     */
    private void answerCourses(int betaStatus) {
        server.answer(COURSES, "{\"code\":1,\"data\":["
                + "{\"id\":301,\"prefix\":\"lhalpha\",\"name\":\"Alpha\",\"shortName\":\"Alpha\",\"statusInt\":1},"
                + "{\"id\":302,\"prefix\":\"lhbeta\",\"name\":\"Beta\",\"shortName\":\"Beta\",\"statusInt\":" + betaStatus + "},"
                + "{\"id\":303,\"prefix\":\"lhgamma\",\"name\":\"Gamma\",\"shortName\":\"Gamma\",\"statusInt\":0}]}");
        server.answer("/android/v3/courses/navs", "{\"code\":1,\"data\":{}}");
        server.answer(GOODS_A, "{\"code\":1,\"datas\":[{\"id\":31,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":31,\"title\":\"Alpha statistics\"}},{\"id\":32,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":32,\"title\":\"Alpha geometry\"}}]}");
        server.answer(GOODS_B, "{\"code\":1,\"datas\":[{\"id\":33,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":33,\"title\":\"Beta history\"}},{\"id\":34,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":34,\"title\":\"Beta law\"}}]}");
    }

    private Host open() {
        // setup drives the activity through create, start, resume and visible; the controller is
        // kept so tearDown can destroy it.
        controller = Robolectric.buildActivity(Host.class).setup();
        return controller.get();
    }

    @Test
    public void showsOnePagePerShownCourseWithItsGoods() throws Exception {
        answerCourses(1);
        Host host = open();
        List<String> texts = new ArrayList<>();
        // Waits on the second goods title of the first page; texts is refilled on each poll, so
        // the asserts below read the last snapshot.
        waitFor(() -> texts(host, texts).contains("Alpha geometry"));

        assertTrue(texts.toString(), texts.contains("Alpha statistics"));
        assertTrue(texts.toString(), texts.contains("Alpha geometry"));
        ViewPager pager = host.findViewById(R.id.course_lecture_container);
        // Two pages, not three: course 303 has statusInt 0 and gets none.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Alpha", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Beta", pager.getAdapter().getPageTitle(1).toString());
        // The course list is asked once, although two pages are built from it.
        assertEquals(1, server.requests(COURSES).size());
        assertTrue(server.requests("/android/lhgamma/v3/content").isEmpty());
        assertTrue(server.requests(GOODS_A).get(0).query.contains("cat=0&start=0"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.open_course_container).getVisibility());
    }

    @Test
    public void allHiddenCoursesShowTheLoadError() throws Exception {
        answerCourses(0);
        // Answers COURSES again with course 303 alone, so no course is left to show and no goods
        // path is asked.
        server.answer(COURSES, "{\"code\":1,\"data\":[{\"id\":303,\"prefix\":\"lhgamma\",\"name\":\"Gamma\","
                + "\"shortName\":\"Gamma\",\"statusInt\":0}]}");
        Host host = open();
        List<String> texts = new ArrayList<>();
        waitFor(() -> texts(host, texts).contains("课程加载失败"));

        assertTrue(texts.toString(), texts.contains("课程加载失败"));
        // With no page, the tab container is gone.
        assertEquals(View.GONE, host.findViewById(R.id.tab_container).getVisibility());
        assertTrue(server.requests("/android/lhgamma/v3/content").isEmpty());
    }

    @Test
    public void allCoursesOverlayReordersAndPicksACourse() throws Exception {
        answerCourses(1);
        server.answer(SAVE_ORDER, "true");
        Host host = open();
        // Waits until the first page has asked its goods, so the course list has loaded before the
        // overlay is opened.
        waitFor(() -> !server.requests(GOODS_A).isEmpty());
        host.findViewById(R.id.open_course_container).performClick();
        // The overlay is tagged with its class name, and its view must exist before the grid
        // inside it can be read.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(AllCoursesFragment.class.getName()) != null
                && host.getSupportFragmentManager().findFragmentByTag(AllCoursesFragment.class.getName()).getView() != null);
        AllCoursesFragment overlay = (AllCoursesFragment) host.getSupportFragmentManager()
                .findFragmentByTag(AllCoursesFragment.class.getName());
        RecyclerView grid = overlay.getView().findViewById(R.id.recycler_view);
        // Measures and lays the grid out at 480 by 800 by hand so its item views exist as children
        // before getChildAt reads them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) grid.getChildAt(0)).getText().toString());
        assertTrue(grid.getChildAt(0).isSelected());

        // Drag Beta before Alpha through the grid's touch helper, then pick Beta.
        ItemTouchHelper.Callback callback = touchCallback(grid);
        // Calls onMove directly, with Beta's holder as the dragged one and Alpha's as the target,
        // instead of a touch gesture; true means the move was accepted.
        assertTrue(callback.onMove(grid, grid.getChildViewHolder(grid.getChildAt(1)),
                grid.getChildViewHolder(grid.getChildAt(0))));
        // Lays out again so the moved item is bound at its new adapter position before it is
        // looked up.
        grid.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder beta = grid.findViewHolderForAdapterPosition(0);
        assertEquals("Beta", ((TextView) beta.itemView).getText().toString());
        beta.itemView.performClick();
        // Picking Beta must load Beta's goods, save the order and close the overlay; the wait
        // polls until all three hold.
        waitFor(() -> !server.requests(GOODS_B).isEmpty() && !server.requests(SAVE_ORDER).isEmpty()
                && host.getSupportFragmentManager().findFragmentByTag(AllCoursesFragment.class.getName()) == null);

        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag(AllCoursesFragment.class.getName()));
        ViewPager pager = host.findViewById(R.id.course_lecture_container);
        assertEquals("Beta", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        assertFalse(server.requests(GOODS_B).isEmpty());
        // The new order is saved for the user.
        List<ApiStandIn.Recorded> saved = server.requests(SAVE_ORDER);
        assertEquals(saved.toString(), 1, saved.size());
        // The saved ids follow the new order: Beta's 302 before Alpha's 301.
        assertTrue(saved.get(0).query, saved.get(0).query.contains("customized_courseIds=302,301"));
    }

    /**
     * Finds the ItemTouchHelper among the grid's item decorations, where attaching it registers
     * it, and reads its private mCallback field by reflection; fails the test when the grid has
     * none.
     */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView grid) throws Exception {
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(grid.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("the grid has no touch helper");
    }

    /**
     * Clears and refills the caller's list with the window's shown texts and returns it, so a
     * waitFor lambda can both test and keep the latest snapshot.
     */
    private static List<String> texts(Host host, List<String> texts) {
        texts.clear();
        collectTexts(host.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Polls up to 100 times, each time advancing the paused main looper by 100 ms and sleeping 20
     * ms of real time so work on other threads can post back. It returns quietly on timeout; the
     * asserts after each call report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Walks the view tree depth first and adds the text of each TextView that is shown; a hidden
     * TextView adds nothing.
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
