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

    /**
     * Only TextIndexed children count. Other children add no length.
     */
    @Override
    public int getLength() {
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
                String text = ((TextIndexed) child).getText(0, length);
                builder.append(text);
                newLength = length - text.length();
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
                // The text is fetched only to find how much of the budget this child uses, so
                // rects and text stay in step.
                String select = text.getText(0, length);
                result.addAll(text.getRects(0, length));
                newLength = length - select.length();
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
