/*
 * Turns a plain string and a list of character ranges into UBB markup, wrapping each range in a
 * color tag plus optional background and underline tags. applyHighlights sorts the ranges by start
 * and drops later ranges that share a start. It then walks them left to right, copying the text
 * between ranges unformatted, and wraps the whole result in the tag for code 1.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.vallenix.android.module.kaoyan.wordbase.data.Word.Highlight;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class HighlightUbbBuilder {

    /**
     * Does nothing for a null view; highlights use only the given text color, with a transparent
     * background and no underline.
     */
    public static void setHighlightUbb(UbbView ubbView, String content, List<? extends Highlight> highlights, int color) {
        if (ubbView == null) {
            return;
        }
        ubbView.setUbb(buildHighlightUbb(content, highlights, color, Color.TRANSPARENT, false));
    }

    /**
     * Without highlights the content comes back unchanged, not wrapped in any tag. Every range
     * gets the same color, background and underline.
     */
    public static String buildHighlightUbb(String content, List<? extends Highlight> highlights, int color, int background, boolean underline) {
        if (CollectionUtils2.isEmpty(highlights)) {
            return content;
        }
        List<HighlightItem> highlightItems = new ArrayList<>();
        for (Highlight highlight : highlights) {
            highlightItems.add(new HighlightItem(highlight, color, background, underline));
        }
        return applyHighlights(content, highlightItems);
    }

    /**
     * Sorts and prunes the given list in place, so the caller's list is changed. Example: content
     * "hello world", one range 6..11, color 0xFFFF0000, no background or underline gives
     * openTag(1) + "hello [color=#FFFF0000]world[/color]" + closeTag(1).
     */
    public static String applyHighlights(String content, List<? extends HighlightItem> highlightItems) {
        if (TextUtils.isEmpty(content) || CollectionUtils2.isEmpty(highlightItems)) {
            return content;
        }
        sortHighlights(highlightItems);
        removeDuplicateStarts(highlightItems);
        StringBuilder stringBuilder = new StringBuilder(openTag(1));
        int lastEnd = 0;
        for (HighlightItem highlightItem : highlightItems) {
            // Text before the first range and between ranges is copied as is; a range starting
            // exactly at lastEnd adds nothing here.
            if (highlightItem.highlight.getStart() > lastEnd) {
                stringBuilder.append(content.substring(lastEnd, highlightItem.highlight.getStart()));
            }

            // A stack makes the closing tags come out in reverse order of opening, so the tags
            // stay properly nested.
            Stack<String> endTags = new Stack<>();
            // Integer.toHexString prints the ARGB int without leading zeros, so an opaque color
            // gives eight digits while 0x000000FF gives only "FF".
            stringBuilder.append(String.format("[color=#%s]", Integer.toHexString(highlightItem.color).toUpperCase()));
            endTags.push("[/color]");

            // Color.TRANSPARENT is zero, so a zero background emits no background tag.
            if (highlightItem.backgroundColor != Color.TRANSPARENT) {
                stringBuilder.append(String.format("[em=background:#%s]", Integer.toHexString(highlightItem.backgroundColor).toUpperCase()));
                endTags.push("[/em]");
            }

            if (highlightItem.hasUnderline) {
                stringBuilder.append(openTag(11));
                endTags.push(closeTag(11));
            }
            stringBuilder.append(content.substring(highlightItem.highlight.getStart(), highlightItem.highlight.getEnd()));

            while (!endTags.empty()) {
                stringBuilder.append(endTags.pop());
            }
            lastEnd = highlightItem.highlight.getEnd();
        }
        if (content.length() > lastEnd) {
            stringBuilder.append(content.substring(lastEnd));
        }
        return stringBuilder.append(closeTag(1)).toString();
    }


    private static void sortHighlights(List<? extends HighlightItem> highlightItems) {
        if (CollectionUtils2.isEmpty(highlightItems)) {
            return;
        }
        Collections.sort(highlightItems, (l, r) -> compareByStart(l, r));
    }

    private static int compareByStart(HighlightItem l, HighlightItem r) {
        return l.highlight.getStart() - r.highlight.getStart();
    }

    /**
     * Walks from the end so removing index i never shifts an index still to be checked. Because
     * the sort is stable, of several ranges with the same start only the one earliest in input
     * order survives.
     */
    private static void removeDuplicateStarts(List<? extends HighlightItem> highlightItems) {
        if (CollectionUtils2.isEmpty(highlightItems)) {
            return;
        }
        for (int i = highlightItems.size() - 1; i > 0; i--) {
            boolean hasDuplicate = false;
            for (int j = 0; j < i; j++) {
                if (highlightItems.get(j).highlight.getStart() == highlightItems.get(i).highlight.getStart()) {
                    hasDuplicate = true;
                    break;
                }
            }
            if (hasDuplicate) {
                highlightItems.remove(i);
            }
        }
    }

    private static String openTag(int codeId) {
        return "[" + UbbTags.resolver.nameOf(codeId) + "]";
    }

    private static String closeTag(int codeId) {
        return "[/" + UbbTags.resolver.nameOf(codeId) + "]";
    }

    public static class HighlightItem {
        Highlight highlight;
        int color;
        int backgroundColor;
        boolean hasUnderline;

        public HighlightItem(Highlight highlight, int color, int background, boolean underline) {
            this.highlight = highlight;
            this.color = color;
            this.backgroundColor = background;
            this.hasUnderline = underline;
        }

        public Highlight getHighlight() {
            return highlight;
        }
    }

}
