/*
 * Draws a horizontal step track: equally spaced step icons joined by line drawables and centred
 * vertically in the padded area. All drawing state lives in a StepStyle. Each constructor fills it
 * with the fixed default from createStyle, and setStyle swaps it and asks for a redraw. onDraw
 * paints the connecting segments first and the step icons second, so each icon covers the ends of
 * the lines that meet it.
 */
package com.vallenix.android.one_to_one.ui.step;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.one_to_one.R;

import unnamed.DimenUtils;

public class StepView extends View {
    private StepStyle style;

    public StepView(Context context) {
        super(context);
        initStyle();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        this.style = createStyle(getResources());
    }

    public void setStyle(StepStyle style) {
        this.style = style;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style == null) {
            return;
        }
        int size = style.stepSize;
        // width is the distance between the left edges of neighbouring steps: the padded width
        // minus one icon, split into length-1 gaps. Example: 300px of content, 32px icons and 5
        // steps give (300-32)/4 = 67.
        int width = (getWidth() - getPaddingLeft() - getPaddingRight() - size) / (style.stepTypes.length - 1);
        // Segment i joins step i-1 to step i, so there is one segment fewer than there are steps.
        for (int i = 1; i < style.stepTypes.length; i++) {
            Drawable icon;
            // A segment is done when it ends at or before currentIndex, or when its end step is
            // finished. With the default style (currentIndex 3), segments 1 to 3 are done and
            // segment 4 is off.
            if (i < style.currentIndex + 1 || style.stepTypes[i] == StepStyle.STEP_TYPE_FINISHED || i <= style.currentIndex) {
                icon = style.lineDoneIcon;
            } else {
                icon = style.lineOffIcon;
            }
            // The segment starts at the centre of step i-1 and spans width, so it ends at the
            // centre of step i.
            int x = getPaddingLeft() + (i - 1) * width + size / 2;
            int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - icon.getIntrinsicHeight() / 2;
            icon.setBounds(x, y, x + width, y + icon.getIntrinsicHeight());
            icon.draw(canvas);
        }

        for (int i = 0; i < style.stepTypes.length; i++) {
            Drawable icon;
            // Any type other than finished or focus, such as the 1 used by the default style,
            // draws the locked icon.
            if (style.stepTypes[i] == StepStyle.STEP_TYPE_FINISHED) {
                icon = style.finishedIcon;
            } else if (style.stepTypes[i] == StepStyle.STEP_TYPE_FOCUS) {
                icon = style.focusIcon;
            } else {
                icon = style.lockedIcon;
            }
            int y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - style.stepSize / 2;
            // Steps sit at multiples of width, so the last icon ends at the right padding edge, up
            // to integer rounding.
            int x = getPaddingLeft() + (i * width);
            icon.setBounds(x, y, x + size, y + size);
            icon.draw(canvas);
        }

    }

    /**
     * The drawables and the square icon size have no setters, so only createStyle fills them.
     * Callers can change only the step types and the current index.
     */
    public static class StepStyle {
        public static final int STEP_TYPE_FOCUS = 2;
        public static final int STEP_TYPE_FINISHED = 3;

        private int[] stepTypes;  // focus - 2, finished - 3
        private int currentIndex;

        private Drawable focusIcon;
        private Drawable finishedIcon;
        private Drawable lockedIcon;
        private Drawable lineOffIcon;
        private Drawable lineDoneIcon;
        private int stepSize;

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public void setStepTypes(int[] stepTypes) {
            this.stepTypes = stepTypes;
        }
    }

    /**
     * Builds the default five-step style: two finished steps, a focused third step and two locked
     * ones, with currentIndex 3 and 32dp icons. Its drawables are loaded from the given resources.
     */
    public static StepStyle createStyle(Resources resources) {
        StepStyle style = new StepStyle();
        style.setCurrentIndex(3);
        style.setStepTypes(new int[]{StepStyle.STEP_TYPE_FINISHED,
                StepStyle.STEP_TYPE_FINISHED,
                StepStyle.STEP_TYPE_FOCUS,
                1,
                1});
        style.stepSize = DimenUtils.dp(32);
        style.focusIcon = resources.getDrawable(R.drawable.o2o_step_focus);
        style.finishedIcon = resources.getDrawable(R.drawable.o2o_step_finished);
        style.lockedIcon = resources.getDrawable(R.drawable.o2o_step_locked);
        style.lineDoneIcon = resources.getDrawable(R.drawable.o2o_step_line_done);
        style.lineOffIcon = resources.getDrawable(R.drawable.o2o_step_line_off);
        return style;
    }
}
