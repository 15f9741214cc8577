/*
 * Uploads a JPEG as multipart form data to a recognition endpoint and publishes the outcome
 * through resultLiveData. The recognized payload is kept for getRecognizedResult. Only one upload
 * is tracked: each upload first cancels the previous one and clears the old result. The disposable
 * is captured on subscribe and cleared when data or an API error arrives.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.kaoyan.english.scan.CameraApi;
import com.vallenix.android.module.kaoyan.english.scan.RecognizedResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.schedulers.Schedulers;

/**
 * 扫描结果页ViewModel
 */
public class ScanResultViewModel extends BaseViewModel {

    /**
     * Held while a request is in flight so cancelUpload can dispose it.
     */
    private Disposable disposable;
    private RecognizedResult recognizedResult;

    private MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<ApiResult> getResultLiveData() {
        return resultLiveData;
    }

    public RecognizedResult getRecognizedResult() {
        return recognizedResult;
    }

    /**
     * Posts 1 when data is present, -1 with the server's message and code when data is null, and 2
     * on an API exception.
     */
    public void upload(String coursePrefix, byte[] imageBytes, long questionId) {
        cancelUpload();
        RequestBody pic = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
        // The current time in milliseconds is used as the file name of the part.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + "", pic);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addPart(part);
        builder.addFormDataPart("coursePrefix", coursePrefix);
        builder.addFormDataPart("qid", String.valueOf(questionId));

        CameraApi.createApi().doUpload(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.get())
                .doOnSubscribe(d -> disposable = d)
                .subscribe(new ApiObserver<BaseRsp<RecognizedResult>>() {
                    @Override
                    public void onData(BaseRsp<RecognizedResult> data) {
                        disposable = null;
                        if (data.getData() == null) {
                            resultLiveData.postValue(new ApiResult(-1, data.getMsg(), data.getCode()));
                        } else {
                            // The posted value is delivered to observers later, after this
                            // callback ends, so recognizedResult is already set when they read it.
                            resultLiveData.postValue(new ApiResult(1));
                            recognizedResult = data.getData();
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        disposable = null;
                        resultLiveData.postValue(new ApiResult(2));
                    }
                });
    }

    /**
     * Disposing stops further callbacks, so a cancelled request cannot overwrite the result; the
     * previous recognized data is also cleared.
     */
    public void cancelUpload() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        recognizedResult = null;
    }
}
