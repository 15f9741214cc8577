/*
 * A FrameLayout stacks a ViewPager and, over its bottom right corner, a row of dots.
 * setImageResources copies the urls, rebuilds the dots and installs a fresh adapter. Each page the
 * adapter creates asks the listener to load its image. A page change recolors the dots and reports
 * the position to the listener. A main-looper handler reposts cycleTask every CYCLE_DELAY ms while
 * the view is attached and holds more than one url. startCycle first removes any pending post, so
 * at most one is queued, and detaching removes it.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images that cycles through its pages on its own, with a row of dots at the bottom. The
 * images are loaded by the listener; a click and each page shown are reported to it.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Time each page stays before the next one is shown.
     */
    private static final long CYCLE_DELAY = 3000;

    public interface ImageListener {
        void displayImage(String url, ImageView imageView);

        void onImageClick(int position, View imageView);

        void onImageShown(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<View> dots = new ArrayList<>();
    /**
     * The handler runs on the main looper, so cycleTask may touch the ViewPager directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // This advances one page and wraps around. For example, with 3 urls on page 2, (2
                // + 1) % 3 = 0 animates back to the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
            }
            // The task reschedules itself through startCycle, which drops any pending copy before
            // posting, so the cycle never doubles up.
            startCycle();
        }
    };

    /**
     * The list starts empty, so cycleTask and getCount see size 0 until setImageResources runs.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ImageListener listener;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        params.bottomMargin = dp(8);
        addView(mIndicatorContainer, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                if (listener != null) {
                    listener.onImageShown(position);
                }
            }
        });
    }

    /**
     * The container of the dots; its layout params are FrameLayout margins the caller may change.
     */
    public View getmIndicatorContainer() {
        return mIndicatorContainer;
    }

    /**
     * Shows one page per url from the first page and restarts the cycle. The first page is
     * reported as shown at once.
     */
    public void setImageResources(List<String> imageUrls, ImageListener listener) {
        // The list is copied, so later changes to the caller's list don't alter the count the
        // adapter reports.
        this.imageUrls = new ArrayList<>(imageUrls);
        this.listener = listener;

        buildDots();
        // A new adapter is set on every call, so the pages are built again for the new urls.
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.setCurrentItem(0, false);
        // The first dot and the first shown report are set here directly rather than left to the
        // page change callback.
        selectDot(0);
        // An empty list has no page to report, so onImageShown is skipped.
        if (!this.imageUrls.isEmpty()) {
            listener.onImageShown(0);
        }
        startCycle();
    }

    private void startCycle() {
        handler.removeCallbacks(cycleTask);
        // Before attach nothing is posted; onAttachedToWindow calls startCycle again and starts
        // the cycle then.
        if (imageUrls.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the handler from paging a view that is off screen.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void buildDots() {
        mIndicatorContainer.removeAllViews();
        dots.clear();
        // A single page needs no dots.
        if (imageUrls.size() <= 1) {
            return;
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable, so selectDot can color them one by one.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicatorContainer.addView(dot, params);
            dots.add(dot);
        }
    }

    private void selectDot(int position) {
        // The dot at position turns opaque white and the others translucent white. With no dots,
        // for zero or one url, this does nothing.
        for (int i = 0; i < dots.size(); i++) {
            ((GradientDrawable) dots.get(i).getBackground())
                    .setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 6 dp at density 2.75 gives 16.5 + 0.5, which
        // is 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page frame itself is returned as the key from instantiateItem, so view and key
            // are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each image sits in its own frame, so its layout params are margins the listener may
            // set.
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.addView(page);
            // position is captured per page, so a click reports the index of the page that was
            // tapped.
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(position, v);
                }
            });
            if (listener != null) {
                // Loading is left to the listener. Without a listener the image stays empty.
                listener.displayImage(imageUrls.get(position), imageView);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page frame, so removing it drops the whole page.
            container.removeView((View) object);
        }
    }
}
