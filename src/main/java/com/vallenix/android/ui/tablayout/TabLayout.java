/*
 * Shows a horizontal bar of selectable tabs, keeping a list of Tab objects aligned with the
 * TabView children of a SlidingTabStrip that draws a sliding indicator. Every selection, whether
 * by click, Tab.select or a pager, runs through selectTab, which moves the indicator and scroll,
 * marks the selected view and notifies listeners newest first. setupWithViewPager links a
 * ViewPager both ways: its page-change listener drives indicator and selection, a tab listener
 * sets the pager's current item, and an adapter observer rebuilds every tab when the adapter's
 * data or the adapter itself changes.
 */
package com.vallenix.android.ui.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's tab strip: a horizontal row of tabs in a scroll view with a sliding indicator under
 * the selected tab. The row (a LinearLayout) sits in a FrameLayout base, so callers can lay extra
 * views (badges) over the tabs. Tab views can be made by a {@link TabCreator} and the indicator drawn
 * by an {@link IndicatorRender}.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * In MODE_SCROLLABLE the bar scrolls to keep the selected tab centred; in MODE_FIXED
     * calculateScrollXForTab always returns 0 and the strip fills the viewport.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * Gravity only matters in MODE_FIXED: FILL gives every tab an equal share of the width, CENTER
     * wraps the strip and centres it.
     */
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xFF8A8A8A;
    private static final int DEFAULT_SELECTED_TEXT_COLOR = 0xFF3C7CFC;

    /**
     * A tab's index here, its position field and its view's child index in tabStrip are kept equal
     * by addTab and removeAllTabs.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final FrameLayout baseView;
    private final SlidingTabStrip tabStrip;
    /**
     * Null means nothing is selected, and getSelectedTabPosition then reports -1.
     */
    private Tab selectedTab;

    private int mode = MODE_FIXED;
    private int gravity = GRAVITY_FILL;
    private final int tabPaddingHorizontal;

    private TabCreator tabCreator;
    private IndicatorRender indicatorRender;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerAdapterObserver;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private OnTabSelectedListener viewPagerTabSelectedListener;
    /**
     * Kept in a field so setupWithViewPager can remove this same instance from the previous pager.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (pager, oldAdapter, newAdapter) -> setPagerAdapter(newAdapter);

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Set before any TabView exists, since the TabView constructor reads it for its padding.
        tabPaddingHorizontal = dp(12);
        baseView = new FrameLayout(context);
        tabStrip = new SlidingTabStrip(context);
        baseView.addView(tabStrip, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // baseView is the scroll view's single child; onMeasure reads it back with getChildAt(0).
        super.addView(baseView, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // app:tabMode="scrollable" or "fixed" (the default), as the design library's TabLayout reads it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        mode = a.getInt(R.styleable.TabLayout_tabMode, MODE_FIXED);
        a.recycle();
        // Must run after tabStrip has been added to baseView, because it casts the strip's layout
        // params to FrameLayout.LayoutParams.
        applyModeAndGravity();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---- tabs ----

    public Tab newTab() {
        // The view is built once, here, so a TabCreator set later affects only tabs created
        // afterwards.
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = createTabView(tab);
        return tab;
    }

    private TabView createTabView(Tab tab) {
        // A creator that returns null falls back to the default TabView.
        TabView tabView = tabCreator != null ? tabCreator.createTabView(tab) : null;
        if (tabView == null) {
            tabView = new TabView(getContext());
        }
        tabView.setTab(tab);
        tabView.setFocusable(true);
        return tabView;
    }

    public void addTab(Tab tab) {
        // The first tab added to an empty layout becomes the selected one.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        // Rejects tabs made by another layout's newTab and tabs detached by removeAllTabs, whose
        // parent is null.
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.position = position;
        tabs.add(position, tab);
        // Shifts the positions of later tabs, e.g. inserting at 1 into A, B, C moves B to 2 and C
        // to 3.
        for (int i = position + 1; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        // The params follow the current mode and gravity, so in fixed fill mode the tab gets width
        // 0 and weight 1.
        tabStrip.addView(tab.view, position, createLayoutParamsForTabs());
        if (setSelected) {
            // Selecting goes through selectTab, so listeners, including a linked pager's, hear of
            // it.
            tab.select();
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // An out-of-range index gives null rather than throwing.
        return index < 0 || index >= getTabCount() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void removeAllTabs() {
        // Views are removed from the end; each Tab is detached, so select() on it throws and
        // addTab rejects it.
        for (int i = tabStrip.getChildCount() - 1; i >= 0; i--) {
            tabStrip.removeViewAt(i);
        }
        for (Tab tab : tabs) {
            tab.parent = null;
            tab.view = null;
            tab.position = -1;
        }
        tabs.clear();
        // The selection is dropped without any onTabUnselected callback.
        selectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener already registered is not added a second time.
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = selectedTab;
        // Choosing the current tab again only fires onTabReselected; choosing null when nothing is
        // selected does nothing.
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        int newPosition = tab != null ? tab.getPosition() : -1;
        // With updateIndicator the indicator, scroll and text move at once; without it only the
        // views' selected state changes and the indicator stays where pager scrolling put it.
        if (updateIndicator && newPosition != -1) {
            setScrollPosition(newPosition, 0f, true);
        } else if (newPosition != -1) {
            setSelectedTabView(newPosition);
        }
        // Assigned before the callbacks so listeners that query getSelectedTabPosition see the new
        // tab.
        selectedTab = tab;
        if (current != null) {
            // Iterating backwards notifies the newest listener first, and a listener that removes
            // itself does not make the loop skip another.
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // TabView overrides setSelected to recolour its default title.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    // ---- look ----

    public void setTabMode(int mode) {
        // Nothing is re-laid out when the mode is unchanged.
        if (this.mode != mode) {
            this.mode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabMode() {
        return mode;
    }

    public void setTabGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            applyModeAndGravity();
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        // This colour is used only when no IndicatorRender is set or it returns false.
        tabStrip.indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setTabCreator(TabCreator tabCreator) {
        this.tabCreator = tabCreator;
    }

    public void setIndicatorRender(IndicatorRender indicatorRender) {
        this.indicatorRender = indicatorRender;
        tabStrip.invalidate();
    }

    /**
     * Hands the FrameLayout base and the LinearLayout row of tab views to the listener at once; both
     * live as long as this layout.
     */
    public void setTabLayoutListener(TabLayoutListener listener) {
        if (listener != null) {
            // Called once, immediately; the listener is not kept, and null is ignored.
            listener.onTabLayout(baseView, tabStrip);
        }
    }

    /** Lays the tab views out again for the current mode and gravity and refreshes their content. */
    public void updateTabViews() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Every child gets fresh params for the current mode and gravity; children that are
            // not TabViews get only the params.
            child.setLayoutParams(createLayoutParamsForTabs());
            if (child instanceof TabView) {
                ((TabView) child).update();
            }
        }
        tabStrip.requestLayout();
    }

    private void applyModeAndGravity() {
        // fillViewport stretches a strip narrower than the bar to the bar's width in fixed mode.
        setFillViewport(mode == MODE_FIXED);
        FrameLayout.LayoutParams stripParams = (FrameLayout.LayoutParams) tabStrip.getLayoutParams();
        // Fixed and centred: the strip wraps its content and sits centred, and its tabs wrap too,
        // so they cluster in the middle.
        if (mode == MODE_FIXED && gravity == GRAVITY_CENTER) {
            stripParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            stripParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            stripParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            stripParams.gravity = Gravity.NO_GRAVITY;
        }
        tabStrip.setLayoutParams(stripParams);
        updateTabViews();
    }

    private LinearLayout.LayoutParams createLayoutParamsForTabs() {
        // Width 0 with weight 1 splits the strip equally, e.g. three tabs on a 360 px strip get
        // 120 px each.
        if (mode == MODE_FIXED && gravity == GRAVITY_FILL) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---- indicator and scrolling ----

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        // Rounding picks the nearer tab, e.g. position 1 with offset 0.6 gives 2, so the
        // highlighted text switches once a drag passes halfway.
        int roundedPosition = Math.round(position + positionOffset);
        // Out-of-range positions, including any position on an empty strip, are ignored.
        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }
        // The indicator takes the unrounded position and offset so it can sit between two tabs.
        tabStrip.setIndicatorPosition(position, positionOffset);
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition);
        }
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        if (mode != MODE_SCROLLABLE) {
            return 0;
        }
        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild == null) {
            return 0;
        }
        View nextChild = position + 1 < tabStrip.getChildCount() ? tabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Keeps the indicator centred: half of this tab plus half of the next, scaled by the offset.
        int left = selectedChild.getLeft() + tabStrip.getLeft() + selectedWidth / 2 - getWidth() / 2;
        // E.g. a 100 px tab at left 200 on a 360 px bar gives left 200 + 50 - 180 = 70; with a 120
        // px next tab at offset 0.5 this adds 220 * 0.5 * 0.5 = 55, so scrollX is 125.
        int offset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);
        return left + offset;
    }

    /**
     * Fixed tabs share the bar's own width, as the design library's TabLayout measures them:
     * fillViewport only widens a narrower strip, so a strip of long titles is measured again at the
     * bar's width (the titles are then cut) rather than running on past its edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view measures first; only a fixed-mode strip wider than the inner width is
        // measured again, keeping its height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (mode == MODE_FIXED && child != null && child.getMeasuredWidth() > width) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After layout the tab bounds are known, so the indicator is put back under the selected
        // tab with offset 0, which also drops any mid-drag offset.
        if (selectedTab != null) {
            tabStrip.setIndicatorPosition(selectedTab.getPosition(), 0f);
        }
    }

    // ---- ViewPager ----

    public void setupWithViewPager(ViewPager viewPager) {
        // The previous pager is unlinked first so it no longer drives this layout.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        // Removing the old tab listener stops tab selections from setting the old pager's item.
        if (viewPagerTabSelectedListener != null) {
            removeOnTabSelectedListener(viewPagerTabSelectedListener);
            viewPagerTabSelectedListener = null;
        }
        // Passing null unlinks the pager and, through setPagerAdapter(null), removes every tab.
        if (viewPager == null) {
            this.viewPager = null;
            setPagerAdapter(null);
            return;
        }
        this.viewPager = viewPager;
        if (pageChangeListener == null) {
            // The listener is reused across pagers; reset clears scroll states left from the
            // previous pager.
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        pageChangeListener.reset();
        viewPager.addOnPageChangeListener(pageChangeListener);
        final ViewPager pager = viewPager;
        viewPagerTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The page selection this causes reaches onPageSelected with the already-selected
                // position, which then does nothing, so the two sides do not loop.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(viewPagerTabSelectedListener);
        // Tabs follow an adapter the pager is given later, as they follow its data changes.
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        // Builds the tabs from the pager's current adapter straight away.
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild these tabs.
        if (pagerAdapter != null && pagerAdapterObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerAdapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            if (pagerAdapterObserver == null) {
                // One observer is created lazily and reused for every later adapter.
                pagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(pagerAdapterObserver);
        }
        // Runs for a null adapter too, leaving the layout with no tabs.
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // A full rebuild: every Tab and view is recreated, so custom views and tags set on the old
        // tabs are lost.
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Tabs are added unselected and titled from getPageTitle.
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        }
        if (viewPager != null && count > 0) {
            int current = viewPager.getCurrentItem();
            // Matches the pager's current page; the guard skips a current item beyond the tab
            // count, and the selection also reaches the pager listener, which sets that same item.
            if (current != getSelectedTabPosition() && current < getTabCount()) {
                selectTab(getTabAt(current));
            }
        }
    }

    // ---- nested types ----

    /** One tab: its text, optional custom view, position and the view that shows it. */
    public static class Tab {
        private CharSequence text;
        private View customView;
        private int position = -1;
        private Object tag;
        /**
         * Set by the owning TabLayout; both become null once removeAllTabs detaches the tab.
         */
        TabLayout parent;
        TabView view;

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            // Inflates against the tab's view for layout params without attaching; update() then
            // adds the result to the view.
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            return setCustomView(inflater.inflate(layoutResId, view, false));
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public void select() {
            // A tab never added or already detached has no layout to select it.
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }

        public boolean isSelected() {
            // Selection is judged by position alone, compared with the layout's selected position.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public TabView getView() {
            return view;
        }

        public TabView getTabView() {
            return view;
        }

        void updateView() {
            // A detached tab has no view, so new text or a custom view is only stored.
            if (view != null) {
                view.update();
            }
        }
    }

    /**
     * The view of one tab. It shows the tab's custom view if it has one, else a title. titleView is
     * the title shown: the custom view's android.R.id.text1 if it has one, else the built-in one.
     */
    public class TabView extends LinearLayout {
        private Tab tab;
        private final TextView defaultTextView;
        private View customView;
        protected TextView titleView;

        public TabView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // The horizontal padding is applied to both sides of every tab.
            setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
            defaultTextView = new TextView(context);
            defaultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            defaultTextView.setGravity(Gravity.CENTER);
            // Long titles wrap to two lines at most and are then cut with an ellipsis.
            defaultTextView.setMaxLines(2);
            defaultTextView.setEllipsize(TextUtils.TruncateAt.END);
            defaultTextView.setTextColor(DEFAULT_TEXT_COLOR);
            addView(defaultTextView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = defaultTextView;
            // Clicks go through Tab.select, so they take the same path as programmatic selection.
            setOnClickListener(v -> {
                if (tab != null) {
                    tab.select();
                }
            });
        }

        void setTab(Tab tab) {
            this.tab = tab;
            update();
        }

        public Tab getTab() {
            return tab;
        }

        public TextView getTextView() {
            return titleView;
        }

        final void update() {
            View custom = tab != null ? tab.getCustomView() : null;
            // The view tree changes only when the custom view differs; a view can have one parent,
            // so the new one is first taken from any ViewGroup holding it.
            if (custom != customView) {
                if (customView != null) {
                    removeView(customView);
                }
                if (custom != null) {
                    ViewParent parent = custom.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(custom);
                    }
                    addView(custom);
                }
                customView = custom;
            }
            // A custom view with android.R.id.text1 gets the tab's text there; one without it
            // keeps its own content.
            TextView customText = custom != null ? custom.findViewById(android.R.id.text1) : null;
            defaultTextView.setVisibility(custom == null ? VISIBLE : GONE);
            titleView = custom == null ? defaultTextView : (customText != null ? customText : defaultTextView);
            if (custom == null || customText != null) {
                titleView.setText(tab != null ? tab.getText() : null);
            }
            // Also recolours the default title through the setSelected override.
            setSelected(tab != null && tab.isSelected());
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Only the built-in title is recoloured; a custom title keeps its own colours.
            if (titleView == defaultTextView) {
                defaultTextView.setTextColor(selected ? DEFAULT_SELECTED_TEXT_COLOR : DEFAULT_TEXT_COLOR);
            }
        }
    }

    /** Row of tab views that draws the indicator under the selected one. */
    private class SlidingTabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int indicatorHeight;
        private final RectF bound = new RectF();
        /**
         * -1 means no tab, for which getChildAt gives null and draw draws nothing.
         */
        private int selectedPosition = -1;
        private float selectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(DEFAULT_SELECTED_TEXT_COLOR);
            indicatorHeight = dp(2);
        }

        void setIndicatorPosition(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            // Drawn after the children so the indicator sits on top of them.
            super.draw(canvas);
            View selected = getChildAt(selectedPosition);
            // Before the first layout the tab width is 0, so nothing is drawn.
            if (selected == null || selected.getWidth() <= 0) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Linear blend toward the next tab, e.g. left 0, next left 100 and offset 0.25
                // give 25.
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // The indicator spans the bottom indicatorHeight pixels of the strip.
            bound.set(left, getHeight() - indicatorHeight, right, getHeight());
            // A render that returns false falls back to the plain rectangle in indicatorPaint.
            if (indicatorRender != null && indicatorRender.drawIndicator(canvas, bound)) {
                return;
            }
            canvas.drawRect(bound, indicatorPaint);
        }
    }

    /** Keeps the tabs in step with a ViewPager's scrolling and selection. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Weakly held so a pager that outlives the layout does not keep it alive.
         */
        private final WeakReference<TabLayout> tabLayoutRef;
        private int previousScrollState;
        private int scrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The last two states tell a user drag from a settle that started from idle, as a
            // programmatic page change does.
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                // Text follows scrolling except during a settle not begun by a drag; the indicator
                // skips a settle from idle, since onPageSelected has already placed it on the
                // target.
                boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING
                        || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                boolean updateIndicator = !(scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                if (updateIndicator) {
                    tabLayout.setScrollPosition(position, positionOffset, updateText);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                // From idle or an idle-to-settling jump the indicator moves at once; during a drag
                // it is left to onPageScrolled.
                boolean updateIndicator = scrollState == ViewPager.SCROLL_STATE_IDLE
                        || (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }

        void reset() {
            // Both states return to idle so a newly linked pager starts from a clean state.
            previousScrollState = scrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Makes the view for a new tab; return null for the default one. */
    public interface TabCreator {
        TabView createTabView(Tab tab);
    }

    /** Draws the selection indicator in bound; returns true when it drew it. */
    public interface IndicatorRender {
        boolean drawIndicator(Canvas canvas, RectF bound);
    }

    /** Receives the FrameLayout base and the LinearLayout row holding the tab views. */
    public interface TabLayoutListener {
        void onTabLayout(FrameLayout baseView, LinearLayout slidingTabStrip);
    }
}
