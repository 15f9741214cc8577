/*
 * Shows a checkable row with a keypoint tree's name, its description in brackets, and a check
 * mark. The mark is visible when checked and invisible, still keeping its space, when not.
 * setChecked and toggle update the flag and re-render only when the value actually changes.
 */
package com.vallenix.android.kyzz.ui.gaozhong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.kyzz.ui.SingleLineTextView;

public class CourseKeypointTreeSelectItem extends FbLinearLayout implements Checkable {

    @ViewId(R.id.text_name)
    private TextView nameView;
    @ViewId(R.id.text_description)
    private SingleLineTextView descView;
    @ViewId(R.id.image_checked)
    private View checkedView;

    public CourseKeypointTreeSelectItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_course_keypoint_tree_select_item, this);
        Injector.inject(this, this);
    }

    public void render(KeypointTreeInfo info) {
        nameView.setText(info.getName());
        descView.setText("(", info.getDescription(), ")");
    }

    public void renderChecked(boolean checked) {
        // INVISIBLE rather than GONE keeps the row's layout identical in both states.
        checkedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isChecked;

    /**
     * The flag starts false, so setChecked(false) on a new row skips renderChecked, and the mark
     * keeps its layout visibility.
     */
    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            renderChecked(checked);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {
        setChecked(!isChecked);
    }
}
