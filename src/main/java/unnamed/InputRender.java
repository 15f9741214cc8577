/*
 * Renders an input blank by passing layout, drawing and bounds to one of three renderers, chosen
 * once in the constructor from the blank attributes and sharing this view's paint. For selection
 * and text extraction the blank is one character whose text is the blank text, prefixed with its
 * index in parentheses when the index is positive.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class InputRender extends ElementView implements TextIndexed {
    /**
     * Fixed for the life of this view, so later changes to the blank type or radius do not switch
     * renderers.
     */
    private final UbbRender delegate;

    public InputRender(UbbView view, UbbElement element) {
        super(view, element);
        InputBlankElement inputElement = (InputBlankElement) element;
        BlankAttribute blankAttribute = inputElement.getBlankAttributes();
        // Type 2 selects the inline renderer. Any other type uses the circled-number renderer when
        // the number radius is positive, and the box renderer otherwise.
        if (blankAttribute.getType() != 2) {
            if (blankAttribute.getNumRadius() > 0) {
                delegate = new CircleNumberRenderer(view, inputElement, paint);
            } else {
                delegate = new InputBoxRenderer(view, inputElement, paint);
            }
        } else {
            delegate = new InlineBlankRenderer(view, inputElement, paint);
        }
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        // Reports the delegate's bounds, because the delegate alone does the layout.
        rects.add(delegate.getBounds());
        return rects;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        delegate.layout(start, offsetY, end, prevRects);
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    private String getLabel() {
        InputBlankElement inputElement = (InputBlankElement) element;
        if (inputElement.getBlankAttributes().getIndex() <= 0) {
            return inputElement.getText();
        }
        // For example index 3 and text "abc" give "(3) abc". An index of zero or less returns the
        // bare text.
        return String.format("(%s) %s", inputElement.getBlankAttributes().getIndex(), inputElement.getText());
    }

    @Override
    public String getText(int x, int y) {
        return getLabel();
    }

    @Override
    public SelectInfo getPosition(int x, int y) {
        // A hit anywhere in the box selects the whole blank as the range 0 to 1.
        if (getBounds().contains(x, y)) {
            return new SelectInfo(0, 1);
        }
        return SelectInfo.NONE;
    }

    @Override
    public List<Rect> getRects(int start, int end) {
        List<Rect> rects = new ArrayList<>();
        rects.add(getBounds());
        return rects;
    }

    @Override
    public int getLength() {
        return 1;
    }

    @Override
    public int getOffset(int x, int y) {
        return 0;
    }
}
