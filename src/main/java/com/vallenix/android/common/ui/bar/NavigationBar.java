/*
 * A RelativeLayout bar with up to three child views, left, right and title, that subclasses supply
 * through a layout resource and id hooks. readAttributes takes the ids and visibility flags from
 * XML, falling back to getLeftId, getRightId and getTitleId when an id is missing. inflateLayout
 * sets side padding, inflates the layout into the bar and binds; bindViews finds each child, pins
 * it to its edge or the centre, and shows or hides it. onFinishInflate binds again and then runs
 * the initViews hook for subclass setup.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AppResources;
import com.vallenix.android.common.R;
import unnamed.UiUtils;

public abstract class NavigationBar extends FbRelativeLayout {
    /**
     * Ten density-independent pixels converted once to pixels, used as both the left and the right
     * padding.
     */
    public static final int SIDE_PADDING = UiUtils.dpToPx(10);
    private int leftId;
    /**
     * The visibility flags stay true unless an XML attribute or a subclass clears them; bindViews
     * turns false into GONE.
     */
    public boolean leftVisible;
    public View leftView;
    private int rightId;
    public boolean rightVisible;
    public View rightView;
    private int titleId;
    public boolean titleVisible;
    public View titleView;

    /**
     * Layout resource inflated into this bar; it should hold the views whose ids the bar binds.
     */
    protected abstract int getLayoutId();

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.inflateLayout(context, inflater, attrs);
        // Top and bottom padding keep their current values; only the sides are replaced.
        setPadding(SIDE_PADDING, getPaddingTop(), SIDE_PADDING, getPaddingBottom());
        // Attaching to this bar adds the inflated content at once, so findViewById in bindViews
        // can reach it.
        inflater.inflate(getLayoutId(), this, true);
        bindViews();
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar, 0, 0);
        // The field's current value is the default, so an id absent from XML stays 0 and falls to
        // the hook below. Example: with no naviLeft attribute leftId stays 0, then takes
        // getLeftId(), which TitleBar returns as R.id.left.
        this.leftId = typedArray.getResourceId(R.styleable.NavigationBar_naviLeft, this.leftId);
        this.rightId = typedArray.getResourceId(R.styleable.NavigationBar_naviRight, this.rightId);
        this.titleId = typedArray.getResourceId(R.styleable.NavigationBar_naviTitle, this.titleId);
        this.leftVisible = typedArray.getBoolean(R.styleable.NavigationBar_leftVisible, true);
        this.rightVisible = typedArray.getBoolean(R.styleable.NavigationBar_rightVisible, true);
        this.titleVisible = typedArray.getBoolean(R.styleable.NavigationBar_titleVisible, true);
        // The array goes back to the pool once read and must not be used after this.
        typedArray.recycle();
        // Zero means no id at all, and bindViews skips any side whose id is still 0.
        if (this.leftId == 0) {
            this.leftId = getLeftId();
        }
        if (this.rightId == 0) {
            this.rightId = getRightId();
        }
        if (this.titleId == 0) {
            this.titleId = getTitleId();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Safe to repeat after inflateLayout: the null checks in bindViews skip any side already
        // bound, so rules and visibility are not applied twice.
        bindViews();
        // Runs after binding, so subclass setup can rely on leftView, rightView and titleView.
        initViews();
    }

    public void bindViews() {
        int rightVisibility;
        int leftVisibility;
        // A side binds only once, and only if its id is set and the view exists in this bar;
        // otherwise its field stays null and getLeftView returns null.
        if (this.leftId != 0 && findViewById(this.leftId) != null && this.leftView == null) {
            this.leftView = findViewById(this.leftId);
            // The cast expects the view's layout params to be RelativeLayout ones, as for a direct
            // child of this bar.
            RelativeLayout.LayoutParams leftLP = (RelativeLayout.LayoutParams) this.leftView.getLayoutParams();
            leftLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            leftLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Setting the params back requests a new layout so the added rules take effect.
            this.leftView.setLayoutParams(leftLP);
            View view = this.leftView;
            // A hidden side is GONE, so it takes no space.
            if (this.leftVisible) {
                leftVisibility = View.VISIBLE;
            } else {
                leftVisibility = View.GONE;
            }
            view.setVisibility(leftVisibility);
        }
        if (this.rightId != 0 && findViewById(this.rightId) != null && this.rightView == null) {
            this.rightView = findViewById(this.rightId);
            RelativeLayout.LayoutParams rightLP = (RelativeLayout.LayoutParams) this.rightView.getLayoutParams();
            rightLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rightLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.rightView.setLayoutParams(rightLP);
            View view = this.rightView;
            if (this.rightVisible) {
                rightVisibility = View.VISIBLE;
            } else {
                rightVisibility = View.GONE;
            }
            view.setVisibility(rightVisibility);
        }
        if (this.titleId != 0 && findViewById(this.titleId) != null && this.titleView == null) {
            this.titleView = findViewById(this.titleId);
            RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
            // No rule centres the title vertically.
            titleLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.titleView.setLayoutParams(titleLP);
            this.titleView.setVisibility(this.titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public View getLeftView() {
        return this.leftView;
    }

    public View getRightView() {
        return this.rightView;
    }

    protected int getLeftId() {
        return 0;
    }

    protected int getRightId() {
        return 0;
    }

    protected int getTitleId() {
        return 0;
    }

    /**
     * Hook run after bindViews in onFinishInflate; empty here.
     */
    protected void initViews() {
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Paints the bar with the theme's navigation bar colour after the base class has applied
        // its own theme.
        getThemePlugin().applyBackgroundColor(this, AppResources.navigationBarBackground);
    }
}
