/*
 * Custom settings row that inflates its own item layout into this ConstraintLayout and sets the
 * title text from the profileName attribute of the ProfileItem styleable given in XML.
 */
package com.vallenix.android.moment.post.homepage.usersetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.moment.R;

public class SettingItemLayout extends ConstraintLayout {
    private TextView titleView;
    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.moment_user_setting_item_layout, this, true);
        // The title is read before recycle(), because a recycled TypedArray goes back to a shared
        // pool and must not be read afterwards. If the attribute is absent, getString gives null
        // and the title view shows no text.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileItem, 0, 0);
        String title = a.getString(R.styleable.ProfileItem_profileName);
        a.recycle();

        titleView = findViewById(R.id.title);
        titleView.setText(title);
    }
}
