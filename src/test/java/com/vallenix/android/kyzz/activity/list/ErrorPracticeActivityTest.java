/*
 * Opens ErrorPracticeActivity with course_id 8 and waits for its keypoint list. It checks that the
 * request used the error filter and that both keypoints are listed. Pressing the first action of
 * the Series row must start QuestionActivity whose form carries keypoint 22 and a limit of 2,
 * Series' requestNum. The server is started and the URL prefix reset before each test; the server
 * is stopped afterwards.
 */
package com.vallenix.android.kyzz.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O1 wrong-question practice (the older home menu's error practice, opened by class with the
 * course): the keypoints of the user's wrong questions are read under the error filter and listed;
 * practising one starts a wrong-question exercise of that keypoint and its requested count.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPracticeActivityTest {
    /**
     * The course id 8 in this path matches the course_id extra put on the intent.
     */
    private static final String PATH = "/android/kaoyan/courses/8/categories";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongKeypointsAreListedAndPractised() throws Exception {
        // Series has id 22 and requestNum 2, the two values the form must contain.
        server.answer(PATH, "[{\"id\":21,\"name\":\"Limits\",\"count\":4,\"level\":0,\"requestNum\":4},"
                + "{\"id\":22,\"name\":\"Series\",\"count\":2,\"level\":0,\"requestNum\":2}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorPracticeActivity.class).putExtra("course_id", 8);
        ErrorPracticeActivity page = Robolectric.buildActivity(ErrorPracticeActivity.class, intent).setup().get();
        ListView tree = page.findViewById(R.id.tree_view);
        // Waits until the adapter holds both keypoints, for at most 300 rounds of 10 ms.
        for (int i = 0; i < 300 && (tree.getAdapter() == null || tree.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests(PATH).get(0).query.contains("filter=error"));
        assertEquals(2, tree.getAdapter().getCount());
        // A measure and layout pass gives the ListView its child rows; getChildAt finds no child
        // row without it. 480×1600 leaves room for both rows.
        tree.measure(0, 0);
        tree.layout(0, 0, 480, 1600);
        assertTrue(((TextView) tree.getChildAt(1).findViewById(R.id.text_title)).getText().toString().startsWith("Series"));

        // Practice is the only action, so the menu shows it unfolded.
        ((ViewGroup) tree.getChildAt(1).findViewById(R.id.action_menu)).getChildAt(0).performClick();
        Intent question = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.kyzz.activity.question.QuestionActivity", question.getComponent().getClassName());
        String form = question.getStringExtra("form");
        // Each regex needs the key followed, before any closing brace, by the value, so the form's
        // JSON layout may vary. The form is the assert message.
        assertTrue(form, form.matches(".*\"keypointId\"[^}]*22.*") && form.matches(".*\"limit\"[^}]*2.*"));
    }
}
