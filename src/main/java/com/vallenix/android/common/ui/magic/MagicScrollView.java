package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.Exposable;
import unnamed.ExposureTracker2;

/**
 * Scroll view that starts each added magic view (an {@link Exposable}) once the view is in sight,
 * checking on every scroll.
 */
public class MagicScrollView extends ScrollView {

    private final ExposureTracker2 tracker = new ExposureTracker2();

    public MagicScrollView(Context context) {
        super(context);
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addMagic(Exposable magic) {
        tracker.addItem(magic);
    }

    /** Checks the magic views now, as a scroll would, e.g. after content changed. */
    public void notifyScrollChanged() {
        tracker.checkExposure();
    }

    public void scrollToTop() {
        scrollTo(0, 0);
        notifyScrollChanged();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        tracker.checkExposure();
    }
}
