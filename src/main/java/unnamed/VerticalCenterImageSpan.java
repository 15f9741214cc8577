/*
 * Draws its drawable positioned from the line's bottom rather than from the text baseline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 垂直居中ImageSpan
 */
public class VerticalCenterImageSpan extends ImageSpan {

	public VerticalCenterImageSpan(Context context, @DrawableRes int drawableId) {
		super(context, drawableId);
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
		Drawable b = getDrawable();
		// save and restore keep the translate from shifting later drawing on the canvas.
		canvas.save();

		// drawable 的底部
		int drawableBottom = b.getBounds().bottom;
		// 再向上偏移字体下行高度的一半
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Uses integer maths: bottom 60, drawable bottom 40 and descent 9 give 60 - 40 - 4 = 16.
		y = bottom - drawableBottom - (fm.descent) / 2;
		// 通过 translate 设置 drawable 的偏移量
		canvas.translate(x, y);
		b.draw(canvas);
		canvas.restore();
	}
}
