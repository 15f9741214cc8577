package com.vallenix.android.uni.feature.question.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a keypoint's question list loads its first page from the API and lists the questions
 * with their sources.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listShowsTheKeypointsQuestions() throws Exception {
        api.answer("/android/shenlun/question-list", "{\"list\":["
                + "{\"questionId\":11,\"content\":\"Summarise the main problems\",\"source\":\"2020 national exam\"},"
                + "{\"questionId\":12,\"content\":\"Propose three measures\",\"source\":\"2021 national exam\"}]}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("tiCourse", "shenlun")
                .putExtra("keypointId", 5)
                .putExtra("title", "Summary questions");
        // setup() only starts the request. The answer arrives later, so the list is read in the
        // polling loop below.
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();

        View root = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        // Runs up to 100 passes of 50 ms, about five seconds. The text list is rebuilt on each
        // pass so rows added since the last pass are picked up. On timeout the assertions below
        // fail, with the collected texts as their message.
        for (int i = 0; i < 100 && !texts.contains("2021 national exam"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(root, texts);
        }

        assertTrue(texts.toString(), texts.contains("Summarise the main problems"));
        assertTrue(texts.toString(), texts.contains("2021 national exam"));
        // The regex keeps the digits after questionType=, which here is 5 from the keypointId
        // extra. If the parameter is missing, replaceAll returns the whole query and the
        // comparison fails.
        assertEquals("5", api.requests("/android/shenlun/question-list").get(0).query.replaceAll(".*questionType=(\\d+).*", "$1"));
    }

    /**
     * Walks the tree depth first and appends every TextView's text in child order, so text nested
     * inside list rows is included.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
