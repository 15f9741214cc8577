/*
 * Fits the shared recite-book list to one course. createViewModel stores the route's sortIndex as
 * the inherited cardSubjectId and returns a BookListViewModel tied to tiCourse. That model loads
 * the category's books and sends reorders, posting Resource2 results into the inherited LiveData
 * on the main thread. Opening a book routes to the course's card-detail page with the book id.
 */
package com.vallenix.android.module.kaoyan.kpxx.list;

import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.module.kaoyan.kpxx.api.KYKpxxApis;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigListBean;
import com.vallenix.android.module.zhaojiao.kpxx.ui.AllStudyCardsActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.google.gson.JsonElement;

import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReciteBookViewModel;
import unnamed.Resource2;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The recite books of one knowledge-card category of a postgraduate (kaoyan) course (/{tiCourse}/kpxx/cardlist),
 * opened from the home tab with the category's sortIndex, which names the category to the course's API. A book opens
 * /{tiCourse}/kpxx/carddetail; a dragged order is sent to the course's API.
 */
public class KYAllStudyCardsActivity extends AllStudyCardsActivity {

    @PathVariable
    protected String tiCourse;

    @RequestParam
    protected int sortIndex;

    @Override
    protected ReciteBookViewModel createViewModel() {
        // sortIndex serves as the category id. It is stored before the model is returned, so it is
        // already set whenever the model is used.
        cardSubjectId = sortIndex;
        BookListViewModel viewModel = ViewModelProviders.of(this).get(BookListViewModel.class);
        viewModel.tiCourse = tiCourse;
        return viewModel;
    }

    @Override
    protected void openBook(ReciteBookConfigBean bookConfig) {
        // The reciteBookId param fills the matching @RequestParam in KYCardDetailActivity. A
        // course "x" gives the URL "/x/kpxx/carddetail".
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/kpxx/carddetail", tiCourse))
                .putParam("reciteBookId", bookConfig.reciteBook.id)
                .build());
    }

    public static class BookListViewModel extends ReciteBookViewModel {
        String tiCourse;

        @Override
        public void loadReciteBooks(long categoryId) {
            // The API takes an int, so categoryId must fit in an int range for the cast to keep
            // it.
            KYKpxxApis.createApi(tiCourse).getReciteBookListByCategoryId((int) categoryId)
                    .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserverCommon<BaseRsp<ReciteBookConfigListBean>>(0) {
                        @Override
                        public void onSuccess(BaseRsp<ReciteBookConfigListBean> rsp) {
                            // Success wraps the server's book list in a success resource for the
                            // list screen.
                            reciteBooksLiveData.postValue(Resource2.success(rsp.getData()));
                        }

                        @Override
                        public void handleError(Throwable th) {
                            super.handleError(th);
                            // The error resource is posted only after the base observer's own
                            // handling.
                            reciteBooksLiveData.postValue(Resource2.error(""));
                        }
                    });
        }

        @Override
        public void sortCards(long categoryId, String ids) {
            KYKpxxApis.createApi(tiCourse).sortCardsList((int) categoryId, ids)
                    .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                    .doOnSubscribe(d -> sortResultLiveData.postValue(Resource2.start()))
                    .subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(0) {
                        @Override
                        public void onSuccess(BaseRsp<JsonElement> rsp) {
                            sortResultLiveData.postValue(Resource2.success(rsp.getData()));
                        }

                        @Override
                        public void handleError(Throwable th) {
                            super.handleError(th);
                            // A failed reorder posts an error resource, so observers of the sort
                            // result see an end to the start state.
                            sortResultLiveData.postValue(Resource2.error(""));
                        }
                    });
        }
    }
}
