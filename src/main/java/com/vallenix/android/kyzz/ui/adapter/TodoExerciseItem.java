/*
 * Shows one exercise in a vertical row: the sheet name as title, and the update time formatted by
 * DateFormatUtils.chineseDate as the description.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import unnamed.DateFormatUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.Exercise;

public class TodoExerciseItem extends FbLinearLayout {
    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;

    public TodoExerciseItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TodoExerciseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoExerciseItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_todo_exercise_item, this);
        // Injected right after inflating, so both text fields point at the inflated views before
        // render runs.
        Injector.inject(this, this);
        // Vertical padding is converted from 15 dip to pixels here, while the horizontal padding
        // reuses the shared 10 dip constant.
        int paddingV = UIUtils.dip2pix(15);
        setPadding(UIConst.PADDING_10DIP, paddingV, UIConst.PADDING_10DIP, paddingV);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Expects an exercise with a non-null sheet; no null checks are done.
     */
    public void render(Exercise exercise) {
        titleView.setText(exercise.getSheet().getName());
        descView.setText(DateFormatUtils.chineseDate(exercise.getUpdatedTime()));
    }
}
