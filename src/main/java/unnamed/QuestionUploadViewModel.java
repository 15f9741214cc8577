/*
 * Publishes a new question with optional pictures. Pictures are compressed and uploaded one by
 * one, and their ids are set on the request, which is then posted as JSON. The server returns the
 * created Question. The screen observes progress text, the created question and any error through
 * LiveData. Any upload or publish exception goes to onError, and then no question is posted.
 */
package unnamed;

import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionRequest;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;

/**
 * 发布问题ViewModel
 */
public class QuestionUploadViewModel extends BaseViewModel {
    private MutableLiveData<Question> uploadResult = new MutableLiveData<>();
    private MutableLiveData<Throwable> error = new MutableLiveData<>();
    /**
     * Updated before each picture with a one-based counter. postValue allows writes from a
     * background thread.
     */
    private MutableLiveData<String> progressMessage = new MutableLiveData<>();

    public LiveData<Question> getUploadResult() {
        return uploadResult;
    }

    public LiveData<Throwable> getError() {
        return error;
    }

    public LiveData<String> getProgressMessage() {
        return progressMessage;
    }

    /**
     * An empty picture list still publishes the question with no picture ids. Observers receive
     * the Question the server sent back.
     */
    public void upload(QuestionRequest request, List<Image> pictures) {
        uploadAsync(pictures)
                .flatMap((List<Long> pictureIds) -> uploadQuestion(request, pictureIds))
                .subscribe(new ApiObserver2<Question>() {
                    @Override
                    public void onNext(Question result) {
                        super.onNext(result);
                        uploadResult.postValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        error.postValue(e);
                    }
                });
    }

    private static ObservableSource<Question> uploadQuestion(QuestionRequest request, List<Long> pictureIds) throws Exception {
        // Overwrites the picture ids on the caller's request, then posts it. The result is wrapped
        // with Observable.just.
        request.setPicIds(pictureIds);
        return Observable.just(ApiHelper.postBody(HeraUrls.buildWebUrl("/qa/upload"),
                JsonUtils3.toJson(request), Question.class));
    }

    private Observable<List<Long>> uploadAsync(List<Image> pictures) {
        return ApiHelper.fromSupplier(() -> uploadPictures(pictures));
    }

    private List<Long> uploadPictures(List<Image> pictures) throws Exception {
        List<Long> pictureIds = new LinkedList<>();
        Image image;
        Long imageId;
        for (int i = 0; i < pictures.size(); ++i) {
            image = pictures.get(i);
            progressMessage.postValue(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1));
            // Null means compression failed, and the picture is skipped. Network exceptions
            // instead abort the whole upload.
            imageId = uploadImage(image);
            if (imageId != null) {
                pictureIds.add(imageId);
            }
        }
        return pictureIds;
    }

    private Long uploadImage(Image image) throws RequestAbortedException, ApiException {
        Pair<String, MediaType> compressedImage;
        try {
            // Gives the path of the file to send and its media type.
            compressedImage = MomentImageCompressor.compressIfNeeded(image);
        } catch (IOException e) {
            // 这里作为无图片处理
            return null;
        }
        // The upload carries only the file part; its form is empty.
        MultipartApi<Long> api = new MultipartApi<Long>(HeraUrls.buildWebUrl("/picture/upload"), ParamForm.EMPTY_FORM_INSTANCE) {
            @Override
            public void onSuccess(Long result) {
                // 结果通过返回值处理
            }

            @Override
            public Long decodeResponse(String json) {
                // Unwraps the response envelope: its data value is converted to text and read back
                // as the picture id.
                return JsonUtils3.fromJson(JsonUtils3.fromJson(json, Response.class).getData().toString(), Long.class);
            }
        };
        File imageFile = new File(compressedImage.first);
        api.addFilePart("imageFile", imageFile, compressedImage.second);
        // The id comes from the return value; onSuccess is left empty.
        Long picId = api.execute(null);
        return picId;
    }
}
