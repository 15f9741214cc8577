/*
 * A navigation bar with a clickable side view on each end and a text title, all from the theme's
 * title bar layout with fixed ids. XML attributes give each side a background drawable and the
 * title its text; a side with no drawable is hidden. Once inflated, initViews paints the
 * drawables, sets the title and routes clicks on either side to the delegate, which receives the
 * clicked view as a CheckedTextView. applyTheme repaints the side backgrounds so they follow a
 * theme change.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import unnamed.AppResources;
import com.vallenix.android.common.R;

public class TitleBar extends NavigationBar {
    private TitleBarDelegate delegate;
    private int leftDrawableId;
    private int rightDrawableId;
    private String titleText;

    @Override
    public final View getLeftView() {
        // The cast throws a ClassCastException if the layout's left view is not a CheckedTextView.
        return (CheckedTextView) this.leftView;
    }

    @Override
    public final View getRightView() {
        return (CheckedTextView) this.rightView;
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return AppResources.titleBarLayout;
    }

    @Override
    public final void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        this.leftDrawableId = typedArray.getResourceId(R.styleable.TitleBar_leftDrawable, 0);
        this.rightDrawableId = typedArray.getResourceId(R.styleable.TitleBar_rightDrawable, 0);
        this.titleText = typedArray.getString(R.styleable.TitleBar_titleText);
        typedArray.recycle();
        // Runs after super.readAttributes, so a missing drawable overrides a leftVisible of true
        // from XML, and bindViews then makes that side GONE.
        if (this.leftDrawableId == 0) {
            this.leftVisible = false;
        }
        if (this.rightDrawableId == 0) {
            this.rightVisible = false;
        }
    }

    @Override
    public final int getLeftId() {
        // Non-zero ids, so bindViews still finds the views when no naviLeft, naviRight or
        // naviTitle attribute is given.
        return R.id.left;
    }

    @Override
    public final int getRightId() {
        return R.id.right;
    }

    @Override
    public final int getTitleId() {
        return R.id.title;
    }

    /** The title's view (the high-school home makes it a category picker). */
    public View titleView() {
        return titleView;
    }

    /**
     * Requires the title to be bound and to be a TextView.
     */
    public void setTitle(CharSequence title) {
        ((TextView) this.titleView).setText(title);
    }

    public void setTitle(int titleId) {
        ((TextView) this.titleView).setText(titleId);
    }

    public final CheckedTextView getLeftTextView() {
        return (CheckedTextView) this.leftView;
    }

    public final CheckedTextView getRightTextView() {
        return (CheckedTextView) this.rightView;
    }

    /**
     * TextView.setTextSize with a single number reads it as scaled pixels.
     */
    public void setRightTextSize(int size) {
        ((CheckedTextView) this.rightView).setTextSize(size);
    }

    @Override
    public final void initViews() {
        super.initViews();
        if (this.leftDrawableId != 0) {
            getThemePlugin().applyBackground((View) getLeftTextView(), this.leftDrawableId);
        }
        if (this.rightDrawableId != 0) {
            getThemePlugin().applyBackground((View) getRightTextView(), this.rightDrawableId);
        }
        // Only a non-empty titleText replaces the text the layout gave the title.
        if (!TextUtils.isEmpty(this.titleText)) {
            ((TextView) this.titleView).setText(this.titleText);
        }
        // Both side views must be bound by now. The listener reads delegate at click time, so
        // setDelegate may come before or after inflation, and while delegate is null clicks do
        // nothing.
        this.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (TitleBar.this.delegate != null) {
                    TitleBarDelegate titleBarDelegate = TitleBar.this.delegate;
                    titleBarDelegate.onLeftClick(TitleBar.this.getLeftTextView());
                }
            }
        });
        this.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (TitleBar.this.delegate != null) {
                    TitleBarDelegate titleBarDelegate = TitleBar.this.delegate;
                    titleBarDelegate.onRightClick(TitleBar.this.getRightTextView());
                }
            }
        });
    }

    public void setDelegate(TitleBarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Uses the drawable ids read from XML, which are 0 for a side with no drawable.
        getThemePlugin().applyBackground(this.leftView, this.leftDrawableId);
        getThemePlugin().applyBackground(this.rightView, this.rightDrawableId);
    }

    /**
     * Each callback gets the side view that was clicked.
     */
    public static abstract class TitleBarDelegate {
        public abstract void onRightClick(CheckedTextView rightView);

        public abstract void onLeftClick(CheckedTextView leftView);
    }
}
