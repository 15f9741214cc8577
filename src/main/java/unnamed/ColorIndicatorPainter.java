package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.vallenix.android.ui.indicator.ViewPagerIndicator;

/**
 * Paints indicator dots in one colour: the current page's dot opaque, the others with the given
 * alpha. For example (76, 158, 165, 187) gives 0xff9ea5bb and 0x4c9ea5bb.
 */
public class ColorIndicatorPainter implements ViewPagerIndicator.IndicatorPainter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;

    public ColorIndicatorPainter(int alpha, int red, int green, int blue) {
        selectedColor = Color.rgb(red, green, blue);
        normalColor = Color.argb(alpha, red, green, blue);
    }

    @Override
    public void paint(Canvas canvas, RectF dot, boolean selected) {
        paint.setColor(selected ? selectedColor : normalColor);
        canvas.drawOval(dot, paint);
    }
}
