/*
 * A start/end pair of ints compared by value, with NONE marking no selection as (-1, -1).
 */
package unnamed;

public class SelectInfo {
    public static final SelectInfo NONE = new SelectInfo(-1, -1);
    public int end;
    public int start;

    /**
     * Leaves start and end at 0, which counts as empty.
     */
    public SelectInfo() {
    }

    public SelectInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return String.format("SelectInfo: %s, %s", new Object[]{Integer.valueOf(this.start), Integer.valueOf(this.end)});
    }

    public void reset() {
        this.end = -1;
        this.start = -1;
    }

    /**
     * True whenever start equals end, which covers both NONE and the reset state. For example, (3,
     * 3) is empty and (3, 7) is not.
     */
    public boolean isEmpty() {
        return NONE.equals(this) || this.start == this.end;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectInfo)) {
            return false;
        }
        SelectInfo other = (SelectInfo) o;
        if (other.start == this.start && other.end == this.end) {
            return true;
        }
        return false;
    }
}
