/*
 * Fills a card background with a rounded rectangle and keeps a card wrapper's padding and minimum
 * size in step with its cz background. initialize builds the cz, stores it as the card background
 * and then sizes the card. Every later getter and setter reaches that same object through
 * getCardDrawable, so initialize must run first. Setters for radius, elevation, maximum elevation
 * and the corner-overlap flag end with updatePadding; the color setter does not. initStatic
 * installs the rounded-rectangle painter on cz's static field.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CardViewDelegateImpl implements CardViewImpl {
    /**
     * Scratch rectangle that each corner draw in the painter below rewrites; it belongs to this
     * delegate, which the painter captures.
     */
    final RectF tempRectF = new RectF();

    @Override
    public void initStatic() {
        // Each call replaces the static cz.a with a new painter bound to this instance.
        cz.a = new cz.a() {
            @Override
            public void a(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // Distance between the centers of opposite corners; the extra 1 offsets the half
                // pixel added to each corner radius below. For a 100 by 60 rect with radius 8,
                // verticalInset is 83 and horizontalInset is 43.
                float verticalInset = bounds.width() - 2 * cornerRadius - 1;
                float horizontalInset = bounds.height() - (2 * cornerRadius) - 1;
                // Below a radius of 1 the arcs and edge strips are skipped and only the middle
                // band is filled.
                if (cornerRadius >= 1.f) {
                    // draw the four corner arcs, then the top and bottom edge strips between them
                    float roundedCornerRadius = cornerRadius + 0.5f;
                    tempRectF.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    // Each arc uses the same quarter of tempRectF, and the translate-then-rotate
                    // steps walk the origin clockwise to each corner center. In the 100 by 60
                    // example the origin starts 8.5 in from the top-left, then moves 83 right, 43
                    // down and 83 left, each move taken in the frame rotated by the previous 90
                    // degrees.
                    int saved = canvas.save();
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    canvas.drawArc(tempRectF, 180, 90, true, paint);
                    canvas.translate(verticalInset, 0);
                    canvas.rotate(90);
                    canvas.drawArc(tempRectF, 180, 90, true, paint);
                    canvas.translate(horizontalInset, 0);
                    canvas.rotate(90);
                    canvas.drawArc(tempRectF, 180, 90, true, paint);
                    canvas.translate(verticalInset, 0);
                    canvas.rotate(90);
                    canvas.drawArc(tempRectF, 180, 90, true, paint);
                    // The transforms are undone before the strips, which use unrotated bounds
                    // coordinates; the strips reach 1 pixel into the arcs so no seam shows between
                    // them.
                    canvas.restoreToCount(saved);
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1f, bounds.top, bounds.right - roundedCornerRadius + 1f, bounds.top + roundedCornerRadius, paint);
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1f, bounds.bottom - roundedCornerRadius, bounds.right - roundedCornerRadius + 1f, bounds.bottom, paint);
                }
                // Middle band spans the full width between top+cornerRadius and
                // bottom-cornerRadius, filling what the top and bottom strips leave.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public void initialize(CardViewWrapper cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // The corner-overlap flag is applied before the background is installed, and updatePadding
        // runs last because it reads the background back from the card.
        cz background = createCardDrawable(context, backgroundColor, radius, elevation, maxElevation);
        background.a(cardView.getPreventCornerOverlap());
        cardView.setCardBackground(background);
        updatePadding(cardView);
    }

    private cz createCardDrawable(Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        return new cz(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public void updatePadding(CardViewWrapper cardView) {
        // shadowPadding is handed to the background's a(Rect) and its four sides then become the
        // card's shadow padding; the minimum width and height are rounded up, so 12.2 becomes 13.
        Rect shadowPadding = new Rect();
        getCardDrawable(cardView).a(shadowPadding);
        cardView.setMinWidthHeightInternal((int) Math.ceil(getMinWidth(cardView)), (int) Math.ceil(getMinHeight(cardView)));
        cardView.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public void onCompatPaddingChanged(CardViewWrapper cardView) {
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewWrapper cardView) {
        getCardDrawable(cardView).a(cardView.getPreventCornerOverlap());
        updatePadding(cardView);
    }

    @Override
    public void setBackgroundColor(CardViewWrapper cardView, ColorStateList color) {
        // Only the color changes; padding and minimum size are not recomputed.
        getCardDrawable(cardView).a(color);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewWrapper cardView) {
        return getCardDrawable(cardView).f();
    }

    @Override
    public void setRadius(CardViewWrapper cardView, float radius) {
        // After a radius or elevation change, updatePadding re-runs so the padding follows the drawable's new
        // values.
        getCardDrawable(cardView).a(radius);
        updatePadding(cardView);
    }

    @Override
    public float getRadius(CardViewWrapper cardView) {
        return getCardDrawable(cardView).a();
    }

    @Override
    public void setMaxElevation(CardViewWrapper cardView, float maxElevation) {
        getCardDrawable(cardView).b(maxElevation);
        updatePadding(cardView);
    }

    @Override
    public float getMaxElevation(CardViewWrapper cardView) {
        return getCardDrawable(cardView).b();
    }

    @Override
    public void setElevation(CardViewWrapper cardView, float elevation) {
        getCardDrawable(cardView).c(elevation);
        updatePadding(cardView);
    }

    @Override
    public float getElevation(CardViewWrapper cardView) {
        return getCardDrawable(cardView).c();
    }

    @Override
    public float getMinWidth(CardViewWrapper cardView) {
        return getCardDrawable(cardView).d();
    }

    @Override
    public float getMinHeight(CardViewWrapper cardView) {
        return getCardDrawable(cardView).e();
    }

    /**
     * Valid only after initialize has set a cz as the card's background; any other background makes
     * this cast throw.
     */
    private cz getCardDrawable(CardViewWrapper cardView) {
        return (cz) cardView.getCardBackground();
    }
}
