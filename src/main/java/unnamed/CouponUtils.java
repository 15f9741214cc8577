/*
 * Helpers for drawing coupon labels and formatting amounts. A label is a rounded-rectangle bitmap
 * with a gradient and the coupon type name in white, cached by text, height and colours. It is
 * placed through a centred image span in front of the label text, and getGradientColors supplies
 * its two colours by product type. Amounts in cents become yuan strings with no more decimals than
 * needed, and user coupons are mapped onto the exchange-coupon type.
 */
package unnamed;

import androidx.core.util.Pair;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.vallenix.android.module.wallet.coupon.data.ExchangeCoupon;
import com.vallenix.android.module.wallet.coupon.data.UserCoupon;

import java.util.HashMap;
import java.util.Map;

public class CouponUtils {

    /**
     * Product types 1 to 3 each map to a start and an end gradient colour.
     */
    private static final Map<Integer, Pair<Integer, Integer>> colorPairs = new HashMap<Integer, Pair<Integer, Integer>>(){{
        put(1, new Pair<>(0xffd960c2, 0xffc756e6));
        put(2, new Pair<>(0xfff75b5c, 0xfffc9564));
        put(3, new Pair<>(0xff5ea1ff, 0xff626ff7));
    }};

    public static int[] getGradientColors(int productType) {
        // default gradient
        int[] gradientColors = {0xffd960c2, 0xffc756e6};
        // Any type not in the map keeps the default, which equals type 1's pair. A new array is
        // returned on each call, so callers may change it.
        Pair<Integer, Integer> gradientColorPair = colorPairs.get(productType);
        if (gradientColorPair != null) {
            gradientColors[0] = gradientColorPair.first;
            gradientColors[1] = gradientColorPair.second;
        }

        return gradientColors;
    }

    public static CharSequence buildCouponLabel(
            int ticketType, String label, int height, int textSize,
            int[] gradientColors, Map<String, Drawable> labelDrawables) {
        // The drawn label shows the ticket type's name, while the label argument becomes plain
        // text after it; gradientColors needs at least two entries.
        String labelText = ExchangeCoupon.getTypeName(ticketType);
        SpannableStringBuilder labelTextBuilder = new SpannableStringBuilder();
        Drawable drawable = createLabelDrawable(
                labelText, height, textSize, gradientColors[0], gradientColors[1], labelDrawables
        );
        // The image span covers only this single space, so the drawable stands in for one
        // character; the second space then separates it from the label.
        labelTextBuilder.append(" ");
        labelTextBuilder.setSpan(
                new CenteredImageSpan(drawable),
                0, labelTextBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        labelTextBuilder.append(" ");
        labelTextBuilder.append(label);

        return labelTextBuilder;
    }

    public static String formatCouponAmount(ExchangeCoupon coupon) {
        return formatAmount((float) NumberUtils.centsToYuan(coupon.getAmountCent()));
    }

    public static String formatAmount(float f) {
        // Scales by 10000 to read the first and second decimal digits. Example: 12.25 gives
        // p=122500, px=2500, x=2 and snx=5, so "12.25"; 12.5 gives x=5 and snx=0, so "12.5"; 12.0
        // gives "12".
        int p = (int) (f * 10000);
        int px = p % 10000;
        int x = px / 1000;
        int nx = px % 1000;
        int snx = nx / 100;

        String coupon;
        if (snx > 0) {
            coupon = String.format("%.2f", f);
        } else if (x > 0) {
            coupon = String.format("%.1f", f);
        } else {
            coupon = String.format("%.0f", f);
        }

        return coupon;
    }

    public static Drawable createLabelDrawable(String text, int height, int textSize,
                                               int colorStart, int colorEnd,
                                               Map<String, Drawable> labelCache) {
        // The key combines the text, the height and both colours, so a repeated request returns
        // the same Drawable instance.
        String key = String.format("%s-%d-%d-%d", text, height, colorStart, colorEnd);
        Drawable labelDrawable = labelCache.get(key);
        if (labelDrawable == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            // measureText sets the bitmap width; "单" is measured only to get a glyph height for
            // vertical centring.
            float textWidth = paint.measureText(text);
            Rect rect = new Rect();
            paint.getTextBounds("单", 0, 1, rect);

            // 3dp of padding on each side; the height gets 2 extra pixels.
            int w = (int) (textWidth + 2 * DensityUtils2.dpToPx(3));
            int h = height + 2;

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            paint.setShader(new LinearGradient(0, 0,
                    bitmap.getWidth(), 0, colorStart, colorEnd, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    4, 4, paint);
            paint.reset();

            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(0xFFFFFFFF);
            // The baseline centres the reference glyph and lifts it by 2px. Example: h=42 and a
            // glyph 30px tall give y = 6 + 30 - 2 = 34.
            int y = (bitmap.getHeight() - rect.height()) / 2 + rect.height() - 2;
            canvas.drawText(text, DensityUtils2.dpToPx(3), y, paint);

            labelDrawable = new BitmapDrawable(AppContext2.getInstance().getResources(), bitmap);
            // Bounds are set to the bitmap size so the drawable has a size when drawn inside the
            // span.
            labelDrawable.setBounds(0, 0, labelDrawable.getIntrinsicWidth(), labelDrawable.getIntrinsicHeight());
            labelCache.put(key, labelDrawable);
        }
        return labelDrawable;
    }

    public static ExchangeCoupon toExchangeCoupon(UserCoupon userCoupon) {
        ExchangeCoupon exchangeCoupon = new ExchangeCoupon();
        exchangeCoupon.setId(userCoupon.getId());
        exchangeCoupon.setAmountCent(userCoupon.getAmountCent());
        // Converted coupons are always marked as not exchangeable. The validity dates and the
        // template come from the nested user coupon, which must be non-null.
        exchangeCoupon.setCanExchanged(false);
        exchangeCoupon.setContentType(userCoupon.getContentType());
        exchangeCoupon.setStartTime(userCoupon.getUserCoupon().getValidStartTime());
        exchangeCoupon.setEndTime(userCoupon.getUserCoupon().getValidEndTime());
        exchangeCoupon.setUserCouponTemplate(userCoupon.getUserCoupon().getCouponTemplate());
        // The discount is multiplied by 10 on conversion.
        exchangeCoupon.setDiscountAmount(userCoupon.getUserCoupon().getDiscountAmount() * 10.0);
        return exchangeCoupon;
    }
}
