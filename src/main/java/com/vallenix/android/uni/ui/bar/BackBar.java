/*
 * Navigation bar with a back button and an optional title taken from the titleText XML attribute.
 * readAttributes saves the resource id, and initViews later applies it and wires the left view to
 * OnBackClickListener. The title therefore appears only if attributes are read before views are
 * initialised.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.kyzz.R;

import com.vallenix.android.common.ui.listener.OnBackClickListener;

public class BackBar extends NavigationBar {
    /**
     * The title string resource from XML; 0 means none was given, and initViews then leaves the
     * title untouched.
     */
    private int titleResId;

    public BackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(Context context) {
        super(context);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        // titleText holds the title resource
        if (typedArray.hasValue(R.styleable.TitleBar_titleText)) {
            titleResId = typedArray.getResourceId(R.styleable.TitleBar_titleText, 0);
        }
        // Recycled after the single read because TypedArray instances are pooled and must be
        // handed back.
        typedArray.recycle();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        // Each bar creates its own back listener bound to its current context.
        leftView.setOnClickListener(new OnBackClickListener(getContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_back_bar;
    }

    @Override
    protected final int getLeftId() {
        return R.id.checked_left;
    }

    @Override
    protected int getTitleId() {
        return R.id.text_title;
    }

    /**
     * Both overloads cast titleView to TextView, so the layout's title view must be a TextView.
     */
    public void setTitle(String title) {
        ((TextView) titleView).setText(title);
    }

    public void setTitle(int resId) {
        ((TextView) titleView).setText(resId);
    }
}
