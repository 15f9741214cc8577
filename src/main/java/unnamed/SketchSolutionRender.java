/*
 * Builds the review of a sketch question as a vertical list of items. First comes a
 * SketchQuestionView bound to the type-115 plugin accessory, the user's answer and the correct
 * answer. Next is a section with the text spans the user marked. A reference-answer section is
 * added only when the correct answer is a WritingAnswer with text. The items are laid out by
 * SolutionLayoutHelper, which adds spacing and dividers.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.accessory.PluginAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.SketchQuestionView;
import com.vallenix.android.ubb.MarkInfo;

import java.util.LinkedList;
import java.util.List;

public class SketchSolutionRender extends SolutionItem {
    private final Context context;
    private final Solution solution;
    private final Answer answer;

    public SketchSolutionRender(Context context, Solution solution, Answer answer) {
        this.context = context;
        this.solution = solution;
        this.answer = answer;
    }

    @Override
    public View createView() {
        PluginAccessory accessory = (PluginAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 115);

        List<SolutionItem> items = new LinkedList<>();
        items.add(new SolutionItem() {
            @Override
            public View createView() {
                SketchQuestionView sketchQuestionView = new SketchQuestionView(context);
                sketchQuestionView.bind(accessory, answer, solution.getCorrectAnswer());
                return sketchQuestionView;
            }
        });

        // Each mark parsed from the user's blanks is a start/end range into the accessory content.
        // The slices are joined with no separator. Example: content "abcdef" with marks [0,2) and
        // [3,5) gives "abde".
        String[] blanks = answer instanceof BlankFillingAnswer ? ((BlankFillingAnswer) answer).getBlanks() : null;
        List<MarkInfo> marks = MarkInfoUtils.parseMarks(blanks);
        StringBuilder sb = new StringBuilder();
        for (MarkInfo mark : marks) {
           sb.append(accessory.getContent().substring(mark.start, mark.end));
        }
        // With no marks, the section shows a no-answer placeholder instead of empty text.
        if (CollectionUtils2.isEmpty(sb)) {
            sb.append("没有作答");
        }
        items.add(new SectionRender(context, "我的作答", new TextItem(context, sb.toString()), new SectionRender.VisibilityToggler(), true, false));

        String correct = null;
        if (solution.correctAnswer instanceof WritingAnswer) {
            correct = ((WritingAnswer) solution.correctAnswer).answer;
        }

        if (CollectionUtils2.isNotEmpty(correct)) {
            items.add(new SectionRender(context, "参考答案", new TextItem(context, correct), new SectionRender.VisibilityToggler(), true, false));
        }
        FbLinearLayout layout = new FbLinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        SolutionLayoutHelper.addItems(layout, items);

        return layout;
    }

    public static boolean isWritingType(int type) {
        return type == 88;
    }
}
