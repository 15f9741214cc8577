/*
 * Sends comments, deletes them and blocks users through ApiHelper, and publishes each call's
 * outcome in its own LiveData. sendComment first uploads each image in order on the IO scheduler,
 * posting a progress string per image, then posts the comment with the collected picture ids and
 * delivers the result on the main thread. Images that fail compression are skipped, so the id list
 * can be shorter than the image list. Delete and block run as single supplier calls, and
 * ResultSubscriber writes their results to the matching state.
 */
package unnamed;

import unnamed.ApiResult;
import androidx.lifecycle.MutableLiveData;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.comment.data.CommentRequest;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import io.reactivex.Observable;

/**
 * Tracks send, delete and block requests. Observing with reset writes ApiResult(-1), and
 * starting a request writes ApiResult(0) before the call.
 */
public class CommentSendViewModel extends BaseViewModel {

    private MutableLiveData<ApiResult> sendState = new MutableLiveData<>();
    private MutableLiveData<String> progressText = new MutableLiveData<>();
    private MutableLiveData<ApiResult> deleteState = new MutableLiveData<>();
    private MutableLiveData<ApiResult> blockState = new MutableLiveData<>();
    /**
     * Sent with every new comment; deleteComment takes its own pageId instead.
     */
    private String pageId;

    public CommentSendViewModel(String pageId) {
        this.pageId = pageId;
    }


    public LiveData<ApiResult> observeSendState(boolean reset) {
        if (reset) {
            // setValue changes the value immediately, unlike postValue in the request methods, so
            // observers attached right after see -1 rather than an old result; LiveData requires
            // this call on the main thread.
            sendState.setValue(new ApiResult(-1));
        }
        return sendState;
    }

    public LiveData<String> observeProgress() {
        return progressText;
    }

    public LiveData<ApiResult> observeDeleteState(boolean reset) {
        if (reset) {
            deleteState.setValue(new ApiResult(-1));
        }
        return deleteState;
    }

    public LiveData<ApiResult> observeBlockState(boolean reset) {
        if (reset) {
            blockState.setValue(new ApiResult(-1));
        }
        return blockState;
    }

    public void sendComment(String content, List<Image> images, long targetId, int targetType, long referCommentId, long reqId) {
        // Publishes 0 before any upload starts, so the sending state covers the image uploads too.
        sendState.postValue(new ApiResult(0));
        // map runs postComment only after every upload has returned; an exception in either step
        // ends the chain and goes to the subscriber.
        uploadImages(images)
                .map(picIds -> postComment(reqId, content, targetId, targetType, referCommentId, picIds))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultSubscriber(sendState));
    }

    private Comment postComment(long reqId, String content, long targetId, int targetType, long referCommentId, List picIds) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("pageId", pageId);
        paramForm.addParam("reqId", reqId);
        CommentRequest request = new CommentRequest();
        request.setComment(content);
        // Holds ids only for images that compressed, in their original order.
        request.setPicIds(picIds);
        request.setTargetId(targetId);
        request.setTargetType(targetType);
        request.setReferCommentId(referCommentId);
        return ApiHelper.postBody(HeraUrls.buildWebUrl("/comment/add"),
                paramForm,
                request.writeJson(),
                Comment.class);
    }

    public void deleteComment(long commentId, String pageId, long reqId) {
        deleteState.postValue(new ApiResult(0));
        ApiHelper.fromSupplier(() -> requestDeleteComment(commentId, pageId, reqId))
                .subscribe(new ResultSubscriber(deleteState));
    }

    /**
     * Static, so it uses the pageId argument, not the field.
     */
    private static Boolean requestDeleteComment(long commentId, String pageId, long reqId) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("commentId", commentId);
        paramForm.addParam("pageId", pageId);
        paramForm.addParam("reqId", reqId);
        return ApiHelper.postBody(HeraUrls.buildWebUrl("/comment/remove"),
                paramForm,
                "{}",
                Boolean.class);
    }

    public void blockUser(long userId) {
        blockState.postValue(new ApiResult(0));
        ApiHelper.fromSupplier(() -> requestBlockUser(userId))
                .subscribe(new ResultSubscriber(blockState));
    }

    private static Boolean requestBlockUser(long userId) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("blockedUserId", userId);
        // Uses sendRequest rather than postBody, and reads the response as a Boolean.
        return ApiHelper.sendRequest(HeraUrls.buildWebUrl("/block"), paramForm, Boolean.class);
    }

    private Observable<List<Long>> uploadImages(List<Image> images) {
        return ApiHelper.fromSupplier(() -> uploadAll(images));
    }

    private List uploadAll(List<Image> images) throws Exception {
        List picIds = new LinkedList<Long>();
        // Uploads run one after another on the subscribing thread, so progress texts arrive in
        // image order.
        for (int i = 0; i < images.size(); i++) {
            Image current = images.get(i);
            // Progress message carrying the 1-based image number, formatted with a Chinese locale.
            progressText.postValue(String.format(Locale.CHINA, "正在上传第%d张图片", i+1));
            Long result = uploadImage(current);
            // A null id, which comes from a failed compression, leaves the image out.
            if (result != null) {
                picIds.add(result);
            }
        }
        return picIds;
    }

    private Long uploadImage(Image current) throws RequestAbortedException, ApiException {
        Pair<String, MediaType> compressResult;
        try {
            // Gives the file path and media type used for the multipart part below.
            compressResult = MomentImageCompressor.compressIfNeeded(current);
        } catch (IOException e) {
            return null;
        }
        MultipartApi<Long> multipartApi = new MultipartApi<Long>(HeraUrls.buildWebUrl("/picture/upload"),
                ParamForm.EMPTY_FORM_INSTANCE) {
            @Override
            public void onSuccess(Long result) {
                handleResult(result);
            }

            @Override
            public Long decodeResponse(String response) throws DecodeResponseException {
                // The body is an envelope whose data field is parsed again as a Long, the new
                // picture id.
                return parseLong(response);
            }

            protected Long parseLong(String result) {
                return JsonUtils3.fromJson(
                        JsonUtils3.fromJson(result, Response.class).getData().toString(), Long.class);
            }

            protected void handleResult(Long result) {
            }
        };

        multipartApi.addFilePart("imageFile", new File(compressResult.first), compressResult.second);
        // Blocks until the upload finishes and returns the decoded id; the declared
        // RequestAbortedException and ApiException propagate to uploadAll.
        return multipartApi.syncCall(null);
    }
}
