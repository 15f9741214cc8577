/*
 * Scans the markup tag by tag, buffering plain text and cutting it into FTextSpans whenever a tag
 * or newline changes the style or paragraph. Style tags adjust counters and a colour stack that
 * flushText reads, so the style in force when text is flushed is the one it gets. Inline tags
 * swallow their raw inner text up to the closing tag, while a paragraph is created lazily and
 * appended by endParagraph.
 */
package com.vallenix.android.common.ubb.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses UBB markup into paragraphs. [p] (or [p=...]) and line breaks start paragraphs; [b], [i],
 * [u] and [color=#rrggbb] style text; [url=link]text[/url] (or [url]link[/url]) is a link;
 * [img=WxH]id[/img] an image, [tex]latex[/tex] a formula, [em=@drawable]text[/em] a label on
 * that background ([em] without one is bold text). Other tags are dropped, their text kept.
 */
public class FUbbParser {

    /**
     * Group 1 is "/" on a closing tag, group 2 the name and group 3 the value after '=';
     * "[color=#ff0000]" gives "", "color", "#ff0000".
     */
    private static final Pattern TAG = Pattern.compile("\\[(/?)([a-zA-Z]+)(?:=([^\\]]*))?\\]");
    /**
     * Takes the first two numbers joined by x, X, * or comma; "120 x 80" gives 120 and 80.
     */
    private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*[xX*,]\\s*(\\d+)");

    private final List<FParagraph> paragraphs = new ArrayList<>();
    private FParagraph paragraph;
    /**
     * Counters rather than flags, so "[b][b]a[/b]b[/b]" keeps "b" bold until the outer tag closes.
     */
    private int bold;
    private int italic;
    private int underline;
    /**
     * The last colour pushed wins; 0 means the view's text colour.
     */
    private final List<Integer> colors = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();

    public static List<FParagraph> parse(String ubb) {
        FUbbParser parser = new FUbbParser();
        parser.run(ubb == null ? "" : ubb);
        return parser.paragraphs;
    }

    private void run(String ubb) {
        int index = 0;
        Matcher matcher = TAG.matcher(ubb);
        while (index < ubb.length()) {
            // With no tag left, the rest is plain text.
            if (!matcher.find(index)) {
                appendText(ubb.substring(index));
                break;
            }
            appendText(ubb.substring(index, matcher.start()));
            index = matcher.end();
            boolean close = !matcher.group(1).isEmpty();
            String name = matcher.group(2).toLowerCase();
            String value = matcher.group(3);
            if (close) {
                closeTag(name);
                continue;
            }
            // These tags take everything up to their closing tag as raw text, so tags inside are
            // not parsed; with no closing tag, the rest of the input is taken.
            if ("img".equals(name) || "tex".equals(name) || "url".equals(name) || "em".equals(name)) {
                String end = "[/" + name + "]";
                // Case-insensitive, so "[/IMG]" closes "[img]".
                Matcher endMatcher = Pattern.compile(Pattern.quote(end), Pattern.CASE_INSENSITIVE).matcher(ubb);
                int endIndex = endMatcher.find(index) ? endMatcher.start() : -1;
                String inner = endIndex < 0 ? ubb.substring(index) : ubb.substring(index, endIndex);
                index = endIndex < 0 ? ubb.length() : endIndex + end.length();
                inlineTag(name, value, inner);
            } else {
                openTag(name, value);
            }
        }
        endParagraph();
        // Empty input yields no paragraph from the loop, so one empty paragraph is added and
        // callers always get at least one.
        if (paragraphs.isEmpty()) {
            paragraphs.add(new FParagraph());
        }
    }

    private void appendText(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each newline adds a paragraph even if empty: "a\n\nb" gives "a", an empty one, and
            // "b"; '\r' is dropped so CRLF counts once.
            if (c == '\n') {
                endParagraph();
                paragraph = new FParagraph();
            } else if (c != '\r') {
                text.append(c);
            }
        }
    }

    private FParagraph paragraph() {
        if (paragraph == null) {
            paragraph = new FParagraph();
        }
        return paragraph;
    }

    /** Ends the text run so far, in the style it was written in. */
    private void flushText() {
        if (text.length() > 0) {
            int color = colors.isEmpty() ? 0 : colors.get(colors.size() - 1);
            paragraph().addElement(new FTextSpan(text.toString(), bold > 0, italic > 0, underline > 0, color));
            text.setLength(0);
        }
    }

    private void endParagraph() {
        flushText();
        // Null when nothing came since the last end, so repeated "[/p]" adds no empty paragraphs.
        if (paragraph != null) {
            paragraphs.add(paragraph);
            paragraph = null;
        }
    }

    private void openTag(String name, String value) {
        // Flushing first keeps earlier text in the old style: "a[b]c" gives plain "a" and bold
        // "c".
        flushText();
        if ("p".equals(name)) {
            endParagraph();
            paragraph = new FParagraph();
        } else if ("b".equals(name)) {
            bold++;
        } else if ("i".equals(name)) {
            italic++;
        } else if ("u".equals(name)) {
            underline++;
        } else if ("color".equals(name)) {
            colors.add(parseColor(value));
        }
    }

    private void closeTag(String name) {
        flushText();
        if ("p".equals(name)) {
            endParagraph();
        } else if ("b".equals(name)) {
            // Clamped at zero so a stray closing tag cannot cancel a later opening one.
            bold = Math.max(0, bold - 1);
        } else if ("i".equals(name)) {
            italic = Math.max(0, italic - 1);
        } else if ("u".equals(name)) {
            underline = Math.max(0, underline - 1);
        } else if ("color".equals(name) && !colors.isEmpty()) {
            colors.remove(colors.size() - 1);
        }
    }

    private void inlineTag(String name, String value, String inner) {
        flushText();
        if ("img".equals(name)) {
            int width = 0;
            int height = 0;
            // Without a parsable size both stay 0 and the glyph measures from its bitmap or the
            // text size.
            Matcher size = value == null ? null : SIZE.matcher(value);
            if (size != null && size.find()) {
                width = Integer.parseInt(size.group(1));
                height = Integer.parseInt(size.group(2));
            }
            paragraph().addElement(new FImageSpan(inner.trim(), width, height));
        } else if ("tex".equals(name)) {
            paragraph().addElement(new FFormulaSpan(inner));
        } else if ("url".equals(name)) {
            // "[url]link[/url]" uses the inner text as both label and link.
            String url = value == null || value.isEmpty() ? inner : value;
            paragraph().addElement(new FUrlSpan(inner, url));
        } else if (value != null && value.startsWith("@") && parseInt(value.substring(1)) != 0) {
            paragraph().addElement(new FLabelSpan(inner, parseInt(value.substring(1))));
        } else {
            // The raw inner text is flushed bold, then the counter is restored; tags inside it
            // show as literal text.
            bold++;
            text.append(inner);
            flushText();
            bold--;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // 0 is what the label check reads as no background.
            return 0;
        }
    }

    private static int parseColor(String value) {
        try {
            // A missing or unparsable colour becomes 0, the view's text colour.
            return value == null ? 0 : Color.parseColor(value.trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return 0;
        }
    }
}
