package unnamed;

import static org.junit.Assert.assertEquals;

import com.vallenix.android.business.question.data.answer.ChoiceAnswer;

import org.junit.Test;

/**
 * The answer card and report grade a choice answer against the reference: right, partly right
 * (a multiple choice with some correct options), wrong, or unanswered.
 */
public class ChoiceGradingTest {

    @Test
    public void gradesChoiceAnswersAgainstTheReference() {
        ChoiceAnswer single = new ChoiceAnswer(new int[]{2});
        ChoiceAnswer multi = new ChoiceAnswer(new int[]{0, 1});

        assertEquals(1, ChoiceAnswerUtils.compareChoices(new ChoiceAnswer(new int[]{2}), single));
        assertEquals(-1, ChoiceAnswerUtils.compareChoices(new ChoiceAnswer(new int[]{1}), single));
        assertEquals(0, ChoiceAnswerUtils.compareChoices(new ChoiceAnswer(new int[]{0, 3}), multi));
        assertEquals(-1, ChoiceAnswerUtils.compareChoices(new ChoiceAnswer(new int[]{2, 3}), multi));
        assertEquals(10, ChoiceAnswerUtils.compareChoices(null, multi));
    }
}
