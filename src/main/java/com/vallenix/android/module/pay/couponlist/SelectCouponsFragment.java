/*
 * Shows one tab of the order's coupons. createContentView builds the list view through the
 * LoadListController and picks the empty-state text from KEY_COUPON_STATUS. onActivityCreated then
 * reads the arguments, builds a CouponPagingLoader for the order and status, and binds it to a
 * CouponListAdapter before the first refresh. The arguments must hold KEY_COUPON_STATUS,
 * KEY_KE_PREFIX and the RequestOrder under its class name; the selected Coupon under its class
 * name may be absent. Android calls createContentView before onActivityCreated, so the view exists
 * before data is bound.
 */
package com.vallenix.android.module.pay.couponlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.vallenix.android.business.pay.R;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pay.data.RequestOrder;

import unnamed.CouponListAdapter;
import unnamed.CouponPagingLoader;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.PayEmptyStateController;

/**
 * One tab of the coupon picker: the coupons of the order that can (KEY_COUPON_STATUS 10) or
 * cannot (11) be used. Only usable coupons can be picked; the pick goes to the picker screen.
 */
public class SelectCouponsFragment extends FbFragment {
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Owns the list view and the load state; createView has to run before bindData, and the
     * empty-state listener is set between them.
     */
    private LoadListController<Coupon, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = adapter.createView(inflater, container);
        // Only status 10 gets the "no usable coupons" text; every other value, 11 included, gets
        // the "no unusable coupons" text.
        adapter.setStateListener(new PayEmptyStateController(contentView,
                getArguments().getInt("KEY_COUPON_STATUS") == 10 ? "暂无可用优惠券" : "暂无不可用优惠券"));
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        int couponStatus = args.getInt("KEY_COUPON_STATUS");
        Coupon selected = (Coupon) args.getSerializable(Coupon.class.getName());
        RequestOrder requestOrder = (RequestOrder) args.getSerializable(RequestOrder.class.getName());
        CouponPagingLoader.OrderCouponSource source = new CouponPagingLoader.OrderCouponSource(couponStatus,
                args.getString("KEY_KE_PREFIX"), requestOrder);
        PagingViewModel pagingLoader = new CouponPagingLoader(source);
        // When the adapter asks for more, the loader's setAutoRefresh is called.
        PagingAdapter.LoadMoreCallback callback = pagingLoader::setAutoRefresh;
        // The adapter gets the picked coupon's id, or null when none was passed in, and true only
        // on the usable tab (status 10).
        CouponListAdapter couponAdapter = new CouponListAdapter(callback,
                selected != null ? selected.getCouponId() : null, couponStatus == 10, null);
        couponAdapter.setSelectListener(this::onCouponSelected);
        adapter.bindData(this, pagingLoader, couponAdapter).refresh();
    }

    /**
     * Does nothing beyond returning the coupon when the host is not a SelectCouponGroupActivity,
     * for example when the fragment sits in another activity.
     */
    private Coupon onCouponSelected(Coupon coupon) {
        if (getActivity() instanceof SelectCouponGroupActivity) {
            ((SelectCouponGroupActivity) getActivity()).onCouponSelected(coupon);
        }
        return coupon;
    }
}
