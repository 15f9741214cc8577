/*
 * Checks the recite exercise from a class task through to a remembered card. The test builds a
 * Task from JSON and opens it through ExerciseNavigator, then builds ExerciseKeypointsActivity
 * from the started intent. It waits for the progress and the first card. It then types answers
 * into the text input dialog and checks the card's blanks and the requests sent to the remember
 * path. waitFor fails the test when its condition stays false, and blanks() and type() read and
 * drive the card and the dialog.
 */
package com.vallenix.android.module.recite.exercise.keypoints;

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

import com.google.gson.Gson;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.BlankViewHelper;
import unnamed.ExerciseNavigator;
import unnamed.ReciteBlankView;
import unnamed.Router;

/**
 * Recite exercise: a class task of the keypoint-recite kind opens /reciteExercise/{id}, whose
 * summary picks the checking mode; the exercise's key points come as cards, a typed miss sends
 * nothing and a completed card is sent as remembered with its progress shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseKeypointsActivityTest {
    private static final String SUMMARY = "/recite/android/recite_exercises/33";
    private static final String PUSH = "/recite/android/recite_exercises/33/push_recite_exercise_keypoints";
    /**
     * The remember path for keypoint 7, the first card.
     */
    private static final String REMEMBER = "/recite/android/recite_exercises/33/recite_keypoints/7/remember";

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
     * Unlike its plain use in a loop, this asserts at the end, so a condition still false after 5
     * s fails here.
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
     * Collects the card's blank elements in the order forEachBlank visits them. Each element is
     * cast to ReciteBlankView, so any other kind of blank would throw.
     */
    private static List<ReciteBlankView> blanks(UbbView ubbView) {
        List<ReciteBlankView> list = new ArrayList<>();
        BlankViewHelper.forEachBlank(ubbView, matched -> list.add((ReciteBlankView) matched.second.getElement()));
        return list;
    }

    /**
     * Uses the most recent dialog, which is the one opened by the text input button. It sets the
     * text, clicks send and then runs the tasks that are due.
     */
    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClassTaskOpensTheExerciseAndACompleteCardIsRemembered() throws Exception {
        // defaultReciteModel 1 is the mode that later shows as recite_model=1 on the remember
        // request.
        server.answer(SUMMARY, "{\"code\":1,\"data\":{\"defaultReciteModel\":1}}");
        // Card 7 has two blanks, and both answers sit in one list. Its reciteStatus 2 shows as
        // "未掌握". Card 8 has one blank, and the progress starts at 0 of 2.
        server.answer(PUSH, "{\"code\":1,\"data\":{\"reciteSubjectRememberProcess\":{\"totalCount\":2,\"rememberCount\":0},"
                + "\"reciteKeypoints\":[{\"id\":7,\"title\":\"Three branches\",\"reciteStatus\":2,"
                + "\"content\":\"Power is split into [input][/input] and [input][/input].\","
                + "\"answers\":[[\"courts\",\"parliament\"]]},"
                + "{\"id\":8,\"title\":\"Terms\",\"content\":\"A term is [input][/input] years.\",\"answers\":[[\"five\"]]}]}}");
        // After the remember request, the progress becomes 1 of 2.
        server.answer(REMEMBER, "{\"code\":1,\"data\":{\"subjectRememberProcess\":{\"totalCount\":2,\"rememberCount\":1}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Task task = new Gson().fromJson("{\"taskType\":19,\"payload\":{\"reciteExerciseId\":33}}", Task.class);

        ExerciseNavigator.openTask(from, 0, task, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseKeypointsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ExerciseKeypointsActivity> controller = Robolectric.buildActivity(ExerciseKeypointsActivity.class, intent).setup();
        ExerciseKeypointsActivity page = controller.get();

        TextView index = page.findViewById(R.id.index);
        waitFor(() -> "已掌握 0/2".equals(index.getText().toString()));
        // A ViewPager2's child 0 is the RecyclerView that holds its pages, so the cards are that
        // view's children.
        RecyclerView pages = (RecyclerView) ((ViewPager2) page.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0
                && "Three branches".equals(((TextView) pages.getChildAt(0).findViewById(R.id.title)).getText().toString()));
        assertEquals("未掌握", ((TextView) pages.getChildAt(0).findViewById(R.id.status)).getText().toString());
        UbbView ubbView = pages.getChildAt(0).findViewById(R.id.ubb);
        // Waits until both of card 7's blanks exist and the checking-mode toolbar is shown.
        waitFor(() -> blanks(ubbView).size() == 2
                && page.findViewById(R.id.testing_mode_toolbar).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.text_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type("the army");
        // A wrong answer fills no blank and sends no remember request.
        assertEquals(null, blanks(ubbView).get(0).getDisplayText());
        assertEquals(0, server.requests(REMEMBER).size());

        // the two answers of one list may come in either order
        type("the parliament and the courts");
        waitFor(() -> "已掌握 1/2".equals(index.getText().toString()));
        // The model chosen by the summary is sent along with the remembered card.
        assertEquals("recite_model=1", server.requests(REMEMBER).get(0).query);
        waitFor(() -> page.findViewById(R.id.next_toolbar).getVisibility() == View.VISIBLE);
        // Destroying the activity before tearDown stops the server ends its work first.
        controller.pause().stop().destroy();
    }
}
