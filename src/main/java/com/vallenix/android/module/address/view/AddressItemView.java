/*
 * Shows one address row: the name, the phone, the full address, and an action icon. A default
 * address is prefixed with a colored "[默认]" tag. init inflates the row layout into the view itself
 * and binds the four child views, so bindAddress works only after init has run. The mode passed to
 * bindAddress decides whether the icon shows an edit symbol, a check mark or nothing.
 */
package com.vallenix.android.module.address.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;

public class AddressItemView extends FbLinearLayout {

    public AddressItemView(Context context) {
        super(context);
    }

    public AddressItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is attached to this view (attach true), so its views become children of this
        // row.
        inflater.inflate(R.layout.address_item, this, true);
        // Assigns the four annotated fields below; they are null until this runs.
        ButterKnife.bind(this);
    }

    public void bindAddress(Address address, int mode) {
        nameView.setText(address.getName());
        phoneView.setText(address.getPhone());
        addressView.setText(formatAddress(address));

        // Mode 1 always shows the edit icon, whatever the selection state. Any other mode shows
        // the check mark only for a selected address.
        if (1 == mode) {
            actionImageView.setVisibility(VISIBLE);
            actionImageView.setImageResource(R.drawable.address_edit);
        } else if (address.isSelected()) {
            actionImageView.setVisibility(VISIBLE);
            actionImageView.setImageResource(R.drawable.checkbox_checked);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the row text does not shift when
            // the selection changes.
            actionImageView.setVisibility(INVISIBLE);
        }
    }

    private CharSequence formatAddress(Address address) {
        if (address.isDefaultAddress()) {
            // The tag is 4 characters long. Example: default address "X" becomes "[默认]X", with
            // only characters 0 to 3 colored.
            String defTag = "[默认]";
            SpannableStringBuilder builder = new SpannableStringBuilder(defTag + address.getFullyAddress());
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)), 0, defTag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }
        // Non-default addresses return the plain text with no span.
        return address.getFullyAddress();
    }

    /**
     * Package-private so the binding class in this package can assign it.
     */
    @BindView(R.id.address_name)
    TextView nameView;
    @BindView(R.id.address_phone)
    TextView phoneView;
    @BindView(R.id.address_detail)
    TextView addressView;
    @BindView(R.id.address_action_icon)
    ImageView actionImageView;
}
