/*
 * Holds the data for one book detail screen and shares it through LiveData. Loading chains three
 * API calls in order: book, then handwritten note pages, then chapters, followed by downloading
 * the book's PDF when its directory is absent. After loading, visiblePagesLiveData holds either
 * all page indices or only the note pages, depending on the book type and mode, and
 * chapterLiveData is filtered to match. Incoming pen points are grouped by page, delivered to
 * per-page listeners, merged into the sorted note-page list, and the page of the last point
 * becomes the current page.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.ObservableSource;
import androidx.lifecycle.MutableLiveData;
import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.book.detail.BookDetailActivity;
import com.vallenix.android.smartpen.data.Book;
import com.vallenix.android.smartpen.data.Chapter;
import com.vallenix.android.smartpen.data.NotePageInfo;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class BookViewModel extends ViewModel {
    public Book book;

    /**
     * The unfiltered chapter tree from the server; chapterLiveData may hold a filtered copy of it.
     */
    List<Chapter> chapters;
    public BookDetailActivity.Mode mode = BookDetailActivity.Mode.ALL;
    public MutableLiveData<List<Chapter>> chapterLiveData;
    // 全部手写页
    public MutableLiveData<List<Integer>> notePagesLiveData;
    // 当前展示页
    public MutableLiveData<List<Integer>> visiblePagesLiveData;
    // 当前笔所在页
    public MutableLiveData<Integer> currentPageLiveData;
    // 全部页码
    List<Integer> pageIndexes;
    // 加载时得到的手写页
    private List<Integer> loadedNotePages;
    // 页面监听列表
    Map<Integer, List<ValueConsumer<List<FbPointBean>>>> pageListeners;

    public BookViewModel() {
        chapterLiveData = new MutableLiveData<>();
        notePagesLiveData = new MutableLiveData<>();
        visiblePagesLiveData = new MutableLiveData<>();
        currentPageLiveData = new MutableLiveData<>();
        pageListeners = new HashMap<>();
    }

    public Observable<ApiResult> loadBookPage(long bookId, int page) {
        return loadBookFlow(SmartpenApi.getInstance().book(page, bookId));
    }

    public Observable<ApiResult> loadBook(long bookId) {
        return loadBookFlow(SmartpenApi.getInstance().book(bookId));
    }

    private Observable<ApiResult> loadBookFlow(Observable<BaseRsp<Book>> request) {
        SmartpenApi api = SmartpenApi.getInstance();
        // Each step runs only after the previous response, because onNotePagesLoaded uses book.id
        // set by onBookLoaded and onChaptersLoaded needs pageIndexes and loadedNotePages.
        return request
                .flatMap(rsp -> this.onBookLoaded(api, rsp))
                .flatMap(rsp -> this.onNotePagesLoaded(api, rsp))
                .flatMap(rsp -> this.onChaptersLoaded(rsp));
    }

    private ObservableSource<BaseRsp<List<NotePageInfo>>> onBookLoaded(SmartpenApi api, BaseRsp<Book> rsp) throws Exception {
        this.book = rsp.getDataWhenSuccess();
        pageIndexes = new ArrayList<>();
        // For totalPage 3 this gives [0, 1, 2].
        for (int i = 0; i < book.totalPage; i++) {
            pageIndexes.add(i);
        }
        return api.notePageList(book.id, 0L, book.totalPage);
    }

    private ObservableSource<BaseRsp<List<Chapter>>> onNotePagesLoaded(SmartpenApi api, BaseRsp<List<NotePageInfo>> rsp) throws Exception {
        List<NotePageInfo> notePages = rsp.getDataWhenSuccess();
        List<Integer> pageIndexes = new ArrayList<>();
        for (NotePageInfo notePageInfo : notePages) {
            pageIndexes.add(notePageInfo.pageIndex);
        }
        // postValue delivers asynchronously on the main thread, so loadedNotePages keeps the same
        // list for immediate use in onChaptersLoaded.
        notePagesLiveData.postValue(pageIndexes);
        loadedNotePages = pageIndexes;
        return api.chapterList(book.id);
    }

    private ObservableSource<ApiResult> onChaptersLoaded(BaseRsp<List<Chapter>> rsp) throws Exception {
        chapters = rsp.getDataWhenSuccess();
        chapterLiveData.postValue(chapters);
        // Note-type books show only their handwritten pages; other books show every page.
        if (book.isNoteType()) {
            visiblePagesLiveData.postValue(loadedNotePages);
        } else {
            visiblePagesLiveData.postValue(pageIndexes);
        }
        final String filePath = getBookDir(book.id);
        // An existing book directory ends the flow with success and skips any download.
        if (FileUtils2.exists(filePath)) {
            return Observable.just(ApiResult.STATE_SUCCESS);
        }
        return Observable.just(1)
                .flatMap(i -> countPdfPages(filePath, i))
                .subscribeOn(Schedulers.io())
                .flatMap(i -> checkConversion(i));
    }

    private ObservableSource<Integer> countPdfPages(String targetDir, Integer stage) throws Exception {
        // Despite its name, this downloads the PDF from book.pdfUrl into targetDir and emits
        // whatever download() returns; the stage argument is not used.
        HttpDownloader downloader = new HttpDownloader(book.pdfUrl, targetDir);
        return Observable.just(downloader.download());
    }

    private static ObservableSource<ApiResult> checkConversion(Integer stage) throws Exception {
        // Only a result of 1 counts as success; any other value becomes STATE_FAILURE.
        if (1 == stage) {
            return Observable.just(ApiResult.STATE_SUCCESS);
        } else {
            return Observable.just(ApiResult.STATE_FAILURE);
        }
    }

    public static String getBookDir(long bookId) {
        return String.format("%s/smartpen/%s", PaperDownloadPaths.getDownloadDir(), bookId);
    }

    /**
     * Maps a page index to its position in the visible list, or returns the index unchanged when
     * no list is loaded yet. The loop starts at 1, so a match at position 0 and no match both give
     * 0: for [2, 5, 9], page 9 gives 2 and page 7 gives 0.
     */
    public int indexOfPage(int pageIndex) {
        List<Integer> pageList = visiblePagesLiveData.getValue();
        if (pageList == null) {
            return pageIndex;
        }
        for (int i = 1; i < pageList.size(); ++i) {
            if (pageIndex == pageList.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 添加到visiblePagesLiveData中
     */
    public void addVisiblePage(int pageIndex) {
        if (isPageVisible(pageIndex)) {
            return;
        }
        // Assumes the visible list is already loaded and sorted ascending. The list is changed in
        // place and then posted again.
        List<Integer> pages = visiblePagesLiveData.getValue();
        int fit = -1;
        // The new page is inserted before the first larger entry: for [2, 5, 9], adding 7 gives
        // fit 2 and [2, 5, 7, 9], and adding 12 finds no larger entry and is appended.
        for (int i = 0; i < pages.size(); ++i) {
            if (pageIndex < pages.get(i)) {
                fit = i;
                break;
            }
        }
        if (fit >= 0) {
            pages.add(fit, pageIndex);
        } else {
            pages.add(pageIndex);
        }
        visiblePagesLiveData.postValue(pages);
    }

    public boolean isPageVisible(int pageIndex) {
        List<Integer> pageList = visiblePagesLiveData.getValue();
        if (pageList == null) {
            return false;
        }
        return pageList.contains(pageIndex);
    }

    public void setMode(BookDetailActivity.Mode newMode) {
        mode = newMode;
        // Note-only display applies to note-type books in every mode and to other books in any
        // mode except ALL; in that case chapters are filtered down to those containing note pages.
        if (book.isNoteType() || newMode != BookDetailActivity.Mode.ALL) {
            visiblePagesLiveData.postValue(notePagesLiveData.getValue());
            chapterLiveData.postValue(ChapterUtils.filterChapters(chapters, notePagesLiveData.getValue()));
        } else {
            visiblePagesLiveData.postValue(pageIndexes);
            chapterLiveData.postValue(chapters);
        }

    }

    public void onPointsReceived(List<PointData> pointDataList) {
        if (CollectionUtils.isEmpty(pointDataList)) {
            return;
        }
        Map<Integer, List<FbPointBean>> pointBeanMap = new HashMap<>();
        for (PointData pointData : pointDataList) {
            // Points on pages that do not belong to this book are skipped before grouping.
            if (!book.isMinePage(pointData.getPage_id(), pointData.getPaper_type())) {
                continue;
            }
            int pageIndex = book.getPageIndex(pointData.getPage_id(), pointData.getPaper_type());
            if (!pointBeanMap.containsKey(pageIndex)) {
                pointBeanMap.put(pageIndex, new ArrayList<>());
            }
            pointBeanMap.get(pageIndex).add(PointDataConverter.convert(pointData, FbPointBean.class));
        }
        // Listeners run synchronously on the caller's thread, each receiving only its own page's
        // points from this batch.
        for (Integer i : pointBeanMap.keySet()) {
            if (!pageListeners.containsKey(i)) {
                continue;
            }
            for (ValueConsumer<List<FbPointBean>> listener : pageListeners.get(i)) {
                listener.accept(pointBeanMap.get(i));
            }
        }
        if (CollectionUtils.isNotEmpty(pointBeanMap.keySet())) {
            // The list already held by notePagesLiveData is changed in place when present; a
            // CopyOnWriteArrayList is used only when no list has been posted yet.
            List<Integer> existNotePages = notePagesLiveData.getValue();
            if (existNotePages == null) {
                existNotePages = new CopyOnWriteArrayList<>();
            }
            boolean hasNewPage = false;
            for (Integer pageIndex : pointBeanMap.keySet()) {
                boolean pageAdded = false;
                // Keeps the list sorted ascending: for [1, 4, 8], page 0 goes to the front, 10 to
                // the end, and 6 into the gap after 4, giving [1, 4, 6, 8].
                if (CollectionUtils.isEmpty(existNotePages)) {
                    existNotePages.add(pageIndex);
                    pageAdded = true;
                } else if (!existNotePages.contains(pageIndex)) {
                    if (pageIndex < existNotePages.get(0)) {
                        existNotePages.add(0, pageIndex);
                        pageAdded = true;
                    } else if (pageIndex > existNotePages.get(existNotePages.size() - 1)) {
                        existNotePages.add(pageIndex);
                        pageAdded = true;
                    } else {
                        for (int i = 0; i < existNotePages.size() - 1; ++i) {
                            if (pageIndex > existNotePages.get(i) && pageIndex < existNotePages.get(i + 1)) {
                                existNotePages.add(i + 1, pageIndex);
                                pageAdded = true;
                                break;
                            }
                        }
                    }
                }
                if (pageAdded) {
                    hasNewPage = true;
                }
            }
            if (hasNewPage) {
                notePagesLiveData.postValue(existNotePages);
                // Visible pages and chapters follow the note pages only when note pages are what
                // is shown, matching the condition in setMode.
                if (mode == BookDetailActivity.Mode.NOTE || book.isNoteType()) {
                    visiblePagesLiveData.postValue(existNotePages);
                    chapterLiveData.postValue(ChapterUtils.filterChapters(chapters, existNotePages));
                }
            }
        }
        // The current page comes from the last point of the batch, even if that point was skipped
        // above as belonging to another book.
        PointData lastPiont = pointDataList.get(pointDataList.size() - 1);
        int currentPageIndex = book.getPageIndex(lastPiont.getPage_id(), lastPiont.getPaper_type());
        currentPageLiveData.postValue(currentPageIndex);
    }

    void addPageListener(int page, ValueConsumer<List<FbPointBean>> listener) {
        if (!pageListeners.containsKey(page)) {
            pageListeners.put(page, new ArrayList<>());
        }
        List<ValueConsumer<List<FbPointBean>>> listeners = pageListeners.get(page);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removePageListener(int page, ValueConsumer<List<FbPointBean>> listener) {
        if (!pageListeners.containsKey(page)) {
            return;
        }
        // Removing a listener leaves its page key in the map even when the list becomes empty.
        pageListeners.get(page).remove(listener);
    }

    /**
     * 章节数据的工具方法
     */
    static class ChapterUtils {
        /**
         * Makes one pass over both lists with a shared cursor, so chapters must be ordered by
         * start page and visiblePages sorted ascending. A chapter covers pages from pageStartIndex
         * up to, but not including, pageStartIndex + pageCount. Example: chapters A (start 0,
         * count 5) and B (start 5, count 5) with visible [2, 7] give A with [2] and B with [7].
         */
        public static List<Chapter> filterChapters(List<Chapter> chapters, List<Integer> visiblePages) {
            List<Chapter> filteredChapters = new ArrayList<>();
            if (CollectionUtils.isEmpty(chapters) || CollectionUtils.isEmpty(visiblePages)) {
                return filteredChapters;
            }
            int startPos = 0;
            List<Integer> childPages = new ArrayList<>();
            for (Chapter chapter : chapters) {
                final int chapterStart = chapter.pageStartIndex;
                final int chapterEnd = chapter.pageStartIndex + chapter.pageCount;
                childPages.clear();
                while (startPos < visiblePages.size()) {
                    final int pageIndex = visiblePages.get(startPos);
                    // A page at or past this chapter's end is left for the next chapter, so the
                    // cursor does not move on.
                    if (pageIndex >= chapterEnd) {
                        break;
                    }
                    ++startPos;
                    // Pages before the chapter start (gaps between chapters) are consumed and
                    // dropped.
                    if (pageIndex < chapterStart) {
                        continue;
                    }
                    childPages.add(pageIndex);
                }
                if (CollectionUtils.isNotEmpty(childPages)) {
                    // Chapters are cloned so the unfiltered tree in chapters keeps its full
                    // children.
                    Chapter filteredChapter = chapter.clone();
                    filteredChapters.add(filteredChapter);
                    if (CollectionUtils.isNotEmpty(chapter.children)) {
                        // The recursion runs before childPages is cleared for the next chapter, so
                        // reusing the list is correct here.
                        filteredChapter.children = filterChapters(chapter.children, childPages);
                    }
                }
                // 已经遍历完visiblePages了
                if (startPos >= visiblePages.size()) {
                    break;
                }
            }
            return filteredChapters;
        }

        /**
         * 定位章节起始页在可见页列表中的位置
         */
        public static int findChapterIndex(List<Integer> visiblePages, Chapter chapter) {
            // Returns the last position whose visible page is at or before the chapter start: for
            // visible [0, 3, 8] and start 5 the result is 1. A chapter starting before every
            // visible page gives 0.
            if (CollectionUtils.isEmpty(visiblePages)) {
                return 0;
            }
            int chapterPages = chapter.pageStartIndex;
            int chapterIndex = 0;
            for (int i = 0; i < visiblePages.size(); ++i) {
                if (chapterPages >= visiblePages.get(i)) {
                    chapterIndex = i;
                } else {
                    break;
                }
            }
            return chapterIndex;
        }

        /**
         * 定位到当前在那个章节
         */
        public static Chapter findChapterAtPage(List<Chapter> chapters, int pageIndex) {
            if (CollectionUtils.isEmpty(chapters)) {
                return null;
            }
            // Chooses the last chapter starting at or before the page, then looks for a deeper
            // match in its children. For chapters starting at 0 and 10, page 12 selects the second
            // one, or its child starting at 11 if it has one; if no child starts at or before the
            // page, the parent is kept.
            Chapter selected = null;
            for (Chapter c : chapters) {
                if (c.pageStartIndex > pageIndex) {
                    break;
                }
                selected = c;
            }
            if (selected == null || CollectionUtils.isEmpty(selected.children)) {
                return selected;
            }
            Chapter childSelected = findChapterAtPage(selected.children, pageIndex);
            if (childSelected != null) {
                return childSelected;
            }
            return selected;
        }
    }
}
