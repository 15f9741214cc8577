package com.vallenix.android.question.common.view.yanyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vallenix.android.question.common.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The word-weight question: the word the user picks is the lighter one, so its side of the beam
 * goes up (a clockwise turn lifts the left end).
 */
@RunWith(RobolectricTestRunner.class)
public class WordWeightQuestionViewTest {

    @Test
    public void thePickedWordsSideOfTheBeamGoesUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WordWeightQuestionView view = new WordWeightQuestionView(activity);
        view.bindWords("feather", "stone", null, null);

        view.findViewById(R.id.left_word).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10f, view.findViewById(R.id.scale_pan_group).getRotation(), 0.01f);

        view.findViewById(R.id.right_word).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-10f, view.findViewById(R.id.scale_pan_group).getRotation(), 0.01f);
    }
}
