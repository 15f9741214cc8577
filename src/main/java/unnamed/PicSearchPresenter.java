/*
 * Searches questions by image for the base ListLoader. search stores a course prefix and a local
 * image path and then refreshes. Each loadPage call uploads the file as a multipart form to
 * ApiPicSearch. The response items go to the callback, and the total count and request id are
 * posted to LiveData. Unlike the keyword presenters, it sends no search log.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.ti.model.Question;
import com.vallenix.android.module.ti.model.QuestionPage;
import com.vallenix.android.module.ti.model.QuestionRsp;
import com.vallenix.android.module.ti.net.ApiPicSearch;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import androidx.lifecycle.MutableLiveData;

public class PicSearchPresenter extends ListLoader<Question, Integer> {


    public MutableLiveData<Integer> totalCount = new MutableLiveData<>();
    public MutableLiveData<Long> requestId = new MutableLiveData<>();

    private  String filePath;
    private  String coursePrefix;

    protected Integer defaultOffset() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer lastStart, List<Question> result) {
        // The next offset is the old offset plus the item count; for example, 0 plus 10 results
        // gives 10.
        return lastStart + result.size();
    }

    @Override
    protected void loadPage(Integer offset, int pageLen, final ResultCallback<Question> callback) {
        // TextUtils.isEmpty is true for both null and "", so no path means an empty page and no
        // upload.
        if (TextUtils.isEmpty(filePath)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        final File file = new File(filePath);
        final MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("coursePrefix", coursePrefix)
                .addFormDataPart("format","ubb")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        ApiPicSearch.getInstance().picSearch(body)
                .subscribe(new ApiObserverNew<QuestionRsp<QuestionPage>>() {


                    @Override
                    public void onData(QuestionRsp<QuestionPage> data) {
                        // The callback gets the items before the total count and request id are
                        // posted.
                        callback.onSuccess(data.getData().items);
                        totalCount.postValue(data.getData().totalCount);
                        requestId.postValue(data.requestId);

                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        callback.onError(e);
                    }
                });


    }

    @Override
    protected Integer initialKey() {
        return defaultOffset();
    }

    @Override
    public MutableLiveData<Integer> observeCount() {
        return totalCount;
    }

    @Override
    public MutableLiveData<Long> observeTotal() {
        return requestId;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void search(String coursePrefix, String filePath) {
        this.coursePrefix = coursePrefix;
        this.filePath = filePath;
        refresh();
    }

    @Override
    public void reload() {
        // Clearing the path makes later loads return empty pages until search is called with a new
        // one.
        filePath="";
    }
}
