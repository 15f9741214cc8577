/*
 * A GridView that sizes itself to show all of its rows and claims every touch, so none reach its
 * children. A touch that ends less than 50 pixels horizontally from where it began is reported to
 * the registered listener as a single simulated click. Larger horizontal moves are left unhandled.
 */
package com.vallenix.android.kyzz.activity.chuzhong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 截获所有touch事件，根据水平位移判断是点击还是滑动
 */
public class ChuZhongCourseSetGridView extends GridView {
    /**
     * Compared against horizontal distance only; vertical movement is ignored.
     */
    private static final int THRESHOLD_BETWEEN_CLICK_AND_SCROLL = 50;
    private float preX;
    private SimulateClickListerner simalateClickListener;

    public ChuZhongCourseSetGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setOnSimulateClickListener(SimulateClickListerner listener) {
        this.simalateClickListener = listener;
    }

    /**
     * Integer.MAX_VALUE >> 2 keeps the size within the bits MeasureSpec leaves for size, since the
     * top two bits carry the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不做限制，展开显示全部内容
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //拦截到需要判断是点击还是滑动的touch事件
            case MotionEvent.ACTION_DOWN:
                preX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A listener must be set before the first tap, because it is called without a null
                // check.
                if (Math.abs(preX - ev.getX()) < THRESHOLD_BETWEEN_CLICK_AND_SCROLL) {
                    simalateClickListener.onSimulateClick();   //唯一的点击事件处理入口
                    return true;
                }
        }
        // Moves and other actions return false, so the grid does not act on them itself.
        return false;
    }

    public static interface SimulateClickListerner {
        void onSimulateClick();
    }
}
