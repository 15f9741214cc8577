/*
 * Renders the answer panel for a video question: a collapsible area with one button per option and
 * a submit button. showOptions must run before the user can submit. It rebuilds the option row and
 * picks a single- or multi-select group from OptionSelectHelper. It also wires the group's state
 * listener so submit is enabled only while the reported selection is non-empty. Each option button
 * keeps its own index and checked flag and reports taps through the listener the group gives it.
 * Submit hands the group's selected indices to the listener passed to showOptions, while collapse
 * and expand animate the content area and swap the toggle controls.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationHelper2;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.IndexCallback;
import unnamed.OptionSelectHelper;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class QuestionOptionView extends FbLinearLayout implements IndexCallback {

    @BindView(R.id.question_view_root)
    View rootView;
    @BindView(R.id.question_collapse)
    View collapseView;
    @BindView(R.id.question_expand)
    View expandView;
    @BindView(R.id.question_content_area)
    View contentArea;

    @BindView(R.id.question_option_container_scroll)
    HorizontalScrollView optionScrollView;
    @BindView(R.id.question_option_container)
    LinearLayout optionContainer;

    @BindView(R.id.question_submit)
    RoundCornerButton submitView;

    private ValueConsumer<List<Integer>> stateChangeListener;

    /**
     * Receives the selected option indices when submit is tapped. showOptions replaces it on each
     * call; if it is null, a tap only records the click.
     */
    private ValueConsumer<List<Integer>> submitListener;

    public void setStateChangeListener(ValueConsumer<List<Integer>> stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with this as the parent attaches the layout's views as children, which is what
        // lets ButterKnife.bind(this) find them.
        LayoutInflater.from(context).inflate(R.layout.video_question_option_view, this);
        ButterKnife.bind(this);

        submitView.setOnClickListener(this::onSubmitClick);
        collapseView.setOnClickListener(this::onCollapseClick);
        expandView.setOnClickListener(this::onExpandClick);
    }

    private void onSubmitClick(View v) {
        if (submitListener != null) {
            // getAnswer returns an empty list if showOptions has not yet built a selector, so the
            // listener is not reached through a null selector.
            submitListener.accept(getAnswer());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCollapseClick(View v) {
        collapse();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExpandClick(View v) {
        expand();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public QuestionOptionView(Context context) {
        super(context);
    }

    public QuestionOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void collapse() {
        // The content slide-out sets the final state: only when it ends is the content hidden and
        // the expand control shown, so the views stay visible while they animate.
        AnimationHelper2.playAnimation(contentArea, R.anim.video_question_collapse_translate_out, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentArea.setVisibility(GONE);
                expandView.setVisibility(VISIBLE);
                collapseView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // These two fades run alongside the slide and cross-fade the collapse and expand controls;
        // the listener above still settles their visibility.
        AnimationHelper2.playAnimation(collapseView, R.anim.video_question_collapse_alpha_out, null);
        AnimationHelper2.playAnimation(expandView, R.anim.video_question_collapse_alpha_in, null);
    }

    public void expand() {
        // Mirror of collapse: the content slides back in, and when that ends the content and the
        // collapse control become visible and the expand control is hidden.
        AnimationHelper2.playAnimation(contentArea, R.anim.video_question_collapse_translate_in, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentArea.setVisibility(VISIBLE);
                expandView.setVisibility(GONE);
                collapseView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AnimationHelper2.playAnimation(collapseView, R.anim.video_question_collapse_alpha_in, null);
        AnimationHelper2.playAnimation(expandView, R.anim.video_question_collapse_alpha_out, null);
    }

    public void showOptions(VideoQuestion videoQuestion,
                            List<Integer> myAnswer,
                            ValueConsumer<List<Integer>> submitListener) {
        this.submitListener = submitListener;
        // Old option views are removed first, so calling this again for a new question does not
        // append a second row.
        this.optionContainer.removeAllViews();

        // The group type follows isSingleOption(), and the same test below picks the button class,
        // so the group and its buttons always match.
        if (videoQuestion.isSingleOption()) {
            selector = new OptionSelectHelper.SingleSelectGroup<>();
        } else {
            selector = new OptionSelectHelper.MultiSelectGroup();
        }
        // Every selection change reported by the group goes through updateSubmitState, which is
        // the only path that enables submit.
        selector.setStateListener(this::updateSubmitState);

        // Creates one button per option, indexed 0 to optionNum - 1; with optionNum 0 the row
        // stays empty and submit stays disabled.
        for (int i = 0; i < videoQuestion.optionNum; i++) {
            OptionSelectHelper.SelectableOption<Integer> option;
            if (videoQuestion.isSingleOption()) {
                option = new SingleOptionView(getContext());
            } else {
                option = new MultiOptionView(getContext());
            }

            // Each option joins the group, then the row at wrap-content size, then gets its index
            // and preselected state; e.g. myAnswer [0, 2] with optionNum 4 draws options 0 and 2
            // as selected.
            selector.addOption(option);
            ViewUtils.addViewWrapContent(optionContainer, (View) option);
            // bind and render never call selectListener, so preselecting from myAnswer does not
            // fire the option's select listener.
            option.setOptionSelected(i, isSelected(myAnswer, i));
        }

        // Submit starts disabled even when an answer is preselected; only a later change reported
        // by the group can enable it.
        setSubmitEnabled(false);
    }

    private void updateSubmitState(List data) {
        // An empty list disables submit and any element enables it.
        setSubmitEnabled(CollectionUtils2.isNotEmpty(data));
    }

    private static boolean isSelected(List<Integer> options, int option) {
        // An empty previous answer means nothing is preselected. Otherwise the int is boxed and
        // List.contains compares by value, so options [1, 3] with option 3 gives true.
        if (CollectionUtils2.isEmpty(options)) {
            return false;
        }
        return options.contains(option);
    }

    private List<Integer> getAnswer() {
        // With no selector yet, an empty list is returned instead of dereferencing null.
        return selector != null ? selector.getSelectedOptions() : new ArrayList<>();
    }

    private void setSubmitEnabled(boolean enable) {
        submitView.setEnabled(enable);
        // The enabled flag and the background colour are set together, so the button's look
        // matches whether it can be tapped.
        submitView.withBackgroundColor(enable ? 0xFF3C7CFC : 0xFFD5D8DB);
    }

    @Override
    public void onPositionChange(int position) {
        // The position argument is not read: every call applies the same side margins to the
        // scroll view and sets the option container's divider drawable.
        int optionMargin = getResources().getDimensionPixelSize(R.dimen.video_question_option_margin);
        ViewUtils.setMargins(optionScrollView, optionMargin, 0, optionMargin, 0);
        optionContainer.setDividerDrawable(getResources().getDrawable(R.drawable.video_question_option_item_divider));
    }

    /**
     * Null until showOptions runs, then replaced with a new group for each question; getAnswer
     * reads the selection from it.
     */
    private OptionSelectHelper.SelectGroupBase selector;

    /**
     * Round option button for single-select questions. It holds its own index and checked flag and
     * reports each tap through selectListener.
     */
    static class SingleOptionView extends FbLinearLayout implements OptionSelectHelper.SelectableOption {

        RoundCornerButton optionButton;

        private int index;
        private boolean selected;
        private OptionSelectHelper.BooleanStateListener selectListener;

        @Override
        public void setOptionSelected(Object option, boolean selected) {
            // The group passes the index as an Object, so it is cast back to Integer; any other
            // type throws ClassCastException.
            bind((Integer) option, selected);
        }

        @Override
        public Object getOptionData() {
            return getIndex();
        }

        public void bind(Integer index, boolean selected) {
            render(index, selected);
            // The click listener captures this index, so each rebind replaces it with a listener
            // for the new index.
            setOnClickListener(v -> onOptionClick(index, v));
        }

        private void onOptionClick(Integer index, View view) {
            // Each tap flips the flag, redraws, then reports the new checked state to the group if
            // a listener has been set.
            selected = !selected;
            render(index, selected);
            if (selectListener != null) {
                selectListener.onStateChanged(selected);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            optionButton = new RoundCornerButton(context);
            optionButton.setTextSize(15);
            optionButton.setGravity(Gravity.CENTER);
            optionButton.withBorderWidth(DimenUtils.dpToPx(1));

            // The button is a 34dp square; a radius of half its side (17dp) makes it a circle,
            // unlike the rounded square of MultiOptionView.
            int size = DimenUtils.dpToPx(34);
            optionButton.withRadius(size / 2);
            ViewUtils.addViewWithSize(this, optionButton, size, size);
        }

        public SingleOptionView(Context context) {
            super(context);
        }

        public SingleOptionView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SingleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void setChecked(boolean selected) {
            // Goes through bind, so besides redrawing it also reinstalls the click listener for
            // the current index.
            bind(index, selected);
        }

        @Override
        public void setSelectListener(OptionSelectHelper.BooleanStateListener listener) {
            selectListener = listener;
        }

        @Override
        public boolean isChecked() {
            return selected;
        }

        public Integer getIndex() {
            return index;
        }

        private void render(int index, boolean selected) {
            // Storing index and selected here keeps isChecked and getOptionData in step with what
            // the button shows.
            this.index = index;
            this.selected = selected;
            optionButton.setText(QuestionView.indexToLetter(index));
            if (selected) {
                optionButton.withBackgroundColor(0xFFF4F7FF);
                optionButton.setTextColor(0xFF3C7CFC);
                optionButton.withBorderColor(0xFF3C7CFC);
            } else {
                optionButton.withBackgroundColor(0xFFF8F8FD);
                optionButton.setTextColor(0xFFC6CCDA);
                optionButton.withBorderColor(0xFFF8F8FD);
            }
        }
    }

    /**
     * Option button for multi-select questions, with the same state handling as SingleOptionView
     * but drawn as a 6dp-rounded square.
     */
    static class MultiOptionView extends FbLinearLayout implements OptionSelectHelper.SelectableOption {

        RoundCornerButton optionButton;

        private int index;
        private boolean selected;
        private OptionSelectHelper.BooleanStateListener selectListener;

        @Override
        public void setOptionSelected(Object option, boolean selected) {
            bind((Integer) option, selected);
        }

        @Override
        public Object getOptionData() {
            return getIndex();
        }

        public void bind(Integer index, boolean selected) {
            render(index, selected);
            setOnClickListener(v -> onOptionClick(index, v));
        }

        private void onOptionClick(Integer index, View view) {
            selected = !selected;
            render(index, selected);
            if (selectListener != null) {
                selectListener.onStateChanged(selected);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            optionButton = new RoundCornerButton(context);
            optionButton.setTextSize(15);
            optionButton.setGravity(Gravity.CENTER);
            optionButton.withBorderWidth(DimenUtils.dpToPx(1));

            int size = DimenUtils.dpToPx(34);
            optionButton.withRadius(DimenUtils.dpToPx(6));
            ViewUtils.addViewWithSize(this, optionButton, size, size);
        }

        public MultiOptionView(Context context) {
            super(context);
        }

        public MultiOptionView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MultiOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void setChecked(boolean selected) {
            // Unlike SingleOptionView.setChecked, this only redraws and leaves the click listener
            // from the last bind in place.
            render(index, selected);
        }

        @Override
        public void setSelectListener(OptionSelectHelper.BooleanStateListener listener) {
            selectListener = listener;
        }

        @Override
        public boolean isChecked() {
            return selected;
        }

        public Integer getIndex() {
            return index;
        }

        private void render(int index, boolean selected) {
            this.index = index;
            this.selected = selected;
            optionButton.setText(QuestionView.indexToLetter(index));
            if (selected) {
                optionButton.withBackgroundColor(0xFFF4F7FF);
                optionButton.setTextColor(0xFF3C7CFC);
                optionButton.withBorderColor(0xFF3C7CFC);
            } else {
                optionButton.withBackgroundColor(0xFFF8F8FD);
                optionButton.setTextColor(0xFFC6CCDA);
                optionButton.withBorderColor(0xFFF8F8FD);
            }
        }
    }
}
