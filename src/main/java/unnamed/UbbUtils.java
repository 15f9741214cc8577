/*
 * Static helpers for bracket-tag markup strings and for hit-testing the two selection handles
 * around a text range; they keep no state.
 */
package unnamed;

import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class UbbUtils {
    /**
     * %X prints the color as unpadded uppercase hex, so 255 gives "[em=color:#FF]hi[/]", and a
     * negative int prints all 8 hex digits.
     */
    public static String wrapWithColor(String text, int color) {
        return String.format("[em=color:#%X]%s[/]", new Object[]{Integer.valueOf(color), text});
    }

    public static String insertAfterLeadingParagraphs(String text, String prefix) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        String pOpenTag = openTag("p");
        String pCloseTag = closeTag("p");
        int offset = 0;
        // Skips any run of leading "[p]" and "[/p]" tags. For example, "[p][p]abc" gives offset 6
        // and returns "[p][p]" + prefix + "abc".
        while (offset < text.length()) {
            String leading = text.substring(offset);
            if (leading.startsWith(pOpenTag)) {
                offset += pOpenTag.length();
            } else if (!leading.startsWith(pCloseTag)) {
                break;
            } else {
                offset += pCloseTag.length();
            }
        }
        // If the text is nothing but such tags, prefix is not added and the text is returned
        // unchanged.
        if (offset < text.length()) {
            return text.substring(0, offset) + prefix + text.substring(offset);
        }
        return text;
    }

    /**
     * Compares by reference, not with equals, and returns -1 when item is absent.
     */
    public static <T extends ElementView> int indexOfItem(List<T> list, ElementView item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public static String openTag(String tag) {
        return "[" + tag + "]";
    }

    public static String closeTag(String tag) {
        return "[/" + tag + "]";
    }

    /**
     * Returns 1 if the point hits the start handle, 2 if it hits the end handle, 0 otherwise.
     * When both are hit, the nearer one wins.
     */
    public static int hitTestZone(List<Rect> areaRect, List<Rect> rangeRect, int x, int y) {
        Rect areaEndRect;
        Rect rangeEndRect;
        if (CollectionUtils2.isEmpty(areaRect) || CollectionUtils2.isEmpty(rangeRect)) {
            return 0;
        }
        if (CollectionUtils2.isNotEmpty(areaRect)) {
            areaEndRect = areaRect.get(0);
        } else {
            areaEndRect = null;
        }
        if (CollectionUtils2.isNotEmpty(rangeRect)) {
            rangeEndRect = rangeRect.get(0);
        } else {
            rangeEndRect = null;
        }
        if (areaEndRect == null || rangeEndRect == null) {
            return 0;
        }
        // The start zone surrounds the left edge of the first area rect, reaching DEFAULT_WIDTH to
        // either side and DEFAULT_HEIGHT above and below. Only index 0 of each list is used.
        Rect s = new Rect(areaEndRect);
        s.top = areaEndRect.top - UbbView.DEFAULT_HEIGHT;
        s.bottom = areaEndRect.bottom + UbbView.DEFAULT_HEIGHT;
        s.right = areaEndRect.left + UbbView.DEFAULT_WIDTH;
        s.left = areaEndRect.left - UbbView.DEFAULT_WIDTH;
        // (cx1, cy1) is the midpoint of that left edge, used below to break ties.
        int cx1 = areaEndRect.left;
        int cy1 = (areaEndRect.bottom + areaEndRect.top) / 2;
        boolean startHit = s.contains(x, y);
        // The end zone mirrors the start zone around the right edge of the first range rect.
        Rect e = new Rect(rangeEndRect);
        e.top = rangeEndRect.top - UbbView.DEFAULT_HEIGHT;
        e.bottom = rangeEndRect.bottom + UbbView.DEFAULT_HEIGHT;
        e.left = rangeEndRect.right - UbbView.DEFAULT_WIDTH;
        e.right = rangeEndRect.right + UbbView.DEFAULT_WIDTH;
        int cx2 = rangeEndRect.right;
        int cy2 = (rangeEndRect.bottom + rangeEndRect.top) / 2;
        // Rect.contains counts the left and top edges as inside, but not the right and bottom
        // edges.
        boolean endHit = e.contains(x, y);
        if (!startHit && !endHit) {
            return 0;
        }
        if (!startHit) {
            return 2;
        }
        if (!endHit) {
            return 1;
        }
        // When both zones hold the point, the nearer edge midpoint wins and an exact tie goes to
        // the start. For example, midpoints (100, 20) and (130, 20) with the point at (120, 20)
        // give distances 20 and 10, so the result is 2.
        int x1 = Math.abs(x - cx1);
        int y1 = Math.abs(y - cy1);
        int x2 = Math.abs(x - cx2);
        int y2 = Math.abs(y - cy2);
        if (Math.sqrt((double) ((x1 * x1) + (y1 * y1))) <= Math.sqrt((double) ((x2 * x2) + (y2 * y2)))) {
            return 1;
        }
        return 2;
    }
}
