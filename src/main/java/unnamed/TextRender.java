/*
 * Breaks a TextElement's string into positioned Line records and draws them. It also maps between
 * touch points, character offsets and highlight rectangles for selection. layout continues the
 * first line at the given left offset up to maxWidth, then lays out the rest from x 0 with
 * StaticLayout below the earlier rects. Results go into a three-entry LruCache keyed by position,
 * width and text size, and are reused when the text matches. The selection and hit-test methods
 * all walk the same lines list, summing line text lengths to turn positions into offsets, so they
 * reflect the last layout call. applyPaint sets size, letter spacing, color and typeface on the
 * shared paint before measuring and drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LruCache;

import com.vallenix.android.ubb.UbbView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class TextRender extends ElementView implements TextIndexed{

    /**
     * Holds the result of the last layout call. Each bounds object is handed out directly by
     * getRects, so callers can move the lines.
     */
    private List<Line> lines = new ArrayList<>();

    /**
     * Both paddings are applied only when the whole text fits on the first line. They widen that
     * line's rect, and padLeft also shifts where its text is drawn.
     */
    protected int leftPadding;
    protected int rightPadding;

    /**
     * The key leaves out the text, so a different string at the same key is laid out again and
     * replaces the entry.
     */
    private LruCache<String, CachedLayout> layoutCache = new LruCache<>(3);

    public TextRender(UbbView view, UbbElement element) {
        super(view, element);

    }

    @Override
    public List<Rect> getRects() {
        // The list is new on each call, but its Rects are the live line bounds.
        List<Rect> rects = new ArrayList<>();
        for (Line line : lines) {
            rects.add(line.bounds);
        }
        return rects;
    }

    @Override
    public void layout(int left, int top, int maxWidth, List<Rect> rects) {
        lines.clear();
        String text = getText();
        if (StringUtils.isEmpty(text)) {
            return;
        }
        String cacheKey = String.format("%d-%d-%d-%d", left, top, maxWidth, view.getTextSize());
        CachedLayout cachedLayout = layoutCache.get(cacheKey);
        // The entry is cached now and filled by setLines at each later return. isSameAs rejects
        // any entry whose line list is still empty.
        CachedLayout lastLayout = new CachedLayout(getText());
        if (cachedLayout != null && cachedLayout.isSameAs(lastLayout)) {
            // Copies are used so that later moves of these bounds do not change the cached lines.
            lines.addAll(cachedLayout.copyLines());
            return;
        }

        layoutCache.put(cacheKey, lastLayout);

        applyPaint();
        int lineHeight = FontMetricsUtils.getLineHeight(paint);
        int lineHeightIncludingSpacing = lineHeight + view.getLineSpacing();
        boolean lineBreak = false;
        int length = text.length();
        float[] measuredWidth = new float[]{0};
        // Fits as many characters as the width left on the current line allows, and stores their
        // width in measuredWidth[0].
        int measuredCharCount = paint.breakText(text, 0, length, true, maxWidth - left, measuredWidth);
        String subText = text.substring(0, measuredCharCount);
        // An explicit newline inside the fitted part ends the first line just before it.
        lineBreak = subText.contains("\n");
        if (lineBreak) {
            measuredCharCount = subText.indexOf("\n");
            subText = subText.substring(0, measuredCharCount);
        }

        if (measuredCharCount >= length) {
            // The width is capped at maxWidth, and the paddings are then added to the right edge.
            // For example, with left 100, a measured width of 50 and maxWidth 300, right is 150
            // plus both paddings.
            int lineWidth = Math.min((int) measuredWidth[0] + left, maxWidth);
            Rect rect = new Rect(left, top, lineWidth + leftPadding + rightPadding, top + lineHeight);
            lines.add(new Line(subText, rect, leftPadding, rightPadding));

            lastLayout.setLines(lines);
            return;
        }

        if (measuredCharCount > 0) {
            // 对于第一行来说，如果发生自动断句，可能导致自动断句的下一个字
            // 明明还可以接在当前行，但因为当前行已经自动断过一次句，仍然
            // 导致自动折行，这种情况下，会导致这一行有过多空白
            // 我们可以做如下调整：
            // 如果第一行自动断句，可以用StaticLayout对当前行重新计算一遍
            // 如果发现仍然有自动断句，那么有两种情况：可以粘在上一行，或者
            // 无法粘在上一行。
            // 无法粘在上一行的，那么丢弃重新计算的当前行，直接去按照完整的
            // maxWidth来自动折行第一行和后面的行；
            // 可以粘在上一行的，那么就用重新计算的是当前行，后面的行用StaticLayout
            // 的maxWidth折行
            StaticLayout tempLayout = new StaticLayout(text, new TextPaint(paint),
                    maxWidth - left, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            // Takes the first line end from StaticLayout's own break position at the same width.
            measuredCharCount = tempLayout.getLineEnd(0);
            subText = text.substring(0, measuredCharCount);
            lineBreak = subText.contains("\n");
            if (lineBreak) {
                measuredCharCount = subText.indexOf("\n");
                subText = subText.substring(0, measuredCharCount);
            }
            if (WordUtils.isWordStart(text, measuredCharCount)) {
                // 丢弃重新计算的当前行
                measuredCharCount = 0;
            } else {
                // A first-line fragment that is kept spans to maxWidth, not to its measured width.
                Rect rect = new Rect(left, top, maxWidth, top + lineHeight);
                lines.add(new Line(subText, rect));
            }
        }

        // Skips the characters already used, plus the newline itself when one ended the first
        // line. For example, with "ab\ncd" the count is 2, start is 3, and the rest is "cd".
        int start = measuredCharCount;
        if (lineBreak) {
            start = measuredCharCount + 1;
        }
        start = Math.min(start, text.length());
        text = text.substring(start);

        // The remaining text wraps at the full maxWidth, starting from x 0.
        StaticLayout layout = new StaticLayout(text, new TextPaint(paint),
                maxWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

        // The next line starts at whichever is lower: the bottom of the earlier rects, or one line
        // step below top. For example, with top 0, a line height of 20, spacing of 4 and earlier
        // rects ending at 30, it starts at 30.
        int lineTop = Math.max(RectUtils.getUnionBottom(rects), top + lineHeightIncludingSpacing);

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            // The line width is rounded up and capped at maxWidth.
            int lineWidth = (int) Math.min(Math.ceil(layout.getLineWidth(i)), maxWidth);

            Rect rect = new Rect(0, lineTop, lineWidth, lineTop + lineHeight);

            lines.add(new Line(line, rect));
            lineTop += lineHeightIncludingSpacing;
        }

        // Fills the cache entry created above with deep copies of these lines.
        lastLayout.setLines(lines);
    }

    @Override
    public void draw(Canvas canvas) {
        // In debug mode every line rect is filled first, and the paint color is restored
        // afterwards.
        if (view.isDebug()) {
            int color = paint.getColor();
            paint.setColor(0xffe1e4fa);
            for (Line line : lines) {
                canvas.drawRect(line.bounds, paint);
            }
            paint.setColor(color);
        }
        applyPaint();
        TextStyle style = getStyle();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            // For lines after the first, the font background rect starts lineSpacing below the
            // line's top.
            int top = line.bounds.top + (i == 0 ? 0 : view.getLineSpacing());
            // Places the baseline above the line bottom by the font's bottom metric.
            int baseline = line.bounds.bottom - (int)fontMetrics.bottom;
            // A font background is drawn only when the style names a font family.
            if (!StringUtils.isEmpty(style.getFontFamily())) {
                Rect rect = new Rect(line.bounds.left, top, line.bounds.right, line.bounds.bottom);
                FontBackgroundRenderer.drawFontBackground(view, canvas, rect, style, line.text, paint);
            }
            // padLeft is zero for lines made with the two-argument constructor.
            canvas.drawText(line.text, line.bounds.left + line.padLeft, baseline, paint);
        }
    }

    @Override
    public int getLength() {
        return getText().length();
    }

    @Override
    public String getText(int start, int end) {
        String text = getText();
        // Clamps start up to 0 and end down to the text length.
        if (start < 0) {
            start = 0;
        }
        if (end > text.length()) {
            end = text.length();
        }
        return getText().substring(start, end);
    }

    @Override
    public SelectInfo getPosition(int x, int y) {
        int currOffset = 0;
        for (Line line : lines) {
            if (line.bounds.contains(x, y)) {
                int measuredWidth = x - line.bounds.left;
                // Counts the characters that fit between the line's left edge and x.
                int measuredCharCount = paint.breakText(line.text, true, measuredWidth, null);
                SelectInfo info = new SelectInfo();
                // Lines of two or fewer characters are selected whole. Otherwise a two-character
                // window is chosen around the touch. For example, on line "hello" at offset 10, a
                // touch where 3 characters fit selects 12..14.
                if (line.text.length() <= 2) { // 选择了整行
                    info.start = currOffset;
                    info.end = currOffset + line.text.length();
                } else if (measuredCharCount == 0) { // 选择了开头
                    info.start = currOffset;
                    info.end = currOffset + 2;
                } else if (measuredCharCount == line.text.length()) { // 选择了结尾
                    info.start = currOffset + measuredCharCount - 2;
                    info.end = currOffset + measuredCharCount;
                } else { // 选择了中间
                    info.start = currOffset + measuredCharCount - 1;
                    info.end = currOffset + measuredCharCount + 1;
                }

                return info;
            }
            // Offsets accumulate over the earlier lines' text lengths.
            currOffset += line.text.length();
        }

        return SelectInfo.NONE;
    }

    // 暂时不考虑一个字被换到两行的情况
    @Override
    public List<Rect> getRects(int startIndex, int endIndex) {
        BuglyLog.d("ubb", String.format("getSelectRect ubb:%s, startIndex:%s, endIndex:%s", ((TextElement)element).getText(), startIndex, endIndex));
        List<Rect> rects = new ArrayList<>();
        // When the range covers the whole text, every line's bounds are returned as copies.
        if (startIndex == 0 && endIndex >= getLength()) {
            for (Line line : lines) {
                rects.add(new Rect(line.bounds));
            }
            return rects;
        }
        int currIndex = 0;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            // Skips any line that ends at or before startIndex.
            if (startIndex >= currIndex + line.text.length()) {
                currIndex += line.text.length();
                continue;
            }

            if (startIndex <= currIndex && endIndex >= currIndex + line.text.length()) { // 整行有反色
                rects.add(new Rect(line.bounds));
            } else {
                Rect rect = new Rect(line.bounds);
                if (startIndex > currIndex) {
                    int left = clampLineIndex(line, startIndex, currIndex);
                    // Moves the left edge past the width of the line text before the start. For
                    // example, on "hello" at currIndex 10, a startIndex of 12 measures "he".
                    rect.left = (int) (line.bounds.left + paint.measureText(line.text, 0, left));
                }
                if (endIndex < currIndex + line.text.length()) {
                    int right = clampLineIndex(line, endIndex, currIndex);
                    rect.right = (int) (line.bounds.left + paint.measureText(line.text, 0, right));
                }
                rects.add(rect);
            }
            currIndex += line.text.length();
            // Stops after the line that contains endIndex.
            if (currIndex >= endIndex) {
                break;
            }
        }

        return rects;
    }

    /**
     * Converts an absolute index into one within the line and clamps it to 0..length. A value
     * outside that range is reported before it is clamped.
     */
    private int clampLineIndex(Line line, int endIndex, int currIndex) {
        int result = endIndex - currIndex;
        if (result > line.text.length()) {
            logIndexError(line, endIndex, currIndex);
            result = line.text.length();
        }
        if (result < 0) {
            logIndexError(line, endIndex, currIndex);
            result = 0;
        }
        return result;
    }

    private void logIndexError(Line line, int endIndex, int currIndex) {
        // An exception is thrown and caught only to obtain a stack trace for the crash report,
        // together with the logged indices.
        try {
            throw new Exception();
        } catch (Throwable ex) {
            BuglyLog.e("ubb",
                    String.format("ubb:%s, line:%s, endIndex:%s, currIndex:%s",
                            ((TextElement) element).getText(), line.text, endIndex, currIndex));
            CrashReport.postCatchedException(ex);
        }
    }

    @Override
    public int getOffset(int x, int y) {
        int currOffset = 0;
        float textSize = paint.getTextSize();
        for (Line line : lines) {
            if (line.bounds.contains(x, y)) {
                float actualX = x - line.bounds.left;
                // Beyond the first text-size width, half the text size is added so x rounds toward
                // the nearer character boundary. For example, with a text size of 20, x = 50 is
                // measured as 60.
                if (actualX >= textSize) {
                    actualX += textSize / 2;
                }
                int measuredCharCount = paint.breakText(line.text, true, actualX, null);
                return currOffset + measuredCharCount;
            }
            currOffset += line.text.length();
        }

        // Returns -1 when no line contains the point.
        return -1;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        for (Line line : lines) {
            if (line.bounds.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    public String getText() {
        return ((TextElement) element).getText();
    }

    private int getTextColor() {
        TextStyle style = ((TextElement) this.element).getTextAttributes();
        if (style.getSize() != 0) {
            return style.getSize();
        }
        return view.getTextColor();
    }

    private TextStyle getStyle() {
        return ((TextElement) this.element).getTextAttributes();
    }

    private void applyPaint() {
        paint.setTextSize(view.getTextSize());
        // Letter spacing is set only from API 21, where Paint.setLetterSpacing exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(view.getLetterSpacing());
        }
        paint.setColor(getTextColor());
        TextStyle style = getStyle();
        // A typeface is created on the default family from the bold and italic flags on each call.
        if (style.isBold() && style.isItalic()) {
            Typeface typeface = Typeface.create(TextStyle.DEFAULT_FONT_FAMILY, Typeface.BOLD_ITALIC);
            paint.setTypeface(typeface);
        } else if (style.isBold()) {
            Typeface typeface = Typeface.create(TextStyle.DEFAULT_FONT_FAMILY, Typeface.BOLD);
            paint.setTypeface(typeface);
        } else if (style.isItalic()) {
            Typeface typeface = Typeface.create(TextStyle.DEFAULT_FONT_FAMILY, Typeface.ITALIC);
            paint.setTypeface(typeface);
        } else {
            Typeface typeface = Typeface.create(TextStyle.DEFAULT_FONT_FAMILY, Typeface.NORMAL);
            paint.setTypeface(typeface);
        }
    }

    /**
     * Pairs one line's text with its bounds. padLeft and padRight stay zero unless they are passed
     * in.
     */
    public static class Line {
        public Rect bounds;
        public String text;
        int padLeft, padRight;

        public Line(String text, Rect rect) {
            this.text = text;
            this.bounds = rect;
        }

        public Line(String text, Rect rect, int padLeft, int padRight) {
            this.text = text;
            this.bounds = rect;
            this.padLeft = padLeft;
            this.padRight = padRight;
        }

        @Override
        public String toString() {
            return bounds.toString() + "  " + text;
        }
    }

    /**
     * Keeps the text a layout was made for, together with deep copies of its lines.
     */
    static class CachedLayout {
        private String text;
        private List<Line> lineList = new ArrayList<>();

        CachedLayout(String text) {
            this.text = text;
        }

        boolean isSameAs(CachedLayout cachedLayout) {
            // An entry with no lines yet never matches.
            if (CollectionUtils2.isEmpty(lineList)) {
                return false;
            }

            return text != null && text.equals(cachedLayout.text);
        }

        List<Line> copyLines() {
            List<Line> list = new ArrayList<>();
            for (Line line : lineList) {
                list.add(new Line(line.text, new Rect(line.bounds), line.padLeft, line.padRight));
            }

            return list;
        }

        void setLines(List<Line> lines) {
            // Stores copies so that later changes to the live lines do not alter the cache.
            lineList.clear();
            for (Line line : lines) {
                lineList.add(new Line(line.text, new Rect(line.bounds), line.padLeft, line.padRight));
            }
        }
    }
}
