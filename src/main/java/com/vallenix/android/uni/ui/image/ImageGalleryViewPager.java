/*
 * Lets the gallery pager take a touch only when the current page's image is zoomed, or is already
 * at the edge it is being dragged past; otherwise it returns false so the image view keeps the
 * gesture. Both onTouchEvent and onInterceptTouchEvent apply the same test. They share touchDown
 * through computeTouchDelta, so the DOWN event must pass through before the deltas of MOVE or UP
 * mean anything. The current image is found through the hosting ImageGalleryActivity's current
 * fragment.
 */
package com.vallenix.android.uni.ui.image;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.fragment.GalleryImageFragment;

public class ImageGalleryViewPager extends FbViewPager {
    public ImageGalleryViewPager(Context context) {
        super(context);
    }

    public ImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * First-pointer position of the latest ACTION_DOWN, written only by computeTouchDelta and read
     * on every later MOVE or UP.
     */
    PointF touchDown;

    //返回 null 表示down或其他事件，up和move返回相对down的位移
    private float[] computeTouchDelta(MotionEvent ev) {
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        float[] xy = null;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // Only pointer index 0 is tracked, so a second finger does not move the reference
                // point.
                touchDown = new PointF(ev.getX(0), ev.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF up = new PointF(ev.getX(0), ev.getY(0));
                // Example: down at x=300 and move to x=220 gives xy[0] = -80, a leftward drag.
                xy = new float[]{up.x - touchDown.x, up.y - touchDown.y};
                break;
        }
        return xy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                super.onTouchEvent(ev);
        }
        float[] xy = computeTouchDelta(ev);
        TouchImageView imageView = getCurrentImageView();
        if (imageView == null) {
            return super.onTouchEvent(ev);
        }
        // A zoomed image leaves every touch to the pager's superclass, whatever the drag
        // direction.
        boolean zoomed = imageView.isZoomed();
        if (zoomed) {
            return super.onTouchEvent(ev);
        } else if (xy != null && imageView.atRightEdge && xy[0] < 0) {
            return super.onTouchEvent(ev);
        } else if (xy != null && imageView.atLeftEdge && xy[0] > 0) {
            return super.onTouchEvent(ev);
        } else if (xy == null && (imageView.atLeftEdge || imageView.atRightEdge)) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false leaves the event with the image, which can then pan. An example is a
            // leftward drag while at the left edge only.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                super.onInterceptTouchEvent(ev);
        }
        float[] xy = computeTouchDelta(ev);
        TouchImageView imageView = getCurrentImageView();
        if (imageView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean zoomed = imageView.isZoomed();
        // The same tests as onTouchEvent, so intercepting and handling agree for each event.
        if (zoomed) {
            return super.onInterceptTouchEvent(ev);
        } else if (xy != null && imageView.atRightEdge && xy[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        } else if (xy != null && imageView.atLeftEdge && xy[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        } else if (xy == null && (imageView.atLeftEdge || imageView.atRightEdge)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    private TouchImageView getCurrentImageView() {
        // The cast requires the pager to live in an ImageGalleryActivity; any other context throws
        // ClassCastException.
        ImageGalleryActivity gallery = (ImageGalleryActivity) getContext();
        GalleryImageFragment fragment = gallery.getCurrentFragment();
        // Null while the activity has no current fragment; both touch methods then fall back to
        // the superclass.
        if (fragment == null) {
            return null;
        }
        return fragment.getImageView();
    }
}
