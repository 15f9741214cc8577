/*
 * Builds a page index over an EPUB book by turning its table of contents into a tree of chapter
 * nodes, a flat pre-order list, and lists grouped by resource href. Callers report each resource's
 * page count through putLength and then call sortAndIndex, which gives every node a book-wide page
 * offset. locate and locateByProgress map a book-wide page index to a resource href plus a page
 * inside it, and findEntryAt maps an index back to a chapter. A length must be recorded for every
 * resource in the book's contents before offsetOf, locate or sortAndIndex run, because
 * lengthByHref values are unboxed to int.
 */
package unnamed;

import com.vallenix.android.epub.EpubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;

public class BookPageIndex {
    /**
     * Top-level chapter nodes in table-of-contents order, with nested entries held in each node's
     * subChapters.
     */
    public List<EpubView.ChapterNode> tocEntries = new ArrayList<>();
    /**
     * Every node in pre-order, with each parent before its children and siblings in
     * table-of-contents order; findEntryAt scans this order.
     */
    List<EpubView.ChapterNode> allEntries = new ArrayList<>();
    /**
     * Keyed only by the href of top-level nodes; each list holds that node followed by all of its
     * descendants, even descendants whose own resource differs.
     */
    Map<String, List<EpubView.ChapterNode>> entriesByHref = new HashMap();
    /**
     * Page count per resource href as given to putLength; a second call for the same href replaces
     * the earlier count.
     */
    Map<String, Integer> lengthByHref = new HashMap();
    Book book;

    public BookPageIndex(Book book) {
        this.book = book;
        load();
    }

    private void load() {
        tocEntries = build(book.getTableOfContents().getTocReferences());
        entriesByHref = buildHrefMap(tocEntries);

        for (EpubView.ChapterNode node : tocEntries) {
            addWithSubItem(node, allEntries);
        }
    }

    public List<EpubView.ChapterNode> entriesFor(String href) {
        return entriesByHref.get(href);
    }

    public void putLength(String href, int length) {
        lengthByHref.put(href, length);
    }

    public void sortAndIndex() {
        assignPageOffset(tocEntries);
    }

    public EpubView.HrefJump locateByProgress(float progress) {
        // The progress fraction scales the book's total page count, so 200 pages at 0.25 gives
        // index 50, while 1.0 gives 200, which falls past the last resource.
        int index = (int) Math.floor(totalLength() * progress);
        return locate(index);
    }

    /**
     * Walks resources in book content order and subtracts earlier lengths, so with lengths a=10
     * and b=20, index 15 skips a (offset 10) and returns href b with index 5; an index past the
     * end returns a jump with its fields unset.
     */
    public EpubView.HrefJump locate(int index) {
        EpubView.HrefJump hrefIndex = new EpubView.HrefJump();
        int offsetSum = 0;
        for (Resource resource : book.getContents()) {
            String href = resource.getHref();
            int pageLength = lengthByHref.get(href);
            if (index < offsetSum + pageLength) {
                hrefIndex.href = href;
                hrefIndex.index = index - offsetSum;
                break;
            } else {
                offsetSum += lengthByHref.get(href);
            }
        }
        return hrefIndex;
    }

    /**
     * Recursive copy of the table of contents, where each node's children are built only when the
     * reference has children.
     */
    private static List<EpubView.ChapterNode> build(List<TOCReference> references) {
        List<EpubView.ChapterNode> list = new ArrayList<>();
        for (TOCReference reference : references) {
            EpubView.ChapterNode node = new EpubView.ChapterNode(reference);
            list.add(node);
            if (!CollectionUtils3.isEmpty(reference.getChildren())) {
                node.subChapters.addAll(build(reference.getChildren()));
            }
        }
        return list;
    }

    /**
     * Top-level nodes with no resource are skipped along with their whole subtree, and two
     * top-level nodes sharing an href append to the same list.
     */
    private static Map<String, List<EpubView.ChapterNode>> buildHrefMap(List<EpubView.ChapterNode> nodes) {
        // index contain sub items
        Map<String, List<EpubView.ChapterNode>> hrefMap = new HashMap<>();
        for (EpubView.ChapterNode node : nodes) {
            if (node.tocRef.getResource() == null) {
                continue;
            }
            String href = node.tocRef.getResource().getHref();
            List<EpubView.ChapterNode> list;
            if (hrefMap.containsKey(href)) {
                list = hrefMap.get(href);
            } else {
                list = new ArrayList<>();
                hrefMap.put(href, list);
            }
            addWithSubItem(node, list);
        }
        return hrefMap;
    }

    /**
     * Pre-order recursion that adds the node before its subChapters, depth first.
     */
    private static void addWithSubItem(EpubView.ChapterNode node, List<EpubView.ChapterNode> list) {
        list.add(node);
        if (CollectionUtils3.isEmpty(node.subChapters)) {
            return;
        }
        for (EpubView.ChapterNode subItem : node.subChapters) {
            addWithSubItem(subItem, list);
        }
    }

    /**
     * A node's offset is the pages before its href plus its fragmentCount, so offsetOf 30 with
     * fragmentCount 2 gives 32; children are handled right after their parent.
     */
    private void assignPageOffset(List<EpubView.ChapterNode> nodes) {
        if (CollectionUtils3.isEmpty(nodes)) {
            return;
        }
        for (EpubView.ChapterNode node : nodes) {
            node.pageOffset = offsetOf(node.getHref2()) + node.fragmentCount;
            assignPageOffset(node.subChapters);
        }
    }

    /**
     * Sums every recorded length, including hrefs that are not part of the book's contents.
     */
    public int totalLength() {
        int total = 0;
        for (int i : lengthByHref.values()) {
            total += i;
        }
        return total;
    }

    /**
     * Adds the lengths of resources before the first match, so an href not in the contents yields
     * the length of the whole contents.
     */
    public int offsetOf(String href) {
        int offset = 0;
        for (Resource resource : book.getContents()) {
            if (resource.getHref().equals(href)) {
                break;
            }
            offset += lengthByHref.get(resource.getHref());
        }
        return offset;
    }

    // Returns the last entry whose page offset does not lie beyond the index, or the first entry
    public EpubView.ChapterNode findEntryAt(int index) {
        // With offsets 0, 12 and 30, index 20 stops at the node at 30 and returns the one at 12;
        // null comes back only when allEntries is empty.
        EpubView.ChapterNode node = null;
        for (EpubView.ChapterNode curNode : allEntries) {
            if (index < curNode.pageOffset && node != null) {
                break;
            }
            node = curNode;
        }
        return node;
    }
}
