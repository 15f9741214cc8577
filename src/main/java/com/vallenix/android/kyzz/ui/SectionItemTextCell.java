package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;

import unnamed.StringUtils;

/**
 * Section row with a label on the left, a content text on the right and an arrow that shows the
 * row can be entered.
 */
public class SectionItemTextCell extends SectionItemCell {

    @ViewId(R.id.text_label)
    protected TextView labelView;
    @ViewId(R.id.text_content)
    private TextView contentView;
    @ViewId(R.id.text_desc)
    private TextView descView;
    @ViewId(R.id.image_enter)
    private ImageView enterView;
    @ViewId(R.id.divider)
    private View dividerView;

    public SectionItemTextCell(Context context) {
        super(context);
    }

    public SectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        if (label != null) {
            labelView.setText(label);
        }
        renderContent((String) null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_section_item_text_cell;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public TextView getDescView() {
        return descView;
    }

    public void renderLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    /** A drawable after the label, e.g. a "new" dot; 0 removes it. */
    public void renderLabelDrawableRight(int drawableId) {
        labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    public void renderLabelDivider(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Blank content shows the content hint in the hint colour when there is one. */
    public void renderContent(String content) {
        if (StringUtils.isBlank(content)) {
            contentView.setText(StringUtils.isNotBlank(contentHint) ? contentHint : "");
            getThemePlugin().applyTextColor(contentView, R.color.text_edit_hint);
        } else {
            contentView.setText(content);
            getThemePlugin().applyTextColor(contentView, R.color.text_hint);
        }
    }

    /** Whether the arrow is shown and the row reacts to taps. */
    public void renderEnterable(boolean enterable) {
        enterView.setVisibility(enterable ? View.VISIBLE : View.GONE);
        setClickable(enterable);
    }
}
