/*
 * Implements the card behaviour with a RoundRectBackground that holds radius, colour and padding
 * radius, plus the view's own elevation and outline clipping. Every getter and setter fetches that
 * background from the wrapper again, so initialize must install it before any other call.
 * setElevation2 stores its value in the background's padding together with the compat and
 * corner-overlap flags, then recomputes shadow padding. getMinWidth reads that padding radius
 * back.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class RoundRectCardDelegate implements CardViewBehavior {

    @Override
    public void initialize(CardViewWrapper cardView, Context context, ColorStateList backgroundColor, float radius,
            float elevation, float maxElevation) {
        RoundRectBackground background = new RoundRectBackground(backgroundColor, radius);
        // The background must be installed before setElevation2 runs, because getCardState reads
        // it back through a cast.
        cardView.setCardBackground(background);
        View view = cardView.getCardView();
        view.setClipToOutline(true);
        // The view's real elevation gets the elevation argument, while maxElevation goes into the
        // background's padding through setElevation2.
        view.setElevation(elevation);
        setElevation2(cardView, maxElevation);
    }

    @Override
    public void setRadius(CardViewWrapper cardView, float radius) {
        getCardState(cardView).setRadius(radius);
    }

    @Override
    public void setElevation2(CardViewWrapper cardView, float elevation) {
        getCardState(cardView).setRadiusAndPadding(elevation, cardView.getUseCompatPadding(),
                cardView.getPreventCornerOverlap());
        updatePadding(cardView);
    }

    @Override
    public void initStatic() {
    }

    @Override
    public float getRadius(CardViewWrapper cardView) {
        return getCardState(cardView).getRadius();
    }

    @Override
    public float getElevation2(CardViewWrapper cardView) {
        // Both elevation getters return twice the padding radius, so a padding radius of 4 reads
        // back as 8.
        return getMinWidth(cardView) * 2;
    }

    @Override
    public float getMaxElevation(CardViewWrapper cardView) {
        return getMinWidth(cardView) * 2;
    }

    @Override
    public void setMaxElevation(CardViewWrapper cardView, float maxElevation) {
        // This changes the view's real elevation, not the padding radius stored in the background.
        cardView.getCardView().setElevation(maxElevation);
    }

    @Override
    public float getMinWidth(CardViewWrapper cardView) {
        return getCardState(cardView).getPaddingRadius();
    }

    @Override
    public float getMinHeight(CardViewWrapper cardView) {
        return cardView.getCardView().getElevation();
    }

    @Override
    public void updatePadding(CardViewWrapper cardView) {
        // Without compat padding, the shadow padding is reset to zero and nothing is computed.
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        final float elevation = getMinWidth(cardView);
        final float radius = getRadius(cardView);
        // Both paddings are rounded up, so a computed 3.2 becomes 4 and the padding is never below
        // the computed value.
        int hPadding = (int) Math.ceil(ShadowPaddingHelper
                .calculateHorizontalPadding(elevation, radius, cardView.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(ShadowPaddingHelper
                .calculateVerticalPadding(elevation, radius, cardView.getPreventCornerOverlap()));
        cardView.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void onCompatPaddingChanged(CardViewWrapper cardView) {
        // Re-runs setElevation2 with the current getMinWidth value so the padding is recomputed for
        // the new flag.
        setElevation2(cardView, getMinWidth(cardView));
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewWrapper cardView) {
        // The stored padding radius is passed back unchanged, so only the new corner-overlap flag
        // changes the padding result.
        setElevation2(cardView, getMinWidth(cardView));
    }

    @Override
    public void setBackgroundColor(CardViewWrapper cardView, ColorStateList color) {
        getCardState(cardView).setColor(color);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewWrapper cardView) {
        return getCardState(cardView).getColor();
    }

    private RoundRectBackground getCardState(CardViewWrapper cardView) {
        // The cast relies on the background installed by initialize still being in place.
        return ((RoundRectBackground) cardView.getCardBackground());
    }

}
