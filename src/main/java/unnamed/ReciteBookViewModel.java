/*
 * Loads the user's recite books and submits card sort orders, both keyed on the exam direction and
 * school section from the user config stored in preferences. If that config is absent, either
 * method returns without a request and its LiveData receives nothing. After a successful load, the
 * ids of the listed books are saved back to preferences as a list.
 */
package unnamed;

import com.vallenix.android.module.zhaojiao.kpxx.ZJApi;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.ReciteBookConfigListBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.vallenix.android.zhaojiao.common.user.UserTargetConfig;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;

public class ReciteBookViewModel extends BaseViewModel {
    public MutableLiveData<Resource2< ReciteBookConfigListBean>> reciteBooksLiveData = new MutableLiveData();
    public MutableLiveData<Resource2<JsonElement>> sortResultLiveData = new MutableLiveData();

    public void loadReciteBooks(long userId) {
        // Read on every call, so a changed config applies to the next request.
        UserTargetConfig userTargets = (UserTargetConfig)PreferenceUtils.getJsonValue("sp_name_zhaojiao", "sp_zj_key_user_config", UserTargetConfig.class);
        if (userTargets != null) {
            ZJApi.getApi().getReciteBooksData(userTargets.examDirect, userTargets.schoolSection, userId).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserverCommon<BaseRsp<ReciteBookConfigListBean>>(0) {
                @Override
                public void onSuccess(BaseRsp<ReciteBookConfigListBean> rsp) {
                    ReciteBookViewModel.this.reciteBooksLiveData.postValue(Resource2.success(rsp.getData()));
                    // A null or empty book list skips the save, leaving any previously saved ids
                    // in place.
                    if (rsp.getData() != null && rsp.getData().reciteBookExts != null && rsp.getData().reciteBookExts.size() > 0) {
                        ArrayList<Integer> cardBookIds = new ArrayList();
                        for (ReciteBookConfigBean book : rsp.getData().reciteBookExts) {
                            // Entries without a reciteBook are skipped, so three entries with one
                            // null book save two ids.
                            if (book.reciteBook != null) {
                                cardBookIds.add(book.reciteBook.id);
                            }
                        }
                        // Saved in the same preference file as the user config, under its own key.
                        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_key_card_book_list", (List) cardBookIds);
                    }
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    ReciteBookViewModel.this.reciteBooksLiveData.postValue(Resource2.error(""));
                }
            });
        }
    }

    /**
     * The json string goes to the API unchanged as the sort payload, with the book id passed last.
     */
    public void sortCards(long id, String json) {
        UserTargetConfig userTargets = (UserTargetConfig) PreferenceUtils.getJsonValue("sp_name_zhaojiao", "sp_zj_key_user_config", UserTargetConfig.class);
        if (userTargets != null) {
            // Only this call posts a start state; loadReciteBooks posts success or error without
            // one.
            ZJApi.getApi().sortCardsList(json, userTargets.examDirect, userTargets.schoolSection, id).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).doOnSubscribe(this::showSortLoading).subscribe(new ApiObserverCommon<BaseRsp<JsonElement>>(0) {
                @Override
                public void onSuccess(BaseRsp<JsonElement> rsp) {
                    ReciteBookViewModel.this.sortResultLiveData.postValue( Resource2.success(rsp.getData()));
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    ReciteBookViewModel.this.sortResultLiveData.postValue(Resource2.error(""));
                }
            });
        }
    }

    private void showSortLoading(Disposable disposable) throws Exception {
        this.sortResultLiveData.postValue(Resource2.start());
    }
}
