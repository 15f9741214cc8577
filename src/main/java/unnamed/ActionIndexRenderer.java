/*
 * Renders the index-style step of a sentence exercise into a vertical container padded 15dp on
 * both sides. bindUbb joins each pair's texts into a UBB paragraph under its bold title and marks
 * each one as an element with an id. It emphasises those the filter accepts and sends taps on text
 * elements to the consumer. renderIndexInputs reuses or inflates one input row per pair that has
 * text, fills it from the first answer text in the shared ActionAnswerState holder, and wires
 * clear and select clicks that write back to that holder. Each input is styled by comparing it
 * with the expected text chosen by pair order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.LDActionPairAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.PairAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ActionIndexRenderer {
    LinearLayout container;

    public ActionIndexRenderer(Context context) {

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(DensityUtils2.dp2px(15), 0, DensityUtils2.dp2px(15), 0);
    }

    public ViewGroup getView() {
        return container;
    }

    /**
     * 把各组文本拼成 UBB 显示，并绑定元素点击
     */
    public void bindUbb(UbbView ubbView, LDStep item, PairAction action, ValueMapper<String, Boolean> answerValueFilter, ValueConsumer<String> elementClickAction) {
        // Running element id that grows by one per pair, so the id in each [em=id:N] tag equals
        // the pair's position in action.getPairs().
        int i = 0;
        StringBuilder html = new StringBuilder();

        for(LDSentencePairText e : action.getPairs()) {
            html.append(UbbUtils.openTag("p"));
            html.append(String.format("%s%s%s", UbbUtils.openTag("b"), e.getTitle(), UbbUtils.closeTag("b")));
            StringBuilder sb = new StringBuilder();

            for(String pair : e.getText()) {
                sb.append(pair);
            }

            // A pair is emphasised only when a filter is given and returns true for its joined
            // text; texts ["in", "which"] are tested as "inwhich".
            boolean hasValue = answerValueFilter != null && answerValueFilter.apply(sb.toString()).booleanValue();
            if(hasValue) {
                html.append(String.format("[color=#FF000000][b][em=id:%d]%s[/em][/b][/color]", new Object[]{i++, sb.toString()}));
            } else {
                html.append(String.format("[em=id:%d]%s[/em]", new Object[]{i++, sb.toString()}));
            }
            html.append(UbbUtils.closeTag("p"));
        }

        ubbView.setUbb(html.toString());
        if(elementClickAction != null) {
            ubbView.setElementClickListener((v, x, y) -> {
                return handleElementClick(elementClickAction, v, x, y);
            });
        }
    }

    /**
     * Returns true, meaning the tap was handled, only for a TextElement whose element id passes
     * CollectionUtils2.isNotEmpty; the element's text, not its id, goes to the consumer.
     */
    private static boolean handleElementClick(ValueConsumer<String> elementClickAction, ElementView v, int x, int y) {
        if(!(v.getElement() instanceof TextElement)) {
            return false;
        } else if(CollectionUtils2.isNotEmpty(v.getElement().getElementId())) {
            String text = ((TextElement)v.getElement()).getText();
            elementClickAction.accept(text);
            return true;
        }
        return false;
    }

    /**
     * 渲染各组的输入框
     */
    public void renderIndexInputs(ViewGroup answerPanel,
                                  ActionAnswerState<LDActionPairAnswer> answer,
                                  PairAction action,
                                  boolean readOnly) {
        // Counts only pairs that have text, so row indexes panel children while i indexes pairs:
        // with pair texts [a], [], [b], pair 2 is drawn in row 1.
        int row = 0;
        for(int i = 0; i < action.getPairs().size(); ++i) {
            if(!CollectionUtils2.isEmpty(action.getPairs().get(i).getText())) {
                View indexItem;
                // Child row (counting only pairs with text) is reused only when the panel already
                // holds more than row children. Otherwise a new row is appended at the end.
                if(row < answerPanel.getChildCount()) {
                    indexItem = answerPanel.getChildAt(row);
                } else {
                    indexItem = LayoutInflater.from(answerPanel.getContext()).inflate(R.layout.kaoyan_sentence_action_index_input_item, answerPanel, false);
                    ViewUtils.addViewMatchWidth(answerPanel, indexItem);
                }
                row++;

                (new ViewBinder(indexItem))
                        .setVisibility(R.id.answer_pre_tv, View.GONE)
                        .setVisibility(R.id.question_content, View.VISIBLE)
                        .setText(R.id.question_content, i == 0 ? "本句主句：" : "本句从句：");

                EditText inputView = indexItem.findViewById(R.id.my_answer);
                TextView correctAnswerView = indexItem.findViewById(R.id.correct_answer);
                ImageView errorBtn = indexItem.findViewById(R.id.clean_btn);
                LDActionPairAnswer userAnswer = answer.getHolder().getValue();
                String userInput = "";

                // Only the first text of the matching answer pair is shown; a missing answer, pair
                // slot or empty text list leaves the input blank.
                if(userAnswer != null && userAnswer.getPairs() != null&& userAnswer.getPairs().size() > i && userAnswer.getPairs().get(i).getText() != null && userAnswer.getPairs().get(i).getText().size() > 0) {
                    userInput = userAnswer.getPairs().get(i).getText().get(0);
                }

                // Focus goes to the selected row only when the rows are editable.
                if(!readOnly && answer != null && i == answer.getSelectedIndex()) {
                    inputView.requestFocus();
                }

                inputView.setText(userInput);
                inputView.setSelection(userInput.length());
                inputView.setEnabled(!readOnly);

                if(!readOnly) {
                    final int index = i;
                    // Clear and select listeners are set only in editable mode, and both capture
                    // the pair index i rather than the row number.
                    errorBtn.setOnClickListener((v) -> {
                        clearAnswer(answer, index, v);
                    });

                    if(answer != null) {
                        View.OnClickListener selectAction = (v) -> {
                            selectIndex(answer, index, v);
                        };

                        View annotation = indexItem.findViewById(R.id.my_answer_top);
                        annotation.setOnClickListener(selectAction);
                    }
                }

                // The expected text is looked up by pair order, not by list position, so i == 0
                // compares with the order-0 pair wherever it sits in the list.
                boolean match = getExpectedText(action, i).equals(inputView.getText().toString());
                boolean finished = answer != null && i == answer.getSelectedIndex();
                ActionViewBinder.styleAnswerInput(inputView, errorBtn, correctAnswerView, readOnly, match, true, finished, getExpectedText(action, i));
            }
        }
    }

    /**
     * Blanks the first text of the given pair and writes the same answer object back so the
     * holder's setValue runs; it relies on the answer having a slot for that pair, as
     * ActionAnswerFactory.createPairAnswer builds.
     */
    private static void clearAnswer(ActionAnswerState<LDActionPairAnswer> answer, int index, View v) {
        if(answer != null) {
            LDActionPairAnswer holder = answer.getHolder().getValue();
            holder.getPairs().get(index).getText().set(0, "");
            answer.getHolder().setValue(holder);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stores the new selection, then sets the unchanged answer on the holder again so the holder's
     * setValue runs with the new selected index in place.
     */
    private static void selectIndex(ActionAnswerState<LDActionPairAnswer> answer, int index, View v) {
        answer.setSelectedIndex(index);
        answer.getHolder().setValue(answer.getHolder().getValue());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * index 为 0 时取 order 为 0 的那组，否则按顺序取第 index 个 order 不为 0 的组
     */
    private static String getExpectedText(PairAction action, int index) {
        // j is the wanted position among non-zero-order pairs, and i counts such pairs already
        // passed. With orders [1, 0, 2] and index 2, j is 1: the order-1 pair bumps i to 1, the
        // order-0 pair is skipped, and the order-2 pair matches and returns its first text. When
        // nothing matches, the result is an empty string.
        int i = 0;
        int j = index - 1;
        for (LDSentencePairText pair : action.getPairs()) {
            if (index == 0) {
                if (pair.getOrder() == 0) {
                    return pair.getText().get(0);
                }
            } else if (pair.getOrder() == 0) {
                continue;
            } else if (j >= 0 && i == j) {
                return pair.getText().get(0);
            } else {
                i++;
            }
        }
        return "";
    }
}
