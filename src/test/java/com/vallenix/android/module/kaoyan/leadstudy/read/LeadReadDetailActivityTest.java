/*
 * Tests the lead-reading detail page and its audio player under Robolectric. Each test sets a JSON
 * list of reading tasks on ApiStandIn, opens the page for one task id through Router and waits for
 * that task's title. Some tests also serve an audio clip read from the test resources for the task
 * audio paths. Playback is driven by clicking the player's buttons and advancing the paused main
 * looper. Which passage played is read from the order of recorded requests for paths ending in
 * ".mp3".
 */
package com.vallenix.android.module.kaoyan.leadstudy.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Lead reading: /{tiCourse}/leadread/detail loads the camp's reading tasks and shows the one asked for; its play
 * list holds every task, and a locked one is not played; a passage's end plays the next unlocked one,
 * Previous the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadReadDetailActivityTest {
    private static final String TASKS = "/android/kaoyan/leadstudy/lead_reading_tasks";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router needs the application before open can turn a path into an intent; the server is
        // started first so the page's first load reaches it.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep. idle() only runs tasks already due and does not move
        // the looper clock, so delayed posts stay queued during this wait.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds one type-6 task whose audio path is "/" + id + ".mp3". With id 7 the player asks for
     * "/7.mp3", which lets audioFetched tell passages apart. In these tests status 0 marks the
     * locked task.
     */
    private static String reading(int id, int status, String title, String content) {
        return "{\"id\":" + id + ",\"type\":6,\"status\":" + status + ",\"leadReadingTitle\":\"" + title
                + "\",\"leadReadingContent\":\"" + content + "\",\"leadReadingAudio\":\"http://media.example/" + id
                + ".mp3\",\"leadReadingAudioTime\":60}";
    }

    @Test
    public void theAskedReadingShowsAndALockedOneInThePlayListIsNotPlayed() throws Exception {
        server.answer(TASKS, "{\"code\":1,\"data\":[" + reading(7, 1, "Passage one", "Read every day.") + ","
                + reading(9, 0, "Passage two", "One clause at a time.") + "]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/leadread/detail?campId=3&taskId=7"));
        LeadReadDetailActivity page = Robolectric.buildActivity(LeadReadDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "Passage one".contentEquals(title.getText()));

        // The first tasks request must start with camp_id=3, taken from the campId in the route.
        assertTrue(server.requests(TASKS).get(0).query.startsWith("camp_id=3"));
        assertEquals("Read every day.", ((TextView) page.findViewById(R.id.content)).getText().toString());

        page.findViewById(R.id.play_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // The play list dialog must dim what lies behind it.
        assertTrue((list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // The list dialog's content view holds the RecyclerView as its first child. It is laid out
        // by hand so that both rows exist as children.
        RecyclerView items = (RecyclerView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 600);
        assertEquals(2, items.getChildCount());
        View locked = items.getChildAt(1);
        assertEquals("Passage two", ((TextView) locked).getText().toString());
        // Task 9 has status 0. Clicking it must keep Passage one shown and show a toast; the idle
        // lets the click's posted work run first.
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Passage one", title.getText().toString());
        assertEquals("当前音频尚未解锁", toastText(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void theEndOfAPassageAndPreviousPlayThePassageThenShown() throws Exception {
        // Task 9 sits locked between two unlocked tasks, so moving on from 7 must skip it and
        // fetch "/11.mp3".
        server.answer(TASKS, "{\"code\":1,\"data\":[" + reading(7, 1, "Passage one", "Read every day.") + ","
                + reading(9, 0, "Passage two", "One clause at a time.") + ","
                + reading(11, 1, "Passage three", "Say it aloud.") + "]}");
        byte[] clip = Files.readAllBytes(Paths.get("src/test/resources/start/kaoyan-camp/media.example/p1.mp3"));
        server.answer("/7.mp3", clip);
        server.answer("/11.mp3", clip);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/leadread/detail?campId=3&taskId=7"));
        ActivityController<LeadReadDetailActivity> controller = Robolectric.buildActivity(LeadReadDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        TextView title = controller.get().findViewById(R.id.title);
        // The first clip fetch shows the player has loaded Passage one before Play is pressed.
        waitFor(() -> "Passage one".contentEquals(title.getText()) && audioFetched().size() == 1);

        // Played, then the user leaves the page while the one-second passage goes on to its end; then Previous.
        controller.get().findViewById(R.id.play_full).performClick();
        // The activity is paused and stopped while the clip plays, so the move to the next passage
        // must happen with the page in the background.
        controller.pause().stop();
        // Each round advances the looper 100 ms; 100 rounds allow about ten seconds of playback
        // for the second fetch.
        playUntilFetched(2);
        assertEquals("/11.mp3", audioFetched().get(1));
        // Previous from Passage three returns to 7, skipping locked 9, so the third fetch is
        // "/7.mp3".
        controller.get().findViewById(R.id.play_pre).performClick();
        playUntilFetched(3);
        // Back in the foreground, the title must show the passage that is playing, not the one
        // left on screen when the page stopped.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/7.mp3", audioFetched().get(2));
        assertEquals("Passage one", title.getText().toString());
    }

    @Test
    public void previousFromALockedReadingPlaysTheLastUnlockedOne() throws Exception {
        // The page opens on locked task 9. Previous from it goes to 11, the last unlocked task,
        // not to 7 before it.
        server.answer(TASKS, "{\"code\":1,\"data\":[" + reading(7, 1, "Passage one", "Read every day.") + ","
                + reading(9, 0, "Passage two", "One clause at a time.") + ","
                + reading(11, 1, "Passage three", "Say it aloud.") + "]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/leadread/detail?campId=3&taskId=9"));
        LeadReadDetailActivity page = Robolectric.buildActivity(LeadReadDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "Passage two".contentEquals(title.getText()));

        page.findViewById(R.id.play_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Passage three", title.getText().toString());
    }

    @Test
    public void playAfterASeekToAQuarterGoesOnFromThere() throws Exception {
        // Both tasks are unlocked, so a move to the next passage would fetch "/11.mp3" and fail
        // the single-fetch check below.
        server.answer(TASKS, "{\"code\":1,\"data\":[" + reading(7, 1, "Passage one", "Read every day.") + ","
                + reading(11, 1, "Passage three", "Say it aloud.") + "]}");
        byte[] clip = Files.readAllBytes(Paths.get("src/test/resources/start/kaoyan-camp/media.example/p1.mp3"));
        server.answer("/7.mp3", clip);
        server.answer("/11.mp3", clip);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/leadread/detail?campId=3&taskId=7"));
        LeadReadDetailActivity page = Robolectric.buildActivity(LeadReadDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "Passage one".contentEquals(title.getText()) && audioFetched().size() == 1);
        View player = page.findViewById(R.id.stable_audio);
        SeekBar bar = player.findViewById(R.id.progress);

        // Played until the bar spans the passage's milliseconds, paused, the bar dragged to a quarter, played again.
        player.findViewById(R.id.play_full).performClick();
        // Capped at 100 ticks of 20 ms. The loop stops as soon as the bar's max grows past 100.
        for (int i = 0; i < 100 && bar.getMax() <= 100; i++) {
            playFor(1);
        }
        player.findViewById(R.id.play_full).performClick();
        // With a max of 1000 this sets progress to 250. Setting progress from code fires no touch
        // callbacks, so the drag's start and stop are sent to the listener by hand.
        bar.setProgress(bar.getMax() / 4);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        playFor(10);
        player.findViewById(R.id.play_full).performClick();
        playFor(3);

        // Playing on from the seek point must not fetch the clip again or move on to task 11. The
        // bar must also stay short of its end.
        assertEquals(1, audioFetched().size());
        assertTrue(bar.getProgress() < bar.getMax());
    }

    /**
     * Each tick sleeps 20 ms for the player's threads and advances the looper by the same 20 ms,
     * so both clocks move together.
     */
    private static void playFor(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Stops as soon as count clips have been fetched. There is no assertion here; the caller
     * checks the fetched paths.
     */
    private void playUntilFetched(int count) throws InterruptedException {
        for (int i = 0; i < 100 && audioFetched().size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Keeps every recorded request path ending in ".mp3", in the order the server received them.
     */
    private List<String> audioFetched() {
        return server.requests().stream().map(r -> r.path).filter(p -> p.endsWith(".mp3")).collect(Collectors.toList());
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toastText(View view) {
        // The search is depth-first and returns the text of the first TextView found. It returns
        // null when the view is neither a TextView nor a group holding one.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
