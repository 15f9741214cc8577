/*
 * Shows grouped member products as a 3-column grid with single selection and reports the chosen
 * product to a CouponPayable. attachTo builds the RecyclerView along with its span lookup and
 * spacing. setGroups picks a default selection when none is marked and then passes the groups to
 * ProductAdapter. ProductAdapter flattens the groups into positions: one title per group, one cell
 * per product, and one trailing row with the selected product's sale text. Span lookup, spacing
 * and binding all read the same position-to-type map, so updateData must run before the list is
 * drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.pay.MemberProductGroupInfo;
import com.vallenix.android.module.vip.pay.MemberProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.LifecycleOwner;

public class MemberProductPanel {
    LifecycleOwner host;
    CouponPayable payCallback;
    ProductAdapter adapter;

    public MemberProductPanel(LifecycleOwner host, CouponPayable payCallback) {
        this.host = host;
        this.payCallback = payCallback;
        this.adapter = new ProductAdapter();
        // Selection changes in the adapter are forwarded to payCallback as a SelectableProduct.
        this.adapter.setListener(selected -> {
            selectProduct(this.payCallback, selected);
        });
    }

    private static void selectProduct(CouponPayable payCallback, SingleSelection.Selectable selected) {
        // The cast holds because the adapter's getSelectable lists only MemberProductInfo items.
        payCallback.selectProduct(new SelectableProduct((MemberProductInfo) selected));
    }

    public MemberProductPanel attachTo(Context context, ViewGroup container) {
        // Clears the container first, so repeated attach calls do not stack lists.
        container.removeAllViews();
        RecyclerView recyclerView = new RecyclerView(context);
        ViewUtils.addViewMatchParent(container, recyclerView);
        int horizontalMargin = DimenUtils.dpToPx(15);
        // Adds 15dp on the left and right and 25dp at the bottom.
        recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, DimenUtils.dpToPx(25));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A product takes one of the three columns, while group titles and the description
                // row take the whole row.
                if (ProductAdapter.VT_PRODUCT == adapter.getItemViewType(i)) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                switch (adapter.getItemViewType(childAdapterPosition)) {
                    case ProductAdapter.VT_GROUP_TITLE:
                        // Group titles get the largest top gap, 25dp, which separates groups
                        // visually.
                        rect.top = DimenUtils.dpToPx(25);
                        break;
                    case ProductAdapter.VT_PRODUCT:
                        rect.top = DimenUtils.dpToPx(15);
                        // Only products that are not in the third column get a 10dp right gap, so
                        // the last cell in a row sits on the padding edge.
                        if (!adapter.isRowEnd(childAdapterPosition)) {
                            rect.right = DimenUtils.dpToPx(10);
                        }
                        break;
                    case ProductAdapter.VT_PRODUCT_DESC:
                        rect.top = 0;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return this;
    }

    public void setGroups(List<MemberProductGroupInfo> groups) {
        boolean noSelection = true;
        // Scans the products of every group for one already marked selected.
        for (MemberProductGroupInfo group : groups) {
            for (MemberProductInfo memberContent : group.getMemberContents()) {
                if (memberContent.isSelected()) {
                    noSelection = false;
                    break;
                }
            }
        }
        // When nothing is selected, the first product of the first group is marked and reported,
        // so the pay flow and the description row start with a product. Empty groups, or an empty
        // first group, leave nothing selected.
        if (noSelection && CollectionUtils2.isNotEmpty(groups)
                && CollectionUtils2.isNotEmpty(groups.get(0).getMemberContents())) {
            MemberProductInfo memberProductInfo = groups.get(0).getMemberContents().get(0);
            memberProductInfo.setSelected(true);
            SelectableProduct selected = new SelectableProduct(memberProductInfo);
            payCallback.selectProduct(selected);
        }

        // updateData rebuilds the position maps, and notifyDataSetChanged then redraws every row
        // from them.
        adapter.updateData(groups);
        adapter.notifyDataSetChanged();
    }

    static class ProductDescHolder extends RecyclerView.ViewHolder {

        public ProductDescHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_pay_product_desc_view, parent, false));
        }

        public void bindDesc(String saleDesc) {
            // With empty sale text the row gets zero-size params and GONE, so it takes no space
            // while still holding its adapter position.
            if (CollectionUtils2.isEmpty(saleDesc)) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                itemView.setVisibility(View.GONE);
            } else {
                ((TextView)itemView).setText(saleDesc);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class ProductViewHolder extends SingleSelection.SelectableViewHolder {

        public ProductViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_pay_product_item_view, parent, false));
        }
        MemberProductInfo product;
        void bindProduct(MemberProductInfo data) {
            this.product = data;
            // Selection shows both as the item view's selected state and as the check icon.
            itemView.setSelected(data.isSelected());
            itemView.findViewById(R.id.select_icon).setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            ((TextView)itemView.findViewById(R.id.title)).setText(data.getTitle());
            TextView priceView = (TextView) itemView.findViewById(R.id.price);
            // The original price is shown, struck through, only when it differs from the pay
            // price; the check uses exact double equality.
            if (data.getPayPrice() == data.getPrice()) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                priceView.setText(formatPrice(data.getPrice()));
            }
            ((TextView)itemView.findViewById(R.id.pay_price)).setText(formatPrice(data.getPayPrice()));
            TextView recommend = itemView.findViewById(R.id.recommend_desc);
            if (data.isRecommend()) {
                // Recommended products show their recommend text, or "推荐" when that text is empty;
                // other products use INVISIBLE, so they keep the same height.
                recommend.setText(StringUtils2.isEmpty((CharSequence) data.getRecommendDesc()) ? "推荐" : data.getRecommendDesc());
                recommend.setVisibility(View.VISIBLE);
            } else {
                recommend.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public SingleSelection.Selectable getSelectable() {
            return product;
        }

        private String formatPrice(double price) {
            // Prices are cast to float and formatted with two decimal places.
            return ChineseNumberFormatter.format((float) price, 2);
        }
    }

    static class GroupTitleHolder extends RecyclerView.ViewHolder {

        public GroupTitleHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_pay_product_group_title, parent, false));
        }

        public void bindGroup(MemberProductGroupInfo group) {
            // Binds the group title and recommend text, and hides the recommend text when it is
            // empty.
            new ViewBinder(itemView)
                    .setText(R.id.group_title, (CharSequence) group.getTitle())
                    .setText(R.id.group_recommend_desc, (CharSequence) group.getRecommendDesc())
                    .setVisibility(R.id.group_recommend_desc, CollectionUtils2.isEmpty(group.getRecommendDesc()) ? View.GONE : View.VISIBLE);
        }
    }

    static class ProductAdapter extends SingleSelection.SingleSelectAdapter {

        private static final int VT_GROUP_TITLE = 1;
        private static final int VT_PRODUCT = 2;
        private static final int VT_PRODUCT_DESC = 3;
        private List<MemberProductGroupInfo> groups = new ArrayList<>();
        /**
         * viewTypes maps every adapter position to its type, and its size is the item count.
         * itemsByPosition holds the group or product at each position except the final description
         * row.
         */
        private Map<Integer, Integer> viewTypes = new HashMap<>();
        private Map<Integer, Object> itemsByPosition = new HashMap<>();

        private ProductAdapter() {}

        /**
         * Example: group A with 2 products and group B with 3 give: 0 title A, 1-2 products, 3
         * title B, 4-6 products, 7 description, for 8 rows in total.
         */
        public void updateData(List<MemberProductGroupInfo> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            viewTypes.clear();
            itemsByPosition.clear();
            int pos = 0;
            for (MemberProductGroupInfo group : groups) {
                viewTypes.put(pos, VT_GROUP_TITLE);
                itemsByPosition.put(pos++, group);
                for (int i = 0; i < group.getMemberContents().size(); i++) {
                    viewTypes.put(pos, VT_PRODUCT);
                    itemsByPosition.put(pos++, group.getMemberContents().get(i));
                }
            }
            viewTypes.put(pos, VT_PRODUCT_DESC);
        }

        /**
         * Walks the groups, skipping each title, to find the product's index inside its group;
         * index % 3 == 2 marks the third column. Example with groups of 2 and 3: position 6 lies
         * past group A (pos 3), then pos becomes 4, offset is 2, so it returns true.
         */
        public boolean isRowEnd(int childAdapterPosition) {
            int pos = 0;
            for (MemberProductGroupInfo group : groups) {
                pos++;
                if (childAdapterPosition < pos) {
                    return false;
                }
                int offset = childAdapterPosition - pos;
                if (offset <= group.getMemberContents().size()) {
                    return offset%3 == 2;
                }
                pos += group.getMemberContents().size();
            }
            return false;
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
            // updateData builds only these three types.
            switch (type) {
                case VT_GROUP_TITLE:
                    return new GroupTitleHolder(parent);
                case VT_PRODUCT:
                    return new ProductViewHolder(parent);
                case VT_PRODUCT_DESC:
                    return new ProductDescHolder(parent);
                default:
                    return null;
            }
        }

        @Override
        protected List<SingleSelection.Selectable> getSelectable() {
            // Lists every product in group order, so only products can be selected, never titles
            // or the description row.
            List<SingleSelection.Selectable> selectList = new ArrayList<>();
            for (MemberProductGroupInfo group : groups) {
                for (MemberProductInfo item : group.getMemberContents()) {
                    selectList.add(item);
                }
            }
            return selectList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VT_GROUP_TITLE: {
                    MemberProductGroupInfo group = (MemberProductGroupInfo) itemsByPosition.get(position);
                    ((GroupTitleHolder)holder).bindGroup(group);
                    break;
                }
                case VT_PRODUCT: {
                    MemberProductInfo product = (MemberProductInfo) itemsByPosition.get(position);
                    ((ProductViewHolder)holder).bindProduct(product);
                    break;
                }
                case VT_PRODUCT_DESC: {
                    // Reads the adapter's current selection, so the row shows that product's sale
                    // text, or an empty text (hidden) when nothing is selected.
                    MemberProductInfo selectedProduct = (MemberProductInfo) getSelected();
                    ((ProductDescHolder)holder).bindDesc(selectedProduct != null ? selectedProduct.getSaleDesc() : "");
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the map that updateData builds, so only positions 0 to
            // getItemCount()-1 are valid.
            return viewTypes.get(position);
        }

        @Override
        public int getItemCount() {
            // The count includes the trailing description row, so an empty group list still yields
            // one row.
            return viewTypes.size();
        }
    }
}
