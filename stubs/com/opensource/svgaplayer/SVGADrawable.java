// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGADrawable), which no registry serves.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws the animation as one solid rounded shape of the movie's proportions, fitted in the bounds;
 * nothing once cleared (a stop that clears the canvas).
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean cleared = true;
    int currentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(0xFFFFB300);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (cleared || bounds.isEmpty() || videoItem.width <= 0 || videoItem.height <= 0) {
            return;
        }
        // Unlike SVGAPlayer, which draws the movie's sprites for currentFrame, this stub never
        // reads currentFrame, so every frame looks the same.
        float scale = (float) Math.min(bounds.width() / videoItem.width, bounds.height() / videoItem.height);
        float width = (float) videoItem.width * scale;
        float height = (float) videoItem.height * scale;
        RectF shape = new RectF(bounds.exactCenterX() - width / 2, bounds.exactCenterY() - height / 2,
                bounds.exactCenterX() + width / 2, bounds.exactCenterY() + height / 2);
        float radius = Math.min(width, height) / 4;
        canvas.drawRoundRect(shape, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
