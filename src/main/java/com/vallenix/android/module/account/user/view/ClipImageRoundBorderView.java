/*
 * Draws the crop overlay for a picture: a mask colour over the whole view except a centred circle,
 * and a white ring around that circle. Colours, border width and drawing objects are set once in
 * init, while the circle size is recomputed from the current width on every draw, so it follows
 * layout changes.
 */
package com.vallenix.android.module.account.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.account.R;

import unnamed.UiHelper;

/**
 * 选择区域遮罩
 */
public class ClipImageRoundBorderView extends View {
    /**
     * 圆的直径
     */
    private int circleDiameter;

    private int maskColor, borderColor;
    /**
     * Border width is one dp converted to pixels.
     */
    private int borderWidth;
    private Paint paint;
    //决定框的大小
    private Path clipPath;

    private PaintFlagsDrawFilter drawFilter;

    public ClipImageRoundBorderView(Context context) {
        this(context, null);
    }

    public ClipImageRoundBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageRoundBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskColor = getResources().getColor(R.color.mask_bg);
        borderColor = getResources().getColor(R.color.white_default);
        borderWidth = UiHelper.dpToPx(1);

        paint = new Paint();
        paint.setAntiAlias(true);
        clipPath = new Path();
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a width of 1080 and a PADDING of 40, the diameter is 1080 − 80 = 1000, so the
        // radius is 500.
        circleDiameter = getWidth() - ClipZoomImageView.PADDING * 2;
        // 绘制遮罩区域
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL); // 填充模式
        // The path is reused across draws, so it must be emptied first or circles from earlier
        // draws would pile up in it.
        clipPath.reset();
        // The radius comes from the width only, so a view shorter than the diameter cuts the
        // circle off at the top and bottom.
        clipPath.addCircle(getWidth() / 2, getHeight() / 2, circleDiameter / 2, Path.Direction.CW);

        //抗锯齿  可防止锯齿现象
        canvas.setDrawFilter(drawFilter);
        //DIFFERENCE 区域反转  形成一个矩形中间带小圆的区域
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        // Because of the clip, this rectangle only paints outside the circle.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // 绘制白色圆形边框
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // The paint is still in fill mode and the clip still hides the inner circle, so only a
        // ring shows: with radius 500 and a border of 3 px, the filled circle reaches 506, leaving
        // a 6 px ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleDiameter / 2 + borderWidth * 2, paint);

    }
}
