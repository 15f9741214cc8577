/*
 * Drives the recite books screen under Robolectric. Each test registers JSON answers on an
 * ApiStandIn server for the recite endpoints. It then opens the screen through the home menu
 * router with a card whose current course has prefix gwy, and polls the main looper until the
 * list, a dialog or a toast appears. The first test checks the mode header, the book rows and how
 * tapping a book inserts its subjects right below it. The second checks the mode picker shown when
 * no mode is returned, and the mode handed to the key points screen. The third checks that a
 * refused course list stops before any book request.
 */
package com.vallenix.android.module.recite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.KeyPointsActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.activity.profile.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import unnamed.MenuItemRouter;
import unnamed.Router;

/**
 * Recite keypoints: the home menu's "keypoint_recite" item opens the recite books of the card's
 * course, which lists the books the server gives under the user's recite mode; a tapped book opens
 * in place with its subjects. A server refusal (a wrong code) shows its message and no book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciteBooksActivityTest {
    /**
     * Each path serves twice: as the key for the canned answer and for reading back the recorded
     * requests. So each must equal the path the screen actually calls.
     */
    private static final String COURSES = "/recite/android/keypoint_recite/courses";
    private static final String MODE = "/recite/android/keypoint_recite/my/recite_model/get";
    private static final String BOOKS = "/recite/android/keypoint_recite/recite_books";
    private static final String SUBJECTS = "/recite/android/keypoint_recite/recite_subjects";
    private static final String UPDATE_MODE = "/recite/android/keypoint_recite/my/recite_model/update";

    /**
     * A new server is started before each test and stopped after it, so answers and recorded
     * requests belong to one test.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Initialised on the test application because every test reaches its screen through
        // routing.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped either way.
        server.stop();
    }

    /**
     * Rebuilds the path a user takes. A set-up SettingsActivity is the host, the card's only
     * course has id 3 and prefix gwy, and the menu item has type keypoint_recite. handleMenuClick
     * must return true and leave a started intent for ReciteBooksActivity. That intent, with
     * whatever the router put in it, is built into the screen, so the course reaches the screen
     * only through the intent.
     */
    private ReciteBooksActivity openFromHomeMenu() {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CourseWithConfig course = new CourseWithConfig();
        course.setId(3);
        course.setPrefix("gwy");
        Card card = new Card();
        card.courseList = Collections.singletonList(course);
        // currentCourse equals the course's id 3, which selects the gwy course; the later
        // tiku_course_prefix=gwy queries confirm it.
        card.currentCourse = 3;
        MenuInfo.MenuItem item = new MenuInfo.MenuItem();
        item.type = "keypoint_recite";
        item.name = "Recite";
        assertTrue(new MenuItemRouter().handleMenuClick(host, item, card));
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built into the real screen below.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ReciteBooksActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReciteBooksActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 5000 ms. Each pass sleeps 10 ms so work on other threads can progress, then
     * idles the main looper so queued callbacks update the views. The final assert fails the test
     * if the condition is still false at the deadline.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void homeMenuOpensTheCourseBooksAndABookOpensItsSubjects() throws Exception {
        // Two courses are returned, so the title takes the picker form; the gwy entry's name is
        // used because gwy is the card's course.
        server.answer(COURSES, "{\"code\":1,\"data\":[{\"prefix\":\"gwy\",\"name\":\"Civil service\"},"
                + "{\"prefix\":\"sydw\",\"name\":\"Public institutions\"}]}");
        // A data value of 1 means a mode is already set, so no picker is shown.
        server.answer(MODE, "{\"code\":1,\"data\":1}");
        // Book 11 has 120 users and progress 3 of 10. Book 12 has neither field, which checks that
        // a book with missing fields still gets a row.
        server.answer(BOOKS, "{\"code\":1,\"data\":[{\"id\":11,\"title\":\"Politics\",\"userCount\":120,"
                + "\"rememberProcess\":{\"totalCount\":10,\"rememberCount\":3}},"
                + "{\"id\":12,\"title\":\"Law\",\"userCount\":80}]}");
        server.answer(SUBJECTS, "{\"code\":1,\"data\":[{\"id\":101,\"title\":\"Constitution\",\"lastRecite\":true,"
                + "\"rememberProcess\":{\"totalCount\":4,\"rememberCount\":1}},{\"id\":102,\"title\":\"Civil law\"}]}");

        ReciteBooksActivity page = openFromHomeMenu();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The count is 3 when the list is complete: the mode header at position 0 plus the two
        // books.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Robolectric does not lay out by itself, so the list is measured and laid out at 1080 by
        // 1920 to create the child views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Both the course list and the book list are requested with the card's course prefix.
        assertEquals("tiku_course_prefix=gwy", server.requests(COURSES).get(0).query);
        assertEquals("tiku_course_prefix=gwy", server.requests(BOOKS).get(0).query);
        // two courses: the title is the course's name with the course picker's arrow
        TextView title = page.findViewById(R.id.title_bar_title);
        assertTrue(title.getText().toString().startsWith("Civil service"));
        assertEquals("背诵模式：检测背诵", ((TextView) list.getChildAt(0).findViewById(R.id.recite_mode)).getText().toString());
        assertEquals("Politics", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The user count 120 is shown with a fixed suffix.
        assertEquals("120人在背", ((TextView) list.getChildAt(1).findViewById(R.id.user_count)).getText().toString());
        assertEquals("Law", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // Tapping book 12 (child 2) fetches its subjects and inserts them in place, so 3 items
        // plus 2 subjects gives 5.
        list.getChildAt(2).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The subjects request carries the tapped book's id, 12, not the first book's id.
        assertEquals("recite_book_id=12", server.requests(SUBJECTS).get(0).query);
        // Laid out again so the inserted rows get views. The first subject lands at child 3,
        // directly after the tapped book.
        list.layout(0, 0, 1080, 1920);
        assertEquals("Constitution", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());
        // Progress reads rememberCount/totalCount, here 1 and 4 from subject 101's
        // rememberProcess.
        assertEquals("1/4", ((TextView) list.getChildAt(3).findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void withNoModeYetThePickerAsksAndASubjectOpensInThePickedMode() throws Exception {
        // A single course makes the title plain text, with no picker.
        server.answer(COURSES, "{\"code\":1,\"data\":[{\"prefix\":\"gwy\",\"name\":\"Civil service\"}]}");
        // The answer has no data field, so no mode is set yet and the screen shows the mode picker
        // dialog.
        server.answer(MODE, "{\"code\":1}");
        server.answer(UPDATE_MODE, "{\"code\":1,\"data\":true}");
        server.answer(BOOKS, "{\"code\":1,\"data\":[{\"id\":11,\"title\":\"Politics\"},{\"id\":12,\"title\":\"Law\"}]}");
        server.answer(SUBJECTS, "{\"code\":1,\"data\":[{\"id\":101,\"title\":\"Constitution\"}]}");

        ReciteBooksActivity page = openFromHomeMenu();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && ShadowDialog.getLatestDialog() != null);
        // one course: a plain title
        assertEquals("Civil service", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        // The options are searched by text under the dialog's content view, so the test does not
        // depend on the options' view ids.
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        clickText(options, "静默背诵");
        // Picking this option sends the mode update with recite_model=0.
        waitFor(() -> server.requests(UPDATE_MODE).size() == 1);
        assertEquals("recite_model=0", server.requests(UPDATE_MODE).get(0).query);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("背诵模式：静默背诵", ((TextView) list.getChildAt(0).findViewById(R.id.recite_mode)).getText().toString());
        // Child 1 is book 11. Its one subject makes 4 items: the header, two books and one
        // subject.
        list.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.layout(0, 0, 1080, 1920);
        // Child 2 is now subject 101, right after book 11. Tapping a subject starts
        // KeyPointsActivity instead of expanding the list.
        list.getChildAt(2).performClick();
        Intent subject = shadowOf(page).getNextStartedActivity();
        assertEquals(KeyPointsActivity.class.getName(), subject.getComponent().getClassName());
        // the subject screen reads the picked mode: memorize is tracked as the reading page
        KeyPointsActivity keyPoints = Robolectric.buildActivity(KeyPointsActivity.class, subject).create().get();
        assertEquals("memo.skim", keyPoints.getPageId());
    }

    /**
     * Depth-first search that clicks a TextView whose text equals the given text. The return ends
     * only the current level, so after a recursive call the outer loop goes on to later siblings.
     * If no view matches, nothing is clicked.
     */
    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            } else if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }

    @Test
    public void aRefusedCourseListShowsTheServersMessageAndNoBook() throws Exception {
        // Code 0 marks a refusal, and its msg is the text the screen shows.
        server.answer(COURSES, "{\"code\":0,\"msg\":\"Course closed\"}");

        ReciteBooksActivity page = openFromHomeMenu();
        waitFor(() -> ShadowToast.getLatestToast() != null && "Course closed".equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
        // No adapter is ever set on the list, and the book endpoint receives no request at all.
        assertEquals(null, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(0, server.requests(BOOKS).size());
    }
}
