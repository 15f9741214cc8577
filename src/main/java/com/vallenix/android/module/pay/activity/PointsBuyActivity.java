/*
 * Shows a points-exchange checkout for one product and places the order. The product, its price in
 * points, whether a shipping address is needed and the success text all arrive as route
 * parameters. When an address is needed, the default one is fetched at start. The user can add or
 * pick another on address pages opened with request code 11, and their result updates the shared
 * address field. Pressing pay builds a single-item order, attaches the address id if one is set,
 * and shows a PayResultDialog with the outcome.
 */
package com.vallenix.android.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.PayRequestHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class PointsBuyActivity extends BaseActivity {

    @BindView(R.id.pay_address_area)
    ViewGroup addressArea;
    @BindView(R.id.address_add)
    ViewGroup addAddressView;
    @BindView(R.id.address_detail_area)
    ViewGroup addressDetailArea;
    @BindView(R.id.address_name_and_phone)
    TextView addressNameAndPhoneView;
    @BindView(R.id.address_detail)
    TextView addressDetailView;
    @BindView(R.id.pay_product_name)
    TextView productNameView;
    @BindView(R.id.pay_product_money)
    TextView productMoneyView;
    @BindView(R.id.pay_total_money)
    TextView totalMoneyView;
    @BindView(R.id.pay_btn)
    TextView btnPay;

    /**
     * Passed to PayRequestHelper along with the order when it is submitted.
     */
    @PathVariable
    private String kePrefix;

    /**
     * When false, the address area stays hidden and no address is loaded or attached to the order.
     */
    @RequestParam
    private boolean needAddress;
    @PathVariable
    private long productId;
    @RequestParam
    private String productName;
    /**
     * Shown as both the item price and the total, since the order always holds one item with
     * quantity 1.
     */
    @RequestParam
    private double points;
    /**
     * Message for the success dialog; a failure shows the server's message instead.
     */
    @RequestParam
    private String dialogText;

    /**
     * Set only in disposeSubscription of the default-address request; until then
     * updateAddressViews hides the address area even if needAddress is true.
     */
    private boolean addressLoaded = false;

    /**
     * Null means no address yet; updateAddressViews then shows the add-address entry instead of
     * the details.
     */
    private Address address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_points;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean processed;
        switch (requestCode) {
            // request code of the address pages opened below
            case 11:
                processed = true;
                if (Activity.RESULT_OK == resultCode) {
                    // A RESULT_OK with no Intent or no "address" extra leaves the current address
                    // unchanged.
                    Address picked = data != null ? (Address) data.getParcelableExtra("address") : null;
                    if (picked != null) {
                        address = picked;
                        updateAddressViews();
                    }
                } else if (1000 == resultCode) {
                    address = null;
                    updateAddressViews();
                }
                break;
            default:
                processed = false;
        }
        // Request codes other than 11 go to the base class.
        if (!processed) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadDefaultAddress() {
        // Progress is dismissed in disposeSubscription, the same place that marks the address as
        // loaded and refreshes the views.
        getDialogManager().showProgress(this, "");
        AddressApis.getInstance().getDefaultAddress().subscribe(new ApiObserverNew<BaseRsp<Address>>() {
            @Override
            public void onData(BaseRsp<Address> addressBaseRsp) {
                // A null data payload leaves address null, which the views show as no address.
                address = addressBaseRsp.getData();
            }

            @Override
            public void handleError(Throwable e) {
                // The address is left unchanged here; only the base handler sees the error.
                super.handleError(e);
            }

            @Override
            public void disposeSubscription() {
                addressLoaded = true;
                getDialogManager().dismissProgress();
                updateAddressViews();
            }
        });
    }

    private void updateAddressViews() {
        // Both checks are needed: the area stays GONE when no address is required, and also before
        // the default-address request has finished.
        if (!needAddress || !addressLoaded) {
            addressArea.setVisibility(View.GONE);
            return;
        }

        addressArea.setVisibility(View.VISIBLE);
        if (address == null) {
            addAddressView.setVisibility(View.VISIBLE);
            addressDetailArea.setVisibility(View.GONE);
        } else {
            addAddressView.setVisibility(View.GONE);
            addressDetailArea.setVisibility(View.VISIBLE);

            // Name and phone are joined by four spaces, as are the address parts below.
            String nameAndPhone = address.getName() + "    " + address.getPhone();
            addressNameAndPhoneView.setText(nameAndPhone);

            // Empty parts are skipped. For example, province "A", no city, county "C" and street
            // "D" give "A    C    D". If the province is empty, the text starts with the
            // separator.
            String detail = "";
            if (!StringUtils2.isEmpty(address.getProvince())) {
                detail += address.getProvince();
            }
            if (!StringUtils2.isEmpty(address.getCity())) {
                detail += "    " + address.getCity();
            }
            if (!StringUtils2.isEmpty(address.getCounty())) {
                detail += "    " + address.getCounty();
            }
            if (!StringUtils2.isEmpty(address.getAddress())) {
                detail += "    " + address.getAddress();
            }
            addressDetailView.setText(detail);
        }
    }

    private void initViews() {

        // Shown at once when an address is needed; loadDefaultAddress then fills it through
        // updateAddressViews.
        addressArea.setVisibility(needAddress ? View.VISIBLE : View.GONE);
        if (needAddress) {
            loadDefaultAddress();
        }

        productNameView.setText(productName);

        // The pattern keeps at most one decimal and drops a trailing zero: 12.0 shows as "12",
        // 12.5 as "12.5" and 3.14 as "3.1".
        DecimalFormat df = new DecimalFormat("#.#");
        String moneyStr = df.format(points);
        productMoneyView.setText(moneyStr);
        totalMoneyView.setText(moneyStr);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Opens the address editor in mode 1; its result comes back in onActivityResult under
        // request code 11.
        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteRequest.Builder builder = new RouteRequest.Builder()
                        .setUrl("/user/address/edit")
                        .putParam("mode", 1)
                        .setRequestCode(11);
                Router.getInstance().open(getSelf(), builder.build());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This area is visible only when address is non-null, so address.getId() has a value here;
        // mode 2 opens the list with the current address id.
        addressDetailArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteRequest.Builder builder = new RouteRequest.Builder()
                        .setUrl("/user/address/list")
                        .putParam("mode", 2)
                        .putParam("addressId", address.getId())
                        .setRequestCode(11);
                Router.getInstance().open(getSelf(), builder.build());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void submitOrder() {
        // 构造订单请求
        RequestOrder requestOrder = new RequestOrder();

        // 商品项
        RequestOrder.Item item = new RequestOrder.Item();
        // The order always holds exactly this one item, with quantity 1.
        item.setContentType(9);
        item.setProductId(productId);
        item.setQuantity(1);

        List<RequestOrder.Item> contents = new LinkedList<>();
        contents.add(item);
        requestOrder.setContents(contents);

        // 地址
        if (needAddress && address != null) {
            requestOrder.setUserAddressId(address.getId());
        }


        // 生成订单
        PayRequestHelper.fetchOrderAsync(requestOrder, kePrefix).subscribe(new ApiObserver2<PayOrder>() {
            @Override
            public void onNext(PayOrder result) {
                super.onNext(result);
                // Any emitted order counts as success and shows dialogText; the PayOrder itself is
                // not read.
                showPayResult(true, dialogText);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Only an ApiFailException with a non-empty message shows the failure dialog;
                // other errors go no further than the base onError.
                if (e instanceof ApiFailException) {
                    Response fail = ((ApiFailException) e).getData();
                    if (fail != null && !StringUtils2.isEmpty(fail.getMsg())) {
                        showPayResult(false, fail.getMsg());
                    }
                }
            }
        });
    }

    private void showPayResult(boolean succ, String msg) {
        Bundle args = new Bundle();
        args.putBoolean("pay.succ", succ);
        args.putString("pay.message", msg);
        // The arguments travel in a Bundle under "pay.succ" and "pay.message", and PayResultDialog
        // reads them back in onCreate.
        lifecycleDelegate.showFragment(PayResultDialog.class, args);
    }

    /**
     * Alert dialog whose title depends on success, showing the passed message and a single
     * positive button.
     */
    public static class PayResultDialog extends FbAlertDialogFragment {
        private boolean succ;
        private String msg;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            succ = getArguments().getBoolean("pay.succ");
            msg = getArguments().getString("pay.message");
        }

        @Override
        public String getTitle2() {
            return succ ? "兑换成功" : "兑换失败";
        }

        @Override
        public CharSequence getMessage() {
            return msg;
        }

        @Override
        public CharSequence getNegativeText() {
            return null;
        }

        @Override
        public CharSequence getPositiveText() {
            return "知道了";
        }
    }
}
