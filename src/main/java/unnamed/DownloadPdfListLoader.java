/*
 * Loads the PDF files already saved for a user, newest first, and publishes them as one page.
 * loadPage clears the PDF cache, then scans the user's download folder through
 * ApiHelper.fromSupplier and sorts the result. Back on the main thread it hands the list to the
 * paging callback, keeps it in downloadedItems and reports the summed size. deleteFiles removes
 * chosen files from disk and reports the size again; it may republish the stored list through the
 * callback kept from the last loadPage, so loadPage must have run first.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DownloadPdfListLoader extends PagingViewModel<PdfFileItem, Integer> {

    private final String cacheDir;
    private final String userId;
    private List<PdfFileItem> downloadedItems;

    private ResultCallback<PdfFileItem> resultCallback;

    private final Callback2<Long, Boolean> onSizeChanged;

    public DownloadPdfListLoader(String userId, String cacheDir, Callback2<Long, Boolean> onSizeChanged) {
        // Integer.MAX_VALUE is passed as the page size, so the whole folder arrives as one page.
        super(Integer.MAX_VALUE);
        this.userId = userId;
        this.cacheDir = cacheDir;
        this.onSizeChanged = onSizeChanged;
    }

    @Override
    protected void loadPage(Integer from, int count, final ResultCallback<PdfFileItem> resultCallback) {
        // Kept so publishItems can later resend the list without a new scan.
        this.resultCallback = resultCallback;
        ApiHelper.fromSupplier(() -> queryItems())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<List<PdfFileItem>>() {

                    @Override
                    public void onNext(List<PdfFileItem> pdfFileItems) {
                        super.onNext(pdfFileItems);
                        resultCallback.onSuccess(pdfFileItems);
                        // Stored before getTotalSize runs, because getTotalSize sums this list.
                        downloadedItems = pdfFileItems;
                        onSizeChanged.apply(getTotalSize());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultCallback.onError(e);
                    }
                });
    }

    private List<PdfFileItem> queryItems() throws Exception {
        // The cache in cacheDir is cleared before every scan.
        PdfDownloadManager2.clearPdfCache(cacheDir);
        LocalPdfScanner localPdfScanner = new LocalPdfScanner(PaperDownloadPaths.getFilePath(UserSession.getInstance().getUserDir(), userId, cacheDir));
        List<PdfFileItem> items = localPdfScanner.loadItems();
        Collections.sort(items, (l, r) -> {
            return compareByTimeDesc(l, r);
        });
        return items;
    }

    private static int compareByTimeDesc(PdfFileItem l, PdfFileItem r) {
        // The arguments are swapped to sort in descending order. Times l=5 and r=9 give
        // Long.compare(9, 5) = 1, so r comes first.
        return Long.compare(r.meta.time, l.meta.time);
    }

    @Override
    protected Integer initialKey() {
        return getDefaultKey();
    }

    @Override
    protected Integer nextKey(Integer from, List<PdfFileItem> items) {
        return getPageKey(from, items);
    }

    protected Integer getPageKey(Integer from, List<PdfFileItem> items) {
        return 0;
    }

    protected Integer getDefaultKey() {
        return 0;
    }

    public void deleteFiles(Set<PdfFileItem> selectedItems) {
        if (CollectionUtils2.isEmpty(selectedItems)) {
            return;
        }
        for (PdfFileItem item : selectedItems) {
            try {
                String path = item.path;
                File file = new File(path);
                // A failed delete is printed and the loop goes on with the next file.
                FileOpenUtils.delete(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(CollectionUtils2.isEmpty(downloadedItems)){
            new Handler().postDelayed(()->{
                publishItems();
            }, 3 * 1000 / 23);
        }
        // The size is summed from downloadedItems, which this method does not change.
        onSizeChanged.apply(getTotalSize());
    }

    private void publishItems(){
        resultCallback.onSuccess(downloadedItems);
    }

    public long getTotalSize() {
        // A null or empty list sums to zero.
        long res = 0;
        if (CollectionUtils2.isEmpty(downloadedItems)) {
            return res;
        }
        for (PdfFileItem fileItem : downloadedItems) {
            res += fileItem.size;
        }
        return res;
    }

}
