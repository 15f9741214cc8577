/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables read from style attributes, so
 * that each bitmap layer is drawn as a rounded shape repeated along its width. Wrapped drawables
 * are rebuilt in place, layer lists are copied with their ids, and animation frames are rebuilt
 * frame by frame. Progress and secondaryProgress layers, and every animation frame, are wrapped in
 * a left-anchored clip so the drawable level controls how much is shown. The first bitmap met is
 * kept for `getTileBitmap`.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarTiler {

    /**
     * Index 0 and index 1 here are the indices `applyStyle` passes to `getDrawable`.
     */
    private static final int[] PROGRESS_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    private final ProgressBar progressBar;
    /**
     * The first bitmap tiled; later bitmaps do not replace it.
     */
    private Bitmap tileBitmap;

    public ProgressBarTiler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        StyledAttributes sa = StyledAttributes.obtain(
                progressBar.getContext(), attrs, PROGRESS_ATTRS,
                defStyleAttr, 0);

        Drawable indeterminate = sa.getDrawable(0);
        if (indeterminate != null) {
            progressBar.setIndeterminateDrawable(tileAnimation(indeterminate));
        }

        Drawable progress = sa.getDrawable(1);
        if (progress != null) {
            progressBar.setProgressDrawable(tileDrawable(progress, false));
        }
        // Recycled only after both drawables have been read.
        sa.recycle();
    }

    /**
     * Recurses through the drawable. A wrapping drawable has its inner drawable replaced and is
     * returned as the same object, a layer list becomes a new LayerDrawable, and a bitmap becomes
     * a tiled ShapeDrawable. Any other drawable is returned unchanged.
     */
    private Drawable tileDrawable(Drawable background, boolean clip) {
        if (background instanceof WrappingDrawable) {
            WrappingDrawable drawable = (WrappingDrawable) background;
            Drawable target = drawable.getWrappedDrawable();
            if (target != null) {
                drawable.setWrappedDrawable(tileDrawable(target, clip));
            }
        } else if (background instanceof LayerDrawable) {
            LayerDrawable drawable = (LayerDrawable) background;
            final int N = drawable.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                int id = drawable.getId(i);
                outDrawables[i] = tileDrawable(drawable.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }

            LayerDrawable newBg = new LayerDrawable(outDrawables);

            // The ids are copied so ProgressBar can still find its progress layers by id.
            for (int i = 0; i < N; i++) {
                newBg.setId(i, drawable.getId(i));
            }

            return newBg;

        } else if (background instanceof BitmapDrawable) {
            final Bitmap tileBitmap = ((BitmapDrawable) background).getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(createTileShape());
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // Carries over the original bitmap's color filter so any tint is kept.
            shapeDrawable.getPaint().setColorFilter(
                    ((BitmapDrawable) background).getPaint().getColorFilter());

            // A horizontal ClipDrawable with LEFT gravity shows a share of the width that grows
            // from the left edge with the level, from 0 up to 10000.
            return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : shapeDrawable;
        }

        return background;
    }

    private Drawable tileAnimation(Drawable background) {
        if (background instanceof AnimationDrawable) {
            final AnimationDrawable ad = (AnimationDrawable) background;
            final int N = ad.getNumberOfFrames();
            AnimationDrawable newBg = new AnimationDrawable();
            newBg.setOneShot(ad.isOneShot());

            for (int i = 0; i < N; i++) {
                Drawable frame = tileDrawable(ad.getFrame(i), true);
                // Level 10000 shows the whole clipped frame; at level 0 a ClipDrawable draws
                // nothing.
                frame.setLevel(10000);
                newBg.addFrame(frame, ad.getDuration(i));
            }
            newBg.setLevel(10000);
            background = newBg;
        }
        return background;
    }

    private Shape createTileShape() {
        float r = 5;
        // Eight values give the x and y radius of each of the four corners, all 5 pixels.
        float[] outerRadii = new float[]{r, r, r, r, r, r, r, r};
        return new RoundRectShape(outerRadii, null, null);
    }

    /**
     * Null until a BitmapDrawable has been tiled.
     */
    public Bitmap getTileBitmap() {
        return tileBitmap;
    }
}
