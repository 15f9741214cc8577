/*
 * Tests the key points screen for one subject. Each test answers the push endpoint with the
 * subject's cards and the remember endpoint for card 7. It opens /recite/subject/101 through the
 * router from a plain activity and builds the started intent into KeyPointsActivity. Answers are
 * typed into the input dialog opened by text_input, and blanks are read back from the card's
 * UbbView through BlankViewHelper. The tests cover, in turn, wrong and right answers with the
 * remember request in testing mode, the congratulation dialog leading to the next subject, and
 * answers typed in full-width digits.
 */
package com.vallenix.android.module.recite.keypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.BlankViewHelper;
import unnamed.ReciteBlankView;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Recite keypoints, a subject (the books screen opens /recite/subject/{id} with the recite
 * mode): the subject's key points come from the server as cards with blanks; typed answers fill the
 * blanks, a wrong one is marked and sends nothing, and a complete card is sent as remembered and
 * its progress shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPointsActivityTest {
    /**
     * The remember path embeds card id 7, so only remembering the card with id 7 is answered and
     * recorded; each test's first card uses that id.
     */
    private static final String PUSH = "/recite/android/keypoint_recite/my/recite_keypoints/push";
    private static final String REMEMBER = "/recite/android/keypoint_recite/my/recite_keypoints/7/remember";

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
     * Polls in 10 ms steps, idling the main looper each pass, and fails if the condition is still
     * false after 5 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the card's blanks in the order forEachBlank visits them, casting each matched
     * element to ReciteBlankView. Index 0 is taken as the card's first blank.
     */
    private static List<ReciteBlankView> blanks(UbbView ubbView) {
        List<ReciteBlankView> list = new ArrayList<>();
        BlankViewHelper.forEachBlank(ubbView, matched -> list.add((ReciteBlankView) matched.second.getElement()));
        return list;
    }

    /**
     * Works on the latest dialog, so the input dialog must already be showing (opened through
     * text_input). Clicking send and then idling the main looper lets the answer be applied before
     * the next assertion.
     */
    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSubjectsCardsTakeTypedAnswersAndACompleteCardIsRemembered() throws Exception {
        // Card 7 has two blanks, answered constitution and people; card 8 has one. The subject's
        // progress of 0 of 2 sets the starting index text.
        server.answer(PUSH, "{\"code\":1,\"data\":{\"reciteSubjectRememberProcess\":{\"totalCount\":2,\"rememberCount\":0},"
                + "\"reciteKeypoints\":[{\"id\":7,\"title\":\"Constitution\",\"reciteStatus\":1,"
                + "\"content\":\"The [input][/input] is the basic law, made by the [input][/input].\","
                + "\"answers\":[[\"constitution\"],[\"people\"]]},"
                + "{\"id\":8,\"title\":\"Courts\",\"content\":\"Courts judge by [input][/input].\",\"answers\":[[\"law\"]]}]}}");
        // The remember answer raises the subject's progress to 1 of 2, which the index then shows.
        server.answer(REMEMBER, "{\"code\":1,\"data\":{\"subjectRememberProcess\":{\"totalCount\":2,\"rememberCount\":1}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // reciteMode is passed as a route parameter. In testing mode the screen shows the testing
        // toolbar and sends push_model=1.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/recite/subject/101")
                .putParam("reciteMode", ReciteMode.testing).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KeyPointsActivity.class.getName(), intent.getComponent().getClassName());
        KeyPointsActivity page = Robolectric.buildActivity(KeyPointsActivity.class, intent).setup().get();

        TextView index = page.findViewById(R.id.index);
        waitFor(() -> "已掌握 0/2".equals(index.getText().toString()));
        // format=ubb& is removed before comparing, so only the subject id and the push mode are
        // checked.
        assertEquals("recite_subject_id=101&push_model=1",
                server.requests(PUSH).get(0).query.replace("format=ubb&", ""));
        ViewPager2 pager = page.findViewById(R.id.view_pager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, which is where the
        // current card is read.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0
                && "Constitution".equals(((TextView) pages.getChildAt(0).findViewById(R.id.title)).getText().toString()));
        View card = pages.getChildAt(0);
        UbbView ubbView = card.findViewById(R.id.ubb);
        // Card 7's two [input] tags give two blanks. They appear only after the content is
        // rendered, hence the wait.
        waitFor(() -> blanks(ubbView).size() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.testing_mode_toolbar).getVisibility());

        page.findViewById(R.id.text_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong answer leaves the first blank empty (getText is null) and sends no remember
        // request.
        type("parliament");
        assertEquals(null, blanks(ubbView).get(0).getText());
        assertEquals(0, server.requests(REMEMBER).size());

        // Only the matching word fills the blank: "the constitution" fills the first blank with
        // "constitution".
        type("the constitution");
        assertEquals("constitution", blanks(ubbView).get(0).getText());
        // Filling the last blank completes the card. That sends remember with recite_model=1 for
        // testing mode, and the index follows the answer's 1 of 2.
        type("made by the people");
        waitFor(() -> "已掌握 1/2".equals(index.getText().toString()));
        assertEquals("recite_model=1", server.requests(REMEMBER).get(0).query);
        // remembered: the card shows its answers and the way on to the next card
        waitFor(() -> page.findViewById(R.id.next_toolbar).getVisibility() == View.VISIBLE);
        // Once the card is remembered, the blank's display text is its answer.
        assertEquals("constitution", blanks(ubbView).get(0).getDisplayText());
    }

    @Test
    public void theLastCardOfASubjectOffersTheNextSubject() throws Exception {
        // The subject has a single card, so remembering it finishes the subject.
        server.answer(PUSH, "{\"code\":1,\"data\":{\"reciteSubjectRememberProcess\":{\"totalCount\":1,\"rememberCount\":0},"
                + "\"reciteKeypoints\":[{\"id\":7,\"title\":\"Courts\",\"content\":\"Courts judge by [input][/input].\","
                + "\"answers\":[[\"law\"]]}]}}");
        // popCongratulateWindow, hasNextReciteSubject and nextReciteSubjectId 102 make the screen
        // offer the next subject.
        server.answer(REMEMBER, "{\"code\":1,\"data\":{\"subjectRememberProcess\":{\"totalCount\":1,\"rememberCount\":1},"
                + "\"popCongratulateWindow\":true,\"hasNextReciteSubject\":true,\"nextReciteSubjectId\":102}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/recite/subject/101"));
        KeyPointsActivity page = Robolectric.buildActivity(KeyPointsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView pages = (RecyclerView) ((ViewPager2) page.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0 && blanks(pages.getChildAt(0).findViewById(R.id.ubb)).size() == 1);

        page.findViewById(R.id.text_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type("by law");
        // The wait requires a positive button as well as a showing dialog, because the input
        // dialog is also the latest dialog until the congratulation appears.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("这组考点已背完", ((TextView) congrats.findViewById(R.id.title)).getText().toString());
        TextView next = congrats.findViewById(R.id.dialog_positive_btn);
        assertEquals("背下一组", next.getText().toString());
        // The next button starts a new KeyPointsActivity for subject 102.
        next.performClick();
        Intent nextSubject = shadowOf(page).getNextStartedActivity();
        assertEquals(KeyPointsActivity.class.getName(), nextSubject.getComponent().getClassName());
        // The subject id travels as the String extra "102".
        assertEquals("102", nextSubject.getStringExtra("subjectId"));
        // Masking the flags means only CLEAR_TOP has to be set; any other flags are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, nextSubject.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anAnswerTypedWithFullWidthDigitsFillsItsBlank() throws Exception {
        server.answer(PUSH, "{\"code\":1,\"data\":{\"reciteSubjectRememberProcess\":{\"totalCount\":1,\"rememberCount\":0},"
                + "\"reciteKeypoints\":[{\"id\":7,\"title\":\"Elections\",\"content\":\"Held every [input][/input] years.\","
                + "\"answers\":[[\"3\"]]}]}}");
        server.answer(REMEMBER, "{\"code\":1,\"data\":{\"subjectRememberProcess\":{\"totalCount\":1,\"rememberCount\":1}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/recite/subject/101"));
        KeyPointsActivity page = Robolectric.buildActivity(KeyPointsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView pages = (RecyclerView) ((ViewPager2) page.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0 && blanks(pages.getChildAt(0).findViewById(R.id.ubb)).size() == 1);
        UbbView ubbView = pages.getChildAt(0).findViewById(R.id.ubb);

        page.findViewById(R.id.text_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A Chinese keyboard in full-width mode types "３" for 3.
        type("every \uFF13 years");
        // The full-width digit is matched to the answer 3, and the blank holds the plain digit.
        assertEquals("3", blanks(ubbView).get(0).getText());
        // The card's single blank is filled, which completes the card, so exactly one remember
        // request follows.
        waitFor(() -> server.requests(REMEMBER).size() == 1);
    }
}
