/*
 * Displays one shipment's items, receiver address, address-change button and latest logistics
 * entry in a RecyclerView row. The constructor inflates the row, binds the annotated TextViews
 * through ButterKnife and wires two click handlers. bind then fills the views from a
 * ProductSummary and keeps it for those handlers. addressStatus drives the change button: 1 makes
 * it clickable and forwards taps to the AddressUpdateListener, 2 shows a grey read-only state, and
 * any other value hides it.
 */
package com.vallenix.android.module.pay.orderdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.address.logistics.data.LogisticsDetailKuaidi100;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.OrderDetailAdapter;
import unnamed.OrderFormatter;
import unnamed.RouteRequest;
import unnamed.Router;

public class ExpressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.update_address)
    TextView addressUpdate;
    @BindView(R.id.update_hint)
    TextView updateHint;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.logistics)
    TextView logistics;

    /**
     * Set by bind and read by both click handlers; it is null until the first bind.
     */
    private UserOrder.ProductSummary product;
    private OrderDetailAdapter.AddressUpdateListener listener;

    public ExpressViewHolder(ViewGroup parent, OrderDetailAdapter.AddressUpdateListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_express_item, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        addressUpdate.setOnClickListener(v -> onAddressUpdateClick(listener, v));
        itemView.setOnClickListener(this::onItemClick);

    }

    private void onAddressUpdateClick(OrderDetailAdapter.AddressUpdateListener listener, View v) {
        // The listener is told only when the address is still editable and the summary has product
        // set items. The click is tracked either way.
        if (product != null && product.getAddressStatus() == 1) {
            if (CollectionUtils2.isNotEmpty(product.getProductSetItems())) {
                listener.onUpdateAddress(product.getExpressProductSetId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void onItemClick(View v) {
        // Relies on bind having stored a non-null summary. Row taps only arrive when
        // isHasExpressDetail has made the row clickable.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/logistics/detail")
                .putParam("productSetId", product.getExpressProductSetId())
                .build();
        Router.getInstance().open(v.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bind(UserOrder.ProductSummary productSummary) {
        this.product = productSummary;
        // A null summary leaves every view with whatever an earlier bind wrote.
        if (productSummary == null) {
            return;
        }
        // item name.
        if (CollectionUtils2.isNotEmpty(productSummary.getProductSetItems())) {
            StringBuilder builder = new StringBuilder();
            if (CollectionUtils2.isNotEmpty(productSummary.getProductSetItems())) {
                // Entries are joined with no separator. For example, A with quantity 2 and B with
                // quantity 1 give A*2B*1.
                for (ProductExpress.ProductSet productSet : productSummary.getProductSetItems()) {
                    builder.append(productSet.getProductSetName())
                            .append("*")
                            .append(productSet.getQuantity());
                }
                title.setText(builder.toString());
            }
        }
        // name phone address
        if (productSummary.getUserExpressAddress() != null) {
            // Without an address, the receiver, phone and address views keep their previous text.
            UserOrder.OrderAddress address = productSummary.getUserExpressAddress();
            receiver.setText(address.getName());
            phone.setText(address.getPhone());
            this.address.setText(OrderFormatter.formatAddress(address));
        }
        // update address
        addressUpdate.setVisibility(View.VISIBLE);
        // setOnClickListener in the constructor made the button clickable; this overrides that so
        // only status 1 accepts taps.
        addressUpdate.setClickable(productSummary.getAddressStatus() == 1);
        if (productSummary.getAddressStatus() == 2) {
            addressUpdate.setText("已修改");
            addressUpdate.setTextColor(0xFFA4A8B4);
            addressUpdate.setBackgroundResource(R.drawable.order_gray_circle_btn_bg);
        } else if (productSummary.getAddressStatus() == 1) {
            addressUpdate.setText("修改地址");
            addressUpdate.setTextColor(0xFFFF9319);
            addressUpdate.setBackgroundResource(R.drawable.order_orange_circle_btn_bg);
        } else {
            addressUpdate.setVisibility(View.GONE);
        }
        // address tip
        if (CollectionUtils2.isNotEmpty(productSummary.getExpressAddressTip())) {
            updateHint.setVisibility(View.VISIBLE);
            updateHint.setText(productSummary.getExpressAddressTip());
        } else {
            updateHint.setVisibility(View.GONE);
        }
        // logistics time & info
        if (CollectionUtils2.isNotEmpty(productSummary.getLogisticsTracks())) {
            // Only the first track entry is shown. Without tracks, the delivery tip fills the
            // logistics line and the time is hidden.
            LogisticsDetailKuaidi100.DataEntity entity = productSummary.getLogisticsTracks().get(0);
            time.setVisibility(View.VISIBLE);
            time.setText(entity.getTime());
            logistics.setText(entity.getContext());
        } else {
            time.setVisibility(View.GONE);
            logistics.setText(productSummary.getDeliveryTip());
        }
        itemView.setClickable(productSummary.isHasExpressDetail());
    }
}
