/*
 * Draws a horizontal step progress bar: a background line, one dot per step with the current dot
 * highlighted, and labels, where adjacent equal labels are merged into one group. setSteps stores
 * a StepLayout and the current index and requests a redraw. Each onDraw has StepLayout.layout
 * recompute the dot x positions and one x per label text, then draws the line, the dots and the
 * labels. A touch-down records its x, and the click listener set up in every constructor turns
 * that x into a step index for the callback. The height is fixed by onMeasure, whatever the parent
 * allows.
 */
package com.vallenix.android.question.common.view.argument;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ValueConsumer;
import unnamed.DensityUtils;

/**
 * 步骤进度条.
 * <p>
 * - 相邻的相同标签合并为一组显示。
 */
public class StepProgressView extends View {

    /**
     * Receives the clicked step index; while it is null, clicks are only reported to analytics.
     */
    private ValueConsumer<Integer> stepClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int dotRadius = DensityUtils.dpToPx(6);
    final int lineWidth = DensityUtils.dpToPx(6);
    /**
     * The left inset up to the centre of the first dot, so the first dot is not clipped at the
     * edge.
     */
    final int startX = DensityUtils.dpToPx(15) + dotRadius;

    /**
     * The vertical centre shared by the background line and every dot.
     */
    final int lineY = DensityUtils.dpToPx(11);
    /**
     * The text baseline for the labels; onMeasure also derives the view height from it.
     */
    final int labelY = DensityUtils.dpToPx(37);
    final float labelTextSize = DensityUtils.dpToPxFloat(12);
    final int stepSpacing = DensityUtils.dpToPx(28);
    final int colorInactive = 0xFFF5F6FA;
    final int colorActive = 0xFF3C7CFC;
    final int colorLabel = 0xFFC9CBCE;
    /**
     * A top-to-bottom gradient over the first 12dp, with the end colours clamped beyond that
     * range; it is used only for the current dot.
     */
    private final LinearGradient activeGradient = new LinearGradient(0, 0, 0, DensityUtils.dpToPx(12),
            0xFF6FB3FE, 0xFF3C7CFC, Shader.TileMode.CLAMP);
    /**
     * SOLID blur keeps the dot opaque and adds a soft halo outside its edge.
     */
    private final BlurMaskFilter blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
    private StepLayout stepLayout;
    /**
     * Indexes into the step list; onDraw calls labels.get(currentStep), so it must lie within
     * 0..size-1.
     */
    private int currentStep;
    /**
     * The x of the most recent ACTION_DOWN, read later by onStepClicked.
     */
    private float touchX;

    public StepProgressView(Context context) {
        super(context);
        bindClickListener();
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindClickListener();
    }

    public StepProgressView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        bindClickListener();
    }

    public void setSteps(List<String> steps, int currentStep) {
        // The list is stored by reference, so later changes to it show up on the next layout.
        this.stepLayout = new StepLayout(steps);
        this.currentStep = currentStep;
        postInvalidate();
    }

    public void setStepClickedCallback(ValueConsumer<Integer> stepClickedCallback) {
        this.stepClickCallback = stepClickedCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly labelY plus 5dp and passes the width spec through
        // unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(labelY + DensityUtils.dpToPx(5), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the press position is kept; super.onTouchEvent still does click detection and
            // then fires the click listener.
            touchX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    private void bindClickListener() {
        setOnClickListener(v -> onStepClicked(v));
    }

    private void onStepClicked(View view) {
        if (this.stepClickCallback == null || this.stepLayout == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Assumes evenly spaced steps rather than the grouped positions from StepLayout. With a
        // content width of 300px and 4 steps, stepWidth is 100, and touchX 160 rounds 1.6 to step
        // 2.
        float stepWidth = (float) (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / (stepLayout.getLabels().size() - 1);
        int clickStep = Math.round(touchX / stepWidth);
        this.stepClickCallback.accept(clickStep);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepLayout == null) {
            return;
        }
        // One Paint is reused for everything, so per-dot shader and mask settings must be cleared
        // before the next draw.
        final Paint paint = this.paint;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        paint.setTextSize(labelTextSize);
        paint.setStrokeWidth(0xFFF5F6FA);
        paint.setColor(0xFFF5F6FA);        // inactive background line.
        // draw line
        stepLayout.layout(paint, startX, getWidth() - startX * 2, labelTextSize, stepSpacing, currentStep);
        // Layout has just run over the width between the first and last dot centres (getWidth() -
        // 2*startX), so the positions match the current view size.
        canvas.drawLine(startX, lineY, getWidth() - startX, lineY, paint);
        // draw dots, the current one highlighted
        for (int i = 0; i < stepLayout.getLabels().size(); i++) {
            // Only the current step uses the gradient and blur; both are reset right after each
            // circle is drawn.
            paint.setColor(i == currentStep ? colorActive : colorInactive);
            if (i == currentStep) {
                paint.setShader(activeGradient);
                paint.setMaskFilter(blurFilter);
            }
            canvas.drawCircle(stepLayout.getPositions().get(i), lineY, dotRadius, paint);
            paint.setMaskFilter(null);
            paint.setShader(null);
        }
        // Every entry whose text equals the current step's label is drawn in the active colour.
        String activeLabel = stepLayout.getLabels().get(currentStep);
        // There is one entry per distinct label text, so a label that repeats in groups that are
        // not adjacent is drawn only once, at the position set last.
        for (Map.Entry<String, Integer> entry : stepLayout.getLabelPositions().entrySet()) {
            paint.setColor(TextUtils.equals(activeLabel, entry.getKey()) ? colorActive : colorLabel);
            canvas.drawText(entry.getKey(), entry.getValue(), labelY, paint);
        }
    }

    /**
     * Turns the label list into pixel positions: one x per step for the dots and one left x per
     * label text for drawing that text.
     */
    static class StepLayout {
        private final List<String> labels;
        private final List<Integer> positions = new LinkedList<>();
        private final Map<String, Integer> labelPositions = new HashMap<>();

        private StepLayout(List<String> labels) {
            this.labels = labels;
        }

        public List<String> getLabels() {
            return labels;
        }

        public List<Integer> getPositions() {
            return positions;
        }

        public Map<String, Integer> getLabelPositions() {
            return labelPositions;
        }

        /**
         * 计算各个圆点的位置及文字的位置。
         */
        public void layout(Paint paint, int startX, int width, float textSize, int spacing, int currentStep) {
            // Both outputs are cleared first, so repeated layout calls on each draw do not pile up
            // entries.
            this.positions.clear();
            this.labelPositions.clear();
            paint.setTextSize(textSize);
            // Run-length grouping of adjacent equal labels; for example, [A,A,B,C,C,C] becomes
            // (A,2),(B,1),(C,3).
            List<Pair<String, Integer>> labelWidthList = new LinkedList<>();
            String prevLabel = null;
            int counter = 0;
            for (String label : labels) {
                if (TextUtils.equals(label, prevLabel)) {
                    counter++;
                    continue;
                }
                if (prevLabel != null) {
                    labelWidthList.add(new Pair<>(prevLabel, counter));
                }
                prevLabel = label;
                counter = 1;
            }
            if (prevLabel != null) {
                labelWidthList.add(new Pair<>(prevLabel, counter));
            }
            int totalWidth = 0;
            for (Pair<String, Integer> label : labelWidthList) {
                // Each group takes the larger of its dot span and its text width. With a spacing
                // of 28 and a text width of 40, (C,3) needs max(56,40)=56 and (B,1) needs
                // max(28,40)=40.
                totalWidth += Math.max(Math.max(1, label.second - 1) * spacing, paint.measureText(label.first));
            }
            // Spreads the leftover width evenly into the gaps between groups. It is zero for a
            // single group and becomes negative, pulling groups together, when the groups are
            // wider than the width.
            int margin = labelWidthList.size() == 1 ? 0 : (width - totalWidth) / (labelWidthList.size() - 1);
            int counter2 = 0;
            // startX works as a running cursor: each group adds the margin before itself and its
            // own width after itself.
            for (int i = 0; i < labelWidthList.size(); i++) {
                Pair<String, Integer> label = labelWidthList.get(i);
                if (i != 0) {
                    startX += margin;
                }
                float labelWidth = paint.measureText(label.first);
                float lineWidth = Math.max(Math.max(1, label.second - 1) * spacing, paint.measureText(label.first));
                // A single-step group puts its dot at the cursor if it is the first group, at the
                // group's right end if it is the last, and otherwise at its middle; its label
                // always starts at the cursor.
                if (label.second <= 1) {
                    if (i <= 0) {
                        positions.add(startX);
                    } else if (i >= labelWidthList.size() - 1) {
                        positions.add((int) (startX + lineWidth));
                    } else {
                        positions.add((int) (startX + lineWidth / 2));
                    }
                    labelPositions.put(label.first, startX);
                    counter2++;
                } else {
                    // lineWidth is at least (count-1)*spacing, so this almost always equals
                    // spacing; the dots pack from the group's left and any extra width from the
                    // text stays after the last dot.
                    int itemSpacing = Math.min(spacing, (int) (lineWidth / (label.second - 1)));
                    for (int k = 0; k < label.second; k++) {
                        positions.add(startX + (k * itemSpacing));
                    }
                    // counter2 is the number of steps placed before this group. When the current
                    // step falls inside the group, its label is centred on that dot and then
                    // clamped between the group start and the last dot minus the label width.
                    if (currentStep >= counter2 && currentStep < counter2 + label.second) {
                        // currentStep works as an index into positions here because positions
                        // already holds every earlier dot plus this group's dots.
                        float activeX = positions.get(currentStep) - labelWidth / 2;
                        activeX = Math.max(startX, activeX);
                        activeX = Math.min(activeX, positions.get(positions.size() - 1) - labelWidth);
                        labelPositions.put(label.first, (int) activeX);
                    } else {
                        labelPositions.put(label.first, startX);
                    }
                    counter2 += label.second;
                }
                startX += lineWidth;
            }
        }

    }

}
