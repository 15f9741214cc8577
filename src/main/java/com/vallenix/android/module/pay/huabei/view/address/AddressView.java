/*
 * Shows either the chosen delivery address or a prompt to add one, and opens the matching address
 * page when the view is tapped. bindAddress switches between the two inflated areas and replaces
 * the click listener. Both routes carry request code 610, the code
 * AddressViewRender.onActivityResult handles.
 */
package com.vallenix.android.module.pay.huabei.view.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.address.data.Address;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class AddressView extends FbLinearLayout {
    @BindView(R.id.pay_address_detail_area)
    ViewGroup addressArea;
    @BindView(R.id.address_name_and_phone)
    TextView nameAndPhoneView;
    @BindView(R.id.address_detail)
    TextView addressView;
    @BindView(R.id.pay_address_add_area)
    ViewGroup addressAddView;

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context)
           .inflate(R.layout.lecture_pay_address_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Each call replaces the click listener on the whole view, so a tap always acts on the address
     * last bound.
     */
    public void bindAddress(Address address) {
        if (address == null) {
            addressArea.setVisibility(GONE);
            addressAddView.setVisibility(VISIBLE);
            setOnClickListener(this::onAddAddressClick);
        }
        else {
            // Name and phone are joined with four spaces between them.
            nameAndPhoneView.setText(address.getName() + "    " + address.getPhone());
            addressView.setText(formatAddress(address));
            addressArea.setVisibility(VISIBLE);
            addressAddView.setVisibility(GONE);
            setOnClickListener((v) -> onEditAddressClick(address, v));
        }

    }

    /**
     * Opens the edit page in mode 1 with no address id, tagged with request code 610.
     */
    private void onAddAddressClick(View v) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                                          .setUrl("/user/address/edit")
                                          .putParam("mode", 1)
                                          .setRequestCode(610);
        Router.getInstance().open(ContextUtils2.getContext(this), builder.build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the list page in mode 2 and passes the bound address's id, also tagged with request
     * code 610.
     */
    private void onEditAddressClick(Address address, View v) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
               .setUrl("/user/address/list")
               .putParam("mode", 2)
               .putParam("addressId", address.getId())
               .setRequestCode(610);
        Router.getInstance().open(ContextUtils2.getContext(this), builder.build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Joins the non-empty parts and puts four spaces before each one except the province, so an
     * empty province makes the result start with four spaces. For example, province "A", an empty
     * city, county "C" and detail "D" give "A    C    D".
     */
    private static String formatAddress(Address address) {
        if (address == null) {
            return "";
        }
        String addr = "";
        if (!StringUtils2.isEmpty(address.getProvince())) {
            addr += address.getProvince();
        }
        if (!StringUtils2.isEmpty(address.getCity())) {
            addr += ("    " + address.getCity());
        }
        if (!StringUtils2.isEmpty(address.getCounty())) {
            addr += ("    " + address.getCounty());
        }
        if (!StringUtils2.isEmpty(address.getAddress())) {
            addr += ("    " + address.getAddress());
        }
        return addr;
    }
}
