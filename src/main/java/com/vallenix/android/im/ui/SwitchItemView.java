/*
 * A profile row with a name label, a checkable switch and an optional divider, whose initial
 * values come from XML attributes. Attributes are read before the layout is inflated, so bindViews
 * can apply name, checked state and divider visibility to the child views. A click on the switch
 * flips the state through setChecked, which keeps the field, the view and the single
 * CheckedListener in step.
 */
package com.vallenix.android.im.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SwitchItemView extends RelativeLayout {

    public interface CheckedListener {
        void onChecked(boolean checked);
    }

    private String name;
    TextView nameView;
    CheckedTextView switchView;
    View dividerView;
    private boolean showDivider = true;
    private boolean checked = false;
    private CheckedListener checkListener;

    // Whether the attributes were already read in the constructor
    private boolean attrsRead = false;

    /**
     * With no attributes, name stays null, checked stays false and the divider stays visible until
     * something sets them.
     */
    public SwitchItemView(Context context) {
        super(context);
        initView(context, LayoutInflater.from(context), null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, LayoutInflater.from(context), attrs);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initView(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Attributes must be read before bindViews runs, because bindViews copies the name, checked
     * and showDivider fields into the freshly inflated views.
     */
    private void initView(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            attrsRead = true;
            readAttributes(attrs);
        }

        inflater.inflate(R.layout.profile_item_switch, this, true);
        bindViews();
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This reads the given set only when the constructor got none. readAttributes never sets
        // attrsRead, so each call here reads again and overwrites name, checked and showDivider.
        if (!attrsRead) {
            readAttributes(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchProfileItem, 0, 0);

        // A resource id of 0 means the attribute is absent, so name becomes an empty string.
        // Otherwise the string resource is resolved.
        int nameResource = a.getResourceId(R.styleable.SwitchProfileItem_switchProfileName, 0);
        name = "";
        if (nameResource != 0) {
            name = SwitchItemView.this.getResources().getString(nameResource);
        }
        checked = a.getBoolean(R.styleable.SwitchProfileItem_switchIsChecked, false);
        showDivider = a.getBoolean(R.styleable.SwitchProfileItem_switchShowDivider, true);

        a.recycle();
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.profile_name);
        switchView = (CheckedTextView) findViewById(R.id.profile_switch);
        dividerView = findViewById(R.id.profile_divider);

        nameView.setText(name);
        switchView.setChecked(checked);
        updateDividerVisibility();

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes through setChecked, so a tap updates the field and the view and
                // notifies the listener, the same as a call from code.
                setChecked(!checked);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateDividerVisibility() {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    /**
     * The listener is told on every call, even when the value does not change and even when the
     * call comes from code rather than a tap.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        switchView.setChecked(checked);
        if (checkListener != null) {
            checkListener.onChecked(this.checked);
        }
    }

    /**
     * Only one listener is kept, and a new one replaces the old. Setting it does not report the
     * current state.
     */
    public void setCheckListener(CheckedListener listener) {
        this.checkListener = listener;
    }

}
