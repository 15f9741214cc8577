/*
 * Manages the tint of a compound button's button drawable. loadAttributes reads the button
 * drawable and tint from XML attributes, preferring buttonCompat over android:button. setTintList
 * and setTintMode store a value and a "was set" flag, then call applyTint, which wraps and mutates
 * the drawable and applies only the parts that were set. onCheckedChanged reapplies the tint on
 * alternate calls.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.R;

public class CompoundButtonTintHelper {
    private final CompoundButton button;
    /**
     * The has* flags tell "set to null" apart from "never set": setTintList(null) still sets
     * hasTintList, so applyTint then passes a null tint list to the drawable.
     */
    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode = null;
    private boolean hasTintList = false;
    private boolean hasTintMode = false;
    /**
     * Toggled by onCheckedChanged so that every other call skips the refresh.
     */
    private boolean skipNextRefresh;

    public CompoundButtonTintHelper(CompoundButton button) {
        this.button = button;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        // Uses defStyleAttr with a default style resource of 0.
        final StyledAttributes a = StyledAttributes.obtain(button.getContext(), attrs, R.styleable.CompoundButton, defStyleAttr, 0);
        AppearanceApplier.apply(button, button.getContext(), R.styleable.CompoundButton, attrs, a.getTypedArray(), defStyleAttr, 0);
        try {
            boolean setResource = false;
            if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
                int resourceId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, /* defValue= */0);
                if (resourceId != 0) {
                    // A missing buttonCompat resource is swallowed, which leaves setResource
                    // false, so the android:button attribute is tried next.
                    try {
                        button.setButtonDrawable(ResourceCompat.getDrawable(button.getContext(), resourceId));
                        setResource = true;
                    } catch (Resources.NotFoundException ignored) {
                    }
                }
            }
            if (!setResource && a.hasValue(R.styleable.CompoundButton_android_button)) {
                int resourceId = a.getResourceId(R.styleable.CompoundButton_android_button, /* defValue= */0);
                if (resourceId != 0) {
                    button.setButtonDrawable(ResourceCompat.getDrawable(button.getContext(), resourceId));
                }
            }

            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                ButtonTintCompat.setButtonTintList(button, a.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                ButtonTintCompat.setButtonTintMode(
                    button,
                    TintModeCompat.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode, /* default */ -1), null));
            }
        } finally {
            // Recycling in finally returns the attributes even when a drawable lookup throws.
            a.recycle();
        }
    }

    public void setTintList(@Nullable ColorStateList tintList) {
        this.tintList = tintList;
        this.hasTintList = true;
        this.applyTint();
    }

    @Nullable
    public ColorStateList getTintList() {
        return this.tintList;
    }

    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.hasTintMode = true;

        this.applyTint();
    }

    @Nullable
    public PorterDuff.Mode getTintMode() {
        return this.tintMode;
    }

    public void onCheckedChanged() {
        // Every second call is ignored.
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        skipNextRefresh = true;
        applyTint();
    }

    void applyTint() {
        Drawable buttonDrawable = ButtonTintCompat.getButtonDrawable(button);
        if (buttonDrawable != null) {
            // When neither tint part was ever set, the drawable is left untouched.
            if (hasTintList || hasTintMode) {
                // Mutating the wrapped drawable keeps the tint from spreading to other drawables
                // that share the same constant state.
                buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
                if (hasTintList) {
                    DrawableCompat.setTintList(buttonDrawable, tintList);
                }
                if (hasTintMode) {
                    DrawableCompat.setTintMode(buttonDrawable, tintMode);
                }
                // The drawable (or one of its children) may not have been
                // stateful before applying the tint, so let's try again.
                if (buttonDrawable.isStateful()) {
                    buttonDrawable.setState(button.getDrawableState());
                }
                // The wrapped, tinted drawable replaces the button's original one.
                button.setButtonDrawable(buttonDrawable);
            }
        }
    }

    /**
     * Below API 17 the drawable's intrinsic width is added, for example 100 + 32 = 132; on API 17
     * and later the width is returned unchanged.
     */
    public int adjustCompoundWidth(int width) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable buttonDrawable = ButtonTintCompat.getButtonDrawable(button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }
        return width;
    }
}
