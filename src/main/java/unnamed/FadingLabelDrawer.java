/*
 * Draws a text label above a selected position and cross-fades it with the label of the previously
 * selected position. select records the new and previous indexes and starts two animators, one
 * rising from 0 to 1 and one falling from 1 to 0. Only the rising one has a listener, which
 * repaints the view on each frame. draw then paints both labels, taking position and text from the
 * LabelProvider and using each animator's current value for alpha and lift; cancel stops both
 * animators.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

public class FadingLabelDrawer {

    private final LabelProvider provider;

    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    private final float textSize;
    private final int color;
    private final Paint paint;

    // used to calculate text bounds
    private Rect textBounds = new Rect();

    private int currentIndex = -1;
    private int previousIndex = -1;
    private final float bottomMargin;

    public FadingLabelDrawer(Paint paint, LabelProvider provider, int color, float bottomMargin, float textSize) {
        this.paint = paint;
        this.provider = provider;
        this.color = color;
        this.bottomMargin = bottomMargin;
        this.textSize = textSize;
    }

    public void select(int position, View view) {
        // The previous index is overwritten only once something has been selected, so the first
        // call leaves it at -1 and only one label is drawn.
        if (currentIndex >= 0) {
            previousIndex = currentIndex;
        }
        currentIndex = position;

        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);

        // Both animators start together with the same default duration, so the redraws posted here
        // also carry the fade-out frames.
        fadeInAnimator.addUpdateListener(animation -> {
            invalidateOnUpdate(view, animation);
        });

        fadeInAnimator.start();
        fadeOutAnimator.start();
    }

    private static void invalidateOnUpdate(View view, ValueAnimator animation) {
        view.postInvalidate();
    }

    public void draw(Canvas canvas, float viewWidth) {
        // Draw fading in label
        drawLabel(canvas, viewWidth, currentIndex, fadeInAnimator);
        // Draw fading out label
        drawLabel(canvas, viewWidth, previousIndex, fadeOutAnimator);
    }

    private void drawLabel(Canvas canvas, float viewWidth, int index, ValueAnimator animator) {
        if(!provider.isLabelVisible(index)){
            return;
        }

        // Nothing is drawn before the first select, while the animators are still null, or for
        // index -1.
        if (animator != null && index >= 0) {
            Float value = (Float) animator.getAnimatedValue();

            float centerX = provider.getLabelX(index);

            float centerY = provider.getLabelY(index);

            // A label whose center lies past the right edge of the view is skipped.
            if (centerX > viewWidth) {
                return;
            }

            String text = provider.getLabelText(index);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // the label is raised by up to 15dp, scaled by the animated value
            float offset = DensityUtils2.dpToPx(15f) * value;
            // Alpha follows the animated value: 1.0 gives 255, 0.5 gives 127 after truncation, and
            // 0 is invisible.
            int fadeColor = Color.argb((int) (value * 0xFF), Color.red(color), Color.green(color), Color.blue(color));

            // reset clears whatever the shared paint carried before this label's color, size and
            // typeface are applied.
            paint.reset();
            paint.setColor(fadeColor);

            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            paint.getTextBounds(text, 0, text.length(), textBounds);

            // compute x,y coordinates for the text
            float x = centerX - textBounds.width() / 2.0f;
            // y is the text baseline: at value 1 the label sits 15dp above centerY, and the
            // fading-out label drops back toward centerY as its value falls.
            float y = centerY - offset;
            canvas.drawText(text, x, y, paint);
        }
    }

    public void cancel() {
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
    }

}
