/*
 * Creates a post in two steps. First it uploads the chosen images one at a time and collects the
 * returned picture ids; then it sends the post request as JSON with those ids. Remote images are
 * first downloaded to a cache file, and each image may be compressed before its multipart upload.
 * Progress text, the created post and any error are published with postValue, which can be called
 * from any thread.
 */
package unnamed;

import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.post.create.PostRequest;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.moment.topic.Topic;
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
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;

public class PostCreateViewModel extends BaseViewModel {
    private MutableLiveData<List<PostTag>> postTags = new MutableLiveData();
    private MutableLiveData<List<Topic>> topics = new MutableLiveData();
    protected MutableLiveData<Post> post = new MutableLiveData();
    protected MutableLiveData<Throwable> error = new MutableLiveData();
    private MutableLiveData<String> progressMessage = new MutableLiveData();
    private final int type;

    public PostCreateViewModel(int type) {
        this.type = type;
    }

    public LiveData<Post> getPost() {
        return this.post;
    }

    public LiveData<Throwable> getError() {
        return this.error;
    }

    public LiveData<String> getProgressMessage() {
        return this.progressMessage;
    }

    public void createPost(PostRequest newPost, List<Image> images) {
        // The post is sent only after every image has been tried, and uploadPost receives the ids
        // in image order.
        this.uploadImages(images).flatMap((ids) -> {
            return uploadPost(newPost, ids);
        }).subscribe(new ApiObserver2<Post>() {
            @Override
            public void onNext(Post value) {
                super.onNext(value);
                PostCreateViewModel.this.post.postValue(value);
            }

            @Override
            public void onError(Throwable e) {
                // A failure in either step ends the chain here and is published to error; no post
                // value is set in that case.
                super.onError(e);
                PostCreateViewModel.this.error.postValue(e);
            }
        });
    }

    private static ObservableSource uploadPost(PostRequest newPost, List ids) throws Exception {
        // Sets the ids on the caller's request object before it is serialized.
        newPost.setPicIds(ids);
        return Observable.just((Post)ApiHelper.postBody(HeraUrls.buildWebUrl("/post/upload"), JsonUtils3.toJson(newPost), Post.class));
    }

    protected Observable<List<Long>> uploadImages(List<Image> images) {
        return ApiHelper.fromSupplier(() -> {
            return this.uploadEachImage(images);
        });
    }

    // Images that fail to upload are skipped.
    private List uploadEachImage(List<Image> images) throws Exception {
        List<Long> ids = new LinkedList();

        for(int i = 0; i < images.size(); ++i) {
            Image image = images.get(i);
            // The number shown is 1-based, so the third image reports 3.
            this.progressMessage.postValue(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1));
            Long id = this.uploadImage(image);
            // ids keeps the order of the images that uploaded, so it may be shorter than images.
            if (id != null) {
                ids.add(id);
            }
        }

        return ids;
    }

    private Long uploadImage(Image image) throws RequestAbortedException, ApiException {
        Pair uploadPair;
        try {
            // Remote images are downloaded into the cache dir before uploading.
            if (image.getPath().startsWith("http")) {
                // Every remote image is saved to its own cache file. The Image's own path is
                // changed to the local file, so the caller's list sees it afterwards.
                File tempFile = File.createTempFile("temp_post_image", null, AppContext.getInstance().getExternalCacheDir());
                FileDownloader.downloadTo(image.getPath(), tempFile, PostCreateViewModel::onDownloadProgress, PostCreateViewModel::onDownloadError, PostCreateViewModel::onDownloadStart);
                image.setPath(tempFile.getPath());
            }

            // The returned Pair supplies the file path (first) and the media type (second) used
            // for the upload below.
            uploadPair = MomentImageCompressor.compressIfNeeded(image);
        } catch (IOException e) {
            return null;
        }

        MultipartApi<Long> api = new MultipartApi<Long>(HeraUrls.buildWebUrl("/picture/upload"), ParamForm.EMPTY_FORM_INSTANCE) {
            @Override
            public void onSuccess(Long id) {
            }

            @Override
            public Long decodeResponse(String json) throws DecodeResponseException {
                return this.parseLong(json);
            }

            protected Long parseLong(String json) {
                // The body is parsed as a Response envelope, and its data is parsed again as the
                // Long picture id.
                return JsonUtils3.fromJson(JsonUtils3.fromJson(json, Response.class).getData().toString(), Long.class);
            }
        };
        api.addFilePart("imageFile", new File((String)uploadPair.first), (MediaType)uploadPair.second);
        // The id comes from the return value of execute; onSuccess does nothing.
        return api.execute(null);
    }

    /**
     * The download progress, error and start callbacks are no-ops.
     */
    private static void onDownloadProgress(Integer progress) {
    }

    private static void onDownloadError(Throwable error) {
    }

    private static void onDownloadStart() {
    }
}
