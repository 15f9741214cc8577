/*
 * Renders one keypoint row in a subject tree: title, tree-level indicator, capacity bar,
 * answer-count progress, and practice and browse buttons, with clicks forwarded to a
 * SubjectItemViewDelegate. init inflates the layout and wires the listeners once. render then
 * stores the keypoint that those listeners report and switches the widgets between two modes. One
 * mode is a smart, request-type-1 row with a browse button and a question count; the other is a
 * normal row with practice, capacity and answer count. The delegate must be set before the first
 * click and before render reaches its normal branch, since both call it without a null check.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.ui.home.HomeCapacityProgress;
import com.vallenix.android.kyzz.ui.home.HomeTreeLevelIndicator;
import com.vallenix.android.kyzz.ui.report.QuestionCountProgress;
import com.vallenix.android.kyzz.util.KeypointUtils;

public class SubjectItemView extends FbLinearLayout implements IThemable {
    @ViewId(R.id.text_title)
    private TextView textTitle;
    @ViewId(R.id.text_answer_count)
    private TextView answerCountText;
    @ViewId(R.id.tree_level_indicator)
    private HomeTreeLevelIndicator indicator;
    @ViewId(R.id.progress_answer_count)
    private QuestionCountProgress answerCountProgress;
    @ViewId(R.id.divider)
    private View divider;
    @ViewId(R.id.capacity_progress)
    private HomeCapacityProgress progress;
    @ViewId(R.id.btn_practice)
    private CheckedTextView btnPractice;
    @ViewId(R.id.btn_browse)
    private CheckedTextView btnBrowse;
    @ViewId(R.id.container_answer_count)
    private View answerCountContainer;
    @ViewId(R.id.text_giants_only)
    private TextView giantsOnlyView;
    @ViewId(R.id.text_choice_only)
    private TextView choiceOnlyView;
    @ViewId(R.id.text_giant_question_count)
    private TextView giantQuestionCountView;

    /**
     * Last keypoint passed to render; the click listeners read it at click time, so a reused row
     * reports whatever it was most recently bound to.
     */
    private Keypoint keypoint;
    private SubjectItemViewDelegate delegate;

    public SubjectItemView(Context context) {
        super(context);
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.adapter_subject_item, this);
        setPadding(UIConst.PADDING_10DIP, 0, UIConst.PADDING_10DIP, 0);

        // Injection must follow the inflate so the @ViewId fields resolve to the inflated
        // children; the listeners below dereference those fields.
        Injector.inject(this, this);
        setId(R.id.adapter_subject_item);

        // The checked state chosen in render travels with the click, so the delegate receives the
        // state computed for this keypoint.
        btnPractice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onMoreQuestionClick(keypoint, btnPractice.isChecked());
            }
        });

        btnBrowse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onBrowseQuestionClick(keypoint, btnBrowse.isChecked());
            }
        });

        // Looked up by id again rather than through answerCountContainer; both name the same
        // container id.
        findViewById(R.id.container_answer_count).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onReportProgressClick(keypoint);
            }
        });
    }

    /**
     * level goes to the indicator both as is and as level > 0. parentHasMoreSibling goes to the
     * indicator and also hides the bottom divider.
     */
    public void render(Keypoint keypoint, int level, boolean hasChild, boolean expanded, boolean parentHasMoreSibling) {
        boolean isVIP = UserLogic.getInstance().isUserExpired();

        this.keypoint = keypoint;
        renderTitle(keypoint);

        // First checked state for practice. The normal branch overwrites it; the smart branch
        // keeps it but makes the button invisible.
        btnPractice.setChecked(isVIP);

        // Smart keypoints of request type 1 hide the capacity bar and the answer-count container.
        // They keep practice invisible so it still holds its space, show browse unless the
        // keypoint is choice-only, and add a question-count label.
        if (keypoint.isSmart() && keypoint.getRequestType() == 1) {
            progress.setVisibility(GONE);
            answerCountContainer.setVisibility(GONE);
            btnPractice.setVisibility(INVISIBLE);
            giantsOnlyView.setVisibility(GONE);
            choiceOnlyView.setVisibility(keypoint.isChoiceOnly() ? VISIBLE : GONE);

            btnBrowse.setVisibility(keypoint.isChoiceOnly() ? INVISIBLE : VISIBLE);
            // Example: a count of 0 checks browse even when isVIP is false, so a browse click
            // passes true to the delegate.
            btnBrowse.setChecked(isVIP || keypoint.getCount() <= 0);
            giantQuestionCountView.setVisibility(VISIBLE);
            giantQuestionCountView.setText(getContext().getString(R.string.question_count, keypoint.getCount()));
        } else {
            btnBrowse.setVisibility(GONE);
            // Giant-only keypoints hide practice, progress and answer count and show the
            // giants-only label instead.
            // The capacity bar shows only on the homes that ask for it.
            progress.setVisibility(keypoint.isGiantOnly() || !delegate.showCapacity() ? GONE : VISIBLE);
            answerCountContainer.setVisibility(keypoint.isGiantOnly() ? GONE : VISIBLE);
            giantsOnlyView.setVisibility(keypoint.isGiantOnly() ? VISIBLE : GONE);
            choiceOnlyView.setVisibility(GONE);
            btnPractice.setVisibility(keypoint.isGiantOnly() ? INVISIBLE : VISIBLE);
            // Same rule as browse in the smart branch: a count of 0 or below forces the checked
            // state.
            btnPractice.setChecked(isVIP || keypoint.getCount() <= 0);
            giantQuestionCountView.setVisibility(GONE);
        }

        renderAnswerCount(keypoint);

        // Capacity is rendered even when the bar was just set GONE, so the bar holds current data
        // if a later bind shows it.
        progress.render(keypoint.getCapacity());
        indicator.render(level, hasChild, expanded, level > 0, parentHasMoreSibling);
        divider.setVisibility(parentHasMoreSibling ? GONE : VISIBLE);
    }

    private void renderTitle(Keypoint keypoint) {
        if (keypoint == null) {
            return;
        }
        KeypointUtils.setKeypointName(getContext(), textTitle, keypoint.getName(), keypoint.isOptional());
    }

    private void renderAnswerCount(Keypoint keypoint) {
        if (keypoint == null) {
            return;
        }
        // A negative count clears the text and returns early, so the progress bar keeps whatever
        // it last rendered for a previous keypoint.
        int totalCount = keypoint.getCount();
        if (totalCount < 0) {
            answerCountText.setText("");
            return;
        }
        boolean showCorrectProgress = AppConfig.getInstance().getConfig().isShowProgressReport();

        // With progress reports enabled and a non-empty progress list, the bar draws that list.
        // Every other path draws answered-of-total with a last argument of 1.
        if (showCorrectProgress) {
            if (!CollectionUtils.isEmpty(keypoint.getProgresses())) {
                answerCountProgress.render(totalCount, keypoint.getProgresses());
            } else {
                answerCountProgress.render(totalCount, keypoint.getAnswerCount(), 1);
            }
        } else {
            answerCountProgress.render(totalCount, keypoint.getAnswerCount(), 1);
        }

        String text;
        // Request type 1 hides the bar and shows only the total, e.g. "12". Other types show the
        // bar and "answered/total" with three leading spaces, e.g. 3 answered of 12 gives "
        // 3/12".
        if (keypoint.getRequestType() == 1) {
            answerCountProgress.setVisibility(GONE);
            text = String.format("%d", totalCount);
        } else {
            answerCountProgress.setVisibility(VISIBLE);
            text = String.format("   %d/%d", keypoint.getAnswerCount(), totalCount);

        }

        answerCountText.setText(text);
    }

    public void setDelegate(SubjectItemViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * delegate() is a shortcut for setDelegate. showCapacity defaults to true, so only subclasses
     * that override it hide the capacity bar.
     */
    public static abstract class SubjectItemViewDelegate {
        public void delegate(SubjectItemView itemView) {
            itemView.setDelegate(this);
        }

        public abstract void onMoreQuestionClick(Keypoint keypoint, boolean practice);

        public abstract void onReportProgressClick(Keypoint keypoint);

        public abstract void onBrowseQuestionClick(Keypoint keypoint, boolean browse);

        /** Whether the rows show the keypoint's capacity bar (the root older home always shows it). */
        public boolean showCapacity() {
            return true;
        }
    }
}
