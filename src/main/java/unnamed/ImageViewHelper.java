/*
 * Applies the AppCompat srcCompat, tint and tintMode attributes to a plain ImageView and keeps its
 * drawable tinted. loadAttributes reads those attributes once. setImageResource and the tint
 * setters store state and then call applySupportImageTint. That method picks one tint source in
 * order: the tint set on the view itself when the platform check allows it, then the tint stored
 * here, then defaultTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.R;

public class ImageViewHelper {
    private final ImageView imageView;

    /**
     * Tint set through this helper's setters; it stays null until one of them runs.
     */
    private TintInfo imageTint;
    private TintInfo defaultTint;
    /**
     * Scratch object reused by applyTintFromView so each call avoids a new allocation.
     */
    private TintInfo tempTint;

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        final StyledAttributes attributes = StyledAttributes.obtain(imageView.getContext(), attrs,
                R.styleable.AppCompatImageView, defStyleAttr, 0);
        AppearanceApplier.apply(imageView, imageView.getContext(), R.styleable.AppCompatImageView,
                attrs, attributes.getTypedArray(), defStyleAttr, 0);
        // The finally block recycles the styled attributes even if loading the drawable or tint
        // throws.
        try {
            Drawable drawable = imageView.getDrawable();
            // srcCompat is used only when no drawable is already set; -1 stands for the attribute
            // being absent.
            if (drawable == null) {
                final int resourceId = attributes.getResourceId(R.styleable.AppCompatImageView_srcCompat,
                        -1);
                if (resourceId != -1) {
                    drawable = ResourceCompat.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                TintModeCompat.mutate(drawable);
            }

            if (attributes.hasValue(R.styleable.AppCompatImageView_tint)) {
                ViewTintCompat.setSupportImageTintList(imageView,
                        attributes.getColorStateList(R.styleable.AppCompatImageView_tint));
            }
            if (attributes.hasValue(R.styleable.AppCompatImageView_tintMode)) {
                ViewTintCompat.setSupportImageTintMode(imageView,
                        TintModeCompat.parseTintMode(attributes.getInt(
                                R.styleable.AppCompatImageView_tintMode, -1), null));
            }
        } finally {
            attributes.recycle();
        }
    }

    public void setImageResource(int resId) {
        // Resource id 0 clears the image. Tint is applied again after every change, because the
        // new drawable has none yet.
        if (resId != 0) {
            Drawable d = ResourceCompat.getDrawable(imageView.getContext(), resId);
            if (d != null) {
                TintModeCompat.mutate(d);
            }
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }
        applySupportImageTint();
    }

    public boolean isNotRippleBackground() {
        Drawable bg = imageView.getBackground();
        // Always true below Lollipop, where RippleDrawable does not exist; otherwise true only
        // when the background is not a ripple.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(bg instanceof RippleDrawable);
    }

    public void setImageTintList(ColorStateList tintList) {
        if (imageTint == null) {
            imageTint = new TintInfo();
        }
        imageTint.tintList = tintList;
        // The flag records that a tint was set explicitly even when tintList is null, so setting
        // null still counts as set.
        imageTint.hasTintList = true;
        applySupportImageTint();
    }

    public ColorStateList getImageTintList() {
        // Returns null until a tint list has been set through this helper.
        return imageTint != null ? imageTint.tintList : null;
    }

    public void setImageTintMode(PorterDuff.Mode tintMode) {
        if (imageTint == null) {
            imageTint = new TintInfo();
        }
        imageTint.tintMode = tintMode;
        imageTint.hasTintMode = true;
        applySupportImageTint();
    }

    public PorterDuff.Mode getImageTintMode() {
        return imageTint != null ? imageTint.tintMode : null;
    }

    public void applySupportImageTint() {
        final Drawable d = imageView.getDrawable();
        // With no drawable there is nothing to tint, and the method does nothing.
        if (d != null) {
            TintModeCompat.mutate(d);
        }

        if (d != null) {
            boolean usedDefaultTint = false;
            // The view's own tint wins when usable. The helper's stored tint, then defaultTint, is
            // used only when the view has neither a tint list nor a tint mode.
            if (isDefaultTintUsable()) {
                usedDefaultTint = applyTintFromView(d);
            }
            if (!usedDefaultTint) {
                if (imageTint != null) {
                    DrawableTintHelper.applyTint(d, imageTint, imageView.getDrawableState());
                } else if (defaultTint != null) {
                    DrawableTintHelper.applyTint(d, defaultTint, imageView.getDrawableState());
                }
            }
        }
    }

    private boolean isDefaultTintUsable() {
        //noinspection SimplifiableIfStatement
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return defaultTint != null;
        }
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP);
    }

    private boolean applyTintFromView(final Drawable d) {
        if (tempTint == null) {
            tempTint = new TintInfo();
        }
        final TintInfo info = tempTint;
        // Cleared on each call so values from an earlier call don't carry over.
        info.reset();

        final ColorStateList tintList = ViewTintCompat.getSupportImageTintList(imageView);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }

        final PorterDuff.Mode mode = ViewTintCompat.getSupportImageTintMode(imageView);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }

        // Returns true only when the view had a tint list or a tint mode; otherwise the caller
        // falls back to the other tint sources.
        if (info.hasTintList || info.hasTintMode) {
            DrawableTintHelper.applyTint(d, info, imageView.getDrawableState());
            return true;
        }
        return false;
    }

}
