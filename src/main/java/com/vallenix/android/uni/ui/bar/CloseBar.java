/*
 * Reads an optional title resource from XML in readAttributes and applies it in initViews, so that
 * call order decides whether the title shows. The left view's background and the title colour come
 * from the theme plugin in applyTheme rather than being fixed by the layout.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.kyzz.R;

import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.common.theme.IThemable;

/**
 * Title handling matches BackBar, but with the close layout. The left button still navigates back
 * through OnBackClickListener. It implements IThemable so its icon and title colour follow theme
 * changes.
 */
public class CloseBar extends NavigationBar implements IThemable {
    /**
     * Stays 0 when no titleText attribute was set; initViews then skips setTitle.
     */
    private int titleResId;

    public CloseBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CloseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseBar(Context context) {
        super(context);
    }

    @Override
    protected final void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        // titleText holds the title resource
        if (typedArray.hasValue(R.styleable.TitleBar_titleText)) {
            // The default 0 is returned when the attribute is not a resource reference.
            titleResId = typedArray.getResourceId(R.styleable.TitleBar_titleText, 0);
        }
        // The TypedArray is recycled once the titleText read is finished.
        typedArray.recycle();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        leftView.setOnClickListener(new OnBackClickListener(getContext()));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.view_close_bar;
    }

    @Override
    protected final int getLeftId() {
        return R.id.checked_left;
    }

    @Override
    protected final int getTitleId() {
        return R.id.text_title;
    }

    /**
     * Both setTitle overloads cast titleView, so the view under R.id.text_title must be a TextView
     * or the cast throws ClassCastException.
     */
    public void setTitle(String title) {
        ((TextView) titleView).setText(title);
    }

    public void setTitle(int resId) {
        ((TextView) titleView).setText(resId);
    }

    @Override
    public final void applyTheme() {
        // The base theme pass runs first, and the close drawable and title colour are set on top
        // of it.
        super.applyTheme();

        getThemePlugin().applyBackground(leftView, R.drawable.selector_bar_item_close);
        // Uses the same TextView cast as setTitle.
        getThemePlugin().applyTextColor(((TextView) titleView), R.color.text_answer_answered_title);
    }
}
