/*
 * Loads papers page by page for one label. Pages are 15 items long and start at page 0, and each
 * later key is the previous one plus 1. loadPage picks the source from the label id: -1 calls the
 * recommended-papers endpoint, any other id calls the papers endpoint with labelId. Both requests
 * add filter only when it is non-empty. Results and errors go back to PagingViewModel through its
 * callback.
 */
package com.vallenix.android.module.shenlun.papers;

import android.text.TextUtils;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiHelper;
import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.PagingViewModel;
import unnamed.ParamForm;
import unnamed.PapersUrls;
import unnamed.ResultCallback;

/**
 * 加载更多有2种情况：1）标签分类的，2）推荐试卷分类
 */
public class ShenlunPapersViewModel extends PagingViewModel<Paper, Integer> {

    private final Label label;
    private final String filter;

    public ShenlunPapersViewModel(Label label, String filter) {
        // 15 is the page size handed to PagingViewModel.
        super(15);
        this.label = label;
        this.filter = filter;
    }

    @Override
    protected void loadPage(Integer page, int size, ResultCallback<Paper> callback) {
        // The label must be non-null here. Its id alone chooses between the two request builders,
        // which both return a deferred Observable.
        Observable<List<Paper>> asyncCall = label.getId() == - 1? fetchRecommendPapers(page, size) : fetchLabelPapers(page, size);
        asyncCall.subscribe(new ApiObserver2<List<Paper>>() {
            @Override
            public void onNext(List<Paper> papers) {
                // The super calls run before the callback, so ApiObserver2's own handling of the
                // result or error always happens first.
                super.onNext(papers);
                callback.onSuccess(papers);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer nextKey(Integer currentPage, List<Paper> datas) {
        // The key moves forward by one however many papers came back. For example, after page 0
        // the next request sends toPage=1.
        return currentPage + 1;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * The form is filled right away, but the request is only sent when the returned Observable is
     * subscribed.
     */
    private Observable<List<Paper>> fetchLabelPapers(final int toPage, final int size) {
        final ParamForm form = new ParamForm();
        form.addParam("labelId", label.getId());
        form.addParam("toPage", toPage);
        form.addParam("pageSize", size);
        if (!TextUtils.isEmpty(filter)) {
            form.addParam("filter", filter);
        }
        return ApiHelper.fromSupplier(() -> {
            return requestLabelPapers(form);
        });
    }

    /**
     * Posts the form to the papers URL, parses the body as ApiResult and returns only its list.
     */
    private static List requestLabelPapers(ParamForm form) throws Exception {
        ApiResult apiResult = (ApiResult) ApiHelper.sendRequest(PapersUrls.papersUrl(), form, ApiResult.class, false);
        return apiResult.getList();
    }

    private Observable<List<Paper>> fetchRecommendPapers(final int toPage, final int size) {
        return ApiHelper.fromSupplier(() -> {
            return requestRecommendPapers(toPage, size);
        });
    }

    /**
     * Unlike fetchLabelPapers, the form is built inside the supplier, so it is built at
     * subscription time.
     */
    private List requestRecommendPapers(final int toPage, final int size) throws Exception {
        final ParamForm form = new ParamForm();
        form.addParam("toPage", toPage);
        form.addParam("pageSize", size);
        if (!TextUtils.isEmpty(filter)) {
            form.addParam("filter", filter);
        }
        ApiResult apiResult = (ApiResult) ApiHelper.sendRequest(PapersUrls.recommendPapersUrl(), form, ApiResult.class, false);
        return apiResult.getList();
    }


    /**
     * Shape of the paged response body. This view model only ever reads list, and pageInfo is kept
     * as parsed.
     */
    public static class ApiResult extends BaseData {

        private List<Paper> list;

        private PageInfo pageInfo;

        public List<Paper> getList() {
            return list;
        }

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        static class PageInfo extends BaseData {

            private int currentPage;

            private int pageSize;

            private int totalItem;

            private int totalPage;

            private PageInfo() {}

        }
    }
}
