/*
 * One row of the capacity list: a title, two discrete progress bars for a keypoint's old and new
 * capacity, and an arrow whose image level marks the direction. init inflates the row layout into
 * this view and binds its fields, then bindReport copies one report into them.
 */
package com.vallenix.android.question.common.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.AppRuntime;

public class CapacityListItem extends FbLinearLayout {
    /**
     * Read once when the class loads, from the application's string resources.
     */
    public static final String optionalText = AppRuntime.getInstance().getApplication().getString(R.string.optional);
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.capacity_old)
    CapacityProgress progressOld;
    @BindView(R.id.capacity_new)
    CapacityProgress progressNew;
    @BindView(R.id.image_arrow)
    ImageView imageArrow;

    public CapacityListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_capacity_list_item, this);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseKeypointReport report, boolean increased, boolean isFirst, boolean isLast) {
        String name = report.getName();
        TextView textView = textTitle;
        setTitle(getContext(), textView, name);
        // Capacities are cast to float for the progress bars.
        progressOld.setProgress((float) report.getOldCapacity());
        progressNew.setProgress((float) report.getCapacity());
        // Level 0 for an increase and 1 otherwise; the arrow drawable picks its image by level.
        imageArrow.setImageLevel(increased ? 0 : 1);
    }


    /**
     * Fills the old-capacity bar to the given step; the panel's animation passes 0 through 4.
     */
    public void setOldProgress(int progress) {
        progressOld.fillItem(progress);
    }
    
    private static void setTitle(Context context, TextView textView, String name) {
        // Clearing before appending makes a rebind replace the title instead of extending it.
        textView.setText("");
        appendTitle(context, textView, name);
    }

    private static void appendTitle(Context context, TextView textView, String name) {
        textView.append(name);
    }

}
