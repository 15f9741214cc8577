/*
 * Loads one category's questions page by page for the paging base class. Each page request sends
 * the category type, page number and page size to the question-list URL. It runs on the IO
 * scheduler and returns on the main thread, where the response list goes to the base class's
 * callback.
 */
package com.vallenix.android.module.shenlun.questions;

import androidx.annotation.NonNull;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.PagingViewModel;
import unnamed.ParamForm;
import unnamed.QuestionListUrls;
import unnamed.ResultCallback;

public class ShenlunQuestionListViewModel extends PagingViewModel<ShenlunQuestion, Integer> {
    private final ShenlunCategory category;

    /**
     * Shape of the server reply. Instances come from ApiHelper.sendRequest, which is given
     * Response.class.
     */
    static class Response extends BaseData {
        private List<ShenlunQuestion> list;

        private Response() {
        }

        public List<ShenlunQuestion> getList() {
            return list;
        }
    }

    ShenlunQuestionListViewModel(ShenlunCategory category) {
        this.category = category;
    }

    @NonNull
    @Override
    protected Integer initialKey() {
        // Pages are numbered from 0.
        return 0;
    }

    @NonNull
    @Override
    protected Integer nextKey(@NonNull Integer currentPage, @NonNull List<ShenlunQuestion> items) {
        // The next key is always the current one plus 1, whatever came back. For example, pages
        // load as 0, 1, 2, and so on.
        return currentPage + 1;
    }

    @Override
    protected void loadPage(@NonNull Integer page, int rows, final ResultCallback<ShenlunQuestion> callback) {
        ParamForm form = new ParamForm();
        form.addParam("questionType", category.getType());
        form.addParam("toPage", page.intValue());
        form.addParam("pageSize", rows);

        ApiHelper.fromSupplier(() -> {
                    // Runs on the IO scheduler set just below, so the blocking request stays off
                    // the main thread.
                    return request(form);
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<Object>() {
                    @Override
                    public void onNext(@NonNull Object plain) {
                        // Safe to cast because request only returns a Response. The list may be
                        // null if the reply has none.
                        Response response = (Response) plain;
                        super.onNext(plain);
                        callback.onSuccess(response.getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors also reach the paging callback, so the list can leave its loading
                        // state.
                        callback.onError(e);
                    }
                });
    }

    private static Response request(ParamForm params) throws Exception {
        String url = QuestionListUrls.questionListUrl();
        Response response = (Response)ApiHelper.sendRequest(url, params, Response.class, false);
        return response;
    }
}
