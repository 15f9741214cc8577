/*
 * Builds the extra panel shown under each question page of the pager, showing either a manually
 * uploaded image answer or the user's own written answer. The host sets the mode, exercise,
 * smartpen data, bitmap pool, image answers and listener before pages are created, because
 * createAdditionalView reads these fields when it builds each page. In answer mode, the user's
 * answer is looked up from the exercise by the id of the question at that position. It is then
 * rendered either as smartpen strokes or as plain text.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.essay.feature.exercise.ui.EssayMyAnswerPanel;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.feature.manual.ui.EssayImageAnswerPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EssayAnswerAdapter extends ShenlunQuestionPagerAdapter {
    private boolean imageMode;
    private String smartpenKey;
    private Exercise exercise;
    private List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages;
    private BitmapPool answerHandler;
    /**
     * Keyed by pager position; the adapter keeps its own map so setImageAnswers can replace the
     * contents.
     */
    private Map<Integer, ManualUserAnswer> imageAnswers = new HashMap<>();
    private EssayImageAnswerPanel.DemoClickCallback imageListener;

    public EssayAnswerAdapter(Context context) {
        super(context);
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void setSmartpenKey(String smartpenKey) {
        this.smartpenKey = smartpenKey;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public void setSmartpenPages(List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages) {
        this.smartpenPages = smartpenPages;
    }

    public void setAnswerHandler(BitmapPool answerHandler) {
        this.answerHandler = answerHandler;
    }

    public void setImageAnswers(Map<Integer, ManualUserAnswer> imageAnswers) {
        // Entries are copied rather than the argument being kept, so later changes to the caller's
        // map do not reach this adapter; a null argument just leaves the map empty.
        this.imageAnswers.clear();
        if (imageAnswers != null) {
            this.imageAnswers.putAll(imageAnswers);
        }
    }

    public void setImageListener(EssayImageAnswerPanel.DemoClickCallback imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    protected View createAdditionalView(int pos) {
        // Image mode yields a panel for every position, even one with no stored answer, in which
        // case bindAnswer receives null.
        if (imageMode) {
            EssayImageAnswerPanel imageAnswerPanel = new EssayImageAnswerPanel(context);
            imageAnswerPanel.bindAnswer(imageAnswers.get(pos),imageListener);
            return imageAnswerPanel;
        }

        // Each null return below means no panel is built for this position: no exercise, no stored
        // answer, no answer payload, or an empty text answer.
        long questionId = questions.get(pos).getId();
        UserAnswer answer = exercise != null ? exercise.getUserAnswer(questionId) : null;
        if (answer == null) {
            return null;
        }

        if (answer.getAnswer() == null) {
            return null;
        }

        WritingAnswer writingAnswer = (WritingAnswer) answer.getAnswer();

        EssayMyAnswerPanel myAnswerPanel = new EssayMyAnswerPanel(context);

        // Smartpen answers keep only this question's pages and convert them to paper-space page
        // specs; exercise is non-null here because the answer was read from it.
        if (writingAnswer.isSmartpenAnswer()) {
            List<ExerciseSmartpenInfo.SmartpenPage> pages = ExerciseSmartpenInfo.getSmartpenInfo(
                    smartpenPages, questionId, 2);

            myAnswerPanel.showSmartpenAnswer(smartpenKey, exercise.getId(), questionId,
                    SmartpenPanelController.toPointList(pages), answerHandler);
        } else {
            if (CollectionUtils2.isEmpty(writingAnswer.getAnswer())) {
                return null;
            }
            myAnswerPanel.showText(writingAnswer.getAnswer());
        }
        return myAnswerPanel;
    }

}
