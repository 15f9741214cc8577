package com.vallenix.android.module.interview_jams.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.JpbInterviewJamRouter;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.history.HistoryDialog;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Mock interview: the jingpinban link /jingpinban/interviewJam/{id} loads the user's jam and
 * opens its prepare area, which lists the prepare steps; drawing lots there sends the draw and
 * shows the lot the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterviewPrepareActivityTest {
    /**
     * Path prefix shared by the jam, detail and draw endpoints; tests append "7", "7/detail" or
     * "draw", so the keys passed to server.answer and server.requests must match these paths
     * exactly.
     */
    private static final String BASE = "/interview/android/user_interview_jams/";

    /**
     * Started in setUp before each test and stopped in tearDown after it, so each test scripts its
     * own answers.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The Router is initialised with the application so that Router.open can resolve paths
        // such as /jingpinban/interviewJam/7 in every test.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done every 10 ms and runs queued main-looper work after each sleep, so results posted
     * from network threads reach the views. It gives up after 5000 ms; the final assert
     * re-evaluates done, so a condition met on the last pass still passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // Without this, adapter updates and dialogs posted from the network callbacks would
            // stay queued and the condition would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds a two-step jam detail: a device-check step with status 10, then a draw-lots step
     * whose status and payload vary by test. The draw step's window runs from one minute before
     * now to one hour after it. For example, drawStatus 5 with "{}" is the undrawn step the draw
     * tests click, drawStatus 10 with a userDraw payload is the drawn step, and drawStatus 1 is
     * the case the refusal test expects a toast for.
     */
    private static String detail(int drawStatus, String drawPayload) {
        // Read once, so the start and end times are offsets from the same moment.
        long now = System.currentTimeMillis();
        return "{\"code\":1,\"data\":{\"id\":7,\"interviewJam\":{\"id\":3,\"title\":\"Mock interview\"},"
                + "\"steps\":[{\"title\":\"Device check\",\"stepType\":10,\"status\":10,\"payload\":{\"testResult\":1}},"
                + "{\"title\":\"Draw lots\",\"stepType\":20,\"status\":" + drawStatus + ",\"startTime\":" + (now - 60000)
                + ",\"endTime\":" + (now + 3600000) + ",\"payload\":" + drawPayload + "}]}}";
    }

    /**
     * Opens jam 7 by the jingpinban link, then lays out and draws the prepare list. userStatus 1
     * in the jam answer leads to the prepare area here, whereas the report test's userStatus 10
     * leads to the report.
     */
    private InterviewPrepareActivity openPrepare(int drawStatus, String drawPayload) throws Exception {
        server.answer(BASE + "7", "{\"code\":1,\"data\":{\"id\":7,\"userStatus\":1,\"interviewJam\":{\"id\":3}}}");
        server.answer(BASE + "7/detail", detail(drawStatus, drawPayload));
        // A plain activity acts as the caller, because the intents it starts can be read back
        // through its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/jingpinban/interviewJam/7"));
        // Robolectric records started intents instead of launching them, so each hop is read from
        // the shadow and the next activity is built by hand.
        Intent toRouter = shadowOf(from).getNextStartedActivity();
        assertEquals(JpbInterviewJamRouter.class.getName(), toRouter.getComponent().getClassName());
        JpbInterviewJamRouter router = Robolectric.buildActivity(JpbInterviewJamRouter.class, toRouter).setup().get();
        // The dispatcher opens the prepare area and closes; closing the only screen opens home too.
        Intent[] toPrepare = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so repeated polling walks through
        // every intent the dispatcher starts and keeps only the one aimed at the prepare screen.
        waitFor(() -> {
            Intent next = shadowOf(router).getNextStartedActivity();
            if (next != null && InterviewPrepareActivity.class.getName().equals(next.getComponent().getClassName())) {
                toPrepare[0] = next;
            }
            return toPrepare[0] != null;
        });

        // Built from the captured intent so the screen receives the route's extras.
        InterviewPrepareActivity page = Robolectric.buildActivity(InterviewPrepareActivity.class, toPrepare[0]).setup().get();
        RecyclerView list = page.findViewById(R.id.list_view);
        // The adapter has items only after the detail answer has been parsed and bound.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The window lays the screen out as Android would: the list gets the room below the chat bar.
        View root = page.getWindow().getDecorView();
        // Without an explicit measure and layout pass, the RecyclerView creates no child views and
        // getChildAt would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(list.getHeight() > 0);
        // The steps are drawn as a device draws a frame (native graphics): the step decoration decodes its icons.
        list.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        return page;
    }

    @Test
    public void prepareAreaListsTheStepsAndDrawingLotsShowsTheLot() throws Exception {
        // Status 5 with an empty payload gives an undrawn step that still shows its start button.
        InterviewPrepareActivity page = openPrepare(5, "{}");
        RecyclerView list = page.findViewById(R.id.list_view);

        // The header and the two steps.
        assertEquals(3, list.getAdapter().getItemCount());
        // The device-check step says what it is, above its button.
        assertEquals("Device check", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // Child positions match adapter positions here because all three items fit in the
        // 1920-pixel list: 0 is the header, 1 the device check and 2 the draw step.
        View drawItem = list.getChildAt(2);
        assertEquals("Draw lots", ((TextView) drawItem.findViewById(R.id.content)).getText().toString());

        // Registered before the click so that the draw request finds its answer.
        server.answer(BASE + "draw", "{\"code\":1,\"data\":{\"disDrawIndex\":\"No. 12\",\"showRoomDraw\":true,\"disRoomDraw\":\"Room B\"}}");
        // This click only opens a dialog; the draw request goes out from the dialog's start
        // button.
        drawItem.findViewById(R.id.start_draw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.start_btn).performClick();
        waitFor(() -> !server.requests(BASE + "draw").isEmpty());
        // The draw carries the user jam id 7 from the route, not the jam id 3 from the detail's
        // interviewJam.
        assertEquals("user_jam_id=7", server.requests(BASE + "draw").get(0).query);

        TextView number = dialog.findViewById(R.id.number);
        // The number is set asynchronously once the draw answer arrives, so it is polled for.
        waitFor(() -> "No. 12".contentEquals(number.getText()));
        assertEquals("Room B", ((TextView) dialog.findViewById(R.id.room)).getText().toString());
    }

    /**
     * Builds a one-step detail whose exam step points at paperId. The jam id and the title both
     * follow userJamId, so jam 8's header reads "Mock interview 8", which is what switchToJam8
     * waits for.
     */
    private static String examDetail(int userJamId, int paperId) {
        return "{\"code\":1,\"data\":{\"id\":" + userJamId + ",\"interviewJam\":{\"id\":" + userJamId + ",\"title\":\"Mock interview " + userJamId + "\"},"
                + "\"steps\":[{\"title\":\"Mock exam\",\"stepType\":40,\"status\":10,\"payload\":{\"jamSheet\":"
                + "{\"tikuPrefix\":\"gwyms\",\"tikuPaperId\":" + paperId + ",\"showBeforeExam\":true}}}]}}";
    }

    /**
     * Measures and lays out the whole window at 1080x1920 on every call so the list creates
     * children for newly bound data. It returns the child at the given position, or null while the
     * list has fewer children, which lets callers poll with it.
     */
    private static View laidOutChild(View root, int id, int position) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return ((RecyclerView) root.findViewById(id)).getChildAt(position);
    }

    /** Opens the prepare area of jam 7 from its path; its History offers jam 8. */
    private View openWithHistory() throws Exception {
        // The history dialog's entries come from this endpoint; its only entry is user jam 8.
        server.answer("/interview/android/user_interview_jams",
                "{\"code\":1,\"data\":[{\"id\":8,\"userStatus\":1,\"interviewJam\":{\"id\":8,\"title\":\"Second mock\"}}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The direct prepare path with userJamId 7 skips the dispatcher, so no jam summary answer
        // is needed.
        assertTrue(Router.getInstance().open(from, "/interview_mock/prepare?userJamId=7&tiCourse=gwy"));
        View root = Robolectric.buildActivity(InterviewPrepareActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // Position 1 exists only once the detail of jam 7 has loaded.
        waitFor(() -> laidOutChild(root, R.id.list_view, 1) != null);
        return root;
    }

    /**
     * Opens History from the header's right title-bar text and picks the first entry, jam 8. It
     * returns only when the header title reads "Mock interview 8", that is, once jam 8's detail is
     * bound.
     */
    private void switchToJam8(View root) throws Exception {
        laidOutChild(root, R.id.list_view, 0).findViewById(R.id.title_bar_right_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HistoryDialog);
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        waitFor(() -> history.getChildCount() > 0);
        history.getChildAt(0).performClick();
        waitFor(() -> "Mock interview 8".contentEquals(
                ((TextView) laidOutChild(root, R.id.list_view, 0).findViewById(R.id.title)).getText()));
    }

    @Test
    public void aJamChosenFromTheHistoryShowsItsOwnExamQuestions() throws Exception {
        // Both papers get the same questions answer, so only the recorded query tells the two
        // requests apart.
        String questions = "/android/gwyms/universal/questions";
        server.answer(BASE + "7/detail", examDetail(7, 5));
        server.answer(BASE + "8/detail", examDetail(8, 6));
        server.answer(questions, "{\"materials\":[],\"questions\":[{\"id\":11,\"content\":\"[p]Question 1[/p]\",\"type\":1}]}");
        View root = openWithHistory();

        // Position 1 is the exam step, since the header sits at 0.
        laidOutChild(root, R.id.list_view, 1).findViewById(R.id.view_examination).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ViewExamQuestionsDialog);
        // Paper 5 comes from jam 7's detail.
        assertTrue(server.requests(questions).get(0).query.contains("paperId=5"));
        // Dismissed so that the wait inside switchToJam8 finds the HistoryDialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        switchToJam8(root);

        laidOutChild(root, R.id.list_view, 1).findViewById(R.id.view_examination).performClick();
        waitFor(() -> server.requests(questions).size() == 2);
        // Paper 6 shows the second request uses jam 8's detail rather than jam 7's.
        assertTrue(server.requests(questions).get(1).query.contains("paperId=6"));
    }

    @Test
    public void aJamChosenFromTheHistoryAfterADrawDrawsItsOwnLot() throws Exception {
        server.answer(BASE + "7/detail", detail(5, "{}"));
        // The replace retitles the detail to "Mock interview 8" so switchToJam8's wait can match
        // it.
        server.answer(BASE + "8/detail", detail(5, "{}").replace("Mock interview", "Mock interview 8"));
        // One answer serves both draws.
        server.answer(BASE + "draw", "{\"code\":1,\"data\":{\"disDrawIndex\":\"No. 12\"}}");
        View root = openWithHistory();

        laidOutChild(root, R.id.list_view, 2).findViewById(R.id.start_draw).performClick();
        Dialog draw = ShadowDialog.getLatestDialog();
        draw.findViewById(R.id.start_btn).performClick();
        waitFor(() -> "No. 12".contentEquals(((TextView) draw.findViewById(R.id.number)).getText()));
        draw.findViewById(R.id.start_btn).performClick();
        switchToJam8(root);

        laidOutChild(root, R.id.list_view, 2).findViewById(R.id.start_draw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_btn).performClick();
        // Two draw requests in total: one for jam 7, one for jam 8.
        waitFor(() -> server.requests(BASE + "draw").size() == 2);
        // The second draw carries user jam id 8, so the switch reached the draw step.
        assertEquals("user_jam_id=8", server.requests(BASE + "draw").get(1).query);
    }

    @Test
    public void drawnLotShowsItsNumberAndRoomBelowTheStepTitle() throws Exception {
        // Status 10 with a userDraw payload is a lot already drawn, which the step row shows
        // itself.
        InterviewPrepareActivity page = openPrepare(10,
                "{\"userDraw\":{\"disDrawIndex\":\"No. 12\",\"showRoomDraw\":true,\"disRoomDraw\":\"Room B\"}}");
        View drawItem = ((RecyclerView) page.findViewById(R.id.list_view)).getChildAt(2);

        TextView title = drawItem.findViewById(R.id.content);
        TextView number = drawItem.findViewById(R.id.number);
        TextView room = drawItem.findViewById(R.id.group);
        assertEquals("Draw lots", title.getText().toString());
        assertEquals("No. 12", number.getText().toString());
        assertEquals("Room B", room.getText().toString());
        // isShown is true only when the view and all its ancestors are visible; once a lot is
        // drawn, the start button is hidden.
        assertTrue(number.isShown() && room.isShown() && !drawItem.findViewById(R.id.start_draw).isShown());
        // These geometry checks rely on the layout pass done in openPrepare.
        assertTrue(number.getTop() >= title.getBottom() && room.getLeft() >= number.getRight());
    }

    @Test
    public void drawingBeforeTheDeviceCheckIsRefused() throws Exception {
        // Draw status 1, while the detail still gives the device-check step status 10.
        InterviewPrepareActivity page = openPrepare(1, "{}");
        RecyclerView list = page.findViewById(R.id.list_view);

        list.getChildAt(2).findViewById(R.id.start_draw).performClick();

        // The toast is read right after the click, without waiting, so it is raised synchronously.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请先完成设备检测", toast.getText().toString());
        // The refusal happens before any draw request is sent.
        assertTrue(server.requests(BASE + "draw").isEmpty());
    }
}
