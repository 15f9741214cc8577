/*
 * Shows an answer card for the current exercise: a grid with one numbered cell per question,
 * coloured by whether a choice answer exists and listing the chosen letters. Tapping a cell opens
 * a dialog of option buttons that rewrites that question's answer. The card also shows the timer's
 * ticks and a submit button. Views, adapter and dialogs all read and write one activity-scoped
 * ExerciseViewModel, which is the data source for the grid. Its change LiveData makes the grid
 * rebind after an answer is saved. Setup runs in order: arguments in onCreate, then view binding
 * and view model in onActivityCreated, then a posted grid setup once the RecyclerView has been
 * laid out.
 */
package com.vallenix.android.smartpen.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.ui.RoundCornerShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewBinder;
import unnamed.BaseDialog;
import unnamed.ChoiceAnswerUtils;
import unnamed.ExerciseViewModel;
import unnamed.QuestionTypes2;
import unnamed.ExerciseDataSource2;
import unnamed.OptionSelectHelper;
import unnamed.ItemSpacing;
import unnamed.ContextUtils2;
import unnamed.FragmentNavigator;
import androidx.activity.OnBackPressedCallback;
import unnamed.ViewUtils;
import unnamed.DimenUtils;
import unnamed.CollectionUtils;
import unnamed.TimeFormatter5;
import androidx.lifecycle.ViewModelProviders;
import unnamed.CollectionUtils2;

/**
 * The host must be an FbActivity, because the submit dialog and the answer-change dialog both cast
 * the activity to reach its DialogManager.
 */
public class AnswerCardFragment extends Fragment {
    /**
     * Read from the arguments in onCreate and handed to the view-model factory, which uses it only
     * if the activity has no ExerciseViewModel yet.
     */
    String tiCourse;
    ExerciseViewModel viewModel;
    long exerciseId;

    /**
     * Registered against the view lifecycle in onActivityCreated, so it stops receiving back
     * presses once this fragment's view is destroyed.
     */
    OnBackPressedCallback backCallback;

    AnswerCardFragment.AnswerCardAdapter adapter;
    @BindView(R.id.answer_card_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.answer_card_title)
    QuestionIndexView titleView;

    @BindView(R.id.bar_time_text)
    TextView barTimeView;
    @BindView(R.id.answer_card_bar_close)
    View barCloseView;
    @BindView(R.id.answer_card_submit)
    View submitView;

    /**
     * Fragment arguments are kept by the framework across recreation, so values passed here are
     * still available to onCreate after a configuration change.
     */
    public static AnswerCardFragment newInstance(String tiCourse, long exerciseId) {
        AnswerCardFragment f = new AnswerCardFragment();
        Bundle args = new Bundle();
        args.putString("tiCourse", tiCourse);
        args.putLong("exercise.id", exerciseId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are filled from the fragment arguments, using the same keys newInstance
        // writes. Both places must agree on "tiCourse" and "exercise.id".
        Bundle args = getArguments();
        if (args != null) {
            tiCourse = args.getString("tiCourse");
            exerciseId = args.getLong("exercise.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartpen_exercise_answercard_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The @BindView fields stay null until this call, so every use of titleView, barTimeView,
        // barCloseView, submitView or recyclerView must come after it.
        ButterKnife.bind(this, getView());
        // Scoping to the activity returns the same ExerciseViewModel instance as other fragments
        // of that activity, so answers, timer and sheet are shared rather than reloaded.
        viewModel = ViewModelProviders.of(getActivity(), new ExerciseViewModel.ExerciseViewModelFactory(tiCourse)).get(ExerciseViewModel.class);
        titleView.showTitle(viewModel.getExercise2().sheet.name);
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FragmentNavigator.removeFragment(AnswerCardFragment.this, R.anim.pop_out_up_down);
            }
        };
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        // The close button routes through the activity's back dispatch, which reaches
        // backCallback, so the close button and the system back key both remove the card with the
        // same animation.
        barCloseView.setOnClickListener(view -> {
            getActivity().onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Each tick value is formatted by TimeFormatter5 and written to the bar; observing through
        // the view lifecycle stops updates once the view is gone.
        viewModel.getTimer().getTickObservable().observe(getViewLifecycleOwner(), this::showTime);
        // When any question is still unanswered, submit2 runs only after the user confirms in the
        // dialog; when all are answered it runs at once. The click is tracked in both branches,
        // even if the dialog is dismissed.
        submitView.setOnClickListener(view -> {
            if (!viewModel.isAllAnswered()) {
                FbActivity activity = (FbActivity) getActivity();
                new AlertDialog.Builder(activity).dialogManager(activity.getDialogManager())
                        .message("你还有题目未完成，确定交卷吗？")
                        .listener(new AlertDialog.Listener() {
                            @Override
                            public void onPositive() {
                                viewModel.submit2();
                            }
                        }).create().show();
            }
            else {
                viewModel.submit2();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Posting defers grid setup until after layout, so recyclerView.getWidth() returns the
        // real width; called directly here it would be 0 and the column count would be computed
        // from zero width.
        recyclerView.post(this::setupRecyclerView);
    }

    private void showTime(Integer lastSeconds) {
        barTimeView.setText(TimeFormatter5.format(lastSeconds));
    }

    /**
     * Builds the grid, with the column count from ItemSpacing given the RecyclerView width, item
     * width and the 10dp and 20dp gaps. It then adds per-cell offsets and starts watching answer
     * changes.
     */
    private void setupRecyclerView() {
        int recyclerWidth = recyclerView.getWidth();
        int spacing = DimenUtils.dpToPx(20);
        int itemWidth = recyclerView.getResources().getDimensionPixelSize(R.dimen.smartpen_exercise_answercard_item_width);
        int topSpacing = DimenUtils.dpToPx(30);
        int horizontalSpacing = DimenUtils.dpToPx(10);
        int verticalSpacing = DimenUtils.dpToPx(24);
        ItemSpacing itemSpacing = new ItemSpacing(recyclerWidth, itemWidth, horizontalSpacing, spacing, spacing);
        // The span count from ItemSpacing must match what getColumn and isInLastRow assume, or the
        // offsets would be applied to the wrong cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), itemSpacing.getCount()));
        adapter = new AnswerCardAdapter(this.viewModel);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // the first row gets a larger top gap, the last row an extra bottom gap
                if (itemSpacing.isWithinCount(position)) {
                    outRect.top += topSpacing;
                } else {
                    outRect.top += verticalSpacing;
                }
                // The item count is read from the adapter at each layout pass, so the last-row
                // bottom gap follows the current question count.
                if (itemSpacing.isInLastRow(position, recyclerView.getAdapter().getItemCount())) {
                    outRect.bottom += topSpacing;
                }

                // The left offset depends only on the cell's column, so cells in the same column
                // line up from row to row.
                itemSpacing.applyLeft(outRect, itemSpacing.getColumn(position));
            }
        });
        // Registered after the adapter is created, so refreshAdapter always finds a non-null
        // adapter.
        this.viewModel.getUserAnswers().getChangeLiveData().observe(getViewLifecycleOwner(), this::refreshAdapter);
    }

    /**
     * Each true change value rebinds every cell; false values leave the grid as it is.
     */
    private void refreshAdapter(Boolean ok) {
        if (ok) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These four lifecycle overrides only forward to the analytics helper, and each calls super
     * first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Gives one cell per question, with the count read from the data source on each call.
     */
    static class AnswerCardAdapter extends RecyclerView.Adapter {
        ExerciseDataSource2 questions;

        public AnswerCardAdapter(ExerciseDataSource2 questions) {
            this.questions = questions;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AnswerCardViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AnswerCardFragment.AnswerCardViewHolder) holder).bind(questions, position);
        }

        @Override
        public int getItemCount() {
            return questions.getQuestionCount();
        }
    }

    static class AnswerCardViewHolder extends RecyclerView.ViewHolder {

        public AnswerCardViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.smartpen_exercise_answercard_item_view, false));
        }

        /**
         * A new ViewBinder is made for each bind; the question id is captured here so the click
         * opens the question now shown in this cell.
         */
        public void bind(ExerciseDataSource2 questions, int position) {
            ViewBinder binder = new ViewBinder(itemView);
            Resources resources = itemView.getResources();
            // Numbers are one-based and zero-padded to two digits: position 0 shows "01", 9 shows
            // "10", 99 shows "100".
            binder.setText(R.id.question_index, String.format("%02d", position + 1));
            long qid = questions.getQuestionAt(position).id;
            Answer answer = questions.getUserAnswers().getAnswer(qid);
            // choice stays null when there is no answer or the answer is not a ChoiceAnswer, so
            // such cells take the unanswered style.
            int[] choice = null;
            if (answer != null && answer instanceof ChoiceAnswer) {
                choice = ((ChoiceAnswer) answer).getChoiceArr();
            }
            boolean isUnanswered = CollectionUtils2.isEmpty(choice);
            String answerText = "";
            // Both branches set every colour and the answer text, because recycled holders may
            // still carry the other style from an earlier position.
            if (isUnanswered) {
                ((RoundCornerShadowLayout)binder.getView(R.id.question_index_bg)).setBgColor(resources.getColor(R.color.light_grayish_blue));
                binder.getView(R.id.question_index_bg_right).setBackgroundResource(R.color.light_grayish_blue);
                binder.setTextColor(R.id.question_index, resources.getColor(R.color.fb_black));
                binder.setText(R.id.question_answer, "");
            } else {
                // Letters are appended in the order of the choice array, so an array of two
                // indexes gives a two-letter string.
                for (int c: choice) {
                    answerText += ChoiceAnswerUtils.toLetter(c);
                }
                ((RoundCornerShadowLayout)binder.getView(R.id.question_index_bg)).setBgColor(resources.getColor(R.color.fb_blue));
                binder.getView(R.id.question_index_bg_right).setBackgroundResource(R.color.fb_blue);
                binder.setTextColor(R.id.question_index, resources.getColor(R.color.fb_white))
                .setText(R.id.question_answer, answerText);

            }
            // The listener is replaced on every bind, so a recycled holder never opens the dialog
            // for its previous question.
            itemView.setOnClickListener(v -> onItemClick(questions, qid, v));
        }

        /**
         * The activity is found from the view's context and cast to FbActivity to get the
         * DialogManager that the dialog is shown through.
         */
        private static void onItemClick(ExerciseDataSource2 questions, long qid, View v) {
            Context context = v.getContext();
            Activity activity = ContextUtils2.getActivity(context);
            AnswerCardFragment.AnswerChangeDialog dialog = new AnswerCardFragment.AnswerChangeDialog(context, ((FbActivity) activity).getDialogManager(), questions, qid);
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Edits one question's choice answer. The root view acts as a backdrop that cancels on tap,
     * and the content area absorbs taps, so only the cancel and confirm buttons close it from
     * inside.
     */
    static class AnswerChangeDialog extends BaseDialog {
        public AnswerChangeDialog(Context context, DialogManager dialogManager, ExerciseDataSource2 questions, long qid) {
            super(context, dialogManager, null);
            View contentView = ViewUtils.inflateView(getContext(), R.layout.smartpen_exercise_answer_change_dialog);
            setContentView(contentView);
            ViewBinder viewBinder = new ViewBinder(contentView);
            AnswerCardFragment.HorizontalOptionPanel optionPanel = new AnswerCardFragment.HorizontalOptionPanel(getContext());
            Question question = questions.getQuestionById(qid);
            // The option panel is added only for single- and multi-choice questions; for any other
            // type the container stays empty.
            if (QuestionTypes2.isSingleChoice(question.type) || QuestionTypes2.isMultiChoice(question.type)) {
                Answer answer = questions.getUserAnswers().getAnswer(qid);
                int[] selected = (answer != null) ? ((ChoiceAnswer)answer).getChoiceArr() : new int[0];
                // Four option buttons, indexes 0 to 3, are always built; indexes found in the
                // saved answer start out selected.
                optionPanel.setOptions(question.type, 4, selected);
                ViewUtils.addViewWrapContent((ViewGroup) viewBinder.getView(R.id.dialog_option_container), optionPanel);
            }

            viewBinder.setOnClickListener(R.id.dialog_cancel, this::onCancelClick)
                    .setOnClickListener(R.id.dialog_confirm, v -> onConfirmClick(questions, qid, optionPanel, v));
            contentView.setOnClickListener(this::onOutsideClick);
            viewBinder.setOnClickListener(R.id.dialog_content, AnswerCardFragment.AnswerChangeDialog::onContentClick);
        }

        private void onCancelClick(View v) {
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Reads the panel's selected indexes and stores them as the question's choice, then
         * dismisses the dialog.
         */
        private void onConfirmClick(ExerciseDataSource2 questions, long qid, AnswerCardFragment.HorizontalOptionPanel optionPanel, View v) {
            Answer answer = questions.getUserAnswers().getAnswer(qid);
            // A question with no answer yet gets a new ChoiceAnswer, so the first confirm creates
            // the answer.
            if (answer == null) {
                answer = new ChoiceAnswer();
            }
            // When the stored answer is not a ChoiceAnswer, nothing is saved and the dialog stays
            // open.
            if (!(answer instanceof ChoiceAnswer)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            List<Integer> choiceList = optionPanel.getSelectedOptions();
            ((ChoiceAnswer) answer).setChoice(ChoiceAnswerUtils.formatIndexes(CollectionUtils.toIntArray(choiceList)));
            questions.answerQuestion(qid, answer);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Bound to the dialog's root view, so a tap anywhere outside the content area cancels
         * without saving.
         */
        private void onOutsideClick(View v) {
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        // keeps clicks on the content from reaching the outside area
        private static void onContentClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * A horizontal row of option buttons whose selection rules, single or multi, come from the
     * selector made in setOptions.
     */
    static class HorizontalOptionPanel extends FbLinearLayout {
        OptionSelectHelper.SelectGroupBase<Integer> optionSelector;

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(HORIZONTAL);
            // SHOW_DIVIDER_MIDDLE draws the divider only between buttons, not before the first or
            // after the last.
            setDividerDrawable(getResources().getDrawable(R.drawable.smartpen_exercise_answer_change_option_divider));
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            setClipChildren(false);
            setClipToPadding(false);
        }

        public HorizontalOptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public HorizontalOptionPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HorizontalOptionPanel(Context context) {
            super(context);
        }

        public void setOptions(int type, int count, int[] allSelected) {
            // For any other question type the method returns before touching children or the
            // selector, so an earlier selector, if any, stays in use.
            if (!QuestionTypes2.isSingleChoice(type) && !QuestionTypes2.isMultiChoice(type)) {
                return;
            }
            if (QuestionTypes2.isSingleChoice(type)) {
                optionSelector = new OptionSelectHelper.SingleSelectGroup<>();
            } else {
                optionSelector = new OptionSelectHelper.MultiSelectGroup();
            }
            // Old buttons are removed first, so calling setOptions again replaces the row instead
            // of adding to it.
            removeAllViews();
            int size = DimenUtils.dpToPx(40);
            for (int i = 0; i < count; i++) {
                AnswerCardFragment.OptionItem item = new AnswerCardFragment.OptionItem(getContext());
                // addOption runs before configure, so if the selector has set a listener on the
                // item by then, configure reports the starting selection to it.
                optionSelector.addOption(item);
                ViewUtils.addViewWithSize(this, item, size, size);
                item.configure(type, i, ChoiceAnswerUtils.containsIndex(allSelected, i));
            }
        }

        /**
         * Before setOptions has built a selector, this returns an empty list, and confirm then
         * saves no choices.
         */
        public List<Integer> getSelectedOptions() {
            if (optionSelector == null) {
                return new ArrayList<>();
            }
            return optionSelector.getSelectedOptions();
        }
    }

    /**
     * One option button that keeps its own index and selected flag, and reports toggles to the
     * listener the selector sets on it.
     */
    static class OptionItem extends FbFrameLayout implements OptionSelectHelper.SelectableOption {
        int optionValue;
        boolean selected = false;
        OptionSelectHelper.BooleanStateListener selectListener;
        OptionButton optionButton;

        public OptionItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public OptionItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public OptionItem(Context context) {
            super(context);
        }
        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setClipChildren(false);
            setClipToPadding(false);
        }

        /**
         * A fresh OptionButton is built on each call, with the multi-choice look only for
         * multi-choice types, and the click handler is set here. Items therefore respond to taps
         * only after configure.
         */
        public void configure(int type, int choice, boolean selected) {
            optionValue = choice;
            this.selected = selected;
            if (selectListener != null) {
                selectListener.onStateChanged(selected);
            }
            removeAllViews();
            optionButton = OptionButton.create(getContext(), QuestionTypes2.isMultiChoice(type) ? OptionType.MULTI : OptionType.SINGLE);
            setChecked(selected);
            ViewUtils.addViewMatchParent(this, optionButton);
            setOnClickListener(this::onItemClick);
        }

        /**
         * Each tap flips the flag, tells the listener and redraws. Whether other items in a
         * single-choice group are cleared is left to the selector behind the listener.
         */
        private void onItemClick(View v) {
            selected = !selected;
            if (selectListener != null) {
                selectListener.onStateChanged(selected);
            }
            setChecked(selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Before configure has created the button this does nothing, not even store the flag. It
         * never calls the listener, so a selector can change items through it without being called
         * back.
         */
        @Override
        public void setChecked(boolean checked) {
            if (optionButton == null) {
                return;
            }
            selected = checked;
            optionButton.updateQuestion(ChoiceAnswerUtils.toLetter(optionValue), selected ? OptionButton.QuestionState.SELECT : OptionButton.QuestionState.IDLE);
        }

        @Override
        public void setSelectListener(OptionSelectHelper.BooleanStateListener selectListener) {
            this.selectListener = selectListener;
        }

        @Override
        public boolean isChecked() {
            return selected;
        }

        public Integer getOptionValue() {
            return optionValue;
        }

        @Override
        public void setOptionSelected(Object data, boolean selected) {
            bindOption((Integer) data, selected);
        }

        @Override
        public Object getOptionData() {
            return getOptionValue();
        }

        /**
         * Called through setOptionSelected with the selector's Integer data; the value is stored
         * at once, but the selection is applied only once the button exists.
         */
        public void bindOption(Integer data, boolean select) {
            optionValue = data;
            setChecked(select);
        }
    }
}
