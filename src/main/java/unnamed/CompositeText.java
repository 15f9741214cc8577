/*
 * Treats a container's children as one run of selectable text, chaining the children that
 * implement TextIndexed end to end and skipping all others. The total length is the sum of those
 * children's lengths. A range query walks the children in order, consuming startIndex until the
 * range starts inside a child, then collects that child's text or rects and reads later children
 * from their index 0. Hit tests are handed to the first TextIndexed child whose rects contain the
 * point.
 */
package unnamed;

import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组文字的集合，算作一个整体的文字。
 */
@Deprecated
public abstract class CompositeText extends ContainerRender implements TextIndexed {
    protected CompositeText(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public int getLength() {
        // Sums the lengths of TextIndexed children only: children of length 3 and 5 give 8.
        int length = 0;
        for (ElementView child : children) {
            if (child instanceof TextIndexed) {
                length += ((TextIndexed) child).getLength();
            }
        }
        return length;
    }

    @Override
    public String getText(int startIndex, int length) {
        StringBuilder builder = new StringBuilder();
        int newLength;
        for (ElementView child : children) {
            if (length <= 0) {
                break;
            }
            if (child instanceof TextIndexed) {
                int childLength = ((TextIndexed) child).getLength();
                // The range starts beyond this child, so the child is skipped and startIndex is
                // moved into the next child's frame: start 4 over a child of length 3 becomes
                // start 1 in the next child.
                if (startIndex >= childLength) {
                    startIndex -= childLength;
                    length -= childLength;
                    continue;
                }
                String text = ((TextIndexed) child).getText(startIndex, length);
                // Once the range has begun, each later child is read from its start.
                startIndex = 0;
                builder.append(text);
                newLength = length - childLength;
                length = newLength;
            }
        }
        return builder.toString();
    }

    @Override
    public List<Rect> getRects(int startIndex, int length) {
        List<Rect> result = new ArrayList<>();
        int newLength;
        for (ElementView child : children) {
            if (length <= 0) {
                break;
            }
            if (child instanceof TextIndexed) {
                TextIndexed text = (TextIndexed) child;
                int childLength = text.getLength();
                if (startIndex >= childLength) {
                    startIndex -= childLength;
                    length -= childLength;
                    continue;
                }
                result.addAll(text.getRects(startIndex, length));
                startIndex = 0;
                newLength = length - childLength;
                length = newLength;
            }
        }
        return result;
    }

    @Override
    public SelectInfo getPosition(int x, int y) {
        for (ElementView child : children) {
            if (child instanceof TextIndexed && child.containsPoint(x, y)) {
                return ((TextIndexed) child).getPosition(x, y);
            }
        }
        // A point over no TextIndexed child yields SelectInfo.NONE; getOffset returns 0 in the
        // same case.
        return SelectInfo.NONE;
    }

    @Override
    public int getOffset(int x, int y) {
        for (ElementView child : children) {
            if (child instanceof TextIndexed && child.containsPoint(x, y)) {
                return ((TextIndexed) child).getOffset(x, y);
            }
        }
        return 0;
    }
}
