/*
 * Loads lecture summaries one page at a time for a paging view model. The base class asks for a
 * page by its start key, and loadPage runs requestLectures inside a supplier. The observer then
 * passes the returned list, or the error, to the paging callback. Keys are item offsets: the first
 * page starts at 0 and each next key adds pageSize (20), so pages begin at 0, 20, 40 and so on.
 */
package unnamed;

import com.vallenix.android.one_to_one.lecture.list.LectureBrief;

import java.util.List;

public class LectureBriefPagingLoader extends PagingViewModel<LectureBrief, Integer> {

    private int pageSize = 20;
    private final String tikuPrefix;

    public LectureBriefPagingLoader(String tikuPrefix) {
        this.tikuPrefix = tikuPrefix;
    }

    @Override
    protected void loadPage(Integer start, int len, ResultCallback<LectureBrief> callback) {
        LectureBriefPagingLoader loader = this;
        // Wrapping the call in a supplier delays the request until subscription. The len argument
        // is not used; the request sends pageSize.
        ApiHelper.fromSupplier(() -> loader.requestLectures(start))
                .subscribe(new ApiObserver2<List<LectureBrief>>() {
                    @Override
                    public void onNext(List<LectureBrief> data) {
                        deliver(data);
                    }

                    public void deliver(List<LectureBrief> data) {
                        // The base observer handles the page first, and only then does the paging
                        // callback receive it.
                        super.onNext(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private List<LectureBrief> requestLectures(Integer start) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("start", start);
        paramForm.addParam("len", pageSize);
        paramForm.addParam("tiku_prefix", tikuPrefix);
        return ApiHelper.requestList(
                String.format("%s/one2one/user/lectures", KeUrls.getApiRootUrl()),
                paramForm,
                LectureBrief.class);
    }

    protected Integer nextKey(Integer start, List<LectureBrief> list) {
        // The next offset does not depend on how many items came back. For example, start 40 with
        // any list gives 60.
        return start + pageSize;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
