/*
 * Uploads picked images to the PUT URLs from upload signs, one request per image, and emits true
 * once every upload has finished. Each request sends the file's bytes as the body. An exception
 * from a request ends the stream with an error instead of a value.
 */
package unnamed;

import com.vallenix.android.module.jingpinban.comment.JpbComment;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ImageUploader {

    public static Observable<Boolean> uploadImages(final List<Image> images,
                                                   final List<JpbComment.UploadImageSign> uploadSigns) {
        // With no images or no signs, nothing is uploaded and true is emitted at once.
        if (CollectionUtils.isEmpty(images) || CollectionUtils.isEmpty(uploadSigns)) {
            return Observable.just(true);
        }
        List<UploadRequest> reqList = new ArrayList<>();
        // Images and signs are paired by index, so uploadSigns needs at least as many entries as
        // images.
        for (int i = 0; i < images.size(); i++) {
            reqList.add(new UploadRequest(uploadSigns.get(i).getResourceUploadUrl(),
                    new File(images.get(i).getPath())));
        }
        // uploadOne blocks until its request finishes, so the uploads run one after another on the
        // subscribing thread. toList then waits for all of them before the single final value.
        return Observable.fromIterable(reqList)
                .flatMap(ImageUploader::uploadOne)
                .toList()
                .toObservable()
                .flatMap(ImageUploader::finishUpload);
    }

    private static ObservableSource<Boolean> uploadOne(UploadRequest req) throws Exception {
        // 同步执行上传请求
        req.execute(null);
        return Observable.just(true);
    }

    private static ObservableSource<Boolean> finishUpload(final List<Boolean> festLocals) throws Exception {
        return Observable.just(true);
    }
    
    static class UploadRequest extends PutBodyApi<ParamForm.EmptyParamForm, Void> {
        private File file;

        public UploadRequest(String url, File file) {
            super(url, ParamForm.EMPTY_FORM_INSTANCE);
            this.file = file;
        }

        @Override
        public Request.Builder createRequestBuilder() {
            // The body is created with no media type, so it sets no Content-Type of its own.
            return new Request.Builder()
                    .url(buildUrl(url))
                    .put(RequestBody.create(null, file));
        }
    }
}
