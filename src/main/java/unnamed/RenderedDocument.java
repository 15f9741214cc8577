/*
 * Answers hit-testing and text-index queries over the laid-out lines and passes mark and selection
 * painting to its SelectionRenderer, together with one shared Paint. Text positions are
 * document-wide offsets. Each query walks the lines in order and sums getLength of every textual
 * child until it reaches the one it wants, so offsetAt, getRectsBetween, getTextBetween and
 * getSelectionAt all depend on lines being added in reading order. Hit testing descends from a
 * line through nested container renders. A deep search also descends through the scroll offset and
 * the fraction, radical and script parts inside scrollable rows.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the laid-out lines of a {@link UbbView} and renders them, the marks
 * and the selection to a given canvas.
 */
public class RenderedDocument {
    private static final int BASE_PADDING = DensityUtils2.dpToPx(8.0F);
    private static final int LARGE_PADDING = DensityUtils2.dpToPx(14.0F);
    private static final int SMALL_PADDING = DensityUtils2.dpToPx(1.0F);

    private final List<LineContainer> lines = new ArrayList<>();
    /**
     * Shared by every painter call. drawMark restores its colour afterwards, while drawSelection
     * leaves it set to the cursor colour.
     */
    private final    Paint paint = new Paint();
    private final UbbView     view;
    private final SelectionRenderer  painter;

    public RenderedDocument(UbbView view, SelectionRenderer painter) {
        this.view = view;
        this.painter = painter;
    }

    /**
     * Counts visual rows rather than LineContainers. A child rect starts a new row only when its
     * top is at or below the lowest bottom seen so far; otherwise it overlaps the current row and
     * only raises that bottom. For example, rects spanning 0–20, 5–25 and 25–40 give 2: the second
     * overlaps the first and lifts the bottom to 25, and the third starts at 25.
     */
    public int countLines() {
        Iterator<LineContainer> it = lines.iterator();
        int count = 0;
        // Carried across all lines, so rows are counted over the whole document in the order the
        // rects are returned.
        float lastLineBottom = 0;
        for (; it.hasNext(); ) {
            LineContainer line = it.next();
            List<Rect> rects = line.getChildRects();

            for (Rect rect : rects) {
                if (rect.top >= lastLineBottom && rect.bottom > lastLineBottom) {
                    ++count;
                    lastLineBottom = rect.bottom;
                } else {
                    lastLineBottom = Math.max(rect.bottom, lastLineBottom);
                }
            }
        }

        return count;
    }

    public void draw(Canvas canvas) {
        for (LineContainer line : lines) {
            line.draw(canvas);
        }
    }

    /**
     * Draws the given marks.
     *
     * @param canvas The canvas to draw marks on.
     */
    public void drawMarks(Canvas canvas, List<MarkInfo> markList) {
        painter.drawMarks(this, canvas, paint, markList);
    }

    public void drawMarkBackgrounds(Canvas canvas, List<MarkInfo> markList) {
        painter.drawMarkBackgrounds(this, canvas, paint, markList);
    }

    /**
     * Draws an SelectInfo, if it exists.
     *
     * @param canvas The canvas to draw the SelectInfo on.
     */
    public void drawSelection(Canvas canvas, SelectInfo selectInfo) {
        painter.drawSelection(this, view, canvas, selectInfo, paint);
    }

    public List<LineContainer> getLines() {
        return lines;
    }

    public void addLine(LineContainer line) {
        lines.add(line);
    }

    /**
     * Defaults to a deep search, which looks inside scrollable rows.
     */
    public ElementView findElementAt(int x,
                                     int y) {
        return findElementAt(x,
                             y,
                             true);
    }

    public ElementView findElementAt(int x,
                                     int y,
                                     boolean deep) {
        // The first line whose bounds contain the point decides the result. Null means no line
        // contains the point.
        for (LineContainer line : lines) {
            ElementView elt = findInBox(line,
                                        x,
                                        y,
                                        deep);
            if (elt != null) return elt;
        }
        return null;
    }

    /**
     * Returns null only when the box itself misses the point. Once inside, it returns the deepest
     * child that is hit, or the box itself when no child is hit.
     */
    private ElementView findInBox(ContainerRender blockRender,
                                  int x,
                                  int y,
                                  boolean deep) {
        if (blockRender.containsPoint(x,
                                      y)) {
            // A container with no children counts as a leaf hit.
            if (CollectionUtils2.isEmpty(blockRender.getChildren())) {
                return blockRender;
            }
            // Scrollable rows are handled before the plain child scan. A shallow search stops at
            // the row. A deep search tries findInNode, which allows for the row's scroll offset,
            // and if that finds nothing the scan below still runs.
            if (blockRender instanceof ScrollableRow) {
                if (!deep) {
                    if(blockRender.containsPoint(x,y)) {//非深度获取时，若点在当前元素上则返回当前元素
                        return blockRender;
                    }
                } else {
                    ElementView elt = findInNode((ScrollableRow)blockRender,x, y);
                    if (elt != null) {
                        return elt;
                    }
                }
            }
            // The first child whose bounds contain the point wins. Container children are searched
            // recursively with the same deep flag.
            for (ElementView child : blockRender.getChildren()) {
                if (child.containsPoint(x,
                                        y)) {
                    if (child instanceof ContainerRender) {
                        return findInBox((ContainerRender) child,
                                         x,
                                         y,
                                         deep);
                    } else {
                        return child;
                    }
                }
            }
            // The point lies in the box but in none of its children.
            return blockRender;
        }
        return null;
    }

    /**
     * Moves the point into the view's local coordinates and recurses into the view's parts,
     * testing each child against these local coordinates. For example, a row at left 100 and top
     * 50 with scroll offset 20 turns the point (150, 60) into (30, 10).
     */
    private ElementView findInNode(ElementView view,int x,int y) {
        if (!view.containsPoint(x, y)) {
            return null;
        }
        Rect lineRect = view.getBounds();

        x -= lineRect.left;
        y -= lineRect.top;

        if (view instanceof ScrollableRow) {
            x -= ((ScrollableRow) view).getScrollOffset();
        }

        // 叶子元素或没有子元素的行返回自身
        ElementView result = view;
        // For a row, the first child that returns a result wins. If no child does, result ends as
        // null from the last child, or stays the row itself when the row has no children.
        if (view instanceof ScrollableRow) {
            for (ElementView elt : ((ScrollableRow)view).getChildren()) {
                result = findInNode(elt, x, y);
                if (result != null) {
                    return result;
                }
            }
        } else if (view instanceof FractionRenderer) {
            // The numerator is tried first. Otherwise the denominator's result, possibly null,
            // becomes the answer.
            ElementView elementView = findInNode(((FractionRenderer) view).numerator, x, y);
            if (elementView != null) {
                return elementView;
            }
            result = findInNode(((FractionRenderer) view).denominator, x, y);
        } else if (view instanceof RadicalRenderer) {
            ElementView elementView = findInNode(((RadicalRenderer) view).body, x, y);
            if (elementView != null) {
                return elementView;
            }
            // Without an index, a miss in the body yields null rather than the radical itself.
            if (null != ((RadicalRenderer) view).index) {
                result = findInNode(((RadicalRenderer) view).index, x, y);
            } else {
                result = null;
            }
        } else if (view instanceof SubscriptRenderer) {
            result = findInNode(((SubscriptRenderer) view).content, x, y);
        } else if (view instanceof SuperscriptRenderer) {
            result = findInNode(((SuperscriptRenderer) view).content, x, y);
        }
        // Views of other types return themselves as leaves.
        return result;
    }

    /**
     * Finds the MarkInfo that the point targets.
     *
     * @param x the x value point
     * @param y the y value point
     * @return the MarkInfo or null
     */
    public MarkInfo findMarkAtPoint(int x,
                                    int y) {
        // Marks are checked in list order, so where marks overlap the first one listed wins. Their
        // rects are recomputed on every call.
        for (MarkInfo markInfo : view.getMarkList()) {
            List<Rect> rects = getRectsBetween(markInfo.start,
                                               markInfo.end);
            for (Rect rect : rects) {
                if (rect.contains(x,
                                  y)) {
                    return markInfo;
                }
            }
        }
        return null;
    }

    /**
     * Finds the SelectInfo or where the point targets.
     *
     * @param x the x value point
     * @param y the y value point
     * @return the SelectInfo
     */
    public SelectInfo getSelectionAt(int x,
                                     int y) {
        // A tap inside a mark selects the whole mark range. Otherwise the textual child under the
        // point reports a local position, which is shifted by the total length of the textual
        // children before it.
        int offset = offsetAt(x,
                              y);

        // -1 means the point is on no textual element, so there is no selection.
        if (-1 == offset) {
            return SelectInfo.NONE;
        }

        MarkInfo markInfo = findMarkAtIndex(offset);

        if (markInfo != null) {
            return new SelectInfo(markInfo.start,
                                  markInfo.end);
        }

        SelectInfo result = SelectInfo.NONE;
        // Running total of the text length in the lines and children that come before the hit.
        int currIndex = 0;
        for (LineContainer line : lines) {
            if (line.containsPoint(x,
                                   y)) {
                for (ElementView box : line.getChildren()) {
                    if (box.containsPoint(x,
                                          y)) {
                        // A hit on a non-textual child returns NONE.
                        if (box.isTextual()) {
                            result = ((TextIndexed) box).getPosition(x,
                                                                     y);
                            // getPosition gives offsets inside this child, and adding currIndex
                            // makes them document offsets. For example, position 2–5 in a child
                            // preceded by 40 characters becomes 42–45.
                            result.start += currIndex;
                            result.end += currIndex;
                        }
                        return result;
                    } else if (box.isTextual()) {
                        currIndex += ((TextIndexed) box).getLength();
                    }
                }
            } else {
                // Lines that miss the point still add their text length, so later offsets stay
                // document-wide.
                for (ElementView box : line.getChildren()) {
                    if (box.isTextual()) {
                        currIndex += ((TextIndexed) box).getLength();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 检索出点击处的索引序号
     *
     * @return 文本的索引，如果该位置不属于文本元素，返回-1
     */
    public int offsetAt(int x, int y) {
        // Non-textual children are skipped and add nothing. For example, with textual children of
        // lengths 10 and 7 and the point at local offset 3 in the second, the result is 3 + 10 =
        // 13.
        int index = -1;

        int prefixLen = 0;
        for (LineContainer line : getLines()) {
            List<ElementView> elements = line.getChildren();

            for (ElementView element : elements) {
                if (!element.isTextual()) {
                    continue;
                }

                if (!element.containsPoint(x, y)) {
                    prefixLen += ((TextIndexed) element).getLength();
                    continue;
                }

                index = ((TextIndexed) element).getOffset(x, y);

                if (index != -1) {
                    return index + prefixLen;
                }
            }
        }

        return index;
    }

    public List<Rect> getSelectionRects(SelectInfo selectInfo) {
        return getRectsBetween(selectInfo.start,
                               selectInfo.end);
    }

    /**
     * Clips the start-to-end range to each textual child in turn and collects that child's rects
     * for the overlapping part, stopping at the child where the range ends. For example, with two
     * children of length 10 and range 5–15, the first gives local 5–10 and the second 0–5, and the
     * method then returns because 20 >= 15.
     */
    public List<Rect> getRectsBetween(int start,
                                      int end) {
        List<Rect> rects = new ArrayList<>();
        // An empty range yields no rects, which lets drawMark and drawSelection skip it.
        if (start == end) {
            return rects;
        }
        int currIndex = 0;
        for (LineContainer line : getLines()) {
            List<ElementView> elements = line.getChildren();

            for (ElementView element : elements) {
                if (!element.isTextual()) {
                    continue;
                }
                TextIndexed arrangeable = (TextIndexed) element;
                int nextIndex = currIndex + arrangeable.getLength();

                // Children that end at or before start add no rects. The local start is clipped to
                // 0 when the range began in an earlier child.
                if (start < nextIndex) {
                    rects.addAll(arrangeable.getRects(start < currIndex ? 0
                                                              : start - currIndex,
                                                      end < nextIndex ? end - currIndex
                                                              : arrangeable.getLength()));
                }

                if (nextIndex >= end) {
                    return rects;
                }

                currIndex = nextIndex;
            }
        }
        return rects;
    }

    /**
     * Concatenates the text of every textual child overlapping the range, clipped to local indices
     * the same way getRectsBetween clips them.
     */
    public String getTextBetween(int startIndex,
                                 int endIndex) {
        int currIndex = 0;
        String selectedText = "";
        for (LineContainer line : getLines()) {
            List<ElementView> elements = line.getChildren();
            for (ElementView element : elements) {
                if (!element.isTextual()) {
                    continue;
                }
                TextIndexed arrangeable = (TextIndexed) element;
                int nextIndex = currIndex + arrangeable.getLength();
                // Children ending at or before startIndex contribute nothing.
                if (nextIndex <= startIndex) {
                    currIndex = nextIndex;
                    continue;
                }
                int tmpStartIndex = currIndex >startIndex ? 0 : startIndex - currIndex;
                int tmpEndIndex = nextIndex < endIndex ? nextIndex
                    - currIndex : endIndex - currIndex;
                // When getText throws, the indices involved are logged and that child's text is
                // left out, so the result can be shorter than the range instead of the call
                // failing.
                try {
                    selectedText += arrangeable.getText(tmpStartIndex,
                                                        tmpEndIndex);
                } catch (Throwable e) {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("text", selectedText);
                    extras.put("element", element.getElement() != null ? element
                        .getElement().getText() : "null");
                    RemoteLogger.getInstance().log("UbbSelectText", extras, String.format(
                        "startIndex=%d, endIndex=%d, currIndex=%d, nextIndex=%d, tmpStartIndex=%d, tmpEndIndex=%d",
                        startIndex,
                        endIndex,
                        currIndex,
                        nextIndex,
                        tmpStartIndex,
                        tmpEndIndex
                    ));
                }
                if (nextIndex >= endIndex) {
                    return selectedText;
                }
                currIndex = nextIndex;
            }
        }
        return selectedText;
    }

    /**
     * Maps the point to a text offset and then to the first mark containing that offset. Returns
     * null when the point is on no text.
     */
    public MarkInfo findMarkAtOffset(int x, int y) {
        int index = offsetAt(x, y);
        if (index == -1) {
            return null;
        } else {
            return findMarkAtIndex(index);
        }
    }

    /**
     * Returns the first mark in the view's list whose range contains the index, as judged by
     * MarkInfo.contains.
     */
    public MarkInfo findMarkAtIndex(int index) {
        for (MarkInfo markInfo : view.getMarkList()) {
            if (markInfo.contains(index)) {
                return markInfo;
            }
        }
        return null;
    }
}
