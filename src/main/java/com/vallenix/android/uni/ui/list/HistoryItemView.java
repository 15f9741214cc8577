/*
 * Renders one row of a keypoint tree: a title styled by depth, a question count, a tree level
 * indicator and an inset divider. init inflates whatever getLayoutId returns, so a subclass can
 * supply its own layout as long as it keeps these ids. bind stores the keypoint and then updates
 * the title, the count, the indicator and the divider padding for the given level and position.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.treeview.TreeLevelIndicator;

import unnamed.DimenUtils;
import unnamed.RichTextUtils;
import unnamed.SpanUtils2;

public class HistoryItemView extends FbRelativeLayout {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.subject_count)
    TextView subjectCount;
    @BindView(R.id.tree_level_indicator)
    TreeLevelIndicator indicator;
    @BindView(R.id.container_divider)
    View dividerContainer;

    /**
     * Computed once per class load; the divider is inset 40dp whenever a divider is shown.
     */
    private static final int indentPx = DimenUtils.dpToPx(40);
    private QKeypoint keypoint;

    public HistoryItemView(Context context) {
        super(context);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(getLayoutId(), this);
        ButterKnife.bind(this, this);
        // Every row gets the same fixed id, whatever its keypoint.
        setId(R.id.adapter_category_item);
    }

    protected int getLayoutId() {
        return R.layout.list_adapter_history_item;
    }

    public void bind(QKeypoint keypoint, int indentLevel, boolean isFirst, boolean isLast, boolean showDivider) {
        this.keypoint = keypoint;
        bindTitle(keypoint, indentLevel);

        // Level 0 is the root level; any positive level counts as indented for the indicator.
        boolean hasIndent = indentLevel > 0;
        indicator.bindLevel(indentLevel, isFirst, isLast, hasIndent, showDivider);
        // Shown dividers start 40dp in. Hidden ones get zero padding, so a recycled row does not
        // keep an old inset.
        if (showDivider) {
            dividerContainer.setPadding(indentPx, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
    }

    private void bindTitle(QKeypoint keypoint, int indentLevel) {
        RichTextUtils.setText(getContext(), textTitle, keypoint.getName());
        // Sizes are in sp. Level 2 or deeper uses 14 regular, level 1 uses 15 regular, and level 0
        // or below uses 16 bold.
        if (indentLevel > 1) {
            textTitle.setTextSize(14);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else if (indentLevel > 0) {
            textTitle.setTextSize(15);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else {
            textTitle.setTextSize(16);
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Zero or negative counts clear the count view. A count of 12 shows "12道".
        if (keypoint.getCount() > 0) {
            String countText = String.format("%d道", keypoint.getCount());
            subjectCount.setText(SpanUtils2.createTextAppearanceSpan(getContext(), countText, R.style.Text_Subject_Count));
        } else {
            subjectCount.setText("");
        }
    }

    public TreeLevelIndicator getIndicator() {
        return indicator;
    }

    public QKeypoint getKeypoint() {
        return keypoint;
    }
}
