/*
 * Loads a key point's items page by page, using an integer offset as the page key. Each page is
 * requested from the key point's items endpoint with start and len parameters. Every item in the
 * reply is stamped with the reply's item type, and the first reply's type is published once so the
 * list can choose its layout. Auto-refresh is honoured only while that type is 1.
 */
package com.vallenix.android.jiakao.keypointitems;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ApiUrlBuilder;
import unnamed.PagingViewModel;
import unnamed.ParamForm;
import unnamed.ResultCallback;
import androidx.lifecycle.MutableLiveData;
import unnamed.CollectionUtils2;

class KeyPointItemsViewModel extends PagingViewModel<KeyPointItem, Integer> {

    private final int courseId;
    private final int keypointId;

    /**
     * Set from the first reply; stays null until then.
     */
    private MutableLiveData<Integer> itemTypeLiveData = new MutableLiveData<>();

    KeyPointItemsViewModel(int courseId, int keypointId) {
        this.courseId = courseId;
        this.keypointId = keypointId;
    }

    public MutableLiveData<Integer> getItemTypeLiveData() {
        return itemTypeLiveData;
    }

    @Override
    protected void loadPage(Integer offset, int count, ResultCallback<KeyPointItem> callback) {
        // Passes the items or the error to the paging callback after the base observer's own
        // handling.
        ApiHelper.fromSupplier(() -> fetchItems(offset, count))
                .subscribe(new ApiObserver2<List<KeyPointItem>>() {
                    @Override
                    public void onNext(List<KeyPointItem> items) {
                        super.onNext(items);
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    static class Res extends BaseData {
        /**
         * The list may come under any of three JSON keys, so each item kind parses into the same
         * field.
         */
        @SerializedName(value = "normalItemVOs", alternate = {"lightItemVOs", "voiceItemVOs"})
        private List<KeyPointItem> keyPointItems;
        private int itemType;

        private Res() {}
    }

    private List<KeyPointItem> fetchItems(Integer offset, int count) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("ape_course_id", courseId);
        paramForm.addParam("start", offset.intValue());
        paramForm.addParam("len", count);
        String uri = String.format(Locale.CHINA, "/keypoints/%d/items", keypointId);
        String url = ApiUrlBuilder.buildUrl(uri);
        Res res = ApiHelper.sendRequest(url, paramForm, Res.class);
        if (CollectionUtils2.isNotEmpty(res.keyPointItems)) {
            for (KeyPointItem item : res.keyPointItems) {
                // Each item carries the reply's type; ItemsFragment.apply branches on it when the
                // item is clicked.
                item.setItemType(res.itemType);
            }
        }
        // Only a null value lets a reply set the type; postValue applies later on the main thread,
        // so getValue can still be null for a reply that arrives before that.
        if (itemTypeLiveData.getValue() == null) {
            itemTypeLiveData.postValue(res.itemType);
        }
        return res.keyPointItems;
    }

    @Override
    protected Integer nextKey(Integer offset, List<KeyPointItem> pageItems) {
        // For example, offset 0 with 20 items gives 20, the start of the next request.
        return offset + pageItems.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // Ignored until the type is known and whenever it is not 1.
        if (itemTypeLiveData.getValue() == null || itemTypeLiveData.getValue() != 1) {
            return;
        }
        super.setAutoRefresh(autoRefresh);
    }
}
