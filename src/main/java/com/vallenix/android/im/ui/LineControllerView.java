/*
 * A settings row built from XML attributes: a name label, a content text, an optional bottom line,
 * an optional navigation arrow, and a switch that takes the place of the content text. The
 * constructor inflates the row layout, reads the attributes into fields and then applies them to
 * the child views. After that, the setters change single child views directly, and getContent
 * reads back what is on screen.
 */
package com.vallenix.android.im.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vallenix.android.im.R;

public class LineControllerView extends LinearLayout {
    private String name;
    private String content;
    private boolean showBottomLine;
    private boolean canNav;
    private boolean showSwitch;

    public LineControllerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        // The TypedArray is recycled in the finally block, so it is released even if bindViews
        // throws.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);

        try {
            name = ta.getString(R.styleable.LineControllerView_name);
            content = ta.getString(R.styleable.LineControllerView_imContent);
            showBottomLine = ta.getBoolean(R.styleable.LineControllerView_isBottom, false);
            canNav = ta.getBoolean(R.styleable.LineControllerView_canNav, false);
            showSwitch = ta.getBoolean(R.styleable.LineControllerView_isSwitch, false);
            // This must come after the inflate call above, because bindViews finds the name,
            // content, line, arrow and switch views among the inflated children.
            bindViews();
        } finally {
            ta.recycle();
        }
    }

    private void bindViews() {
        TextView nameTextView = (TextView) findViewById(R.id.name);
        nameTextView.setText(name);

        TextView desTextView = (TextView) findViewById(R.id.content);
        desTextView.setText(content);

        findViewById(R.id.bottomLine).setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.rightArrow)).setVisibility(canNav ? View.VISIBLE : View.GONE);
        ((LinearLayout) findViewById(R.id.contentText)).setVisibility(showSwitch ? View.GONE : View.VISIBLE);
        ((Switch) findViewById(R.id.btnSwitch)).setVisibility(showSwitch ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        this.content = content;
        TextView desTextView = (TextView) findViewById(R.id.content);
        desTextView.setText(content);
    }

    /**
     * This returns the text shown on screen rather than the content field, so it matches what is
     * displayed even if the field was never set.
     */
    public String getContent() {
        TextView desTextView = (TextView) findViewById(R.id.content);
        return desTextView.getText().toString();
    }

    /**
     * Only the arrow's visibility changes here. The row sets no click handling of its own.
     */
    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        ((ImageView) findViewById(R.id.rightArrow)).setVisibility(canNav ? View.VISIBLE : View.GONE);
    }

    /**
     * Switch.setChecked calls the listener from setCheckListener when the state actually changes.
     * Set the listener after the initial state if that first change should not be reported.
     */
    public void setSwitch(boolean checked) {
        Switch switchBtn = (Switch) findViewById(R.id.btnSwitch);
        switchBtn.setChecked(checked);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        Switch switchBtn = (Switch) findViewById(R.id.btnSwitch);
        switchBtn.setOnCheckedChangeListener(listener);
    }
}
