/*
 * A LinearLayout that reports its own visibility changes to a VisibilityObserver and can paint
 * extra content into its Space children. Each constructor runs init, which calls readAttributes
 * and then inflateLayout, so subclasses read XML settings before building their children. After
 * the children are drawn, dispatchDraw hands each eligible Space to the registered SpaceRenderer.
 * RoundedDividerRenderer is one such renderer: it fills the Space's area with a grey band whose
 * ends flare into rounded corners.
 */
package com.vallenix.android.common.ui.container;

import com.vallenix.android.theme.ThemePlugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.vallenix.android.common.R;

import unnamed.ColorResolver;
import unnamed.DensityUtils;
import unnamed.VisibilityObserver;

/**
 * Linear layout that reports its own visibility changes to an observer
 * and can draw custom content into its {@link Space} children.
 */
public class FbLinearLayout extends LinearLayout implements VisibilityObserver.ObserverRegistrar {

    private VisibilityObserver observer;

    public FbLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbLinearLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    /**
     * This runs inside the super constructors' caller, so subclass field initialisers have not run
     * yet when the two hooks are called.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        readAttributes(attrs);
        inflateLayout(context, inflater, attrs);
    }

    /** Reads this view's XML attributes (attrs is null when built in code); runs before inflateLayout. */
    protected void readAttributes(AttributeSet attrs) {}

    /** Inflates and binds this view's children, after readAttributes. */
    protected void inflateLayout(Context context, LayoutInflater inflater, AttributeSet attrs) {}

    @Override
    public void setObserver(VisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ancestor visibility changes also arrive here; only changes to this layout itself reach
        // the observer.
        if (observer != null && changedView == this) {
            observer.onVisibilityChanged(changedView, visibility);
        }
    }

    // Custom space render
    public interface SpaceRenderer {
        boolean drawSpace(ViewGroup parent, Canvas canvas, Space space);
    }

    /**
     * When null, dispatchDraw draws only the normal children.
     */
    private SpaceRenderer spaceRenderer;

    public void setSpaceRender(SpaceRenderer renderer) {
        spaceRenderer = renderer;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Calling super first draws the children, so anything the renderer paints lands on top of
        // them.
        super.dispatchDraw(canvas);

        if (spaceRenderer != null) {
            View precedingView = null;
            boolean drawable = false;
            // The loop remembers the most recent non-Space child and uses it to decide for every
            // Space that follows. A Space with no earlier non-Space child is skipped. Several
            // Spaces after the same visible child are all drawn.
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                if (!(view instanceof Space)) {
                    precedingView = view;
                } else {
                    // A Space is drawn only when the child before it is not GONE and has been laid
                    // out with some height. This stops a divider from appearing under a view that
                    // takes no room.
                    drawable = precedingView != null && precedingView.getVisibility() != GONE
                            && precedingView.getHeight() > 0;
                    if (drawable) {
                        spaceRenderer.drawSpace(this, canvas, (Space) view);
                    }
                }
            }
        }
    }

    /**
     * Paints the Space's content area, its bounds minus top and bottom padding, as a band. The
     * band's corners curve outward by radius, up and down into the padding. The paint, bounds and
     * path are reused on every draw.
     */
    public static class RoundedDividerRenderer implements SpaceRenderer {
        private final Paint paint;
        private final int color;
        private final int radius;
        private final RectF bounds = new RectF();
        private final Path path = new Path();

        public RoundedDividerRenderer() {
            // The default radius is 12dp, converted to pixels for the current screen.
            this(new Paint(Paint.ANTI_ALIAS_FLAG),
                    ColorResolver.getColor(R.color.fb_divider_gray),
                    DensityUtils.dpToPx(12.0F));
        }

        public RoundedDividerRenderer(final Paint paint, final int color, final int radius) {
            this.paint = paint;
            this.color = color;
            this.radius = radius;
        }

        @Override
        public boolean drawSpace(ViewGroup parent, Canvas canvas, Space space) {
            // reset clears every paint flag, so the anti-alias setting is saved and restored.
            // Without that, a paint built with ANTI_ALIAS_FLAG would lose it after the first draw.
            final boolean antiAlias = paint.isAntiAlias();
            paint.reset();
            paint.setAntiAlias(antiAlias);
            paint.setColor(color);

            // The bounds are widened by radius above and below the content area, so bounds.top +
            // radius is exactly the content top. For example, a Space at top 100 with paddingTop
            // 20 and radius 12 gives bounds.top 108 and a straight top edge at y 120.
            bounds.set(space.getLeft(), space.getTop() + space.getPaddingTop() - radius,
                    space.getRight(), space.getBottom() - space.getPaddingBottom() + radius);
            path.reset();

            // The path runs clockwise. A curve goes from the outer top-left point to the content's
            // top edge, then a line crosses to the right. A matching curve climbs back to the
            // top-right point, and a line drops to the bottom-right. The bottom edge is mirrored,
            // which gives each corner a concave flare.
            path.moveTo(bounds.left, bounds.top);
            path.quadTo(bounds.left, bounds.top + radius, bounds.left + radius, bounds.top + radius);
            path.lineTo(bounds.right - radius, bounds.top + radius);
            path.quadTo(bounds.right, bounds.top + radius, bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.quadTo(bounds.right, bounds.bottom - radius, bounds.right - radius, bounds.bottom - radius);
            path.lineTo(bounds.left + radius, bounds.bottom - radius);
            path.quadTo(bounds.left, bounds.bottom - radius, bounds.left, bounds.bottom);
            path.close();

            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            return true;
        }
    }

    /** The plugin this view's theme colours and drawables are applied through. */
    public ThemePlugin getThemePlugin() {
        // This returns the shared ThemePlugin instance rather than one held by this view.
        return ThemePlugin.getInstance();
    }

    /** Applies this view's theme colours; subclasses apply theirs after calling super. */
    public void applyTheme() {
    }
}
