/*
 * Binds the views of a sentence-study action: the solution text with an optional skill video, pair
 * texts shown as buttons that insert into an answer field, reference versus user answers, and the
 * index solution, where tapping words toggles ranges in the user's answer. Several methods inflate
 * their layout into the parent only when the target view is missing, so repeated binds reuse one
 * copy. The index path shares an ActionAnswerState: a tap changes the answer and posts it, and an
 * observer redraws the highlights from it. styleAnswerInput switches an input row between editing
 * and graded styles.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexAction;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.LDActionIndexAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.LDActionPairAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ActionViewBinder {

    /**
     * 绑定解析
     */
    public static void bindSolution(ViewGroup parentView, BaseAction action) {
        // The solution layout is inflated and appended once; later calls find it by id and only
        // update its content.
        UbbView solutionUbbView = parentView.findViewById(R.id.solution_ubb);
        if (solutionUbbView == null) {
            ViewUtils.addViewMatchWidth(parentView, LayoutInflater.from(parentView.getContext()).inflate(R.layout.kaoyan_sentence_action_solution_view, parentView, false));
            solutionUbbView = parentView.findViewById(R.id.solution_ubb);
        }
        solutionUbbView.setUbb(action.getSolution());

        // With no skill the skill group is hidden, and no video frame or player is set up.
        if (CollectionUtils2.isEmpty(action.getSkill())) {
            parentView.findViewById(R.id.skill_group).setVisibility(View.GONE);
            return;
        }
        final FbVideoPlayerView videoView = parentView.findViewById(R.id.solution_skill_videoview);

        // A frame of the skill video is loaded off the main thread and set as the player's cover
        // on the main thread.
        VideoFrameLoader.loadFrame(action.getSkill())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new BaseObserver<Bitmap>() {
                    @Override
                    protected void onData(Bitmap bitmap) {
                        ImageLoader.with(videoView).load(bitmap).into(videoView.getCoverView());
                    }
                });

        // Playback start is reported to EventTracker with a fixed event number.
        videoView.setVideo("", action.getSkill(), new EmptyPlaybackListener() {
            @Override
            public void onStarted() {
                super.onStarted();
                EventTracker.logEvent(70010212L, new Object[0]);
            }
        });
    }

    /**
     * 功能: 将配对答案的文本显示为可插入输入框的按钮
     *
     * @param parentView 父控件
     * @param answer     答案
     * @param onTextChanged 输入框内容更改监听器
     */
    public static void bindPairAnswers(ViewGroup parentView, LDActionAnswer answer,
                                       final ValueConsumer<String> onTextChanged) {
        // The text button area is inflated once into the parent, like the solution view above.
        ViewGroup textsLayout = parentView.findViewById(R.id.texts_layout);
        if (textsLayout == null) {
            ViewUtils.addViewMatchWidth(
                    parentView,
                    LayoutInflater
                            .from(parentView.getContext())
                            .inflate(
                                    R.layout.kaoyan_sentence_action_trans_item,
                                    parentView,
                                    false
                            )
            );
            textsLayout = parentView.findViewById(R.id.texts_layout);
        }

        List<String> texts = new ArrayList<>();
        // Only pair answers supply texts; any other answer type leaves the list empty, so the
        // button area ends up cleared.
        if (answer instanceof LDActionPairAnswer) {
            for (LDSentencePairText pairText : ((LDActionPairAnswer) answer).getPairs()) {
                for (String text : pairText.getText()) {
                    if (CollectionUtils2.isNotEmpty(text)) {
                        texts.add(text);
                    }
                }
            }
        }

        final EditText inputEditText = parentView.findViewById(R.id.input_et);
        // Old buttons are removed first so that rebinding does not stack a second set.
        textsLayout.removeAllViews();
        int padding = DensityUtils2.dpToPx(10);
        for (final String s : texts) {
            RoundCornerButton textButton = new RoundCornerButton(parentView.getContext());
            textButton.withBackgroundColor(0xFFF5F8FF);
            textButton.withRadius(DensityUtils2.dpToPx(10));
            textButton.setTextSize(15);
            textButton.setTextColor(parentView.getResources().getColor(R.color.fb_blue));
            textButton.setPadding(padding, padding, padding, padding);
            textButton.setText(s);
            // Each button inserts its text at the field's cursor and leaves the rest of the input
            // in place.
            textButton.setOnClickListener(v -> insertText(inputEditText, s, v));
            ViewUtils.addViewWrapContent(textsLayout, textButton);
        }

        // The active watcher is kept as a tag on the field itself; removing it before adding a new
        // one keeps each rebind to a single listener, and a null callback just drops the old one.
        Object oldWatcher = inputEditText.getTag(R.id.input_et);
        if (oldWatcher instanceof TextWatcher) {
            inputEditText.removeTextChangedListener((TextWatcher) oldWatcher);
            inputEditText.setTag(R.id.input_et, null);
        }
        if (onTextChanged != null) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reports the whole current field text, not just the changed part, on every
                    // edit.
                    onTextChanged.accept(inputEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            inputEditText.addTextChangedListener(watcher);
            inputEditText.setTag(R.id.input_et, watcher);
        }
    }

    private static void insertText(EditText editText, String insert, View v) {
        // Inserts at the selection start, so with a selected span the text goes in before it and
        // nothing is replaced.
        editText.getText().insert(editText.getSelectionStart(), insert);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 功能: 显示参考答案与我的答案
     *
     * @param parentView 父控件
     * @param userAnswers   用户输入(第一个)
     * @param correctAnswer 要对比的正确(第一个)答案
     */
    public static void bindReferAnswer(ViewGroup parentView, List<String> userAnswers, List<String> correctAnswer) {
        UbbView referAnswerView = parentView.findViewById(R.id.refer_answer);
        UbbView myAnswerTv = parentView.findViewById(R.id.my_answer);

        // Both answer views come from one inflated layout, so a missing reference view means both
        // are looked up again after inflating.
        if (referAnswerView == null) {
            ViewUtils.addViewMatchWidth(
                    parentView,
                    LayoutInflater
                            .from(parentView.getContext())
                            .inflate(
                                    R.layout.kaoyan_sentence_action_trans_solution,
                                    parentView,
                                    false
                            )
            );
            referAnswerView = parentView.findViewById(R.id.refer_answer);
            myAnswerTv = parentView.findViewById(R.id.my_answer);
        }

        // Only the first entry of each list is shown; a null or empty list shows an empty string.
        String userAnswer = CollectionUtils2.isEmpty(userAnswers) ? "" : userAnswers.get(0);
        String correctAnswer1 = CollectionUtils2.isEmpty(correctAnswer) ? "" : correctAnswer.get(0);

        myAnswerTv.setUbb(userAnswer);
        referAnswerView.setUbb(correctAnswer1);
    }

    public static void bindIndexSolution(LifecycleOwner lifecycleOwner, UbbView solutionUbb,
                                         String solution, IndexAction action,
                                         ActionAnswerState<LDActionIndexAnswer> answerState) {
        solutionUbb.setUbb(solution);
        // Wraps the listener already set on the view; the word handler below acts on the answer in
        // the holder.
        solutionUbb.setElementClickListener(new WordClickDelegate(solutionUbb, solutionUbb.getElementClickListener()) {
            @Override
            public void onWordSelected(String selected, int index, Rect rect) {
                LDActionIndexAnswer answer = answerState.getHolder().getValue();
                // With no answer in the holder yet, taps are ignored.
                if (answer == null) {
                    return;
                }

                ActionIndexUtils.toggleIndexHighlight(action, answer, answerState.getSelectedIndex(), selected, index);
                // The same changed object is posted again; LiveData still notifies, and the
                // observer below redraws all slots after this immediate redraw of the selected
                // slot.
                answerState.getHolder().postValue(answer);

                solutionUbb.setUbb(HighlightUbbBuilder.buildHighlightUbb(solution,
                        answer.getIndexs().get(answerState.getSelectedIndex()),
                        Color.BLACK, 0xFFD0E0FF, true));
            }
        });

        // Each post to the holder redraws the highlights of every slot, so clearing or switching a
        // slot elsewhere shows up here too.
        answerState.getHolder().observe(lifecycleOwner, answer -> {
            refreshIndexSolution(answerState, solutionUbb, solution, answer);
        });
    }

    private static void refreshIndexSolution(ActionAnswerState<LDActionIndexAnswer> answerState,
                                             UbbView solutionUbb,
                                             String solution, LDActionIndexAnswer answer) {
        // The passed answer is ignored and the holder is read again; a null value leaves the view
        // as it is.
        LDActionIndexAnswer result = answerState.getHolder().getValue();

        if (result == null) {
            return;
        }
        List<HighlightUbbBuilder.HighlightItem> items = buildHighlights(result.getIndexs(), Color
                .BLACK, 0xFFD0E0FF, true);
        solutionUbb.setUbb(HighlightUbbBuilder.applyHighlights(solution, items));
    }

    /**
     * Read-only graded view: reference ranges get the correct colour, user ranges that match none
     * of the listed ranges are added in the wrong colour, and word taps are turned off at the end.
     */
    public static void bindHighlights(UbbView solutionUbb, String solution, List<List<LDSentenceIndex>> solutions, LDActionIndexAnswer myAnswer) {
        int correctColor = solutionUbb.getResources().getColor(R.color.kaoyan_wordbase_option_correct);
        int wrongColor = solutionUbb.getResources().getColor(R.color.kaoyan_wordbase_option_wrong);

        List<HighlightUbbBuilder.HighlightItem> items = buildHighlights(solutions, correctColor, Color.TRANSPARENT, true);

        //自己选的，错的
        if (myAnswer != null && CollectionUtils2.isNotEmpty(myAnswer.getIndexs())) {
            for (List<LDSentenceIndex> indices : myAnswer.getIndexs()) {
                for (LDSentenceIndex fromMy : indices) {
                    boolean same = false;
                    // Matching is by start and end only; because wrong picks go into the same
                    // list, the same wrong range in two slots is added once, and a user pick 4..7
                    // with references 0..3 and 4..7 adds nothing new.
                    for (HighlightUbbBuilder.HighlightItem item : items) {
                        // Every item here was built from an LDSentenceIndex, which makes this cast
                        // hold.
                        LDSentenceIndex high = (LDSentenceIndex) item.getHighlight();
                        if (high.getStart() == fromMy.getStart() && high.getEnd() == fromMy.getEnd()) {
                            same = true;
                            break;
                        }
                    }
                    if (!same) {
                        items.add(new HighlightUbbBuilder.HighlightItem(fromMy, wrongColor, Color.TRANSPARENT, true));
                    }
                }
            }
        }

        solutionUbb.setUbb(HighlightUbbBuilder.applyHighlights(solution, items));
        solutionUbb.setElementClickListener(null);
    }

    /**
     * 答案输入框状态控制
     */
    public static void styleAnswerInput(
            final EditText editText, // 输入框
            final ImageView cleanBtn, // 清空输入按键
            TextView correctText, // 答案显示
            boolean showAnswer, // 是否显示答案效果
            boolean result, // 结果,当showAnswer = true时生效
            boolean keepFocus, // 保留光标占位,当showAnswer = false时生效
            boolean requestFocus, // 是否获取焦点
            String correctAnswer // 需显示的正确答案
    ) {
        // Editing mode: text colour, background and clear button follow the focus flags, and the
        // watcher below swaps the hint and text size as the field empties or fills.
        if (!showAnswer) {
            editText.setTextColor(editText.getResources().getColor(R.color.fb_black));
            editText.setBackgroundResource(requestFocus ? R.drawable.kaoyan_sentence_study_edit_bg : R.drawable.kaoyan_sentence_study_edit_unfocus_bg);
            editText.setCursorVisible(keepFocus);
            editText.postInvalidate();
            cleanBtn.setImageResource(R.drawable.kaoyan_sentence_ic_delete);
            // The clear button is shown only for a focused field that already has text.
            cleanBtn.setVisibility(requestFocus && CollectionUtils2.isNotEmpty(editText.getText().toString()) ? View.VISIBLE : View.GONE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text shows the hint at 15sp; any text hides it and uses 17sp.
                    if (CollectionUtils2.isEmpty(editText.getText().toString())) {
                        editText.setHint(editText.getResources().getString(R.string.kaoyan_sentence_click_input_hint));
                        editText.setTextSize(15);
                    } else {
                        editText.setHint("");
                        editText.setTextSize(17);
                    }
                    // The clear button follows the text only while keepFocus is set and the field
                    // is enabled.
                    if (keepFocus && editText.isEnabled()) {
                        cleanBtn.setVisibility(CollectionUtils2.isEmpty(editText.getText().toString()) ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Graded mode: the field and the icon beside it turn correct or wrong, and the icon
            // loses any click handler, so it no longer clears the input.
            if (result) {
                editText.setTextColor(editText.getResources().getColor(R.color.kaoyan_wordbase_option_correct));
                editText.setBackgroundResource(R.drawable.kaoyan_sentence_study_edit_correct_bg);
                editText.postInvalidate();

                cleanBtn.setVisibility(View.VISIBLE);
                cleanBtn.setImageResource(R.drawable.kaoyan_sentence_ic_correct);
                cleanBtn.setOnClickListener(null);
            } else {
                int wrongColor = editText.getResources().getColor(R.color.kaoyan_wordbase_option_wrong);
                CharSequence wrongText = editText.getText();
                // An empty wrong answer is replaced by a single space before the wrong style is
                // applied.
                if (wrongText.toString().isEmpty()) {
                    wrongText = " ";
                }
                editText.setText(wrongText);
                editText.setTextColor(wrongColor);
                editText.setBackgroundResource(R.drawable.kaoyan_sentence_study_edit_wrong_bg);
                editText.postInvalidate();

                cleanBtn.setVisibility(View.VISIBLE);
                cleanBtn.setImageResource(R.drawable.kaoyan_sentence_ic_wrong);

                // Only a wrong result reveals the correct answer text.
                correctText.setVisibility(View.VISIBLE);
                correctText.setText(correctAnswer);
                cleanBtn.setOnClickListener(null);
            }
        }
    }



    /**
     * Flattens the nested slot lists in order into one item per range, all with the same colours;
     * solutions must not be null, though an empty inner list just adds nothing.
     */
    private static List<HighlightUbbBuilder.HighlightItem> buildHighlights(List<List<LDSentenceIndex>> solutions, int fontColor,
                                                                           int bgColor, boolean useId) {
        List<HighlightUbbBuilder.HighlightItem> items = new ArrayList<>();
        for (List<LDSentenceIndex> high : solutions) {
            for (LDSentenceIndex s : high) {
                items.add(new HighlightUbbBuilder.HighlightItem(s, fontColor, bgColor, useId));
            }
        }
        return items;
    }
}
