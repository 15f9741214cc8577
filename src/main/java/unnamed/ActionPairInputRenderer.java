/*
 * Builds the pair-matching step in a single vertical container that is cleared and rebuilt on
 * every render. For each pair it adds a numbered title, then one read-only row per pair text, then
 * one input row per text. Typing writes straight into the answer held by the shared
 * ActionAnswerState, at the slot matching the pair and text position. Inputs are editable only
 * while the action's status is 0. Prefix labels before texts and inputs depend on the step type
 * and on which pair is being drawn.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.LDActionPairAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.PairAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;
import com.vallenix.android.ubb.UbbView;

import java.util.Locale;
import androidx.lifecycle.LifecycleOwner;

/**
 * 配对题渲染
 */
public class ActionPairInputRenderer {
    LinearLayout container;
    public ActionPairInputRenderer(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public ViewGroup getView() {
        return container;
    }

    public void renderPairInputs(LifecycleOwner viewLifecycleOwner,
                                 int type,
                                 ActionAnswerState<LDActionPairAnswer> state,
                                 PairAction action,
                                 UbbView ubbView) {
        this.container.removeAllViews();
        // Input that receives focus after each pair is built: the first input created, unless an
        // input already focused when it is created replaces it.
        EditText wrongView = null;

        for(int pairIndex = 0; pairIndex < action.getPairs().size(); ++pairIndex) {
            LDSentencePairText pair = action.getPairs().get(pairIndex);
            if(!CollectionUtils2.isEmpty(action.getPairs())) {
                addOrderTitle(this.container, pair, pairIndex);

                int textIndex;
                View textItem;
                for(textIndex = 0; textIndex < pair.getText().size(); ++textIndex) {
                    textItem = LayoutInflater.from(this.container.getContext()).inflate(R.layout.kaoyan_sentence_action_pair_txt_item, this.container, false);
                    ViewUtils.addViewMatchWidth(this.container, textItem);
                    (new ViewBinder(textItem)).setVisibility(R.id.answer_pre_tv, pair.getText().size() > 1 ? View.VISIBLE : View.GONE).setText(R.id.answer_pre_tv, getPrefixLabel(type, action.getPairs().size(), pairIndex, textIndex)).setVisibility(R.id.answer_info, View.VISIBLE).setText(R.id.answer_info, pair.getText().get(textIndex));
                    TextView textView = textItem.findViewById(R.id.answer_info);
                    // The first text of a pair sits 19dp below the title, and later ones 10dp
                    // below the previous text.
                    ViewUtils.setTopMargin(textView, DensityUtils2.dp2px(textIndex == 0 ? 19.0F : 10.0F));
                }

                for(textIndex = 0; textIndex < pair.getText().size(); ++textIndex) {
                    textItem = LayoutInflater.from(this.container.getContext()).inflate(R.layout.kaoyan_sentence_action_pair_input_item, this.container, false);
                    ViewUtils.addViewMatchWidth(this.container, textItem);
                    (new ViewBinder(textItem)).setVisibility(R.id.clean_btn, View.GONE).setVisibility(R.id.answer_pre_tv, pair.getText().size() > 1 ? View.VISIBLE : View.GONE).setText(R.id.answer_pre_tv, getPrefixLabel(type, action.getPairs().size(), pairIndex, textIndex));
                    EditText inputView = textItem.findViewById(R.id.my_answer);
                    // Copies of the loop indexes for the watcher, which runs long after the loop
                    // ends.
                    int finalPairIndex1 = pairIndex;
                    int finalTextIndex = textIndex;
                    inputView.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Changes the held answer object in place without calling setValue, and
                        // ignores edits whose pair or text slot the answer lacks.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            LDActionPairAnswer ans = state.getHolder().getValue();
                            if(ans != null) {
                                if(ans.getPairs().size() > finalPairIndex1 && ans.getPairs().get(finalPairIndex1).getText().size() > finalTextIndex) {
                                    ans.getPairs().get(finalPairIndex1).getText().set(finalTextIndex, inputView.getText().toString());
                                }

                            }
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    inputView.setBackgroundResource(R.drawable.kaoyan_sentence_study_edit_unfocus_bg);
                    (inputView).setOnFocusChangeListener((v, hasFocus) -> {
                        updateFocusBackground(inputView, v, hasFocus);
                    });
                    if(inputView.isFocused() || wrongView == null) {
                        wrongView = inputView;
                    }

                    // The watcher is already attached, so restoring the saved text here also runs
                    // onTextChanged, which writes the same text back into its slot.
                    LDActionPairAnswer ansx = state.getHolder().getValue();
                    if(ansx != null && ansx.getPairs() != null
                            && ansx.getPairs().size() > pairIndex
                            && ansx.getPairs().get(pairIndex).getText() != null
                            && ansx.getPairs().get(pairIndex).getText().size() > textIndex) {
                        inputView.setText(ansx.getPairs().get(pairIndex).getText().get(textIndex));
                    }

                    inputView.setEnabled(action.getStatus() == 0);
                }
                // Checked after each pair's inputs; once wrongView holds focus, nothing more is
                // requested.
                if(wrongView != null && !wrongView.isFocused()) {
                    wrongView.requestFocus();
                }
            }
        }
    }

    /**
     * Swaps between the focused and unfocused edit backgrounds; the unfocused one is also set when
     * the input is built.
     */
    private static void updateFocusBackground(EditText inputView, View v, boolean hasFocus) {
        if(hasFocus) {
            inputView.setBackgroundResource(R.drawable.kaoyan_sentence_study_edit_bg);
        } else {
            inputView.setBackgroundResource(R.drawable.kaoyan_sentence_study_edit_unfocus_bg);
        }
    }

    /**
     * Adds a title row showing the pair's order number and title; every title but the first gets a
     * 10dp top margin, and all get 15dp on both sides.
     */
    private static void addOrderTitle(ViewGroup pairContainer, LDSentencePairText pair, int pairIndex) {
        View orderTitleView = LayoutInflater.from(pairContainer.getContext()).inflate(R.layout.kaoyan_sentence_action_order_title, pairContainer, false);
        ViewUtils.addViewMatchWidth(pairContainer, orderTitleView);
        ViewUtils.setMargins(orderTitleView, DensityUtils2.dp2px(15.0F), DensityUtils2.dp2px(pairIndex > 0 ? 10.0F : 0.0F), DensityUtils2.dp2px(15.0F), 0);
        (new ViewBinder(orderTitleView)).setText(R.id.action_order_tv, String.valueOf(pair.getOrder())).setText(R.id.action_title_tv, pair.getTitle());
    }

    /**
     * Pair 1 of a type 3 step is labelled as a clause, the last pair is labelled as a modifier,
     * and everything else gets no label. With type 3 and three pairs, pair 0 gives "", pair 1 text
     * 0 gives "从句1：", and pair 2 text 1 gives "修饰2：". Labels are visible only when a pair has more
     * than one text.
     */
    private static String getPrefixLabel(int type, int pairSize, int pairIndex, int keyIndex) {
        if(type == 3 && pairIndex == 1) {
            return String.format(Locale.getDefault(), "从句%d：", keyIndex + 1);
        } else {
            return pairIndex == pairSize - 1 ? String.format(Locale.getDefault(), "修饰%d：", keyIndex + 1) : "";
        }
    }
}
