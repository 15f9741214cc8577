/*
 * Plain text segment that can be cut at any offset and never moves a position.
 */
package unnamed;

public class CharSegment implements TabSpec {
    private final CharSequence text;

    public CharSegment(CharSequence text) {
        this.text = text;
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
    public int resolvePosition(int hier, int serial) {
        return serial;
    }

    @Override
    public TabSpec withOffset(int start, int count) {
        // Empty or out-of-range slices return null, which splitSegment treats as no part to keep.
        if (start < getCount() && start >= 0 && start + count <= getCount() && count > 0) {
            return new CharSegment(text.subSequence(start, start + count));
        }
        return null;
    }
}
