/*
 * Describes one marked text range by start and end offsets, with a numeric type, a drawing style
 * that defaults to UNDERLINE, and an index. Equality compares start and end only, so type, style
 * and index play no part when lists search for or remove marks.
 */
package com.vallenix.android.ubb;

public class MarkInfo {
    public enum Style {
        UNDERLINE,
        MASK
    }

    public MarkInfo() {
    }

    public MarkInfo(int start, int end, int type, Style style) {
        this.start = start;
        this.end = end;
        this.type = type;
        this.style = style;
    }

    public MarkInfo(int start, int end) {
        this();
        this.start = start;
        this.end = end;
    }

    public int type;
    public int start;
    public int end;
    public Style style = Style.UNDERLINE;
    public int index;

    /**
     * Both ends are inclusive: start 3 and end 7 contain offsets 3 through 7.
     */
    public boolean contains(int offset) {
        return offset >= start && offset <= end;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MarkInfo)) {
            return false;
        }
        MarkInfo lhs = (MarkInfo) o;
        return lhs.start == this.start && lhs.end == this.end;
    }

    @Override
    public int hashCode() {
        return start << 16 & end;
    }
}
