/*
 * Shows two equal-width toggle slots side by side, fills them from an array of question ranges,
 * and reports each tap to a listener. The `init` override inflates one checked-text layout into
 * each slot. `bindRanges` labels each slot, takes its checked state from the listener and stores
 * the range as the view tag. A shared click listener reads that tag back when a slot is tapped.
 * `setDelegate` must be called before `bindRanges` or any tap, because both call the listener
 * without a null check.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.profile.QuestionRange;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExamRangeItem extends FbLinearLayout {
    /**
     * Holds the ranges for one row; `bindRanges` reads the array directly, pairing index i with
     * slot i.
     */
    public static class RangeHolder {
        private QuestionRange[] ranges;

        public RangeHolder(QuestionRange[] ranges) {
            this.ranges = ranges;
        }
    }

    /**
     * The listener both supplies the checked state when slots are bound and receives each toggle
     * afterwards.
     */
    public interface RangeListener {
        void onRangeToggled(int rangeId, boolean isChecked);

        public boolean isRangeChecked(int rangeId);
    }

    /**
     * One listener serves both slots. It toggles first, so the reported state is the new one: a
     * checked slot that is tapped reports false. The range comes from the tag set in `bindRanges`.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckedTextView checkedTextView = (CheckedTextView) v;
            checkedTextView.toggle();
            QuestionRange questionRange = (QuestionRange) v.getTag();
            delegate.onRangeToggled(
                    questionRange.getId(), checkedTextView.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private RangeListener delegate;


    public ExamRangeItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);


        // Each slot gets width 0 and weight 1, so the two slots split the row evenly.
        for (int i = 0; i < 2; ++i) {
            LinearLayout container = new LinearLayout(context);
            // The inflated view is attached to its slot; `bindRanges` expects it to be the slot's
            // first child and a `CheckedTextView`.
            inflater.inflate(R.layout.checked_text_quiz_range, container, true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(container, lp);
        }
    }

    public void bindRanges(RangeHolder item) {
        int i = 0;
        for (i = 0; i < item.ranges.length; ++i) {
            QuestionRange range = item.ranges[i];
            ViewGroup container = (ViewGroup) getChildAt(i);
            CheckedTextView checkedTextView = (CheckedTextView) container.getChildAt(0);
            checkedTextView.setText(range.getName());
            checkedTextView.setChecked(delegate.isRangeChecked(range.getId()));
            checkedTextView.setTag(range);
            checkedTextView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            checkedTextView.setOnClickListener(clickListener);
        }
        // Unused slots are made INVISIBLE rather than GONE, so with one range the single slot
        // still takes only half the row.
        for (i = item.ranges.length; i < 2; ++i) {
            View v = getChildAt(i);
            v.setVisibility(View.INVISIBLE);
        }
    }


    public void setDelegate(RangeListener delegate) {
        this.delegate = delegate;
    }
}
