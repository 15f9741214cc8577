/*
 * Applies a tint to a View's background drawable using three tint records: one the caller sets
 * through setBackgroundTintList or setBackgroundTintMode, one looked up from the background
 * resource id through tintManager, and one rebuilt on each pass from AppearanceApplier. Every
 * mutator ends in applySupportBackgroundTint, which re-reads view.getBackground(), so the helper
 * must be told whenever the background changes. On that pass the AppearanceApplier record is tried
 * first when shouldApplyFrameworkTint allows it. Otherwise the caller's record wins over the
 * resource-derived one.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

/**
 * 为 View 的背景应用着色的辅助类
 */
public class AppCompatBackgroundHelper {
    private final View view;
    private final bh tintManager;
    private cd internalTint;
    private cd backgroundTint;
    private cd platformTint;
    /**
     * -1 marks a background that did not come from a known resource id; onSetBackgroundDrawable
     * puts it back to -1.
     */
    private int backgroundResId = -1;

    public AppCompatBackgroundHelper(View view) {
        this.view = view;
        this.tintManager = bh.b();
    }

    /**
     * Reads the background, backgroundTint and backgroundTintMode attributes, acting on each only
     * if it is present, so a missing attribute leaves the current state alone. The styled
     * attributes are recycled in the finally block even when a lookup throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final StyledAttributes styledAttributes = StyledAttributes.obtain(
                view.getContext(), attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        AppearanceApplier.apply(view, view.getContext(),
                R.styleable.ViewBackgroundHelper, attrs, styledAttributes.getWrapped(), defStyleAttr, 0);
        try {
            if (styledAttributes.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                backgroundResId = styledAttributes.getIntValue(
                        R.styleable.ViewBackgroundHelper_android_background, -1);
                // If tintManager gives a tint list for this id, it becomes the internal tint; a
                // null result leaves any earlier internal tint in place.
                ColorStateList tintList = tintManager.b(view.getContext(), backgroundResId);
                if (tintList != null) {
                    setInternalTintList(tintList);
                }
            }
            if (styledAttributes.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                AppearanceApplier.applyTintList(view, styledAttributes.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (styledAttributes.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                AppearanceApplier.applyTintMode(view, TintModeCompat.parse(styledAttributes.getInt(
                        R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Records the id and replaces the internal tint with whatever tintManager gives for it, so a
     * null result clears it, then re-applies.
     */
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        // Update the internal tint
        setInternalTintList(tintManager != null
                ? tintManager.b(view.getContext(), resId)
                : null);
        applySupportBackgroundTint();
    }

    /**
     * A drawable set directly has no resource id, so the resource-derived tint is dropped; the
     * caller's backgroundTint record is kept and re-applied to the new drawable.
     */
    public void onSetBackgroundDrawable(Drawable background) {
        backgroundResId = -1;
        setInternalTintList(null);
        applySupportBackgroundTint();
    }


    /**
     * Creates the caller's record lazily. d is set true even for a null list, and the record's
     * mere existence outranks the internal tint in applySupportBackgroundTint.
     */
    public void setBackgroundTintList(ColorStateList tintList) {
        if (backgroundTint == null) {
            backgroundTint = new cd();
        }
        backgroundTint.a = tintList;
        backgroundTint.d = true;
        applySupportBackgroundTint();
    }


    @Nullable
    public ColorStateList getBackgroundTintList() {
        // Returns null both when no tint was ever set and when null was set explicitly.
        return (backgroundTint != null) ? backgroundTint.a : null;
    }


    /**
     * Uses the same lazy record as the tint list, but the mode goes in b with c as its flag,
     * leaving a and d untouched, so list and mode can be set in either order.
     */
    public void setBackgroundTintMode(@Nullable PorterDuff.Mode tintMode) {
        if (backgroundTint == null) {
            backgroundTint = new cd();
        }
        backgroundTint.b = tintMode;
        backgroundTint.c = true;
        applySupportBackgroundTint();
    }

    @Nullable
    public PorterDuff.Mode getBackgroundTintMode() {
        return (backgroundTint != null) ? backgroundTint.b : null;
    }

    /**
     * Does nothing when there is no background. Example: on API 21 with nothing reported by
     * AppearanceApplier, applyPlatformTint returns false and the caller's record is used if it
     * exists, else the internal one.
     */
    public void applySupportBackgroundTint() {
        final Drawable background = view.getBackground();
        if (background != null) {
            if (shouldApplyFrameworkTint() && applyPlatformTint(background)) {
                // Successfully applied a platform backed tint
                return;
            }
            // Else we'll try and apply our tint
            if (backgroundTint != null) {
                bh.a(background, backgroundTint, view.getDrawableState());
            } else if (internalTint != null) {
                bh.a(background, internalTint, view.getDrawableState());
            }
        }
    }

    /**
     * A non-null list reuses or creates the internal record; null drops it entirely, which on APIs
     * above 21 also turns off the AppearanceApplier path.
     */
    void setInternalTintList(ColorStateList tintList) {
        if (tintList != null) {
            if (internalTint == null) {
                internalTint = new cd();
            }
            internalTint.a = tintList;
            internalTint.d = true;
        } else {
            internalTint = null;
        }
        // We need to re-apply the background tint
        applySupportBackgroundTint();
    }

    /**
     * Checks whether we should apply the background tint using the framework's implementation.
     * Always on API 21; above that only when there is a non-null internal tint.
     * @return whether we can and should apply the background tint using the framework
     */
    private boolean shouldApplyFrameworkTint() {
        final int sdk = Build.VERSION.SDK_INT;
        // Example: on API 28 with no resource-derived tint this returns false, so only the
        // caller's record, or nothing, is applied; below API 21 the AppearanceApplier path is
        // never tried.
        if (sdk > 21) {
            return internalTint != null;
        } else if (sdk == 21) {
            return true;
        }
        return false;
    }

    /**
     * Use the framework's implementation if available
     * @return whether we successfully applied a tint from the framework's implementation
     */
    private boolean applyPlatformTint(@NonNull Drawable background) {
        // One record is kept and refilled on every call rather than allocated per pass.
        if (platformTint == null) {
            platformTint = new cd();
        }

        final cd info = platformTint;
        info.a();

        // Attempt to get the background tint manually
        final ColorStateList tintList = AppearanceApplier.getTintList(view);
        // d and c are set only for values actually found, so the check below tells whether
        // AppearanceApplier reported anything.
        if (tintList != null) {
            info.d = true;
            info.a = tintList;
        }

        // Update the tint mode if we have one
        final PorterDuff.Mode mode = AppearanceApplier.getTintMode(view);
        if (mode != null) {
            info.c = true;
            info.b = mode;
        }

        // Returning false lets applySupportBackgroundTint fall back to its own records.
        if (info.d || info.c) {
            bh.a(background, info, view.getDrawableState());
            return true;
        }

        return false;
    }

}
