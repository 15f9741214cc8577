/*
 * Adapts one sale item's choices into a single flat list for a two-column grid: the sale contents,
 * then the label groups of the selected content, then an optional buy button stored as its type
 * code. updateItems rebuilds that list. The span lookup and item offsets depend on the contents
 * coming first, at positions 0 to contents.size() minus 1. The chosenLabels map is owned here but
 * passed to each label-group holder, which changes it directly. Each change is forwarded to
 * onLabelsChanged and followed by a full rebind.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.salecenter.data.SPULabel;
import com.vallenix.android.business.salecenter.data.SPULabelGroup;
import com.vallenix.android.business.salecenter.data.SaleContent;
import com.vallenix.android.business.salecenter.data.SaleInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class SalesContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_LABEL_GROUP = 2;
    private static final int TYPE_BUTTON = 3;

    private final List<SaleContent> contents;
    /**
     * Holds at most one chosen label per group, keyed by group object. It is rebuilt in
     * updateItems and changed in place by SalesLabelGroupHolder.toggleLabel.
     */
    private final HashMap<SPULabelGroup, SPULabel> chosenLabels = new HashMap<>();
    /**
     * Holds a mix of SaleContent, SPULabelGroup and Integer button markers; getItemViewType uses
     * the runtime class of each entry to choose the row type.
     */
    private final List<Object> items = new LinkedList<>();
    private final ValueConsumer<SaleContent> onContentSelected;
    private final ValueConsumer<Collection<SPULabel>> onLabelsChanged;
    private final SalesDelegate config;
    private SaleContent selectedContent;

    public SalesContentAdapter(List<SaleContent> contents,
                               ValueConsumer<Collection<SPULabel>> onLabelsChanged,
                               ValueConsumer<SaleContent> onContentSelected,
                               SalesDelegate config) {
        this.config = config;
        this.contents = contents;
        this.onContentSelected = onContentSelected;
        this.onLabelsChanged = onLabelsChanged;
        // The first content marked as recommended is selected at start; if none is marked, the
        // first content is used. Nothing is built for a null or empty list.
        if (CollectionUtils2.isNotEmpty(contents)) {
            SaleContent toSelect = contents.get(0);
            for (SaleContent content : contents) {
                if (content.getContentSPUDetail().isRecommend()) {
                    toSelect = content;
                    break;
                }
            }
            updateItems(toSelect);
        }
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager =
                new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Content cells take one column each. Everything else spans both columns, and so
                // does every row when there is at most one content, since updateItems then leaves
                // contents out of the list.
                if (contents.size() <= 1 || position >= contents.size()) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // The decoration is added only when the RecyclerView has none, so calling this again does
        // not stack extra offsets.
        if (recyclerView.getItemDecorationCount() <= 0) {
            OffsetItemDecoration itemDecoration = new OffsetItemDecoration(
                    recyclerView.getContext()) {

                @Override
                public void getItemOffsets(
                        Rect outRect, View view, RecyclerView parent,
                        RecyclerView.State state) {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // Even positions are the left column, odd positions the
                    // right, and only positions 0 and 1 get top space.
                    if (SalesContentAdapter.this.getItemViewType(itemPosition) == TYPE_CONTENT) {
                        if (itemPosition % 2 == 0) {
                            outRect.left = DimenUtils.dpToPx(11);
                            outRect.right = DimenUtils.dpToPx(8);
                        } else {
                            outRect.right = DimenUtils.dpToPx(15);
                            outRect.left = DimenUtils.dpToPx(8);
                        }
                        if (itemPosition < 2) {
                            outRect.top = DimenUtils.dpToPx(5);
                        }
                        outRect.bottom = DimenUtils.dpToPx(15);
                    }
                }
            };
            // isInLowerHalf is handed to the decoration as its last-row predicate.
            itemDecoration.setLastRowPredicate((integer) -> isInLowerHalf(integer));
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Position >= the first position of the last two-column row, (n - 1) / 2 * 2. For example,
     * 5 contents give position 4.
     */
    private Boolean isInLowerHalf(Integer integer) {
        return integer >= (contents.size() - 1) / 2 * 2;
    }

    public void updateItems(SaleContent content) {
        // The list is always cleared first, so passing null leaves an empty adapter without
        // changing selectedContent.
        items.clear();
        if (content == null) {
            this.notifyDataSetChanged();
            return;
        }
        selectedContent = content;
        // The content choices are listed only when there is more than one to choose from.
        if (CollectionUtils2.isNotEmpty(contents) && contents.size() > 1) {
            items.addAll(contents);
        }
        ContentSPUDetail detail = content.getContentSPUDetail();
        // The detail itself serves as sale info unless a user-chosen product replaces it below.
        SaleInfo info = detail;
        // The labels are copied so that adding the customer-derived groups does not modify the
        // detail's own list.
        List<SPULabelGroup> labelGroupList = new LinkedList<>(detail.getLabels());
        if (detail.getCustomer() != null) {
            labelGroupList.addAll(Customer.parse(detail.getCustomer()));
        }
        chosenLabels.clear();
        // For each group, the first label flagged as chosen becomes its selection; groups with no
        // chosen label get no entry.
        for (SPULabelGroup labelGroup : labelGroupList) {
            for (SPULabel label : labelGroup.getLabelValues()) {
                if (label.isChosen()) {
                    chosenLabels.put(labelGroup, label);
                    break;
                }
            }
        }
        items.addAll(labelGroupList);
        // The buy button is added only when the config enables it, the detail is buyable and the
        // sale status allows buying now.
        if (this.config.isBuyButtonEnabled() && this.config.isBuyable(detail)) {
            if (detail.isHasUserChosenContent()) {
                Product chosen = detail.getChosenContent();
                if (chosen != null) {
                    info = chosen;
                }
            }
            Pair<Boolean, String> status = SalePriceUtils.getSaleStatus(info);
            if (status.first) {
                // The Integer type code itself is stored as the item, and getItemViewType returns
                // it directly.
                items.add(TYPE_BUTTON);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CONTENT:
                return new SaleContentViewHolder(parent);
            case TYPE_BUTTON:
                // The buy button gets its click listener here and is not bound in
                // onBindViewHolder.
                return new BuyButtonViewHolder(parent, this.config.getBuyClickListener());
            default:
                return new SalesLabelGroupHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SaleContentViewHolder) {
            ((SaleContentViewHolder) holder).bind((SaleContent) items.get(position), onContentSelected, selectedContent);
        } else if (holder instanceof SalesLabelGroupHolder) {
            SPULabelGroup labelGroup = (SPULabelGroup) items.get(position);
            ((SalesLabelGroupHolder) holder).bind(labelGroup,
                    chosenLabels, (selectedValues) -> notifyLabelsChanged(selectedValues));
        }
    }

    private void notifyLabelsChanged(Collection<SPULabel> selectedValues) {
        if (onLabelsChanged != null) {
            onLabelsChanged.accept(selectedValues);
        }
        // A full refresh redraws every group, so chosen marks in all rows match the map after any
        // toggle.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            return ((Integer) item).intValue();
        } else if (item instanceof SaleContent) {
            return TYPE_CONTENT;
        } else if (item instanceof SPULabelGroup) {
            return TYPE_LABEL_GROUP;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
