// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAImageView), which no registry serves.
package com.opensource.svgaplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that plays the {@link SVGADrawable} it shows: frame by frame at the movie's frame
 * rate, "loops" times (the layout's loopCount; 0 or less: until stopped), telling its callback each
 * step, each repeat and the end. Leaving the window stops it.
 */
public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::nextFrame;
    private boolean animating;
    private int loops;
    private int loopsPlayed;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, defStyleAttr, 0);
        // Only loopCount is read. The library's view also takes attributes such as source,
        // autoPlay and clearsAfterStop from the layout.
        loops = typedArray.getInt(R.styleable.SVGAImageView_loopCount, 0);
        typedArray.recycle();
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /** Plays from the first frame; nothing without an animation to show. */
    public void startAnimation() {
        stopAnimation(false);
        play(0);
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(nextFrame);
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.cleared = clear;
            invalidate();
        }
    }

    /** Pauses on the given frame and, with andPlay, plays on from it. */
    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        drawable.currentFrame = Math.max(0, Math.min(frame, drawable.getVideoItem().frames - 1));
        invalidate();
        if (andPlay) {
            play(drawable.currentFrame);
        }
    }

    private void play(int frame) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        drawable.cleared = false;
        drawable.currentFrame = frame;
        invalidate();
        animating = true;
        loopsPlayed = 0;
        handler.postDelayed(nextFrame, 1000L / drawable.getVideoItem().fps);
    }

    private void nextFrame() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            stopAnimation();
            return;
        }
        SVGAVideoEntity videoItem = drawable.getVideoItem();
        drawable.currentFrame++;
        if (drawable.currentFrame < videoItem.frames) {
            if (callback != null) {
                callback.onStep(drawable.currentFrame, (drawable.currentFrame + 1) / (double) videoItem.frames);
            }
        } else {
            loopsPlayed++;
            if (loops > 0 && loopsPlayed >= loops) {
                animating = false;
                drawable.currentFrame = videoItem.frames - 1;
                drawable.cleared = clearsAfterStop;
                invalidate();
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            drawable.currentFrame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
        }
        invalidate();
        handler.postDelayed(nextFrame, 1000L / videoItem.fps);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
