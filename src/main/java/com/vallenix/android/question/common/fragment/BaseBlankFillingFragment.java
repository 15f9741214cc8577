/*
 * Renders a fill-in-the-blank question and saves what the user types into each blank. fillContent
 * builds a QuestionDescPanel, marks its input elements as checked and writes back any blanks that
 * were already saved. It then attaches an InputController to the panel's UbbView. When a blank is
 * tapped, the controller opens one InputDialog, writes the text into that blank, moves focus to
 * the next blank, and reports the blank's position to saveAnswer. saveAnswer turns the BlankAnswer
 * into an Answer for questionController. A one-time popup guide points at the first blank; it is
 * shown on resume, or right away when the question's index equals the host's count.
 */
package com.vallenix.android.question.common.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.InputDialog;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ViewUtils;
import unnamed.ExerciseHost;
import unnamed.InputBlankElement;
import unnamed.InputRender;
import unnamed.Pausable;
import unnamed.PreferenceUtils;
import unnamed.QuestionDescHelper;
import unnamed.QuestionViewFactory;
import unnamed.UbbElement;
import unnamed.UbbMarkController;
import unnamed.UbbUtils;

/**
 * 填空题UI组件。
 */
public class BaseBlankFillingFragment extends BaseQuestionFragment implements Pausable {

    @BindView(R.id.writing_fragment_content)
    protected LinearLayout contentView;
    @BindView(R.id.writing_fragment_root)
    protected FrameLayout rootView;

    /**
     * True only for the three type codes listed; any other type returns false.
     */
    public static boolean isBlankFillingQuestion(Question question) {
        return question.getType() == 61
                || question.getType() == 1042
                || question.getType() == 89;
    }

    public static BaseBlankFillingFragment newInstance(long qid, String indexTitle) {
        BaseBlankFillingFragment fragment = new BaseBlankFillingFragment();
        fragment.setArguments(createArguments(qid, indexTitle));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.question_blank_filling_fragment, container, false);
        return view;
    }

    protected QuestionDescPanel descPanel;

    protected InputController inputController;

    /**
     * Does nothing until fillContent has created both the panel and the controller. After that it
     * waits 300 ms before trying the guide, and showInputGuide still returns early once the guide
     * preference is set.
     */
    @Override
    public void resume() {

        if (descPanel == null || inputController == null) {
            return;
        }

        descPanel.postDelayed(this::showInputGuideNow, 300);
    }

    private void showInputGuideNow() {
        showInputGuide(descPanel.getUbbView(), inputController);
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentView;
    }

    @Override
    protected void fillContent(LinearLayout parentView, final Question question, Answer answer) {

        final int paddingSmall = DensityUtils2.dp2px(10);
        final int paddingLarge = DensityUtils2.dp2px(15);

        // Marks are keyed by the question id, so a later panel for the same question uses the same
        // stored mark source.
        final UbbMarkController markController = new UbbMarkController(getActivity(),
                new UbbMarkController.StoredMarkSource(QuestionDescPanel.getExerciseDescKey(question.id)));
        descPanel = new QuestionDescPanel(getContext());
        QuestionDescHelper.fromFragment(this).bindPanel(descPanel, question);
        descPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(parentView));

        // 设置输入状态
        List<UbbElement> inputs = descPanel.getUbbView() == null
                ? null
                : descPanel.getUbbView().parse("input");
        // Every parsed "input" element is cast to InputBlankElement, so this loop relies on the
        // parser returning only that type for "input".
        if (CollectionUtils2.isNotEmpty(inputs)) {
            for (UbbElement element : inputs) {
                InputBlankElement inputBlankElement = (InputBlankElement) element;
                inputBlankElement.setChecked(true);
            }
        }

        // 描述
        ViewUtils.addViewMatchWidth(parentView, descPanel);
        ViewUtils.setMargins(descPanel, paddingLarge, paddingSmall, paddingLarge, 0);

        // Holds the blanks array that saveAnswer changes in place. The same instance is captured
        // by the input listener below, so all edits build on one array.
        BlankAnswer blankAnswer = new BlankAnswer(answer);
        // Writes previously saved text back into the rendered blanks before the controller is
        // attached.
        if (CollectionUtils2.isNotEmpty(blankAnswer.getBlanks2())) {
            fillBlanks(descPanel.getUbbView(), blankAnswer.getBlanks2());
        }
        inputController = new InputController(getFbActivity(), descPanel.getUbbView(), (index, value) -> {
            // 存起来
            saveAnswer(blankAnswer, question, index, value);
        });

        // The guide is queued here only when the question's index equals exerciseHost.getCount();
        // hosts that are not an ExerciseHost never get this early guide.
        boolean firstQuestion = false;
        if (getActivity() instanceof ExerciseHost) {
            ExerciseHost exerciseHost = (ExerciseHost) getActivity();
            firstQuestion = questionController.getQuestionIndex(questionId) == exerciseHost.getCount();
        }

        if (firstQuestion) {
            descPanel.postDelayed(this::showInputGuideDelayed, 100);
        }
    }

    /**
     * A negative index is ignored, so nothing is stored when the blank's position could not be
     * found. Otherwise the whole answer is rebuilt and pushed to questionController after each
     * single blank changes.
     */
    private void saveAnswer(BlankAnswer blankAnswer, Question question, int index, String blank) {
        if (index < 0) {
            return;
        }

        blankAnswer.setBlank(index, blank);
        questionController.updateAnswer(question.id, blankAnswer.toAnswer(getAnswerType(question)));
    }

    private void showInputGuideDelayed() {
        showInputGuide(descPanel.getUbbView(), inputController);
    }

    @Override
    protected void setContentVisible(boolean visible) {

        if (inputController != null) {
            inputController.setEnabled(visible);
        }
    }

    /**
     * Type code 89 maps to answer type 214, which toAnswer wraps as a FillingCommutativeAnswer.
     * Every other type uses getDefaultAnswerType, which subclasses can override.
     */
    private int getAnswerType(Question question) {
        if (question.getType() == 89) {
            return 214;
        }

        return getDefaultAnswerType();
    }

    protected int getDefaultAnswerType() {
        return 202;
    }

    /**
     * Pairs saved strings with rendered blanks by position. Null or empty strings are skipped, so
     * those blanks keep whatever text they had.
     */
    protected void fillBlanks(UbbView ubbView, String[] blanks) {
        List<InputRender> elements = ubbView.getElements(InputRender.class);

        if (CollectionUtils2.isEmpty(blanks)) {
            return;
        }

        if (CollectionUtils2.isEmpty(elements)) {
            return;
        }

        // Extra entries on the longer side are ignored. For example, 3 blanks and 2 saved strings
        // fill only the first two blanks.
        int count = Math.min(elements.size(), blanks.length);
        for (int i = 0; i < count; i++) {

            if (CollectionUtils2.isEmpty(blanks[i])) {
                continue;
            }

            InputRender element = elements.get(i);
            element.getElement().setText(blanks[i]);
        }

        // 修改元素之后，需要调用一次
        ubbView.invalidate();
    }

    /**
     * Shows the guide only while the "ubb.input.guide" preference is false, and sets it to true
     * right after showing. This means a successful call shows the guide once and later calls
     * return early.
     */
    private void showInputGuide(UbbView ubbView, InputController inputController) {

        boolean clicked = PreferenceUtils.getValue(
                "question.common", "ubb.input.guide",
                false);
        if (clicked) {
            return;
        }

        List<InputRender> raw = ubbView.getElements(InputRender.class);
        if (CollectionUtils2.isEmpty(raw)) {
            return;
        }

        // The guide is anchored to the first rectangle of the first blank. A blank that wraps over
        // several lines still uses only its first rectangle.
        InputRender render = raw.get(0);
        List<Rect> rects = ubbView.getRectsOf(render);
        Rect rect = rects.get(0);

        int width = rect.right - rect.left;

        // The popup position below uses these sizes, not the size the popup measures itself to.
        // For example, with rect.left 100, a width of 300 and a popWidth of 140 px, x = 100 + (300
        // − 140) / 2 = 180. The popup is centred on the blank, and y puts its bottom edge level
        // with the blank's bottom.
        int popWidth = DensityUtils2.dp2px(140);
        int popHeight = DensityUtils2.dp2px(54);

        //点选x坐标自适应输入框的中点
        int x = rect.left + (width - popWidth) / 2;
        //点选y坐标自适应输入框的底部
        int y = rect.bottom - popHeight;

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.ubb_input_guide, null);
        // The final true makes the popup focusable, so it takes touches while it is shown.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        content.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The dialog opens 100 ms after the popup is dismissed. It is bound to the same first
            // blank the guide pointed at.
            ubbView.postDelayed(() -> openInputDialog(inputController, render), 100);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // x and y are measured from the top-left of the activity's content view, because of
        // TOP|LEFT gravity.
        popupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP | Gravity.LEFT, x, y);

        PreferenceUtils.putValue(
                "question.common", "ubb.input.guide",
                true);
    }

    private static void openInputDialog(InputController inputController, InputRender render) {
        inputController.showInputDialog(render);
    }

    /**
     * Pausing needs no cleanup here; only resume has work to do.
     */
    @Override
    public void pause() {}

    /**
     * 填空题作答点击事件
     */
    static class InputController {

        private FbActivity activity;
        /**
         * Cleared by setContentVisible(false); while it is false, taps on blanks are not consumed
         * and no dialog opens.
         */
        private boolean enabled = true;
        private InputDialog inputDialog;
        private UbbView ubbView;
        private OnInputListener listener;

        public interface OnInputListener {
            void onInput(int index, String blank);
        }

        /**
         * Registers the click listener right away, so creating the controller is enough to make
         * the blanks tappable. Returning true consumes the tap only when it lands on an
         * InputRender and the controller is enabled.
         */
        public InputController(FbActivity activity, UbbView ubbView, OnInputListener listener) {
            this.activity = activity;
            this.ubbView = ubbView;
            this.listener = listener;

            ubbView.setElementClickListener((position, left, top) -> {
                if (!enabled) {
                    return false;
                }

                if (!(position instanceof InputRender)) {
                    return false;
                }

                showInputDialog((InputRender) position);
                return true;
            });
        }

        /**
         * Gives the FOCUS style to the matching render and IDLE to all others. Passing null, as
         * the dialog's dismiss callback does, sets every blank to IDLE.
         */
        private void focusBlank(UbbView ubbView, InputRender view) {
            List<InputRender> elements = ubbView.getElements(InputRender.class);
            for (InputRender uve : elements) {
                final InputBlankElement inputBlankElement = (InputBlankElement) uve.getElement();
                inputBlankElement.setBlankStyle(view == uve ? BlankStyle.FOCUS : BlankStyle.IDLE);
            }
            ubbView.postInvalidate();
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reuses the dialog while it is showing and only rebinds it to the new blank. A new dialog
         * is built only when none exists or the old one has closed, and its dismiss resets all
         * blank styles.
         */
        public void showInputDialog(InputRender inputRender) {

            if (inputDialog == null || !inputDialog.isShowing()) {
                inputDialog = new InputDialog(activity, activity.getDialogManager(), new BaseDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        focusBlank(ubbView, null);
                    }
                });
                inputDialog.show(activity);
            }

            bindDialog(inputRender, inputDialog);
        }

        /**
         * Rebinding replaces the dialog's input listener, so a submit always applies to the blank
         * bound most recently.
         */
        private void bindDialog(InputRender view, InputDialog input) {
            focusBlank(ubbView, view);

            InputBlankElement elem = (InputBlankElement) view.getElement();
            // A blank size above 0 becomes the maximum length; otherwise -1 is passed. The field
            // starts with the blank's current text, or an empty string if it has none.
            input.setMaxLength(elem.getBlankAttributes().getSize() > 0 ? elem.getBlankAttributes().getSize() : -1)
                    .setText(elem.getText() != null ? elem.getText() : "");
            // On submit, the text is written and redrawn first, then the blank's position is
            // looked up again among the current renders. That position is what the listener
            // receives.
            input.setInputListener(newBlank -> {
                // 保存, 相应修改 UI
                view.getElement().setText(newBlank);
                ubbView.invalidate();

                List<InputRender> elements = ubbView.getElements(InputRender.class);
                int currentIndex = UbbUtils.indexOfItem(elements, view);

                // 返回答案, 返回时,需要知道是第几个空
                if (listener != null) {
                    listener.onInput(currentIndex, newBlank);
                }

                // 下一空
                if (currentIndex >= 0 && currentIndex < elements.size() - 1) {
                    // 下一空自动 focus
                    InputRender nextView = elements.get(currentIndex + 1);
                    // Moves to the next blank with the same dialog. For example, with 3 blanks, a
                    // submit on blank index 1 binds index 2, and a submit on index 2 closes the
                    // dialog.
                    bindDialog(nextView, input);
                } else {
                    // Also reached when the index is negative, so a blank whose position could not
                    // be found simply closes the dialog.
                    input.dismiss();
                }
            });
        }
    }

    /**
     * Stores the answer as a plain string array. The array stays null when the source answer is
     * neither blank-filling type.
     */
    static class BlankAnswer {
        private String[] blanks;

        public BlankAnswer(Answer answer) {
            if (answer instanceof BlankFillingAnswer) {
                blanks = ((BlankFillingAnswer) answer).getBlanks();
            } else if (answer instanceof FillingCommutativeAnswer) {
                blanks = ((FillingCommutativeAnswer) answer).getBlanks();
            }
        }

        public String[] getBlanks2() {
            return blanks;
        }

        /**
         * The new answer wraps the current array, not a copy. For type 214 it is then converted
         * with FillingCommutativeAnswer.of.
         */
        public Answer toAnswer(int answerType) {
            BlankFillingAnswer answer = new BlankFillingAnswer(blanks);
            answer.setType(answerType);

            switch (answerType) {
                case 214:
                    return FillingCommutativeAnswer.of(answer);
                default:
                    return answer;
            }
        }

        /**
         * Writes in place when the index already fits. Otherwise it grows the array to index + 1,
         * fills the new slots with "", and copies the old entries over.
         */
        public void setBlank(int index, String blank) {

            if (CollectionUtils2.isNotEmpty(blanks) && blanks.length > index) {
                blanks[index] = blank;
            } else {

                // For example, ["a"] with index 2 becomes new String[3] = ["", "", ""], then ["a",
                // "", ""] after the copy, and ["a", "", "x"] after the write.
                String[] newBlanks = blanks == null || index >= blanks.length ? new String[index + 1] : blanks;
                Arrays.fill(newBlanks, "");
                if (CollectionUtils2.isNotEmpty(blanks)) {
                    System.arraycopy(blanks, 0, newBlanks, 0, blanks.length);
                }

                newBlanks[index] = blank;
                blanks = newBlanks;
            }
        }
    }
}
