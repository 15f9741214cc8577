/*
 * Atomic text segment: it is kept or removed whole, and positions inside it snap to an edge.
 */
package unnamed;

public class StringSegment implements TabSpec {
    private final String text;

    public StringSegment(String text) {
        this.text = text;
    }

    @Override
    public int resolvePosition(int hier, int serial) {
        if (serial > hier && serial < hier + getCount()) {
            // Snaps to the nearer edge: with a start of 3 and length 4, offset 4 maps to 3, and
            // offsets 5 and 6 map to 7.
            return serial < hier + (getCount() / 2) ? hier : hier + getCount();
        }
        return serial;
    }

    @Override
    public CharSequence getTitle() {
        return text;
    }

    @Override
    public int getCount() {
        return text.length();
    }

    @Override
    public TabSpec withOffset(int start, int count) {
        // Any partial cut returns null, so splitSegment drops the whole segment.
        if (start == 0 && count == getCount()) {
            return this;
        }
        return null;
    }
}
