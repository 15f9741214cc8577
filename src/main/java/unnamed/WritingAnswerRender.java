/*
 * Builds the solution page for a writing question as a vertical list of parts: the question text,
 * the user's answer section and, when present, the reference answer section. createView collects
 * these parts as SolutionItems in display order and hands the list to SolutionLayoutHelper, which
 * fills a new FbLinearLayout.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.QuestionDescPanel;

import java.util.LinkedList;
import java.util.List;

public class WritingAnswerRender extends SolutionItem {
    private final Activity activity;
    private final Solution solution;
    private final Answer answer;

    public WritingAnswerRender(Activity activity, Solution solution, Answer answer) {
        this.activity = activity;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        List<SolutionItem> items = new LinkedList();
        items.add(new ContentItem() {
            @Override
            public View createView() {
                // The mark controller reads stored marks under a key derived from the solution id,
                // which ties marks on the question text to that solution.
                UbbMarkController textView = new UbbMarkController(WritingAnswerRender.this.activity, new UbbMarkController.StoredMarkSource(QuestionDescPanel.getExerciseDescKey(WritingAnswerRender.this.solution.getId())));
                QuestionDescPanel questionDescPanel = new QuestionDescPanel(WritingAnswerRender.this.activity);
                questionDescPanel.showQuestion(WritingAnswerRender.this.solution, textView, null);
                questionDescPanel.setPadding(DimenUtils.dpToPx(20), DimenUtils.dpToPx(0), DimenUtils.dpToPx(20), DimenUtils.dpToPx(20));
                return questionDescPanel;
            }
        });
        StringBuilder sb = new StringBuilder();
        // A user answer that is not a WritingAnswer, or whose text is empty, shows the fixed
        // no-answer text instead.
        if ((this.answer instanceof WritingAnswer) && !CollectionUtils2.isEmpty(((WritingAnswer) this.answer).answer)) {
            sb.append(((WritingAnswer) this.answer).answer);
        } else {
            sb.append("没有作答");
        }
        items.add(new SectionRender(this.activity, "我的作答", new TextItem(this.activity, sb.toString()), new SectionRender.VisibilityToggler(), true, false));
        String referenceAnswer = null;
        if (this.solution.correctAnswer instanceof WritingAnswer) {
            referenceAnswer = ((WritingAnswer) this.solution.correctAnswer).answer;
        }
        // The reference section is added only when the correct answer is a WritingAnswer with
        // non-empty text, and setNoSpace is set on it.
        if (CollectionUtils2.isNotEmpty(referenceAnswer)) {
            items.add(new SectionRender(this.activity, "参考答案", new TextItem(this.activity, referenceAnswer), new SectionRender.VisibilityToggler(), true, false).setNoSpace(true));
        }
        FbLinearLayout fbLinearLayout = new FbLinearLayout(this.activity);
        fbLinearLayout.setOrientation(LinearLayout.VERTICAL);
        SolutionLayoutHelper.addItems(fbLinearLayout, items);
        return fbLinearLayout;
    }

    /**
     * Only solution type 90 is handled by this render.
     */
    public static boolean isEligibleType(int type) {
        return type == 90;
    }
}
