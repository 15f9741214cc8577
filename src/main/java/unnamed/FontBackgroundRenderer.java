/*
 * Paints a background behind a run of text, chosen by the style's font family string.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

public class FontBackgroundRenderer {

    /**
     * The value "manual" stretches a drawable resource over the bounds. Otherwise, when the paint
     * is present and the text is non-empty, the font family string is parsed as a colour and fills
     * the bounds, using 0 (transparent) for an unparseable string, and the paint's colour is
     * restored afterwards. A null style draws nothing.
     */
    public static void drawFontBackground(UbbView view, Canvas canvas, Rect bounds, TextStyle textStyle, String text, Paint paint) {
        if (textStyle != null && StringUtils2.equals(textStyle.getFontFamily(), "manual")) {
            Drawable background = view.getContext().getResources().getDrawable(R.drawable.ubb_font_background_manual);
            background.setBounds(bounds);
            background.draw(canvas);
        } else if (textStyle != null && paint != null && !TextUtils.isEmpty(text)) {
            int color = paint.getColor();
            paint.setColor(ColorParser.parseColor(textStyle.getFontFamily()));
            canvas.drawRect(bounds, paint);
            paint.setColor(color);
        }
    }
}
