/*
 * One statistic cell of the exercise report, with a label, a number or text, and a unit stacked
 * vertically and centred. The label and the default unit come from the ReportStatItem styleable
 * attributes, read once in init. render then replaces the unit and sets the content, either as an
 * int through MagicIntView.renderWithoutMagic or as plain text.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.R;

public class ExerciseReportStatItemView extends FbLinearLayout
{
    @ViewId(R.id.text_label)
    private TextView labelView;

    @ViewId(R.id.text_content)
    private MagicIntView contentView;

    @ViewId(R.id.text_unit)
    private TextView unitView;

    public ExerciseReportStatItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ExerciseReportStatItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExerciseReportStatItemView(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_stat_item, this, true);
        // Injection runs after inflation, so the ViewId fields point at the inflated children
        // before the attributes are applied to them.
        Injector.inject(this, this);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // index 0: label text, index 1: unit text
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReportStatItem, 0, 0);
        labelView.setText(a.getString(0));
        unitView.setText(a.getString(1));

        // The TypedArray is recycled only after both strings are read, as Android requires for
        // arrays from obtainStyledAttributes.
        a.recycle();
    }

    /**
     * Both render overloads replace the unit that came from the XML attributes with the one given
     * here.
     */
    public void render(int number, String unit)
    {
        contentView.renderWithoutMagic(number);
        renderUnit(unit);
    }

    public void render(String content, String unit)
    {
        renderContent(content);
        renderUnit(unit);
    }

    private void renderContent(String content)
    {
        contentView.setText(content);
    }

    private void renderUnit(String unit)
    {
        unitView.setText(unit);
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(labelView, R.color.text_exercise_report_stat_label);
        getThemePlugin().applyTextColor(unitView, R.color.text_exercise_report_stat);
        getThemePlugin().applyTextColor(contentView, R.color.text_exercise_report_stat);
    }
}
