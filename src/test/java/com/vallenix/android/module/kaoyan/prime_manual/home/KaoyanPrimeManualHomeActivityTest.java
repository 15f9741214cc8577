/*
 * Routes to KaoyanPrimeManualHomeActivity under Robolectric and checks it against JSON answers on
 * an ApiStandIn server. The review list answer decides which review's detail is fetched; the
 * detail fills the teacher line and the card list, and question 77 is fetched to name the question
 * card's type. Each test registers its own list answer before openHome builds the page.
 * answerReviewInService supplies review 6's detail and that question. The tests poll the main
 * looper with idle until cards appear or the page finishes, then inspect layout, toasts, dialogs
 * and recorded requests.
 */
package com.vallenix.android.module.kaoyan.prime_manual.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.prime_manual.R;
import com.vallenix.android.module.kaoyan.prime_manual.buy.KaoyanPrimeManualBuyActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Kaoyan manual review: /{tiCourse}/prime_manual/home loads the user's reviews, takes the one in service, shows
 * its teacher, service end and cards (the chosen question typed from the question bank, then the exercises); a
 * question card past the service end is marked expired and only tells so. No review in service opens the buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanPrimeManualHomeActivityTest {
    private static final String LIST = "/primemanualreview/android/user_prime_manual_reviews/list";
    /**
     * Fixed to review 6, the id the list marks inServiceLife true in the first two tests.
     */
    private static final String DETAIL = "/primemanualreview/android/user_prime_manual_reviews/6/detail";
    /**
     * Question 77 matches the questionId inside the detail's manualReviewModel.
     */
    private static final String QUESTION = "/android/kaoyan/solution/questions/77";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to rounds times: sleeps 10 ms, then runs the main-looper tasks already due. It
     * stops early once done holds and returns without failing on timeout.
     */
    private static void idle(int rounds, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns at once after setup; loading goes on through the looper, so callers poll afterwards.
     */
    private KaoyanPrimeManualHomeActivity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/prime_manual/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanPrimeManualHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KaoyanPrimeManualHomeActivity.class, intent).setup().get();
    }

    /**
     * Builds one exercise model; tikuExerciseId is 40 plus status, so status 1 gives 41 and status
     * 3 gives 43, keeping the two exercises' ids apart.
     */
    private static String exercise(int status, String title) {
        return "{\"modelStatus\":" + status + ",\"modelTitle\":\"" + title + "\",\"exerciseTitle\":\"" + title
                + " paper\",\"tip\":\"go\",\"time\":1800,\"tikuExercise\":{\"tikuExerciseId\":" + (40 + status) + "}}";
    }

    private void answerReviewInService() {
        // A serviceEndTime of 1000 lies in the past, so the question card counts as past the
        // service end and shows as expired.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":6,\"serviceEndTime\":1000,\"tikuPrefix\":\"kaoyan\","
                + "\"teacherSummary\":{\"userId\":3,\"name\":\"Lee\"},"
                + "\"manualReviewModel\":{\"modelStatus\":1,\"modelTitle\":\"Essay\",\"tip\":\"write\","
                + "\"tikuExercise\":{\"tikuExerciseId\":31},\"question\":{\"questionId\":77,\"content\":\"Describe\"}},"
                + "\"exerciseModels\":[" + exercise(1, "Drill") + "," + exercise(3, "Mock") + "]}}");
        // This answer is a bare object with no code/data wrapper; it gives question 77 type 2,
        // from which the card's type name comes.
        server.answer(QUESTION, "{\"id\":1,\"questions\":[{\"id\":77,\"type\":2}]}");
    }

    @Test
    public void reviewInServiceShowsTeacherAndCardsAndAnExpiredQuestion() throws Exception {
        // Review 5 comes first but is not in service, so a page that took the first row would miss
        // review 6's detail.
        server.answer(LIST, "{\"code\":1,\"data\":[{\"id\":5,\"inServiceLife\":false},{\"id\":6,\"inServiceLife\":true}]}");
        answerReviewInService();

        KaoyanPrimeManualHomeActivity page = openHome();
        LinearLayout cards = page.findViewById(com.vallenix.android.module.prime_manual.R.id.card_list);
        // Also stops if the page finishes, so a wrongly taken no-review branch ends the wait
        // instead of using all 300 rounds.
        idle(300, () -> cards.getChildCount() > 0 || page.isFinishing());

        // The list request's only query is the kaoyan tiku prefix.
        assertEquals("tiku_prefix=kaoyan", server.requests(LIST).get(0).query);
        assertEquals(1, server.requests(QUESTION).size());
        assertEquals("Lee · \u8003\u7814", ((TextView) page.findViewById(
                com.vallenix.android.module.prime_manual.R.id.teacher_name)).getText().toString());
        assertTrue(((TextView) page.findViewById(com.vallenix.android.module.prime_manual.R.id.welcome_tip))
                .getText().toString().startsWith("\u670d\u52a1\u7ed3\u675f\u65f6\u95f4:"));
        // One question card followed by the two exercises, in answer order.
        assertEquals(3, cards.getChildCount());
        // Each later card is drawn 35dp up over the card above, so the card above keeps room at its foot: its
        // last line (the tip) stays clear of the next card.
        View root = page.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed 1080 by 4000 gives the cards real
        // positions; unlaid views all report a top of 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        for (int i = 1; i < cards.getChildCount(); i++) {
            View above = cards.getChildAt(i - 1);
            // teacher_tip's bottom is relative to its parent inside the card, so the card's top is
            // added to place it in card_list's frame, the frame of the next card's top.
            assertTrue("card " + i + " covers the tip of the card above",
                    cards.getChildAt(i).getTop() >= above.getTop() + above.findViewById(R.id.teacher_tip).getBottom());
        }
        View question = cards.getChildAt(0);
        assertEquals("\u591a\u9009\u9898", ((TextView) question.findViewById(R.id.type_name)).getText().toString());
        assertEquals("\u5df2\u8fc7\u671f", ((TextView) question.findViewById(R.id.status)).getText().toString());
        assertEquals("Mock", ((TextView) cards.getChildAt(2).findViewById(R.id.card_title)).getText().toString());

        question.performClick();
        // Idling lets the click's toast be posted before ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("\u6b64\u6279\u6539\u5df2\u8fc7\u671f",
                ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aHistoryRowNamesItsReviewAndOpensIt() throws Exception {
        // The history shows both reviews by their primeManualReview titles, including review 5,
        // which has no inServiceLife flag.
        server.answer(LIST, "{\"code\":1,\"data\":[{\"id\":5,\"primeManualReview\":{\"title\":\"November\"}},"
                + "{\"id\":6,\"inServiceLife\":true,\"primeManualReview\":{\"title\":\"December\"}}]}");
        answerReviewInService();
        KaoyanPrimeManualHomeActivity page = openHome();
        LinearLayout cards = page.findViewById(com.vallenix.android.module.prime_manual.R.id.card_list);
        idle(300, () -> cards.getChildCount() > 0);

        page.findViewById(com.vallenix.android.module.prime_manual.R.id.history).performClick();
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, here the one the
        // history button opened.
        Dialog history = ShadowDialog.getLatestDialog();
        RecyclerView rows = history.findViewById(com.vallenix.android.module.prime_manual.R.id.recycler_view);
        idle(300, () -> rows.getAdapter() != null);
        // Rows become children only after a layout pass, so the dialog window is measured and laid
        // out at 1080 by 1920 before getChildAt(0) is read.
        View window = history.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        // each row is the TextView its holder casts, named after its review
        assertEquals("November", ((TextView) rows.getChildAt(0)).getText().toString());
        // Tapping November should load review 5's detail; that path has no registered answer, so
        // only the recorded request is checked.
        rows.getChildAt(0).performClick();
        String november = "/primemanualreview/android/user_prime_manual_reviews/5/detail";
        idle(300, () -> !server.requests(november).isEmpty());
        assertEquals(1, server.requests(november).size());
    }

    @Test
    public void noReviewInServiceOpensTheBuyPage() throws Exception {
        // With no review in service the page must not fetch any detail, and the DETAIL check below
        // relies on that.
        server.answer(LIST, "{\"code\":1,\"data\":[{\"id\":5,\"inServiceLife\":false},{\"id\":7,\"inServiceLife\":false}]}");

        KaoyanPrimeManualHomeActivity page = openHome();
        // finish() is the visible effect of this branch, so isFinishing is the wait condition.
        idle(300, page::isFinishing);

        assertTrue(page.isFinishing());
        assertTrue(server.requests(DETAIL).isEmpty());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(KaoyanPrimeManualBuyActivity.class.getName(), next.getComponent().getClassName());
    }
}
