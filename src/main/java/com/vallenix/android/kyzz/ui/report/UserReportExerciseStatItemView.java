/*
 * Shows one labelled statistic made of a fixed label, a unit and an animated integer, with the
 * label and unit read from ReportStatItem XML attributes. The number goes through a MagicIntView,
 * which getMagics and getMagic hand out so that a parent view can run its animation.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.common.ui.magic.IMagicGroup;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.R;

public class UserReportExerciseStatItemView extends FbRelativeLayout implements IMagicGroup{

    @ViewId(R.id.text_label)
    private TextView labelView;

    @ViewId(R.id.text_unit)
    private TextView unitView;

    @ViewId(R.id.text_content)
    private MagicIntView contentView;

    public UserReportExerciseStatItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportExerciseStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportExerciseStatItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_user_report_exercise_stat_item, this, true);
        // Injection has to follow the inflate, because the @ViewId targets live in the inflated
        // layout.
        Injector.inject(this, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReportStatItem, 0, 0);
        // Attribute indices 0 and 1 of ReportStatItem hold the label and the unit; an attribute
        // absent from XML gives null text. The array is recycled once both are read.
        labelView.setText(typedArray.getString(0));
        unitView.setText(typedArray.getString(1));
        typedArray.recycle();
    }

    /**
     * Replaces the XML unit at run time; the forecast view uses this to switch between second,
     * minute and hour.
     */
    public void renderUnit(String unit) {
        unitView.setText(unit);
    }

    public void render(int number, boolean animation) {
        contentView.render(number, animation);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // theme changed
        getThemePlugin().applyTextColor(labelView, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(unitView, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(contentView, R.color.text_user_report_stat);
    }

    @Override
    public IMagicView[] getMagics() {
        return new IMagicView[] { contentView };
    }

    /**
     * The single magic view, for parents that collect their children's magics into one array of
     * their own.
     */
    public IMagicView getMagic() {
        return contentView;
    }
}
