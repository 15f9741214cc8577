/*
 * Shows one list row per distinct page index, in ascending order, and binds each row to the first
 * area entry given for that index. Page areas are grouped by page index once in the constructor,
 * and recycled rows release their page.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.smartpen.data.PageAreaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {

    List<PageAreaInfo> pages;
    PdfSource.PdfRenderer viewer;
    List<Integer> pageIndexes = new ArrayList<>();
    /**
     * Area entries for each page index, in input order; get(0) is the entry used for binding and
     * lookup.
     */
    Map<Integer, List<PageAreaInfo>> pagesByIndex = new HashMap<>();
    BitmapPool bitmapProvider;
    long bookId;

    public PageAdapter(PdfSource.PdfRenderer viewer, BitmapPool bitmapProvider, List<PageAreaInfo> pages) {
        this.viewer = viewer;
        this.bitmapProvider = bitmapProvider;
        setPages(pages);
    }

    private void setPages(List<PageAreaInfo> pages) {
        this.pages = pages;
        pageIndexes.clear();
        pagesByIndex.clear();
        if (CollectionUtils2.isEmpty(pages)) {
            return;
        }
        // The book id is taken from the first entry and used for every row; null or empty input
        // leaves no rows.
        bookId = pages.get(0).bookId;

        for (PageAreaInfo page : pages) {
            if (!pageIndexes.contains(page.pageIndex)) {
                pageIndexes.add(page.pageIndex);
            }
            List<PageAreaInfo> infos = pagesByIndex.get(page.pageIndex);
            if (infos == null) {
                infos = new ArrayList<>();
                pagesByIndex.put(page.pageIndex, infos);
            }
            infos.add(page);
        }

        // Sorted in ascending order so row positions follow page order; for example, indexes 5, 2,
        // 5, 3 give rows for 2, 3 and 5.
        Collections.sort(pageIndexes, (o1, o2) -> o1 - o2);
    }


    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageViewHolder(parent, bitmapProvider);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        int pageIndex = pageIndexes.get(position);
        PageAreaInfo info = pagesByIndex.get(pageIndex).get(0);
        holder.bindPage(viewer, bookId, pageIndex, info.pageId, info.pageType);
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils2.isEmpty(pageIndexes)) {
            return 0;
        }
        return pageIndexes.size();
    }

    @Override
    public void onViewRecycled(PageViewHolder holder) {
        holder.releasePage();
    }

    /**
     * Returns the row whose first area entry has this page id, or -1; the page ids of later
     * entries in a group are not checked.
     */
    int indexOfPage(long pageId) {
        if (CollectionUtils2.isEmpty(pageIndexes)) {
            return -1;
        }
        for (int i = 0; i < pageIndexes.size(); i++) {
            int pageIndex = pageIndexes.get(i);
            if (pagesByIndex.get(pageIndex).get(0).pageId == pageId) {
                return i;
            }
        }
        return -1;
    }
}
