/*
 * A labelled vertical list of selectable region tags, used as one pager page. It inflates its
 * layout and binds views in init, and bindRegions then configures the inner SelectableGroup and
 * fills it. Item views show a tag's name and a check icon, plus an initial letter only where it
 * differs from the previous item's.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.RegionInitials;
import unnamed.SelectableViewHolder;
import unnamed.StringUtils2;
import unnamed.ViewHolderFactory;

public class RegionSelectableGroup extends FbLinearLayout {
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.selectable_group)
    SelectableGroup<ArticleTag> selectableGroup;

    /**
     * Must be set before bindRegions, because each bind passes it into setup.
     */
    private SelectableGroup.SelectionListener<ArticleTag> selectionListener;

    public RegionSelectableGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegionSelectableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionSelectableGroup(Context context) {
        super(context);
    }

    public void setSelectionListener(SelectableGroup.SelectionListener<ArticleTag> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.moment_zhaokao_region_group, this);
        ButterKnife.bind(this);
    }

    /**
     * Rebuilds the options and factory on every call, so each rebind re-runs setup with the
     * current listener before setting the items. An empty label hides the label view.
     */
    public void bindRegions(String label, List<ArticleTag> regions, boolean multiSelect) {
        if (StringUtils2.isEmpty(label)) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);
        }

        // One column with 25dp vertical spacing; items can be deselected, and multiSelect decides
        // whether several can be selected at once.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(1)
                .setVerticalSpacing(DensityUtils.dp2px(25.0F))
                .setMultiSelect(multiSelect)
                .setDeselectable(true)
                .build();
        ItemFactory itemFactory = new ItemFactory(R.layout.moment_zhaokao_region_item);
        // The factory passes this list to each holder so a holder can look up its neighbour.
        itemFactory.regions = regions;
        selectableGroup.setup(itemFactory, selectionListener, options);
        selectableGroup.setItems(regions);
    }

    static class ItemFactory implements ViewHolderFactory<ArticleTag> {
        private int layoutRes;
        private List<ArticleTag> regions;

        private ItemFactory(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        @Override
        public SelectableViewHolder<ArticleTag> createViewHolder(ViewGroup parent) {
            ItemViewHolder holder = new ItemViewHolder(parent, layoutRes);
            holder.regions = regions;
            return holder;
        }
    }

    static class ItemViewHolder extends SelectableViewHolder<ArticleTag> {
        // Initial of the previously bound item; the letter is only shown when it changes
        private static String lastLetter = "";
        private List<ArticleTag> regions;

        private ItemViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        protected void refreshState(ArticleTag item) {
            itemView.setSelected(item.isSelected());
            itemView.setEnabled(item.isEnable());

            ((TextView) itemView.findViewById(R.id.title)).setText(item.getName());
            ((ImageView) itemView.findViewById(R.id.selected_icon)).setVisibility(
                    item.isSelected() ? View.VISIBLE : View.GONE);

            TextView letterView = itemView.findViewById(R.id.letter);
            String letter = RegionInitials.regionInitial(item.getName());
            // indexOf finds the first equal entry. Index 0, or an item not in the list, gives an
            // empty previous letter, so the letter is shown.
            int index = regions.indexOf(item);
            String previousLetter = index > 0 ? RegionInitials.regionInitial(regions.get(index - 1).getName()) : "";
            // For example, for neighbours with initials A, A, B, the letters shown are A, blank,
            // B.
            letterView.setText(letter.equals(previousLetter) ? "" : letter);

            lastLetter = letter;
        }
    }
}
