/*
 * Adds tick-mark support to a SeekBar. applyStyle reads the thumb, tick mark and tick-mark tint
 * attributes, tileAnimation installs the tick drawable, and drawTickMarks paints one tick per
 * progress step. The tint stored by applyStyle is applied again whenever a new tick drawable is
 * installed, while refreshTickMarkState and createTileShape keep the drawable in step with the
 * bar's state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;

public class TintedSeekBarHelper extends ProgressBarTiler{
    private final SeekBar seekBar;

    private ColorStateList tickMarkTintList = null;
    private PorterDuff.Mode tickMarkTintMode = null;

    /**
     * A tint is applied only for attributes actually present, so an unset tint mode does not
     * override the drawable's own.
     */
    private boolean hasTintList = false;
    private boolean hasTintMode = false;
    private Drawable tickMark;

    public TintedSeekBarHelper(SeekBar view) {
        super(view);
        this.seekBar = view;
    }

    @Override
    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        super.applyStyle(attrs, defStyleAttr);
        StyledAttributes styledAttributes = StyledAttributes.obtain(this.seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        AppearanceApplier.apply(seekBar, seekBar.getContext(), R.styleable.AppCompatSeekBar, attrs, styledAttributes.getTypedArray(), defStyleAttr, 0);
        // Only a thumb that is present replaces the SeekBar's current one.
        Drawable drawable = styledAttributes.getDrawableValue(R.styleable.AppCompatSeekBar_android_thumb);
        if (drawable != null) {
            seekBar.setThumb(drawable);
        }
        tileAnimation(styledAttributes.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
        if (styledAttributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tickMarkTintMode = TintModeCompat.parseTintMode(styledAttributes.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTintMode = true;
        }
        if (styledAttributes.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = styledAttributes.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTintList = true;
        }
        styledAttributes.recycle();
        // tileAnimation ran before the tint flags were read, so the tint is applied here once they
        // are known.
        applyTickMarkTint();
    }

    /**
     * Swaps the tick drawable: the old one loses its callback, and the new one gets the SeekBar as
     * callback, the bar's tint list, its current drawable state and the configured tick tint. Null
     * just removes the tick.
     */
    void tileAnimation(Drawable animation) {
        if (tickMark != null) {
            tickMark.setCallback(null);
        }
        tickMark = animation;
        if (animation != null) {
            animation.setCallback(seekBar);
            DrawableTintUtils.applyTintList(animation, AppearanceApplier.getTintList(seekBar));
            if (animation.isStateful()) {
                animation.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();
    }

    /**
     * 应用图标tint
     */
    private void applyTickMarkTint() {
        if (tickMark != null && (hasTintList || hasTintMode)) {
            // mutate keeps the tint from reaching other drawables that share the same constant
            // state.
            tickMark = DrawableTintUtils.wrap(tickMark.mutate());
            if (hasTintList) {
                DrawableTintUtils.setTintList(tickMark, tickMarkTintList);
            }
            if (hasTintMode) {
                DrawableTintUtils.setTintMode(tickMark, tickMarkTintMode);
            }
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    /**
     * Ends any running state transition on the tick drawable.
     */
    public void createTileShape(){
        if (tickMark != null) tickMark.jumpToCurrentState();
    }

    /**
     * Invalidates only when setState reports a change.
     */
    public void refreshTickMarkState(){
        if (tickMark != null && tickMark.isStateful()
                && tickMark.setState(seekBar.getDrawableState())) {
            seekBar.invalidateDrawable(tickMark);
        }
    }

    public void drawTickMarks(Canvas canvas){
        if (tickMark != null) {
            final int count = seekBar.getMax();
            // A max below two draws no ticks.
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A drawable without an intrinsic size (negative) gets a 2-pixel box centred on
                // each tick.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);
                // With width 220, padding 10 on each side and max 4, spacing is 50 and ticks sit
                // at x 10, 60, 110, 160 and 210, centred vertically.
                final float spacing = (float) (
                        seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight())
                        / count;
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                // max+1 ticks are drawn, one at each end of the track.
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
