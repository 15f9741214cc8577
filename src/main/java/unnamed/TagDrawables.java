/*
 * Draws small text labels into bitmaps and wraps them as drawables. One has the text centred over
 * a thin underline, and the other has the text centred on a coloured band.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class TagDrawables {
    public static Drawable createUnderlinedLabel(Context context, String text) {
        // Fixed 80x25dp canvas; the text is centred horizontally with its baseline at 16sp.
        Bitmap bitmap = Bitmap.createBitmap(DensityUtils2.dp2px(80.0F), DensityUtils2.dp2px(25.0F), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize((float)DensityUtils2.sp2px(14.0F));
        textPaint.setColor(-9604488);
        canvas.drawText(text, ((float)bitmap.getWidth() - textPaint.measureText(text)) / 2.0F, (float)DensityUtils2.sp2px(16.0F), textPaint);
        // The underline is a 1px strip ending 2dp above the bottom edge, drawn with the text paint
        // and its colour.
        int lineY = bitmap.getHeight() - DensityUtils2.dp2px(2.0F);
        canvas.drawRect(0.0F, (float)(lineY - 1), (float)bitmap.getWidth(), (float)lineY, textPaint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable createLabelDrawable(Context context, String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize((float)DensityUtils2.sp2px(10.0F));
        // Width is the text width plus 4dp, but at least 14dp; at 2px per dp, text 10px wide gives
        // max(18, 28) = 28px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max((int)paint.measureText(text) + DensityUtils2.dp2px(4.0F), DensityUtils2.dp2px(14.0F)), DensityUtils2.dp2px(25.0F), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(-4378);
        // The band covers only the top 15dp of the 25dp bitmap; the rest stays transparent, as a
        // new bitmap starts out.
        canvas.drawRect(0.0F, 0.0F, (float)bitmap.getWidth(), (float)DensityUtils2.dp2px(15.0F), paint);
        paint.setColor(-37595);
        canvas.drawText(text, ((float)bitmap.getWidth() - paint.measureText(text)) / 2.0F, (float)DensityUtils2.dp2px(12.0F), paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
