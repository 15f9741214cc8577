/*
 * Marker that shows a difficulty value and slides along a horizontal difficulty bar inside a
 * RelativeLayout parent. Its position is the right margin of its layout params. An ObjectAnimator
 * animates the property named position through getPosition and setPosition, and setPosition moves
 * the left margin by the opposite amount. The three-argument startAnimation maps a value within a
 * start–end range to a right margin, with higher values nearer the right edge. Call
 * setDiffcultyBarlength first, or the usable length is computed from zero. Clicking is enabled
 * again when an animation ends.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.kyzz.R;

public class ExerciseReportDifficultyItemView extends FbRelativeLayout
{
    /**
     * Fraction of the bar length kept as a margin at each end; 0.1 of a 300 px bar gives 30 px.
     */
    private double sideRatio = 0.1d;
    /**
     * Total bar width in pixels, set by setDiffcultyBarlength; it stays 0 until then.
     */
    private int difficultyBarLength;
    
    @ViewId(R.id.difficulty_value_bg)
    private ImageView difficultyBg;
    
    @ViewId(R.id.difficulty_value)
    private TextView difficultyValue;
    
    public ExerciseReportDifficultyItemView(Context context)
    {
        super(context);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_difficulty_item, this, true);
        Injector.inject(this, this);
    }
    
    /**
     * 动画–处理value的移动
     * endX：最终到父容器右边的距离
     */
    public void startAnimation(int endX)
    {
        // ObjectAnimator finds getPosition and setPosition by the property name through
        // reflection, so renaming them breaks the animation. With a single target value, the start
        // value is read from getPosition.
        ObjectAnimator translateAnimation = ObjectAnimator.ofInt(this, "position", new int[] {endX});
        
        // 属性动画的时间
        translateAnimation.setDuration(300);
        
        // 开启属性动画
        translateAnimation.start();
        
        // 动画结束后恢复可点击
        translateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                enableClick();
            }
        });
    }
    
    /**
     * 动画–处理value的移动
     * 难度区间起点start，终点end，难度值value
     */
    public void startAnimation(double start, double end, double value)
    {
        // 区间无效时不做移动
        if (end <= start)
        {
            return;
        }
        
        // Example: a bar of 300 with a background width of 40 gives side 30 and actual 300 - 60 -
        // 40 = 200. For a range of 0 to 10 and a value of 7.5, the marker ends (10 - 7.5) / 10 *
        // 200 + 30 = 80 px from the right.
        double interval = end - start;
        // 两边间隔默认为总长度的10%
        int side = (int) Math.round(difficultyBarLength * sideRatio);
        // 可移动的实际长度
        int actualBarLength = difficultyBarLength - side * 2 - difficultyBg.getWidth();
        
        // 超出区间时停靠在两端
        if (value >= end)
        {
            // Values at or above end sit nearest the right edge, and values at or below start sit
            // farthest from it.
            startAnimation(side);
            return;
        }
        else if (value <= start)
        {
            startAnimation(side + actualBarLength);
            return;
        }
        
        // 新value到右边的距离
        int rightMove = (int)((end - value) / interval * actualBarLength + side);
        
        // 位移动画
        startAnimation(rightMove);
    }
    
    /**
     * 动画–还原默认位置，即移动到0位置，靠右对齐
     */
    public void reverseAnimation() 
    {
        startAnimation(0);
    }
    
    /**
     * 设置可点击
     */
    public void enableClick()
    {
        setEnabled(true);
    }
    
    /**
     * 设置不可点击
     */
    public void disableClick()
    {
        setEnabled(false);
    }
    
    /**
     * 设置难度值
     */
    public void setDifficultyValue(double difficulty)
    {
        // Rounds to one decimal, for example 3.46 becomes round(34.6) = 35 and then 3.5.
        double value = (double)Math.round(difficulty*10)/10;
        difficultyValue.setText(Double.toString(value));
    }

    /**
     * 设置难度条总长度
     */
    public void setDiffcultyBarlength(int length)
    {
        difficultyBarLength = length;
    }
    
    /**
     * 获取当前View到父容器右边的距离
     */
    public int getPosition()
    {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
        // The cast needs RelativeLayout params, which the view has when its parent is a
        // RelativeLayout.
        return layout.rightMargin;
    }
    
    /**
     * 设置当前View到父容器右边的距离，左边的也根据相应差值向左移动
     */
    public void setPosition(int endX)
    {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
        // The left margin moves by the opposite amount, which keeps the width. Example: moving the
        // right margin from 20 to 80 lowers the left margin by 60.
        layout.setMargins(layout.leftMargin - (endX - getPosition()), layout.topMargin, endX, layout.bottomMargin);
        setLayoutParams(layout);
    }
    
    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyImageResource(difficultyBg, R.drawable.bg_difficulty_value);
        getThemePlugin().applyTextColor(difficultyValue, R.color.bg_report_forecast);
    }
}
