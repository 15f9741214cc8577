/*
 * Paging view model that loads papers of one type, 15 per page, with optional filter and label.
 * Page keys start at 0 and go up by one on each load. Each load builds query parameters, calls the
 * papers API and maps the page to its list. The last load callback is kept so updatePaper can send
 * an edited list back through it.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.uni.activity.papers.api.PapersApis;
import com.vallenix.android.uni.activity.papers.data.PapersPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class PaperPageLoader extends PagingViewModel<Paper, Integer> {
    private final Label label;
    private final String filter;
    private String paperType;
    /**
     * Holds the callback of the latest load, which updatePaper reuses; it stays null until the
     * first load.
     */
    private ResultCallback<Paper> callback;

    public PaperPageLoader(String paperType, String filter, Label label) {
        // 15 is the page size handed to each loadPage call.
        super(15);
        this.paperType = paperType;
        this.label = label;
        this.filter = filter;
    }

    @Override
    protected Integer initialKey() {
        return initialPage();
    }

    @Override
    protected void loadPage(Integer currentPage, int pageSize, ResultCallback<Paper> callback) {
        loadPages(currentPage, pageSize, callback);
    }

    @Override
    protected Integer nextKey(Integer currentPage, List<Paper> currentResult) {
        return nextPage(currentPage, currentResult);
    }

    protected void loadPages(Integer currentPage, int pageSize, final ResultCallback<Paper> callback) {
        // Stored before subscribing, so updatePaper can reach it even while the load is still
        // running.
        this.callback = callback;
        buildPapersRequest(currentPage, pageSize).subscribe(new ApiObserver2<List<Paper>>() {
            @Override
            public void onNext(List<Paper> result) {
                super.onNext(result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    protected Integer nextPage(Integer currentPage, List<Paper> currentResult) {
        // Always moves forward by one page, whatever the result holds.
        return currentPage + 1;
    }

    protected Integer initialPage() {
        return 0;
    }

    private Observable<List<Paper>> buildPapersRequest(
            Integer currentPage,
            int pageSize) {
        // Example: filter "x", label id 5, page 2, size 15 give filter=x, labelId=5, toPage=2,
        // pageSize=15. An empty filter or a missing label, or one with id 0 or less, is left out.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        if (label != null && label.getId() > 0) {
            params.put("labelId", String.valueOf(label.getId()));
        }
        params.put("toPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        return PapersApis.create()
                .getPapers(paperType, params)
                .map(PaperPageLoader::extractPapers);
    }

    /**
     * A null page maps to a null list.
     */
    private static List extractPapers(PapersPage page) throws Exception {
        return page != null ? page.getList() : null;
    }

    /**
     * Copies exercise and paper meta from the given paper onto the loaded item with the same id,
     * then sends the whole item list again through the latest callback. Returns that item's index,
     * or -1 for a null paper, no or empty results, no load yet, or no id match. Only the first
     * match is updated.
     */
    public int updatePaper(Paper paper) {
        if (paper == null) {
            return -1;
        }
        PagingResult<Paper> pagingResult = getResults().getValue();
        if (pagingResult == null || CollectionUtils.isEmpty(pagingResult.items) || this.callback == null) {
            return -1;
        }

        for (int i = 0; i < pagingResult.items.size(); i++) {
            Paper paperItem = pagingResult.items.get(i);
            if (paperItem.getId() == paper.getId()) {
                paperItem.setExercise(paper.getExercise());
                paperItem.setPaperMeta(paper.getPaperMeta());
                callback.onSuccess(pagingResult.items);
                return i;
            }
        }
        return -1;
    }
}
