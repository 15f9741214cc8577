/*
 * Paged RecyclerView adapter for coupons that can put a plain text header row above the items and
 * mark one coupon as selected by id. When the header shows it takes position 0 and every coupon
 * moves down one, so getItemCount, getItemViewType and bindItem all rely on hasHeader to agree.
 * Tapping a coupon row goes through selectCoupon, which stores the new id, redraws all rows and
 * returns the listener's result, or the coupon itself without a listener, to the row's callback.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.module.pay.couponlist.CouponViewHolder;

public class CouponListAdapter extends PagingAdapter<Coupon, RecyclerView.ViewHolder> {
    /**
     * Optional; when null, selectCoupon returns the tapped coupon unchanged.
     */
    private Callback2<Coupon, Coupon> selectListener;

    /**
     * Compared with each coupon id while binding and replaced by selectCoupon; null means nothing
     * is chosen.
     */
    private String selectedCouponId;
    private final boolean selectable;
    private final String headerText;

    /**
     * Plain list: no preselected coupon, no selection marks and no header.
     */
    public CouponListAdapter(PagingAdapter.LoadMoreCallback callback) {
        this(callback, null, false, null);
    }

    public CouponListAdapter(PagingAdapter.LoadMoreCallback callback, String selectedCouponId, boolean selectable, String headerText) {
        super(callback);
        this.selectedCouponId = selectedCouponId;
        this.selectable = selectable;
        this.headerText = headerText;
    }

    public void setSelectListener(Callback2<Coupon, Coupon> selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        // The header adds one row, e.g. 5 coupons give 6 rows.
        if (hasHeader()) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The same 12 is checked in createItemViewHolder to build the header row instead of a
        // coupon row.
        if (hasHeader() && position == 0) {
            // header view type
            return 12;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 12) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }
        return new CouponViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CouponViewHolder) {
            // Undo the header shift: with a header, adapter position 3 is coupon index 2.
            Coupon coupon = getItem(hasHeader() ? position - 1 : position);
            CouponViewHolder viewHolder = (CouponViewHolder) holder;
            final boolean selectable = this.selectable;
            // Coupons are marked only in selectable mode; TextUtils.equals tolerates null ids.
            final boolean selected = selectable && TextUtils.equals(coupon.getCouponId(), selectedCouponId);
            viewHolder.bind(coupon, selectable, selected, c -> selectCoupon(c));
        } else {
            TextView text = (TextView) holder.itemView;
            // Header styling is applied on each bind: 15dp left, top and right, 10dp bottom, 14sp
            // text.
            text.setPadding(DensityUtils2.dp(15), DensityUtils2.dp(15), DensityUtils2.dp(15), DensityUtils2.dp(10));
            text.setTextSize(14);
            text.setTextColor(AppContext.get().getResources().getColor(R.color.new_text_black));
            text.setText(headerText);
        }
    }

    private Coupon selectCoupon(Coupon c) {
        // A null coupon clears the selection.
        selectedCouponId = c != null ? c.getCouponId() : null;
        // A full refresh redraws both the previously selected row and the new one, since their
        // positions are not tracked.
        notifyDataSetChanged();
        if (selectListener != null) {
            return selectListener.apply(c);
        }
        return c;
    }

    private boolean hasHeader() {
        // The header appears only with non-empty text and at least one coupon, so an empty list
        // shows no lone header.
        return !TextUtils.isEmpty(headerText) && super.getItemCount() > 0;
    }
}
