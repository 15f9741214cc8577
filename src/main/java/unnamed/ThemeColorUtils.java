/*
 * Reads colors and color state lists from the current theme by attribute, and derives a disabled
 * color from either the list's disabled state or the theme's disabledAlpha. Each lookup fills a
 * one-element attribute array and recycles the styled attributes in finally. It also logs when a
 * theme lacks AppCompat attributes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;

public class ThemeColorUtils {
    /**
     * One TypedValue per thread, reused by obtainTypedValue to avoid allocating on each lookup.
     */
    private static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();
    /**
     * State sets for ColorStateList lookups; a negated attribute means that state is off, so this
     * one matches disabled views.
     */
    static final int[] disabledStateSet =
            new int[]{-android.R.attr.state_enabled};
    static final int[] focusedStateSet =
            new int[]{android.R.attr.state_focused};
    static final int[] activatedStateSet =
            new int[]{android.R.attr.state_activated};
    static final int[] pressedStateSet =
            new int[]{android.R.attr.state_pressed};
    static final int[] checkedStateSet =
            new int[]{android.R.attr.state_checked};
    static final int[] selectedStateSet =
            new int[]{android.R.attr.state_selected};
    static final int[] unpressedUnfocusedStateSet =
            new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused};
    static final int[] emptyStateSet = new int[0];

    /**
     * Shared by getColor and getColorStateList and set just before each obtain, so the requested
     * attribute is always at index 0.
     */
    private static final int[] singleIntArray = new int[1];

    public static int getColor(Context context, int attr) {
        singleIntArray[0] = attr;
        StyledAttributes a = StyledAttributes.obtain(context, null, singleIntArray);
        try {
            // Reads the color as an int from index 0, with 0 as the fallback argument.
            return a.getInt(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        singleIntArray[0] = attr;
        StyledAttributes a = StyledAttributes.obtain(context, null, singleIntArray);
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public static int getDisabledColor(Context context, int attr) {
        ColorStateList csl = ThemeColorUtils.getColorStateList(context, attr);
        // A stateful list answers with its disabled entry, or its default color if it has none.
        if (csl != null && csl.isStateful()) {
            // If we have a stateful ColorStateList for the base color, use its disabled state.
            // Otherwise scale the attribute's color by the theme's disabled alpha.
            return csl.getColorForState(ThemeColorUtils.disabledStateSet, csl.getDefaultColor());
        } else {
            final TypedValue value = obtainTypedValue();
            // Passing true follows references so the float value itself is reached.
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
            final float disabledAlpha = value.getFloat();
            return ThemeColorUtils.getThemeAlphaColor(context, attr, disabledAlpha);
        }
    }

    private static TypedValue obtainTypedValue() {
        TypedValue tv = typedValueHolder.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueHolder.set(tv);
        }
        return tv;
    }

    /**
     * Equivalent to {@link ColorHelper#setAlphaComponent(int, int)}, but allows you to
     * provide which attribute you wish to retrieve the color value from.
     */
    static int getThemeAlphaColor(Context context, int attr,
                                  float alpha) {
        int color = ThemeColorUtils.getColor(context, attr);
        // Scales the color's own alpha: 0xFF112233 with alpha 0.5 gives round(127.5) = 128, so
        // 0x80112233.
        return ColorHelper.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha));
    }

    /**
     * Logs an error if the theme is not based on an AppCompat theme (or descendant).
     */
    public static void checkAppCompatTheme(View view, Context context) {
        // Only logs, and the view keeps working; a missing windowActionBar value is taken as the
        // sign of a non-AppCompat theme.
        TypedArray a = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!a.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils",
                          "View " + view.getClass() + " is an AppCompat widget that can only be used "
                                + "with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }
}
