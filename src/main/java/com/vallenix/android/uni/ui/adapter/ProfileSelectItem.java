/*
 * List row that shows one Describable's description and marks itself checked by drawing a blue
 * tick at the right of its text. Implementing Checkable lets a choice-mode list drive the tick
 * through setChecked. applyTheme redraws the tick along with the text colour.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

import unnamed.Describable;

public class ProfileSelectItem extends FbLinearLayout implements Checkable {
    @ViewId(R.id.profile_item)
    public TextView profileItemView;

    private boolean checked;

    public ProfileSelectItem(Context context) {
        super(context);
    }

    @Override
    protected final void inflateLayout(Context context, LayoutInflater inflater, AttributeSet
            attrs) {
        super.inflateLayout(context, inflater, attrs);
        // Attaches the row layout to this view before Injector fills the @ViewId field, so
        // profileItemView is usable only after this step.
        inflater.inflate(R.layout.adapter_profile_select, this, true);
        Injector.inject(this, this);
    }

    public final void bindItem(Describable item) {
        profileItemView.setText(item.getDesc());
    }

    private void updateCheckIcon(boolean value) {
        // Resource id 0 clears the right drawable, which removes the tick when the row is
        // unchecked.
        int resId = value ? R.drawable.checked_blue : 0;
        profileItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    @Override
    public void setChecked(boolean value) {
        // The icon is redrawn only when the state actually changes.
        if (checked != value) {
            checked = value;
            updateCheckIcon(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyTextColor(profileItemView, R.color.text_content);

        // Redraws the tick from the stored flag so it matches the checked state after the theme is
        // applied.
        updateCheckIcon(checked);
    }
}
