/*
 * Declares the operations a card-drawing implementation performs on a CardViewWrapper: setting and
 * reading the corner radius, elevation, maximum elevation and background colors, reporting the
 * minimum width and height, and recomputing padding when the compat-padding or corner-overlap
 * settings change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Every method except the no-argument initStatic() takes the CardViewWrapper it acts on.
 */
public interface CardViewImpl {
    float getElevation(CardViewWrapper target);

    void initStatic();

    void setRadius(CardViewWrapper target, float value);

    /**
     * Sets up a wrapper from its context and background colors; the three float arguments are not
     * named for what each one sets.
     */
    void initialize(CardViewWrapper target, Context context, ColorStateList colors, float first, float second, float third);

    void setBackgroundColor(CardViewWrapper target, ColorStateList colors);

    float getMinWidth(CardViewWrapper target);

    void setElevation(CardViewWrapper target, float value);

    float getMinHeight(CardViewWrapper target);

    void setMaxElevation(CardViewWrapper target, float value);

    float getRadius(CardViewWrapper target);

    float getMaxElevation(CardViewWrapper target);

    void updatePadding(CardViewWrapper target);

    void onCompatPaddingChanged(CardViewWrapper target);

    void onPreventCornerOverlapChanged(CardViewWrapper target);

    ColorStateList getBackgroundColor(CardViewWrapper target);
}
