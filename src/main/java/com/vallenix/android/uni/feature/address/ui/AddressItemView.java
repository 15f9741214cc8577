/*
 * Builds one address row: init inflates the address_item layout into this view, then fills the
 * public name, phone, detail and action-icon fields through annotation injection. Each of the
 * three constructors only hands its arguments to the parent layout class.
 */
package com.vallenix.android.uni.feature.address.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class AddressItemView extends FbLinearLayout {

    @ViewId(R.id.address_name)
    public TextView nameView;
    @ViewId(R.id.address_phone)
    public TextView phoneView;
    @ViewId(R.id.address_detail)
    public TextView addressView;
    @ViewId(R.id.address_action_icon)
    public ImageView actionImageView;

    public AddressItemView(Context context) {
        super(context);
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Inflation has to come before injection, because the injector looks children up by id,
        // and they exist only once address_item is attached to this view.
        inflater.inflate(R.layout.address_item, this, true);
        Injector.inject(this, this);
    }
}
