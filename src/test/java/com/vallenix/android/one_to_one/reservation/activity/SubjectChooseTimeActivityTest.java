/*
 * Drives the subject and teacher time choosers and the quota page, with canned answers registered
 * in setUp or within a test. The answers give a quota, a morning timetable with two reservable
 * sets and one that is not, two trial lessons and a reservation reply. A time is picked by
 * clicking the nearest clickable ancestor of its text; then the reservation button opens a confirm
 * dialog, which is read through ShadowDialog. The subject page's controller lives in a field that
 * tearDown destroys, while the teacher test destroys its own controller in a finally block.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.quota.MyQuotaActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Choosing a time: /{tiCourse}/one2one/subject/choose_time (VallenixRouter_onetoone) shows the
 * subject's lesson times; with enough quota a chosen time is reserved through the confirm dialog,
 * which asks a trial lesson first where the subject has them; the quota page lists each subject and
 * starts its booking.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectChooseTimeActivityTest {
    /**
     * The request body must name the chosen lesson set and trial lesson.
     */
    private static final String RESERVE = "/one2one/android/kaoyan/reservation_contents/reserve_lesson_with_quota";

    private ApiStandIn server;
    private ActivityController<SubjectChooseTimeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The reservation in the first test relies on this quota of 120 being enough.
        server.answer("/one2one/android/kaoyan/user/my_subject_quota", "{\"code\":1,\"data\":{\"quota\":120}}");
        // Sets 1 (09:00) and 2 (10:00) can be reserved; set 3 (11:00) cannot.
        server.answer("/one2one/android/kaoyan/reservation_contents/time_table_contents", "{\"code\":1,\"data\":{"
                + "\"subject\":{\"id\":3,\"title\":\"Essay\"},\"lessonDateTime\":1700000000000,\"note\":\"Book early\","
                + "\"lessonDurations\":[{\"title\":\"1 hour\",\"duration\":60,\"selected\":true}],"
                + "\"halfDayTimeTables\":[{\"halfDayTitle\":\"Morning\",\"lessonSets\":["
                + "{\"id\":1,\"startTimeTitle\":\"09:00\",\"canReserve\":true,\"absoluteStartTime\":1700000000000,\"absoluteEndTime\":1700003600000},"
                + "{\"id\":2,\"startTimeTitle\":\"10:00\",\"canReserve\":true,\"absoluteStartTime\":1700003600000,\"absoluteEndTime\":1700007200000},"
                + "{\"id\":3,\"startTimeTitle\":\"11:00\",\"canReserve\":false}]}]}}");
        // Two trial lessons, ids 51 and 52; the test picks 52.
        server.answer("/one2one/android/kaoyan/reservation/get_subject_experience_contents", "{\"code\":1,\"data\":{"
                + "\"experienceContents\":[{\"id\":51,\"title\":\"Essay outline\"},{\"id\":52,\"title\":\"Essay language\"}]}}");
        server.answer(RESERVE, "{\"code\":1,\"data\":{\"useReservationId\":88}}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void aChosenTimeIsReservedWithTheChosenTrialLesson() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Subject 3 is asked for on the gwy course.
        assertTrue(Router.getInstance().open(from, "/gwy/one2one/subject/choose_time?subjectId=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SubjectChooseTimeActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SubjectChooseTimeActivity.class, intent).setup();
        SubjectChooseTimeActivity page = controller.get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> findText(root, "10:00") != null);
        View reserve = page.findViewById(R.id.reservation);
        // Before a time is picked, the reservation button must be disabled; the note text shows
        // that the timetable answer has been applied.
        waitFor(() -> !reserve.isEnabled() && findText(root, "Book early") != null);

        // The time's text view may not own the click listener, so click() walks up to an ancestor
        // that does.
        click(findText(root, "10:00"));
        waitFor(reserve::isEnabled);
        // the picked time, the full one and the picked day look unlike a plain one
        int plain = findText(root, "09:00").getCurrentTextColor();
        assertNotEquals(plain, findText(root, "10:00").getCurrentTextColor());
        assertNotEquals(plain, findText(root, "11:00").getCurrentTextColor());
        ViewGroup days = page.findViewById(R.id.date_list);
        // The first day row must be colored differently from the second.
        assertNotEquals(((TextView) days.getChildAt(1).findViewById(R.id.date_view)).getCurrentTextColor(),
                ((TextView) days.getChildAt(0).findViewById(R.id.date_view)).getCurrentTextColor());
        reserve.performClick();
        // The dialog just opened by the reservation button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View confirm = dialog.findViewById(R.id.reserve_confirm);
        // Waits for the trial lessons to load into the dialog and for its confirm button to be
        // enabled.
        waitFor(() -> confirm.isEnabled() && findText(dialog, "Essay language") != null);

        // A subject with trial lessons is not reserved before one is chosen.
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(server.requests(RESERVE).isEmpty());
        // the second trial lesson shows in the dialog's full-screen window, not cut off below the first
        assertTrue(findText(dialog, "Essay language").getGlobalVisibleRect(new Rect()));

        // Picking "Essay language" selects trial lesson 52, then the confirm is pressed again.
        click(findText(dialog, "Essay language"));
        confirm.performClick();
        waitFor(() -> !server.requests(RESERVE).isEmpty());
        String body = server.requests(RESERVE).get(0).body;
        // Set 2 is the 10:00 time picked earlier.
        assertTrue(body, body.contains("\"lessonSetId\":2"));
        assertTrue(body, body.contains("\"experienceTemplateId\":52"));
    }

    @Test
    public void aTeacherWithoutTeacherDetailsStillOpensTheConfirmDialog() throws Exception {
        // The teacher info carries the subject but no teacher, which the screen shows by hiding the teacher block.
        server.answer("/one2one/android/kaoyan/teachers", "{\"code\":1,\"data\":{\"subject\":{\"id\":3,\"title\":\"Essay\"}}}");
        // A single reservable set, id 2 at 10:00.
        server.answer("/one2one/android/kaoyan/reservation_contents/teacher_time_table_contents", "{\"code\":1,\"data\":{"
                + "\"subject\":{\"id\":3,\"title\":\"Essay\"},\"lessonDateTime\":1700000000000,"
                + "\"lessonDurations\":[{\"title\":\"1 hour\",\"duration\":60,\"selected\":true}],"
                + "\"halfDayTimeTables\":[{\"halfDayTitle\":\"Morning\",\"lessonSets\":["
                + "{\"id\":2,\"startTimeTitle\":\"10:00\",\"canReserve\":true,\"absoluteStartTime\":1700003600000,\"absoluteEndTime\":1700007200000}]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Teacher 9 routes to TeacherChooseTimeActivity rather than the subject chooser.
        assertTrue(Router.getInstance().open(from, "/one2one/teacher/choose_time?teacherId=9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TeacherChooseTimeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TeacherChooseTimeActivity> teacherController =
                Robolectric.buildActivity(TeacherChooseTimeActivity.class, intent).setup();
        // This controller is not kept in the field, so the finally block destroys it even when an
        // assertion fails.
        try {
            TeacherChooseTimeActivity page = teacherController.get();
            View root = page.getWindow().getDecorView();
            waitFor(() -> findText(root, "10:00") != null);
            click(findText(root, "10:00"));
            View reserve = page.findViewById(R.id.reservation);
            waitFor(reserve::isEnabled);

            reserve.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // "Essay" is the subject title from the teacher answer, matched exactly in the dialog.
            assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Essay") != null);
        } finally {
            teacherController.pause().stop().destroy();
        }
    }

    /**
     * Walks from the view up through its View parents and clicks the first one that has a click
     * listener. It does nothing if none has one, so a following wait would time out.
     */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none does.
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

    private interface Check {
        boolean ok();
    }

    /**
     * Up to 100 rounds of advancing the looper by 100 ms and sleeping 20 ms; fails with "timed
     * out" if the check never holds.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }

    @Test
    public void theQuotaPageListsEachSubjectAndStartsItsBooking() throws Exception {
        // Subject 3 has a non-zero quota and subject 4 has zero. The test expects a book button on
        // the first row and a buy button on the second.
        server.answer("/one2one/android/kaoyan/user/my_quotas", "{\"code\":1,\"data\":{\"consumableBenefits\":["
                + "{\"subject\":{\"id\":3,\"title\":\"Essay writing\"},\"quota\":5400000,\"expireTime\":4102444800000},"
                + "{\"subject\":{\"id\":4,\"title\":\"Interview\"},\"quota\":0}],\"usageNotes\":[\"Book a day ahead.\"]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwy/one2one/quota/mine"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity quota = Robolectric.buildActivity(MyQuotaActivity.class, intent).setup().get();
        ViewGroup rows = quota.findViewById(R.id.subject_quota_container);
        // This loop makes no assertion, so if fewer than two rows appear, the reads below fail on
        // a missing child.
        for (int i = 0; i < 100 && rows.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // the second subject's row is below the first one's book button, which has its word
        TextView book = rows.getChildAt(0).findViewById(R.id.reservation);
        assertEquals("预约", book.getText().toString());
        // Both sides are in container coordinates: each row's top plus its child's offset within
        // the row.
        assertTrue(rows.getChildAt(1).getTop() + rows.getChildAt(1).findViewById(R.id.subject_title).getTop()
                >= rows.getChildAt(0).getTop() + book.getBottom());
        // A subject with zero quota offers buying instead of booking.
        assertEquals("购买", ((TextView) rows.getChildAt(1).findViewById(R.id.buy)).getText().toString());
        // Booking the first row must start the subject chooser for subject 3, passed as a string
        // extra.
        book.performClick();
        Intent next = shadowOf(quota).getNextStartedActivity();
        assertEquals(SubjectChooseTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("subjectId"));
    }
}
