/*
 * A labelled block of selectable tags laid out as a grid. init inflates the group layout into this
 * view and binds the label and the SelectableGroup. bind() shows or hides the label and sets up
 * the grid with a factory for tag cells. refresh() redraws the cells from the tags' current flags.
 * The selection listener is handed to the grid only inside bind, so it must be set before bind is
 * called.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import android.text.TextUtils;

import unnamed.DensityUtils;
import unnamed.SelectableViewHolder;
import unnamed.ViewHolderFactory;

/**
 * 筛选器组
 */
public class FilterGroup extends FbLinearLayout {
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.selectable_group)
    SelectableGroup<ArticleTag> selectableGroup;

    /**
     * This field is read only in bind(); setting it later has no effect until bind() runs again.
     */
    private SelectableGroup.SelectionListener<ArticleTag> selectListener;

    public FilterGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGroup(Context context) {
        super(context);
    }

    public void setSelectListener(SelectableGroup.SelectionListener<ArticleTag> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.moment_zhaokao_filter_group, this);
        // The bind runs after inflation because the label and grid are children inflated into this
        // layout.
        ButterKnife.bind(this);
    }

    public void bind(String label, List<ArticleTag> tags, boolean multiChoice) {
        // An empty or null label hides the label view, so no gap is left for it.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(label);
        }

        // The grid has three columns with 15dp between cells in both directions. multiChoice sets
        // multi-select, and deselection is turned off.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(3)
                .setHorizontalSpacing(DensityUtils.dp2px(15.0f))
                .setVerticalSpacing(DensityUtils.dp2px(15.0f))
                .setMultiSelect(multiChoice)
                .setDeselectable(false)
                .build();

        selectableGroup.setup(new TagViewHolderFactory(R.layout.moment_zhaokao_tag_item), selectListener, options);
        // The tags are shared with the dialog and are not copied, so refresh() can later redraw
        // changes made to the same objects.
        selectableGroup.setItems(tags);
    }

    public void refresh() {
        selectableGroup.refresh();
    }

    /**
     * Creates each tag cell with the layout id it was given, which is the same for every cell in
     * the grid.
     */
    static class TagViewHolderFactory implements ViewHolderFactory<ArticleTag> {

        private int layoutId;

        private TagViewHolderFactory(int layoutId) {

            this.layoutId = layoutId;
        }

        @Override
        public SelectableViewHolder<ArticleTag> createViewHolder(@NonNull ViewGroup viewGroup) {
            return new TagViewHolder(viewGroup, layoutId);
        }
    }

    static class TagViewHolder extends SelectableViewHolder<ArticleTag> {
        private TagViewHolder(@NonNull ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        protected void refreshState(@NonNull ArticleTag data) {
            // Cell selected and enabled states follow the tag, so the item's view states can match
            // those flags.
            itemView.setSelected(data.isSelected());
            itemView.setEnabled(data.isEnable());
            TextView titleView = itemView.findViewById(R.id.title);
            titleView.setText(data.getName());
            // The selected color is checked first, so a tag that is selected but disabled still
            // shows the selected color. Unselected tags get one color when disabled and another
            // when enabled.
            if (data.isSelected()) {
                titleView.setTextColor(itemView.getResources().getColor(R.color.moment_3c7cfc));
            } else {
                if (!data.isEnable()) {
                    titleView.setTextColor(itemView.getResources().getColor(R.color.moment_668a9095));
                } else {
                    titleView.setTextColor(itemView.getResources().getColor(R.color.moment_8a9095));
                }
            }
        }
    }
}
