/*
 * Renders an audio element as one icon, one text line tall. The constructor takes the element's
 * own drawable when its id is positive and loads, and otherwise falls back to the built-in default
 * icon. layout places the icon on the current line or wraps it to a new one, and draw centres the
 * icon in that box. When the icon is an AnimationDrawable, each draw advances it one frame and
 * posts a redraw after that frame's duration, so the animation keeps stepping for as long as the
 * view redraws.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

// 语音音频
public class AudioRender extends ElementView {
    private Drawable defaultDrawable;
    private Drawable overrideDrawable;
    /**
     * The single box this view occupies, filled in by layout and read by draw and getRects, so
     * layout must run before draw gives a useful result.
     */
    protected Rect bounds = new Rect();
    /**
     * The pending redraw callback, kept so it can be removed before a new one is posted.
     */
    private Runnable frameRunnable;

    public AudioRender(UbbView view, UbbElement element) {
        super(view, element);
        InputElement inputElement = (InputElement) element;
        if (inputElement.getInputAttributes().getDrawableId() > 0) {
            try {
                defaultDrawable = loadDrawable(view.getResources(), inputElement.getInputAttributes().getDrawableId());
            } catch (Resources.NotFoundException e) {
                defaultDrawable = null;
            }
        }
        if (defaultDrawable == null) {
            // Only this default load is unguarded, so a missing default resource makes
            // construction throw.
            defaultDrawable = loadDrawable(view.getResources(), R.drawable.ubb_default_audio);
        }
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        // The list is new on each call, but it holds the live bounds object, so later layouts show
        // through it.
        rects.add(bounds);
        return rects;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        Drawable drawable = currentDrawable();
        if (drawable == null) {
            // With no drawable, bounds keep their previous values, which start as an empty rect at
            // the origin.
            return;
        }
        bounds.left = start;
        bounds.top = offsetY;
        paint.setTextSize(view.getTextSize());
        int h = FontMetricsUtils.getLineHeight(paint);
        // The icon is fitted to the line height h with no width limit, so its width comes from its
        // intrinsic proportions.
        ScreenSize size = LayoutUtil.fit(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Integer.MAX_VALUE, h);
        // The icon stays on the current line only if the remaining width is strictly greater than
        // its width; for example start 300, end 320 and icon width 20 gives 20 > 20, which is
        // false, so it wraps.
        if (end - start > size.getWidth()) {
            bounds.right = bounds.left + size.getWidth();
            bounds.bottom = bounds.top + h;
        } else {
            // To wrap, the icon moves to the left edge. Its top goes one line spacing below the
            // lower of the previous rects' union bottom and offsetY. With no previous rects the
            // top stays at offsetY.
            bounds.left = 0;
            if (!CollectionUtils2.isEmpty(prevRects)) {
                bounds.top = Math.max(RectUtils.getUnionBottom(prevRects), offsetY) + view.getLineSpacing();
            }
            bounds.right = bounds.left + size.getWidth();
            bounds.bottom = bounds.top + h;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            int oc = paint.getColor();
            paint.setColor(0xFFFAE1E1);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(oc);
        }
        Drawable drawable = currentDrawable();
        if (drawable == null) {
            return;
        }
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        // The icon is refitted into the laid-out box and centred in it; the integer halving rounds
        // any odd leftover margin down.
        ScreenSize size = LayoutUtil.fit(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), w, h);
        Rect centerRect = new Rect();
        centerRect.left = bounds.left + (w - size.getWidth()) / 2;
        centerRect.top = bounds.top + (h - size.getHeight()) / 2;
        centerRect.right = centerRect.left + size.getWidth();
        centerRect.bottom = centerRect.top + size.getHeight();
        drawable.setBounds(centerRect);
        drawable.draw(canvas);
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            // run() moves the animation to its next frame. The old callback is removed first so
            // that several draws within one frame do not pile up redraws.
            animationDrawable.run();
            view.removeCallbacks(frameRunnable);
            frameRunnable = this::invalidateView;
            // The delay is the duration of the frame now showing, so each frame stays on screen
            // for its own length.
            int duration = animationDrawable.getDuration(currentFrameIndex(animationDrawable));
            view.postDelayed(frameRunnable, duration);
        }
    }

    private void invalidateView() {
        view.postInvalidate();
    }

    // 获取当前要绘制的图片。
    private Drawable currentDrawable() {
        if (overrideDrawable != null) {
            return overrideDrawable;
        }
        return defaultDrawable;
    }

    /**
     * Finds the current frame by identity. It returns 0 when no frame matches, which makes the
     * first frame's duration the delay.
     */
    private int currentFrameIndex(AnimationDrawable animationDrawable) {
        Drawable current = animationDrawable.getCurrent();
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            if (animationDrawable.getFrame(i) == current) {
                return i;
            }
        }
        return 0;
    }

    private Drawable loadDrawable(Resources resources, int resId) {
        // Resources.getDrawable(int) throws Resources.NotFoundException for an unknown id.
        return resources.getDrawable(resId);
    }
}
