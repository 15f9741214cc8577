/*
 * Renders an index question: a title, a line of solution hints, and one input row per reference
 * slot, each showing the user's picked ranges for that slot. While the user answers, the rows are
 * rebuilt whenever the shared answer holder posts, and tapping a row selects its slot or clears it
 * through that holder. showSolution stops observing, redraws the rows read-only with graded styles
 * and appends the solution view.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.LDActionIndexAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDActionSolutionHint;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

public class IndexActionView {
    private View rootView;

    public IndexActionView(Context context) {
        // Inflated with no parent, so the root's layout parameters are not applied until a caller
        // adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.kaoyan_sentence_action_index, null);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindIndexAction(LifecycleOwner lifecycleOwner, ActionAnswerState<LDActionIndexAnswer> answerState,
                                IndexAction action, UbbView solutionUbb) {
        bindTitle(action);

        bindInfo(rootView, action, true);
        ViewGroup inputLayout = rootView.findViewById(R.id.input_layout);
        // 注意inputs需根据indexs创建
        bindAnswerInputs(inputLayout, action, answerState, answerState.getHolder().getValue(), false);

        // Every post from the holder, such as a slot switch, a clear or a word toggle, rebuilds
        // the rows from the current answer.
        answerState.getHolder().observe(lifecycleOwner, answer -> {
            refreshInputs(action, answerState, answer);
        });
    }

    /**
     * The answer argument is not used. The rows are rebuilt from answerState.getHolder().getValue()
     * instead.
     */
    private void refreshInputs(IndexAction action, ActionAnswerState<LDActionIndexAnswer> answerState, LDActionIndexAnswer answer) {
        bindAnswerInputs(rootView.findViewById(R.id.input_layout), action, answerState, answerState.getHolder().getValue(), false);
    }

    public void showSolution(LifecycleOwner lifecycleOwner, ActionAnswerState<LDActionIndexAnswer> answerState,
                             IndexAction action, UbbView solutionUbb) {
        // All observers added with this owner are removed, so any other observer on the same
        // holder, such as the solution highlight one, also stops redrawing on later posts.
        answerState.getHolder().removeObservers(lifecycleOwner);

        LDActionIndexAnswer answer = answerState.getHolder().getValue();
        bindTitle(action);
        bindInfo(rootView, action, false);

        // 注意inputs需根据indexs创建
        ViewGroup inputLayout = rootView.findViewById(R.id.input_layout);
        // A null answer state makes the rows read-only: no row is selected and no click handlers
        // are set.
        bindAnswerInputs(inputLayout, action, null, answer, true);

        ActionViewBinder.bindSolution(rootView.findViewById(R.id.solution_layout), action);
    }

    private void bindTitle(BaseAction action) {
        // Action type 7 hides the title block.
        boolean showTitle = action.getAction() != 7;
        new ViewBinder(rootView)
                .setVisibility(R.id.action_title_layout, showTitle ? View.VISIBLE : View.GONE)
                .setText(R.id.action_order_tv, String.valueOf(action.getActionOrder()))
                .setText(R.id.action_title_tv, action.getActionTitle());
    }

    private static void bindInfo(View parentView, IndexAction action, boolean useHit) {
        TextView infoText = parentView.findViewById(R.id.action_info_tv);
        TextView myAnswerTitle = parentView.findViewById(R.id.my_answer_title);
        List<LDActionSolutionHint> hints = action.getSolutionHit();

        // With no hints, both the info line and the my-answer title are hidden.
        if (CollectionUtils2.isEmpty(hints)) {
            infoText.setVisibility(View.GONE);
            myAnswerTitle.setVisibility(View.GONE);
            return;
        }
        // The action's own hint list is sorted in place, in ascending order.
        Collections.sort(hints,
                (lhs, rhs) -> compareHintOrder(lhs, rhs));

        SpanUtils spanUtils = new SpanUtils();
        int minSpace = DensityUtils2.dpToPx(4);
        int maxSpace = DensityUtils2.dpToPx(18);

        for (int i = 0; i < hints.size(); i++) {
            LDActionSolutionHint hint = hints.get(i);
            // In answering mode a hint entry shows only its label, underlined in brackets, with a
            // wider 18dp gap before it unless it comes first; in solution mode it falls through
            // and shows its data like any other entry.
            if (useHit && hint.isHint()) {
                if (i > 0) {
                    spanUtils.appendSpace(maxSpace);
                }

                String captionText = "(" + hint.getLabel() + ")";
                spanUtils.appendImage(TagDrawables.createUnderlinedLabel(infoText.getContext(), captionText), 3);
                continue;
            }

            // A labelled entry shows a label image between 4dp gaps, an unlabelled one just a
            // space, and then its data.
            if (CollectionUtils2.isNotEmpty(hint.getLabel())) { // 带标签
                if (i > 0) {
                    spanUtils.appendSpace(minSpace);
                }
                spanUtils
                        .appendImage(TagDrawables.createLabelDrawable(infoText.getContext(), hint.getLabel()), 3)
                        .appendSpace(minSpace);
            } else {
                spanUtils.append(" ");
            }
            spanUtils.append(hint.getData());
        }
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(spanUtils.create());
    }

    private static int compareHintOrder(LDActionSolutionHint lhs, LDActionSolutionHint rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }

    private static void setAnswerText(TextView answerText, LDActionIndexAnswer answer, int inputIndex, boolean isSelected) {
        // A missing answer, or a slot index past its lists, clears the field.
        if (answer == null || CollectionUtils2.isEmpty(answer.getIndexs()) || inputIndex >= answer.getIndexs().size()) {
            answerText.setText("");
            return;
        }

        StringBuilder answerBuilder = new StringBuilder();
        List<LDSentenceIndex> indices = answer.getIndexs().get(inputIndex);
        // Each range text is followed by a space, so make and up show as make up with a trailing
        // space.
        for (LDSentenceIndex index : indices) {
            answerBuilder.append(index.getText());
            answerBuilder.append(" ");
        }
        answerText.setText(answerBuilder.toString());
    }

    /**
     * 创建答案输入，该界面inputs需根据indexs来创建
     */
    private static void bindAnswerInputs(ViewGroup inputLayout, IndexAction action,
                                         ActionAnswerState<LDActionIndexAnswer> answerState,
                                         LDActionIndexAnswer answer,
                                         boolean showAnswer) {
        if (CollectionUtils2.isEmpty(action.getIndexs())) {
            return;
        }

        // One row per reference slot; existing rows are reused by position and only missing ones
        // are inflated.
        int count = action.getIndexs().size();
        for (int i = 0; i < count; i++) {
            View inputItemView;
            if (inputLayout.getChildCount() <= i) {
                inputItemView = LayoutInflater.from(inputLayout.getContext())
                        .inflate(R.layout.kaoyan_sentence_action_index_input_item, inputLayout, false);
                ViewUtils.addViewMatchWidth(inputLayout, inputItemView);
            } else {
                inputItemView = inputLayout.getChildAt(i);
            }

            // 根据类型填充title
            String label = count > 1 ? ActionIndexUtils.getIndexLabel(action, i) : ""; // 在多个输入框时才显示
            new ViewBinder(inputItemView)
                    .setText(R.id.answer_pre_tv, (CharSequence) label)
                    .setVisibility(R.id.answer_pre_tv, TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);

            EditText input = inputItemView.findViewById(R.id.my_answer);
            TextView correctAnswerText = inputItemView.findViewById(R.id.correct_answer);
            ImageView deleteBtn = inputItemView.findViewById(R.id.clean_btn);

            int finalI = i;
            // A row can be selected only while the user is answering, and only the row matching
            // the state's selected index gets focus.
            boolean isSelected = !showAnswer && answerState != null && i == answerState.getSelectedIndex();
            // 根据answer 填充
            setAnswerText(input, answer, i, isSelected);
            if (isSelected) {
                input.requestFocus();
            }
            // The cursor is moved to the end of the text just set.
            input.setSelection(input.getText().toString().length());
            input.setEnabled(!showAnswer);

            if (!showAnswer) {
                deleteBtn.setOnClickListener(v -> onClearAnswer(answerState, answer, finalI, v));
                if (answerState != null) {
                    View topView = inputItemView.findViewById(R.id.my_answer_top);
                    topView.setOnClickListener(v -> onSelectInput(answerState, finalI, v));
                }
            }

            // This holds the user's ranges for slot i, or null when the answer has no such slot,
            // in which case sameHighlights reports a mismatch.
            List<LDSentenceIndex> correct = answer == null || CollectionUtils2.isEmpty(answer.getIndexs())
                    || answer.getIndexs().size() <= i ? null : answer.getIndexs().get(i);
            boolean result = ActionIndexUtils.sameHighlights(action.getIndexs().get(i), correct); // 正确答案与用户答案
            String correctStr = ActionIndexUtils.joinIndexTexts(action.getIndexs().get(i)); // 题目最终答案
            // keepFocus is always false here, so the cursor stays hidden and the clear button does
            // not track typing.
            ActionViewBinder.styleAnswerInput(input, deleteBtn, correctAnswerText, showAnswer, result, false,
                    isSelected, correctStr);
        }
    }

    private static void onClearAnswer(ActionAnswerState<LDActionIndexAnswer> answerState, LDActionIndexAnswer answer,
                                      int index, View v) {
        if (answerState != null) {
            // The slot list is cleared in place and the same object is posted again, which makes
            // the observers rebuild the rows and highlights.
            List<LDSentenceIndex> answerIndices = answer.getIndexs().get(index);
            answerIndices.clear();
            answerState.getHolder().postValue(answer);
        }
        // The click is tracked even when there is no state to clear.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onSelectInput(ActionAnswerState<LDActionIndexAnswer> answerState, int index, View v) {
        // Posting the unchanged answer again makes the observers rebuild, so focus moves to the
        // newly selected row.
        answerState.setSelectedIndex(index);
        answerState.getHolder().postValue(answerState.getHolder().getValue());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
