/*
 * Holds one page's placement rectangle and the ids used to find its points.
 */
package unnamed;

public class PageSpec {
    public float left;
    public float top;
    public float width;
    public float height;

    public long bookId;
    public int pageIndex;
    public long pageId;
    public int pageType;
}
