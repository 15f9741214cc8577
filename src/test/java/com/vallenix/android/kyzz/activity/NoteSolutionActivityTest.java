/*
 * Starts the note solution screen for course 8 and keypoint 3 against canned note and solution
 * answers. It waits until the first pager page has filled its answer description, then checks the
 * sent queries, the page count and the letters shown. The notes answer holds the user's choices, 0
 * and 1 for questions 941 and 942. The solutions answer, built by question(), holds the right
 * ones, 1 and 0, so each page has a user answer that differs from the right one.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
 * O1 note solutions: started as the note list starts it (course id and keypoint JSON), the keypoint's
 * noted questions are read with the user's answers, their solutions are fetched and the first page
 * shows the right answer beside the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSolutionActivityTest {
    /**
     * NOTES is asked with the keypoint id as categoryId; SOLUTIONS is asked with the noted
     * question ids.
     */
    private static final String NOTES = "/android/kaoyan/courses/8/notes/questions";
    private static final String SOLUTIONS = "/android/kaoyan/courses/8/solutions";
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
    public void notedQuestionsShowTheirSolutions() throws Exception {
        server.answer(NOTES, "[{\"questionId\":941,\"answer\":{\"type\":201,\"choice\":\"0\"}},"
                + "{\"questionId\":942,\"answer\":{\"type\":201,\"choice\":\"1\"}}]");
        server.answer(SOLUTIONS, "[" + question(941, "One plus one?", "1") + "," + question(942, "Two plus two?", "0") + "]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteSolutionActivity.class)
                .putExtra("course_id", 8)
                .putExtra("keypoint", "{\"id\":3,\"name\":\"Algebra\",\"count\":2}");
        NoteSolutionActivity page = Robolectric.buildActivity(NoteSolutionActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        TextView answerDesc = null;
        // Each round drains the looper, then looks up the pager's first child and its answer text
        // view. On early rounds the page may not exist yet, hence the null guards. The loop ends
        // when that text is non-empty or after 300 rounds.
        for (int i = 0; i < 300 && (answerDesc == null || answerDesc.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
            answerDesc = shown == null ? null : (TextView) shown.findViewById(R.id.text_answer_desc);
        }
        assertTrue(server.requests(NOTES).get(0).query.contains("categoryId=3"));
        // Checking for 941 alone shows that the ids from the notes answer were passed on.
        assertTrue(server.requests(SOLUTIONS).get(0).query.contains("941"));
        assertEquals(2, pager.getAdapter().getCount());
        String desc = answerDesc.getText().toString();
        // Question 941 has user choice 0 and right choice 1, which the text shows as letters A and
        // B, so both must appear. desc doubles as the failure message.
        assertTrue(desc, desc.contains("B") && desc.contains("A"));
    }

    /**
     * Builds one solution object: a type 1 question with two options, with the given choice as its
     * correct answer. content and choice are inserted unescaped, so they must not contain quotes.
     */
    private static String question(int id, String content, String choice) {
        return "{\"id\":" + id + ",\"type\":1,\"content\":\"" + content + "\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\"]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"" + choice + "\"},"
                + "\"solution\":\"Count them.\"}";
    }
}
