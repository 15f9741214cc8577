package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.GroupMemberAdapter;
import unnamed.PinyinUtils;
import unnamed.StringUtils;

public class RoundTextView extends AppCompatTextView {
    private Paint circlePaint = new Paint();

    public RoundTextView(Context context) {
        super(context);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNameInitial(String name) {
        String initial = "";
        if (!StringUtils.isEmpty(name)) {
            setText(String.valueOf(name.charAt(0)));
            initial = PinyinUtils.toPinyin(name).substring(0, 1);
        }
        if (initial.matches("[A-Za-z]")) {
            setBackgroundColor(getResources().getColor(GroupMemberAdapter.AVATAR_COLORS[initial.toUpperCase().charAt(0) - 'A']));
        } else {
            setBackgroundColor(getResources().getColor(GroupMemberAdapter.AVATAR_COLORS[GroupMemberAdapter.AVATAR_COLORS.length - 1]));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measure = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(measure, measure);
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
    }

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2 , circlePaint);
        super.draw(canvas);
    }
}
