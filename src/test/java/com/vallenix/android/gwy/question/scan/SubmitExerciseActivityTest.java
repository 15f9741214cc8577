package com.vallenix.android.gwy.question.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Answer card: /{tiCourse}/exercise/{id}/answercard lists one row per question of the paper
 * (options for a choice question, a field for a blank one); handing in with a row left empty only
 * asks again, and once both are filled the answers go up and the exercise is handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitExerciseActivityTest {
    /**
     * Path of the answer upload. It is checked as empty after the first hand-in and read for its
     * body after the second.
     */
    private static final String ANSWERS = "/android/xingce/async/exercises/5/incr";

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

    @Test
    public void answerCardSendsTheFilledRows() throws Exception {
        server.answer("/android/xingce/exercises/5", "{\"id\":5,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":1,\"name\":\"Paper\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/universal/questions", "{\"questions\":["
                + "{\"id\":11,\"type\":1,\"content\":\"Q1\"},{\"id\":12,\"type\":61,\"content\":\"Q2\"}]}");
        // Options reply [4,0]. The test expects four option buttons and one field, matching four
        // options for the choice question and none for the blank one.
        server.answer("/android/xingce/exercises/5/options", "[4,0]");
        server.answer(ANSWERS, "");
        server.answer("/android/xingce/async/exercises/5/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/exercise/5/answercard"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SubmitExerciseActivity.class.getName(), intent.getComponent().getClassName());
        SubmitExerciseActivity page = Robolectric.buildActivity(SubmitExerciseActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Polls up to about two seconds until the list has an adapter.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // Robolectric's populateItems builds the list's rows so their child views exist to be
        // walked.
        shadowOf(list).populateItems();
        List<OptionButton> options = new ArrayList<>();
        List<EditText> fields = new ArrayList<>();
        collect(list, options, fields);
        assertEquals(4, options.size());
        assertEquals(1, fields.size());

        // Only the choice is made: handing in asks again and sends nothing.
        options.get(1).performClick();
        page.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests(ANSWERS).isEmpty());

        // Padded with spaces. The body check below looks for "Yangtze" inside quotes, so it
        // expects the value trimmed.
        fields.get(0).setText(" Yangtze ");
        page.findViewById(R.id.btn_commit).performClick();
        // Waits for the submit request, up to about two seconds. The answers request is then read
        // at index 0.
        for (int i = 0; i < 200 && server.requests("/android/xingce/async/exercises/5/submit").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String body = server.requests(ANSWERS).get(0).body;
        // The clicked button at index 1 is expected as choice "1".
        assertTrue(body, body.contains("\"choice\":\"1\""));
        assertTrue(body, body.contains("\"Yangtze\""));
        assertEquals(1, server.requests("/android/xingce/async/exercises/5/submit").size());
    }

    /**
     * Depth-first walk that appends option buttons and edit fields in view order. An OptionButton
     * or EditText is collected and not searched further.
     */
    private static void collect(View view, List<OptionButton> options, List<EditText> fields) {
        if (view instanceof OptionButton) {
            options.add((OptionButton) view);
        } else if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), options, fields);
            }
        }
    }
}
