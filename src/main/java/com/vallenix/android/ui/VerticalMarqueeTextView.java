/*
 * A single-line text view that cycles through a list of texts, holding each at rest for
 * pauseDuration ms and then sliding it upward over scrollDuration ms while the next one rises from
 * below. setTexts resets the index, clock and layout cache and asks for a redraw. onDraw works out
 * the phase of the current cycle from the wall clock, draws one or two texts offset by the scroll
 * fraction, and schedules its own next frame. Each text is laid out once into a one-line,
 * end-ellipsized StaticLayout, cached by text and built through a reflective factory.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单行向上滚动文本
 */

public class VerticalMarqueeTextView extends AppCompatTextView {

    /**
     * Stored as passed; every lookup reduces currentIndex modulo its size.
     */
    private List<? extends CharSequence> texts;
    /**
     * Counts pause phases begun and is never wrapped. After a pause starts, getPrevText gives the
     * text at rest and getCurrentText gives the one that scrolls in next.
     */
    private int currentIndex;
    /**
     * Wall-clock origin for the cycle phase computed in onDraw.
     */
    private long startTime;
    private long scrollDuration;// 文本滚动时间
    private long pauseDuration; // 文本停留时间
    private boolean cycleOnce; // 文本完整显示一遍后不滚动
    /**
     * Keyed by the text itself, so equal strings share one layout; cleared on every setTexts.
     */
    private Map<CharSequence, StaticLayout> layoutCache = new HashMap<CharSequence, StaticLayout>();
    private boolean currentPending = true; // 此次需要显示当前文本（文本停留时使待显示的为true,以防pause时间超过一次刷新超时）

    public VerticalMarqueeTextView(Context context) {
        super(context);
        configureSingleLine();
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSingleLine();
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSingleLine();
    }

    /**
     * Forces one ellipsized line, matching the one-line layouts that drawTextLayout stacks
     * vertically.
     */
    private void configureSingleLine() {
        this.setSingleLine(true);
        this.setMaxLines(1);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * @param texts         要滚动的文本
     * @param scrollDuration 文本滚动所用的时间,单位ms
     * @param pauseDuration 文本完整显示所用的时间，单位ms
     * @param cycleOnce     文本完整显示一遍后不滚动
     */
    public void setTexts(List<? extends CharSequence> texts, long scrollDuration, long pauseDuration, boolean cycleOnce) {
        this.texts = texts;
        this.cycleOnce = cycleOnce;
        this.scrollDuration = scrollDuration;
        this.pauseDuration = pauseDuration;
        // With the clock reset, the first frame falls in the pause phase with currentPending set,
        // so texts[0] is drawn and the index becomes 1.
        currentIndex = 0;
        startTime = System.currentTimeMillis();
        layoutCache.clear();
        currentPending = true;
        // postInvalidate rather than invalidate, so it may be called off the UI thread.
        postInvalidate();
    }

    public void setTexts(List<? extends CharSequence> texts, boolean cycleOnce) {
        // Defaults: a 1000 ms scroll and a 2000 ms pause.
        setTexts(texts, 1000, 2000, cycleOnce);
    }

    public int getCurrentIndex() {
        // Unreduced and one ahead of the visible text while it rests, e.g. 1 while texts[0] is
        // shown.
        return currentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view's own text is drawn first; the marquee is drawn on top of it.
        super.onDraw(canvas);
        if (texts == null || texts.isEmpty()) {
            return;
        }

        if (texts.size() == 1 ||
                cycleOnce && currentIndex > 0 && currentIndex % texts.size() == 0) {
            drawTextLayout(canvas, getPrevText(), 0);
            return;
        }
        long totalTime = System.currentTimeMillis() - startTime;
        long cycleTime = scrollDuration + pauseDuration;
        // scrollDuration + pauseDuration must be positive, or this long modulo throws. Example:
        // 1000 + 2000 and 7500 ms elapsed give offset 1500, which is the pause phase.
        long offsetTime = totalTime % cycleTime;
        if (offsetTime <= pauseDuration) {
            // Only the first frame of a pause advances the index; the delayed redraw then lands in
            // the scroll phase, and extra redraws during the pause take the else branch and draw
            // the same text.
            if (currentPending) {
                currentPending = false;
                drawTextLayout(canvas, getCurrentText(), 0);
                currentIndex ++ ;
                postInvalidateDelayed(pauseDuration);
            } else {
                drawTextLayout(canvas, getPrevText(), 0);
            }
        } else {
            // Fraction of the scroll done, from 0 to 1: offset 2500 with a 2000 ms pause and a
            // 1000 ms scroll gives 0.5.
            float rate = (offsetTime - pauseDuration) % cycleTime / (scrollDuration * 1.0f);
            drawTextLayout(canvas, getPrevText(), rate);
            // rate - 1 places the incoming text one line height below the outgoing one, so at 0.5
            // each is half shown.
            drawTextLayout(canvas, getCurrentText(), rate - 1);
            // Rearms the index advance for the next pause phase.
            currentPending = true;
            // Redraws about every 5 ms until the scroll ends.
            postInvalidateDelayed(5);
        }
    }

    private CharSequence getPrevText() {
        // Adding the size keeps the index non-negative when currentIndex is 0, giving the last
        // text.
        return texts.get((currentIndex - 1 + texts.size()) % texts.size());
    }

    private CharSequence getCurrentText() {
        return texts.get(currentIndex % texts.size());
    }

    /**
     * Takes paint, alignment and spacing from the view's own layout, so the drawn texts match its
     * styling. A rate of 0 draws at the top padding, and positive rates move the text up by that
     * many line heights.
     */
    private void drawTextLayout(Canvas canvas, CharSequence text, float rate) {
        canvas.save();
        final Layout layout = getLayout();
        final int avaiWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        StaticLayout staticLayout = layoutCache.get(text);
        if (staticLayout == null) {
            staticLayout = StaticLayoutFactory.create(
                    text,
                    0,
                    text.length(),
                    layout.getPaint(),
                    avaiWidth,
                    layout.getAlignment(),
                    layout.getSpacingMultiplier(),
                    layout.getSpacingAdd(),
                    true,
                    getEllipsize(),
                    avaiWidth,
                    1);
            layoutCache.put(text, staticLayout);
        }
        // Example: layout height 40, padding top 10 and bottom 6 give height 48; rate 0.5 gives
        // top = 10 - 24 = -14.
        int height = staticLayout.getHeight() + (getExtendedPaddingBottom() + getExtendedPaddingTop()) / 2;
        float top = getExtendedPaddingTop() - height * rate;
        canvas.translate(getCompoundPaddingLeft(), top);
        staticLayout.draw(canvas);
        // Restores the canvas, so the translation does not carry into the next text drawn.
        canvas.restore();
    }

    /**
     * Builds StaticLayouts through the 13-argument constructor found by reflection, which also
     * takes a text-direction heuristic and a maximum line count. The static state is shared across
     * all views and guarded by the class lock.
     */
    static class StaticLayoutFactory {
        private static boolean initialized;
        private static Constructor<StaticLayout> layoutConstructor;
        private static Object firstStrongLtr;
        /**
         * A single argument array reused on every call, so the lock in create is what keeps
         * callers from overwriting each other.
         */
        private static Object[] args;

        private StaticLayoutFactory() {
        }

        public static synchronized void init() {
            if (initialized) {
                return;
            }
            try {
                Class<?> textDirClass;
                // From API 18 the heuristic types are referenced directly; on older versions they
                // are looked up by name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    textDirClass = TextDirectionHeuristic.class;
                    firstStrongLtr = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                } else {
                    ClassLoader classLoader = StaticLayoutFactory.class.getClassLoader();
                    textDirClass = classLoader.loadClass("android.text.TextDirectionHeuristic");
                    Class textDirHeuristicsClass =
                            classLoader.loadClass("android.text.TextDirectionHeuristics");
                    firstStrongLtr = textDirHeuristicsClass.getField("FIRSTSTRONG_LTR").get(textDirHeuristicsClass);
                }

                layoutConstructor = StaticLayout.class.getDeclaredConstructor(
                        CharSequence.class, int.class, int.class, TextPaint.class, int.class, Layout.Alignment.class,
                        textDirClass, float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class);
                // The constructor is not public, so access must be enabled before newInstance.
                layoutConstructor.setAccessible(true);

                args = new Object[13];
            } catch (NoSuchMethodException nsme) {
                Log.e("LayoutWithMaxLines", "StaticLayout constructor with max lines not found.", nsme);
            } catch (ClassNotFoundException cnfe) {
                Log.e("LayoutWithMaxLines", "TextDirectionHeuristic class not found.", cnfe);
            } catch (NoSuchFieldException nsfe) {
                Log.e("LayoutWithMaxLines", "TextDirectionHeuristics.FIRSTSTRONG_LTR not found.", nsfe);
            } catch (IllegalAccessException iae) {
                Log.e("LayoutWithMaxLines", "TextDirectionHeuristics.FIRSTSTRONG_LTR not accessible.", iae);
            } finally {
                // Set even when the lookup fails, so init runs only once. On failure args stays
                // null, the first assignment in create throws, and the fallback layout is used.
                initialized = true;
            }
        }

        public static synchronized StaticLayout create(
                CharSequence text, int start, int end, TextPaint p,
                int width, Layout.Alignment alignment, float spacingmult,
                float spacingadd, boolean includepad, TextUtils.TruncateAt ellipsize,
                int ellipsizedWidth, int maxLines) {
            // Lazily performs the one-time reflective lookup.
            init();
            try {
                args[0] = text;
                args[1] = start;
                args[2] = end;
                args[3] = p;
                args[4] = width;
                args[5] = alignment;
                args[6] = firstStrongLtr;
                args[7] = spacingmult;
                args[8] = spacingadd;
                args[9] = includepad;
                args[10] = ellipsize;
                args[11] = ellipsizedWidth;
                args[12] = maxLines;
                return layoutConstructor.newInstance(args);
            } catch (Exception e) {
                // The fallback public constructor has no maxLines or direction argument.
                Log.e("LayoutWithMaxLines", "Error creating StaticLayout with max lines: " + e);
                // If the reflection fails, return a standard layout without max lines
                return new StaticLayout(text, start, end, p, width, alignment,
                        spacingmult, spacingadd, includepad, ellipsize, ellipsizedWidth);
            }
        }
    }
}
