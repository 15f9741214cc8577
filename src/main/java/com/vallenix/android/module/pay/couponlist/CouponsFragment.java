/*
 * One paged list of the user's coupons for a single status taken from the KEY_COUPON_STATUS
 * argument. The view is created by LoadListController with an empty-state controller whose text
 * depends on that status. Once the activity exists, a CouponPagingLoader for the status is bound
 * to a CouponListAdapter and refreshed. An item decoration overlaps the rows.
 */
package com.vallenix.android.module.pay.couponlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.vallenix.android.business.pay.R;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.fragment.FbFragment;

import unnamed.CouponPagingLoader;
import unnamed.DensityUtils2;
import unnamed.PayEmptyStateController;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.CouponListAdapter;

public class CouponsFragment extends FbFragment {
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Owns the list view, the loading and empty state, and the binding of loader to adapter.
     */
    private LoadListController<Coupon, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = adapter.createView(inflater, container);
        // Needs arguments carrying KEY_COUPON_STATUS; a missing key reads as 0 and gets the
        // unused-coupon empty text.
        adapter.setStateListener(new PayEmptyStateController(contentView,
                getEmptyText(getArguments().getInt("KEY_COUPON_STATUS"))));
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int couponStatus = getArguments().getInt("KEY_COUPON_STATUS");
        CouponPagingLoader.StatusCouponSource source = new CouponPagingLoader.StatusCouponSource(couponStatus);
        PagingViewModel pagingLoader = new CouponPagingLoader(source);
        // The adapter's load-more callback is the loader's setAutoRefresh method, so the adapter
        // drives further paging through the loader.
        PagingAdapter.LoadMoreCallback callback = pagingLoader::setAutoRefresh;
        CouponListAdapter couponAdapter = new CouponListAdapter(callback);
        // Binding then refresh starts the first page load.
        adapter.bindData(this, pagingLoader, couponAdapter).refresh();

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = parent.getAdapter().getItemCount();
                // Every row except the last two gets a negative 10dp bottom offset, pulling the
                // next row up over it; with 5 items, positions 0 to 2 are shifted and 3 and 4 are
                // not.
                if (parent.getChildAdapterPosition(view) < itemCount - 2) {
                    outRect.bottom = -DensityUtils2.dp2px(10.0f);
                }
            }
        });
    }

    /**
     * Status -1 gives the expired text, 1 the used text, and 0 or any other value the unused text.
     */
    private static String getEmptyText(int coupon_status) {
        switch (coupon_status) {
            case -1:
                return "暂无已过期的优惠券";
            case 0:
                return "暂无未使用的优惠券";
            case 1:
                return "暂无已使用的优惠券";
        }
        return "暂无未使用的优惠券";
    }
}
