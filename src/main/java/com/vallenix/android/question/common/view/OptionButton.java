/*
 * Draws the round or rounded-square marker shown beside each answer option, plus the two
 * background views that paint it. `create` picks a subclass by option type, and asks a globally
 * registered `Factory` first. Callers then drive a button through `updateQuestion` while
 * answering, `updateSolution` when showing results, or the percent methods on the single-choice
 * variant. Each subclass keeps the last value and `QuestionState`, so `setEnabled` and `setState`
 * can repaint the question look without being given them again. `CircleBg` and `RoundRecBg`
 * setters replace their whole drawing state and invalidate, so the last setter call decides what
 * appears.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.question.common.R;

import unnamed.DensityUtils;

public abstract class OptionButton extends FbFrameLayout implements OptionPanel.StateView {

    /**
     * Shared by every `OptionButton` in the process. Once set, `create` asks it first and only
     * uses the built-in subclasses when it is unset or returns null.
     */
    private static Factory factory;

    /**
     * Records which update method ran last. `setEnabled` only replays `updateQuestion` while this
     * is `QUESTION`, and it stays null until the first update.
     */
    protected ButtonType buttonType;
    /**
     * Last question state after null was mapped to `IDLE`; it is replayed by `setEnabled` and
     * `setState`.
     */
    protected QuestionState questionState;

    public static void setFactory(Factory factory) {
        OptionButton.factory = factory;
    }

    public static OptionButton create(Context context, OptionType optionType) {
        if (factory != null) {
            OptionButton button = factory.create(context, optionType);
            if (button != null) {
                return button;
            }
        }
        // `MULTI` gets the rounded-square button and `TRUE_OR_FALSE` the icon-in-circle button.
        // Every other option type, single choice included, falls to the circular text button.
        switch (optionType){
            case MULTI:
                return new MultiChoiceOptionButton(context);
            case TRUE_OR_FALSE:
                return new TrueFalseOptionButton(context);
            default:
                return new SingleOptionButton(context);
        }
    }

    public OptionButton(Context context) {
        super(context);
    }

    public OptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answering-time look: `IDLE` is unmarked, `SELECT` is chosen, and `EXCLUDE` is drawn with a
     * thin border and a diagonal line.
     */
    public enum QuestionState {
        IDLE, SELECT, EXCLUDE
    }

    public enum SolutionState {
        SOLUTION_STATE_UNSELECTED,
        SOLUTION_STATE_UNSELECTED_OPTION_PANEL,
        SOLUTION_STATE_CORRECT,
        SOLUTION_STATE_INCORRECT,
        SOLUTION_STATE_MULTI_CORRECT_UNSELECTED;

        /**
         * Groups both unselected variants so the single-choice text colour treats them alike.
         */
        public boolean isUnselected() {
            return this == SOLUTION_STATE_UNSELECTED || this == SOLUTION_STATE_UNSELECTED_OPTION_PANEL;
        }
    }

    /**
     * Paints a circle whose diameter is the view width, with an optional fill, inset border, drop
     * shadow, a partial fill rising from the bottom and a diagonal line.
     */
    public static class CircleBg extends View {
        private static final int defaultBorderWidth = DensityUtils.dp2px(1);

        private int fillColor;
        private int borderWidth;
        private int borderColor;
        /**
         * Fraction of the circle height to fill, always stored clamped to 0.2–0.9 by
         * `clampProgress`.
         */
        private float progress;
        private int waveColor;
        /**
         * Only the value 1 is tested. It gives a straight fill edge and a rotated drawing; any
         * other value gives a curved edge.
         */
        private int style;
        private boolean hasDiagonal;
        private boolean shadow;
        /**
         * Reused for every shape in `onDraw`, so each step sets the style, colour and stroke it
         * needs.
         */
        private Paint paint = new Paint();
        private Path path;
        private android.graphics.RectF rect;

        public CircleBg(Context context) {
            this(context, null);
        }

        public CircleBg(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CircleBg(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            paint.setAntiAlias(true);
            path = new Path();
            rect = new android.graphics.RectF();
        }

        /**
         * Shadow is kept apart from `updateState`, so later colour changes leave it as set.
         * `postInvalidate` repaints only when the flag actually changed, and it may be called off
         * the UI thread.
         */
        public void setShadow(boolean shadow) {
            boolean changed = this.shadow != shadow;
            this.shadow = shadow;
            if(changed) {
                postInvalidate();
            }
        }

        /**
         * Goes through `updateState` like every setter here, so it clears the border, wave colour
         * and diagonal. To get a fill and a border together, use `setColors`.
         */
        public void setFillColor(int fillColor) {
            setColors(fillColor, 0, 0);
        }

        public void setBorderColor(int borderColor) {
            setColors(0, defaultBorderWidth, borderColor);
        }

        /**
         * `progress` runs from 0 for empty to 1 for full before clamping; style 0 gives the curved
         * edge.
         */
        public void setProgress(int fillColor, float progress, int waveColor) {
            setProgressStyle(fillColor, progress, waveColor, 0);
        }

        public void setProgressStyle(int fillColor, float progress, int waveColor, int style) {
            updateState(fillColor, 0, 0, progress, waveColor, style, false);
        }

        public enum Style {
            FILL,
            WAVE,
            LINE,
        }

        /**
         * Empty interior with a thin border and a corner-to-corner line, both in the exclude
         * border colour.
         */
        public void setExcluded() {
            updateState(0, defaultBorderWidth, getResources().getColor(R.color.option_question_exclude_border),
                    0, 0, 0, true);
        }

        public void setColors(int fillColor, int borderWidth, int borderColor) {
            updateState(fillColor, borderWidth, borderColor, 0, 0, 0, false);
        }

        /**
         * Overwrites every drawing field at once, so no earlier look survives, then schedules a
         * redraw with `invalidate`, which must run on the UI thread.
         */
        public void updateState(int fillColor, int borderWidth, int borderColor, float progress,
                                 int waveColor, int style, boolean hasDiagonal) {
            this.fillColor = fillColor;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
            this.progress = clampProgress(progress);
            this.waveColor = waveColor;
            this.style = style;
            this.hasDiagonal = hasDiagonal;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST);

            // Only the width is read, so every shape fills a width-by-width square at the
            // top-left.
            int width = getWidth();

            // 主要色块
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            rect.set(0, 0, width, width);
            // The shadow uses the fill colour at 12% of its alpha, blurred 8dp and shifted 6dp
            // down. An opaque fill gives shadow alpha (int)(255*0.12)=30; a fill of 0 gives no
            // visible shadow.
            if (shadow) {
                paint.setShader(null);
                paint.setShadowLayer(DensityUtils.dp2px(8), 0, DensityUtils.dp2px(6),
                        Color.argb((int) (Color.alpha(fillColor) * 0.12f),
                        Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)));
            }
            canvas.drawOval(rect, paint);
            // Cleared right after the fill so the border, wave and diagonal drawn next carry no
            // shadow.
            if (shadow) {
                paint.clearShadowLayer();
            }

            // 边框
            if (borderWidth > 0) {
                // A stroke is centred on its path, so insetting by half its width keeps it inside
                // the view. Integer division makes a 3px border inset by 1px.
                int offset = borderWidth / 2;
                rect.set(offset, offset, width - offset, width - offset);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                canvas.drawOval(rect, paint);
            }

            // 颜色游走
            if (progress > 0.0001f && progress < 0.9999f) {
                //填充色帽子
                paint.setColor(waveColor);

                // The filled region is bounded by a chord at the fill level and the circle's arc
                // below it. The path runs from the left chord end to the right one, back along the
                // arc, and then closes.
                path.reset();
                float[] angles = computeArcAngles(progress);
                int waveHeight = width / 2;
                // The chord is computed for radius width/2 no matter whether a border inset
                // `rect`.
                float[] waveLeftRight = computeChordPoints(waveHeight, progress);
                // 波浪的贝塞尔的控制点
                float centerX = waveLeftRight[0] + (waveLeftRight[2] - waveLeftRight[0]) / 2;
                float centerY = waveLeftRight[1];
                //波浪起伏
                float start = progress;
                float end = 0.5f;
                float factor = 0.5f;
                // `waveRatio` peaks at 0.25 when progress is 0.5 and shrinks toward either end:
                // 0.25 gives 0.125, 0.9 gives 0.05.
                float waveRatio = (end - Math.abs(end - start)) * factor;
                float xFactor = 0.25f;// 调整x方向曲率
                // The first control point sits above the chord and the second below it, by
                // `centerX*waveRatio` each, giving an S-shaped edge. With width 100 and progress
                // 0.25, `centerX` is 50 and the controls are (37.5, 68.75) and (62.5, 81.25).
                float leftX = centerX - centerX * xFactor;
                float leftY = centerY - centerX * waveRatio;
                float rightX = centerX + centerX * xFactor;
                float rightY = centerY + centerX * waveRatio;

                path.moveTo(waveLeftRight[0], waveLeftRight[1]);
                // 1: LINE style
                if (style == 1) {
                    path.lineTo(waveLeftRight[2], waveLeftRight[3]);
                } else {
                    path.quadTo(leftX, leftY, centerX, centerY);
                    path.quadTo(rightX, rightY, waveLeftRight[2], waveLeftRight[3]);
                }
                // The arc starts exactly at the right chord end, so `arcTo` adds no extra segment
                // before it.
                path.arcTo(rect, angles[0], angles[1]);
                path.close();

                if (style != 1) {
                    canvas.drawPath(path, paint);
                } else {
                    canvas.save();
                    // Rotating 90° clockwise about the centre moves the bottom segment to the left
                    // side, so the level reads from left to right.
                    canvas.rotate(90, rect.centerX(), rect.centerY());
                    canvas.drawPath(path, paint);
                    canvas.restore();
                }
            }

            // Drawn last so the line lies over the fill and border; it uses the border colour and
            // width.
            if (hasDiagonal) {
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                canvas.drawLine(0, 0, width, width, paint);
            }
        }

        /**
         * Returns the start angle and sweep, in degrees, of the arc below the fill line, clockwise
         * from 3 o'clock with 90 at the bottom. Progress 0.25 gives acos(0.5)=60°, so start 30 and
         * sweep 120, ending at 150. Progress 0.75 gives asin(0.5)=30°, so start 330 and sweep 240,
         * passing the bottom and ending at 210.
         */
        private static float[] computeArcAngles(float progress) {
            float[] res = new float[2];
            if (progress < 0.5) {
                float angle = (float) (Math.acos((0.5f - progress) / 0.5f) / 2 / java.lang.Math.PI * 360);
                res[0] = 90 - angle;
                res[1] = 2 * angle;
            } else if (progress == 0.5) {
                res[0] = 0;
                res[1] = 180;
            } else {
                float angle = (float) (Math.asin((progress - 0.5f) / 0.5f) / 2 / java.lang.Math.PI * 360);
                res[0] = 360 - angle;
                res[1] = 180 + 2 * angle;
            }
            return res;
        }

        /**
         * Returns left x, left y, right x and right y of the fill line, where `h` is its distance
         * from the top. Width 100 at progress 0.25 gives h=75, centre distance 25 and half chord
         * about 43.3, so the points are (6.7,75) and (93.3,75). Progress 0.75 gives the same x
         * values at y 25.
         */
        private static float[] computeChordPoints(int radius, float progress) {
            float[] res = new float[4];
            float diameter = 2 * radius;
            float h = diameter * (1 - progress);
            float arcHeight;
            if (progress < 0.5) {
                arcHeight = diameter * (0.5f - progress);
                float c = computeChordLength(radius, arcHeight);
                res[0] = radius - c;
                res[1] = h;
                res[2] = radius + c;
                res[3] = h;
            } else if (progress == 0.5) {
                res[0] = 0;
                res[1] = h;
                res[2] = 2 * radius;
                res[3] = h;
            } else {
                arcHeight = diameter * (progress - 0.5f);
                float c = computeChordLength(radius, arcHeight);
                res[0] = radius - c;
                res[1] = h;
                res[2] = radius + c;
                res[3] = h;
            }
            return res;
        }

        /**
         * Half chord by Pythagoras; `arcHeight` here is the distance from the centre to the chord.
         * Radius 50 and distance 25 give sqrt(1875), about 43.3.
         */
        private static float computeChordLength(float radius, float arcHeight) {
            return (float) Math.sqrt(Math.pow(radius, 2) - Math.pow(arcHeight, 2));
        }

        /**
         * Example: 0.05 becomes 0.2, 0.95 becomes 0.9, and 0.5 is kept. Callers passing 0, such as
         * `setFillColor`, still store 0.2.
         */
        private float clampProgress(float progress) {
            float min = 0.2f;
            if (progress < min) {
                progress = min;
            } else {
                float max = 0.9f;
                if (progress > max) {
                    progress = max;
                }
            }
            return progress;
        }
    }

    /**
     * Paints a width-by-width square with 5dp corners. It always draws a shadow under the fill,
     * with an optional inset border and diagonal line.
     */
    public static class RoundRecBg extends View {
        private static final int cornerRadius = DensityUtils.dp2px(5);
        private static final int defaultBorderWidth = DensityUtils.dp2px(1);

        private int color;
        private int strokeWidth;
        private int borderColor;
        private boolean drawDiagonal;
        private Paint paint = new Paint();
        private RectF rect = new RectF();

        public RoundRecBg(Context context) {
            this(context, null);
        }

        public RoundRecBg(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundRecBg(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setFillColor(int fillColor) {
            updateState(fillColor, 0, 0, false);
        }

        public void setBorderColor(int borderColor) {
            updateState(0, defaultBorderWidth, borderColor, false);
        }

        public void setExcluded() {
            updateState(0, defaultBorderWidth, getResources().getColor(R.color.option_question_exclude_border), true);
        }

        /**
         * Replaces all four fields, so each public setter shows only its own look, then schedules
         * a redraw.
         */
        private void updateState(int color, int strokeWidth, int borderColor, boolean drawDiagonal) {
            this.color = color;
            this.strokeWidth = strokeWidth;
            this.borderColor = borderColor;
            this.drawDiagonal = drawDiagonal;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST);

            int width = getWidth();

            // 主要色块
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            rect.set(0, 0, width, width);
            // Shadow alpha is 12% of the fill alpha, so the border-only looks, whose colour is 0,
            // cast no visible shadow.
            paint.setShadowLayer(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(6),
                    Color.argb((int) (Color.alpha(color) * 0.12f),
                    Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.clearShadowLayer();

            // 边框
            if (strokeWidth > 0) {
                // Same half-width inset as `CircleBg`, keeping the stroke inside the view.
                int offset = strokeWidth / 2;
                rect.set(offset, offset, width - offset, width - offset);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(borderColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }

            // 对角线
            if (drawDiagonal) {
                // Marks the excluded state from the top-left to the bottom-right corner in the
                // border colour.
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(borderColor);
                canvas.drawLine(0, 0, width, width, paint);
            }
        }
    }

    /**
     * Returning null from `create` lets `OptionButton.create` fall back to its built-in choice.
     */
    public interface Factory {
        OptionButton create(Context context, OptionType optionType);
    }

    enum ButtonType {
        QUESTION, SOLUTION,
    }

    /**
     * Circular button showing the option text, with a shadow on by default and percent views for
     * results.
     */
    public static class SingleOptionButton extends OptionButton {

        CircleBg background;
        TextView textView;
        String value;

        public SingleOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public SingleOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SingleOptionButton(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
            // The fields found here are dereferenced by every update method, so inflation must
            // have happened first.
            inflater.inflate(R.layout.question_single_option_btn, this);

            background = (CircleBg)findViewById(R.id.single_option_bg);
            this.textView = (TextView) findViewById(R.id.single_option_text);
            // Lets the background's shadow draw beyond this view's bounds.
            setClipChildren(false);
            setClipToPadding(false);

            setShadow(true);
        }

        public void setShadow(boolean shadow) {
            background.setShadow(shadow);
        }

        @Override
        public void updateQuestion(String value, QuestionState questionState) {
            buttonType = ButtonType.QUESTION;
            this.value = value;
            // Mapped before storing so later replays see `IDLE` rather than null.
            if (questionState == null) {
                questionState = QuestionState.IDLE;
            }
            this.questionState = questionState;
            this.textView.setText(value);
            // Base colour from `getTextColor`; the branches below may replace it, so this call
            // must stay first.
            this.textView.setTextColor(OptionButton.getTextColor(getContext(), questionState));

            // Disabled wins over any state, showing a disable-coloured text and border with no
            // fill.
            if (!isEnabled()) {
                textView.setTextColor(getResources().getColor(R.color.option_disable));
                background.setBorderColor(getResources().getColor(R.color.option_disable));
            } else if (QuestionState.EXCLUDE == questionState) {
                background.setExcluded();
            } else if (QuestionState.SELECT == questionState) {
                background.setFillColor(getResources().getColor(R.color.option_bg_selected));
                textView.setTextColor(getResources().getColor(R.color.fb_white));
            } else {
                // Uses `setColors` to get a fill and a border together, since the single setters
                // clear each other.
                background.setColors(getResources().getColor(R.color.option_bg_unselected), (int) getResources().getDimension(R.dimen.option_border_wid), getResources().getColor(R.color.option_border_unselected));
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            // Only in question mode; after `updateSolution` the solution look is left as is.
            if (ButtonType.QUESTION == buttonType) {
                updateQuestion(value, questionState);
            }
        }

        @Override
        public void setState(QuestionState questionState) {
            updateQuestion(value, questionState);
        }

        @Override
        public void updateSolution(String value, SolutionState solutionState) {
            buttonType = ButtonType.SOLUTION;
            this.value = value;
            // Picks the text colour by `isUnselected` first; the correct and incorrect cases below
            // switch it to white.
            textView.setTextColor(getResources().getColor(solutionState.isUnselected() ? R.color.option_solution_text_unselected : R.color.option_solution_text_selected));
            textView.setText(value);

            switch (solutionState) {
                case SOLUTION_STATE_CORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_correct));
                    textView.setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                case SOLUTION_STATE_INCORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_incorrect));
                    textView.setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                case SOLUTION_STATE_UNSELECTED_OPTION_PANEL:
                    background.setBorderColor(getResources().getColor(R.color.option_question_border));
                    break;
                // `SOLUTION_STATE_MULTI_CORRECT_UNSELECTED` also lands here for this button.
                case SOLUTION_STATE_UNSELECTED:
                default:
                    background.setColors(getResources().getColor(R.color.option_solution_bg_unselect), (int) getResources().getDimension(R.dimen.option_border_wid), getResources().getColor(R.color.option_solution_border_unselect));
                    break;
            }
        }

        /**
         * 用于百分比显示
         * @param progress 0.0f - 1.0f
         */
        public void showPercent(String value, float progress) {
            // `CircleBg` clamps the progress to 0.2–0.9, so 0.05 draws as 0.2 and 1.0 as 0.9.
            textView.setTextColor(getResources().getColor(R.color.option_solution_text_percent));
            textView.setText(value);
            background.setProgress(getResources().getColor(R.color.option_solution_bg_percent),
                    progress, getResources().getColor(R.color.option_solution_bg_percent_correct));
        }

        public void showHighlightedPercent(String value, float progress) {
            // White text over the LINE style, where the fill grows from the left edge with a
            // straight edge.
            textView.setTextColor(getResources().getColor(R.color.fb_white));
            textView.setText(value);
            // 1: LINE style
            background.setProgressStyle(getResources().getColor(R.color.option_solution_bg),
                    progress, getResources().getColor(R.color.option_solution_bg_correct),
                    1);
        }
    }

    /**
     * Rounded-square button used for multiple-choice options.
     */
    public static class MultiChoiceOptionButton extends OptionButton {
        RoundRecBg background;
        TextView textView;
        String value;

        public MultiChoiceOptionButton(Context context) {
            super(context);
        }

        public MultiChoiceOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public MultiChoiceOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
            inflater.inflate(R.layout.question_multi_option_btn, this);

            background = (RoundRecBg) findViewById(R.id.multi_option_bg);
            textView = (TextView) findViewById(R.id.multi_option_text);

            // Insets the rounded square by 1dp inside the button on every side.
            int padding = DensityUtils.dp2px(1);
            setPadding(padding, padding, padding, padding);

            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        public void updateQuestion(String value, QuestionState questionState) {
            buttonType = ButtonType.QUESTION;
            this.value = value;
            if (questionState == null) {
                questionState = QuestionState.IDLE;
            }
            this.questionState = questionState;
            this.textView.setText(value);
            textView.setTextColor(OptionButton.getTextColor(getContext(), questionState));

            if (!isEnabled()) {
                textView.setTextColor(getResources().getColor(R.color.option_disable));
                background.setBorderColor(getResources().getColor(R.color.option_disable));
            } else if (QuestionState.EXCLUDE == questionState) {
                background.setExcluded();
            } else if (QuestionState.SELECT == questionState) {
                // Selected shows a fill only, with no border.
                background.setFillColor(getResources().getColor(R.color.option_question_bg));
            } else {
                background.setBorderColor(getResources().getColor(R.color.option_question_border));
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (ButtonType.QUESTION == buttonType) {
                updateQuestion(value, questionState);
            }
        }

        @Override
        public void setState(QuestionState state) {
            updateQuestion(value, state);
        }

        @Override
        public void updateSolution(String value, SolutionState solutionState) {
            buttonType = ButtonType.SOLUTION;
            this.value = value;
            textView.setText(value);
            textView.setTextColor(getResources().getColor(R.color.option_solution_text_selected));

            switch (solutionState) {
                case SOLUTION_STATE_CORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_correct));
                    textView.setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                case SOLUTION_STATE_INCORRECT:
                    background.setFillColor(getResources().getColor(R.color.option_solution_bg_incorrect));
                    textView.setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                // Marks a correct option the user did not pick: border and text in the correct
                // colour, with no fill.
                case SOLUTION_STATE_MULTI_CORRECT_UNSELECTED:
                    background.setBorderColor(getResources().getColor(R.color.option_solution_bg_correct));
                    textView.setTextColor(getResources().getColor(R.color.option_solution_bg_correct));
                    break;
                case SOLUTION_STATE_UNSELECTED:
                default:
                    background.setBorderColor(getResources().getColor(R.color.option_question_border));
                    textView.setTextColor(getResources().getColor(R.color.option_solution_text_unselected));
                    break;
            }
        }
    }

    /**
     * Shows a true or false icon over a circle. The value "true" picks the true icon; any other
     * value, null included, picks the false one.
     */
    public static class TrueFalseOptionButton extends OptionButton {

        private ImageView icon;
        private CircleBg circle;
        private String value;

        public TrueFalseOptionButton(Context context) {
            super(context);
        }

        public TrueFalseOptionButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public TrueFalseOptionButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
            inflater.inflate(R.layout.question_true_or_false_option_btn, this);

            this.icon = (ImageView)findViewById(R.id.true_or_false_icon);
            this.circle = (CircleBg)findViewById(R.id.single_option_bg);
            setClipChildren(false);
            setClipToPadding(false);
        }


        @Override
        public void setState(QuestionState state) {
            updateQuestion(value, state);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if (ButtonType.QUESTION == buttonType) {
                updateQuestion(value, questionState);
            }
        }

        @Override
        public void updateQuestion(String value, QuestionState questionState) {
            buttonType = ButtonType.QUESTION;
            this.value = value;
            if (questionState == null) {
                questionState = QuestionState.IDLE;
            }
            this.questionState = questionState;
            if ("true".equals(value)) {
                this.icon.setImageResource(R.drawable.question_option_true_selector);
            } else {
                this.icon.setImageResource(R.drawable.question_option_false_selector);
            }

            // Disabled shows only a disable-coloured border and leaves the icon as set.
            if (!isEnabled()) {
                circle.setBorderColor(getResources().getColor(R.color.option_disable));
            } else if (QuestionState.EXCLUDE == questionState) {
                circle.setExcluded();
            } else if (QuestionState.SELECT == questionState) {
                circle.setFillColor(getResources().getColor(R.color.option_question_bg));
            } else {
                circle.setBorderColor(getResources().getColor(R.color.option_question_border));
            }
        }

        @Override
        public void updateSolution(String value, SolutionState solutionState) {
            buttonType = ButtonType.SOLUTION;
            this.value = value;
            if ("true".equals(value)) {
                this.icon.setImageResource(R.drawable.question_option_true_selector);
            } else {
                this.icon.setImageResource(R.drawable.question_option_false_selector);
            }

            switch (solutionState) {
                case SOLUTION_STATE_CORRECT:
                    // The icon's selected flag drives its selector drawable, so only the correct
                    // and incorrect cases mark it selected.
                    icon.setSelected(true);
                    circle.setFillColor(getResources().getColor(R.color.option_solution_bg_correct));
                    break;
                case SOLUTION_STATE_INCORRECT:
                    icon.setSelected(true);
                    circle.setFillColor(getResources().getColor(R.color.option_solution_bg_incorrect));
                    break;
                case SOLUTION_STATE_UNSELECTED:
                case SOLUTION_STATE_UNSELECTED_OPTION_PANEL:
                default:
                    icon.setSelected(false);
                    circle.setBorderColor(getResources().getColor(R.color.option_question_border));
                    break;
            }
        }
    }

    /**
     * A null state is treated as `IDLE`.
     */
    protected static int getTextColor(Context context, QuestionState questionState) {
        if (questionState == null) {
            questionState = QuestionState.IDLE;
        }
        int textColorRes;
        switch (questionState) {
            case EXCLUDE:
                textColorRes = R.color.option_button_text_exclude;
                break;
            case SELECT:
                textColorRes = R.color.option_text_selected;
                break;
            case IDLE:
            default:
                textColorRes = R.color.option_text;
        }
        return context.getResources().getColor(textColorRes);
    }

    /**
     * Implementations map a null state to `IDLE` and store the value for later replays.
     */
    public abstract void updateQuestion(String value, QuestionState questionState);

    public abstract void updateSolution(String value, SolutionState solutionState);
}
