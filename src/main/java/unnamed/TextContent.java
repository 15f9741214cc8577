/*
 * Plain text segment backed by a content fragment. withOffset cuts a slice into a new segment
 * whose fragment is a copy with only its display text changed.
 */
package unnamed;

import com.vallenix.android.moment.post.data.PostContentFrag;

public class TextContent extends CharSegment {

    private final PostContentFrag content;

    public TextContent(PostContentFrag content) {
        super(content.getDisplay());
        this.content = content;
    }

    @Override
    public TabSpec withOffset(int start, int count) {
        // Returns null when start is outside the text, count is zero or negative, or the slice
        // would run past the end. For example, "hello" with start 1 and count 3 gives "ell".
        if (start >= getCount() || start < 0) {
            return null;
        }
        int end = start + count;
        if (end > getCount() || count <= 0) {
            return null;
        }

        String text = content.getDisplay().substring(start, end);
        final PostContentFrag copy = content.copy();
        copy.setDisplay(text);
        return new TextContent(copy);
    }
}
