/*
 * Compound view for one wallet row that inflates its layout into itself and exposes setters for
 * the title, label, count and unit texts. The label can also be hidden.
 */
package com.vallenix.android.module.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.uni.R;

public class WalletItemLayout extends ConstraintLayout {

    private TextView titleView;
    private TextView labelView;
    private TextView countView;
    private TextView unitView;

    /**
     * Only the XML constructor exists, so the view is meant to be created from a layout file.
     * Inflating with attachToRoot true makes the inflated children children of this view.
     */
    public WalletItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.wallet_home_item_layout, this, true);
        // The ids come from several R classes; each must match a view in wallet_home_item_layout,
        // or the field stays null and the matching setter throws.
        titleView = findViewById(com.lihang.R.id.title);
        labelView = findViewById(R.id.leftLabel);
        countView = findViewById(com.vallenix.android.im.R.id.count);
        unitView = findViewById(R.id.unit);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabelVisible(boolean visible) {
        // GONE also frees the label's space, so the constraints of its neighbours apply as if it
        // were absent.
        labelView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCount(String count) {
        countView.setText(count);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }
}
