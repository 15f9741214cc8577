/*
 * Keeps one image answer per question for an exercise and saves new pictures to the server.
 * loadAnswers fills answersLiveData with a map keyed by question id. uploadImagesAndSave uploads
 * only the picked images that the question's saved answer does not already contain, one at a time
 * on an IO thread. It then builds the request in the order of the picked list, from kept answers
 * and new uploads, and passes it to saveAnswer. saveAnswer writes the server's answer back into
 * the map. Progress and result texts go out through messageLiveData. uploadImagesAndSave reads
 * answersLiveData's value without a null check, so loadAnswers must have delivered a map first.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.manual.data.ManualUploadImageResult;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswerRequest;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

public class ManualAnswerViewModel extends BaseViewModel {

    /**
     * The map is replaced whole by loadAnswers and updated one entry at a time by saveAnswer.
     */
    private MutableLiveData<Map<Integer, ManualUserAnswer>> answersLiveData = new MutableLiveData<>();
    private MutableLiveData<Message2> messageLiveData = new MutableLiveData<>();

    public MutableLiveData<Map<Integer, ManualUserAnswer>> getAnswersLiveData() {
        return answersLiveData;
    }

    public MutableLiveData<Message2> getMessageLiveData() {
        return messageLiveData;
    }

    public void uploadImagesAndSave(final List<Image> images, final int exerciseId, final int sheetId, final int questionId,
                                    final int elapsedTime) {
        // Only images missing from the saved answer go into this upload list. Example: 3 picked
        // images, of which 2 are already saved, lead to 1 upload.
        final List<Image> needUploadImages = new ArrayList<>();
        final ManualUserAnswer answer = answersLiveData.getValue().get(questionId);
        if (answer == null) {
            needUploadImages.addAll(images);
        }
        else {
            for (final Image image : images) {
                // Matches by answer id or by the local path attached to the answer; see
                // ImageAnswerUtils.
                if (!ImageAnswerUtils.containsImage(image, answer.getUserAnswers())) {
                    needUploadImages.add(image);
                }
            }
        }
        // An empty upload list still runs and yields an empty result, so deleting images from the
        // picked list is still saved.
        uploadImages(needUploadImages, exerciseId, sheetId, questionId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleUploaded((List<ManualUploadImageResult>) o);
                    }

                    public void handleUploaded(List<ManualUploadImageResult> uploaded) {
                        super.onNext(uploaded);

                        final ManualUserAnswerRequest request = new ManualUserAnswerRequest();
                        request.setExerciseId(exerciseId);
                        request.setSheetId(sheetId);
                        request.setQuestionId(questionId);
                        request.setElapsedTime(elapsedTime);
                        request.setUserId(UserSession.getInstance().getUserId());
                        final List<ManualUserAnswer.ImageAnswer> imageAnswers = new ArrayList<>();
                        // The map is read again here, after the uploads finish, rather than
                        // reusing the answer read before them.
                        final ManualUserAnswer initialAnswer = answersLiveData.getValue().get(questionId);
                        // With no saved answer, every picked image was uploaded, so the answers
                        // follow upload order; images whose upload returned null are simply
                        // missing.
                        if (initialAnswer == null) {
                            for (final ManualUploadImageResult uploadImageResult : uploaded) {
                                final ManualUserAnswer.ImageAnswer ia = new ManualUserAnswer.ImageAnswer();
                                ia.setId(uploadImageResult.getId());
                                ia.setFormat(uploadImageResult.getFormat());
                                ia.setUrl(uploadImageResult.getUrl());
                                ia.setOssKey(uploadImageResult.getOssKey());
                                ia.setWidth(uploadImageResult.getWidth());
                                ia.setHeight(uploadImageResult.getHeight());
                                ia.setImage(uploadImageResult.getImage());
                                imageAnswers.add(ia);
                            }
                        } else {
                            // Walking the picked list keeps the user's order. Saved images that
                            // are no longer picked are left out, and so are picked images whose
                            // upload failed.
                            for (final Image image : images) {
                                final ManualUserAnswer.ImageAnswer existImageAnswer = ImageAnswerUtils.findImageAnswer(image, initialAnswer.getUserAnswers());
                                if (existImageAnswer != null) {
                                    imageAnswers.add(existImageAnswer);
                                }
                                else {
                                    for (final ManualUploadImageResult uploadImageResult : uploaded) {
                                        // getImage is non-null here because uploadImage2 attaches
                                        // the local Image to every result it returns.
                                        if (image.getPath().equals(uploadImageResult.getImage().getPath())) {
                                            final ManualUserAnswer.ImageAnswer ia = new ManualUserAnswer.ImageAnswer();
                                            ia.setId(uploadImageResult.getId());
                                            ia.setFormat(uploadImageResult.getFormat());
                                            ia.setUrl(uploadImageResult.getUrl());
                                            ia.setOssKey(uploadImageResult.getOssKey());
                                            ia.setWidth(uploadImageResult.getWidth());
                                            ia.setHeight(uploadImageResult.getHeight());
                                            ia.setImage(uploadImageResult.getImage());
                                            imageAnswers.add(ia);
                                            // Stops at the first upload whose path matches, so one
                                            // image is never added twice.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        request.setAnswers(imageAnswers);

                        saveAnswer(exerciseId, request, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The upload-failure message is published before the base class handles
                        // the error.
                        messageLiveData.setValue(new Message2("上传图片失败", true));
                        super.onError(e);
                    }
                });
    }

    private Observable<List<ManualUploadImageResult>> uploadImages(final List<Image> images, final long exerciseId, final long sheetId, final long questionId) {
        // The loop blocks on each request, so it has to run off the main thread;
        // uploadImagesAndSave subscribes it on IoScheduler.io().
        return ApiHelper.fromSupplier(() -> uploadImagesSequentially(images, exerciseId, sheetId, questionId));
    }

    private List<ManualUploadImageResult> uploadImagesSequentially(final List<Image> images, final long exerciseId, final long sheetId, final long questionId) throws Exception {
        final List<ManualUploadImageResult> result = new LinkedList<>();
        for (int i = 0; i < images.size(); i++) {
            final Image image = images.get(i);
            // postValue is used because this runs on a background thread, where LiveData.setValue
            // throws. The count starts at 1, so the second image reports 2.
            messageLiveData.postValue(new Message2(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1)));

            // Uploads are sequential, so each compressed temp file is sent before the next
            // compression overwrites it.
            final ManualUploadImageResult uploadResult = uploadImage2(image, exerciseId, sheetId, questionId);
            // Images that fail compression come back as null and are skipped; the loop goes on.
            if (uploadResult != null) {
                result.add(uploadResult);
            }
        }
        return result;
    }

    private ManualUploadImageResult uploadImage2(Image i, long exerciseId, long sheetId, long questionId) {
        try {
            Pair<String, MediaType> pair = ImageCompressor.compressImage(i);

            final File image = new File(pair.first);
            // The MIME type reported by the compressor, which may differ from the original
            // extension, becomes the part's content type.
            final RequestBody fileBody = RequestBody.create(pair.second, image);
            final MultipartBody.Part part = MultipartBody.Part.createFormData("image", image.getName(), fileBody);
            final ManualUploadImageResult uploadImageResult = EssayTikuApis.getApi()
                    .uploadImage(part, exerciseId, sheetId, questionId)
                    .blockingSingle();
            if (uploadImageResult != null) {
                // Attaches the local Image so later matching by path, and the request built in
                // handleUploaded, can find it.
                uploadImageResult.setImage(i);
            }
            return uploadImageResult;
        }catch (IOException ignored) {
        }
        return null;
    }

    public void saveAnswer(long exerciseId, final ManualUserAnswerRequest answerRequest, final boolean showToast) {
        EssayTikuApis.getApi().incrManualAnswer(exerciseId, answerRequest)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleSaved((ManualUserAnswer) o);
                    }

                    public void handleSaved(ManualUserAnswer manualUserAnswer) {
                        super.onNext(manualUserAnswer);
                        // A null map, meaning no load has happened yet, starts a fresh map instead
                        // of failing.
                        Map<Integer, ManualUserAnswer> answersHashMap = getAnswersLiveData().getValue();
                        if (answersHashMap == null) {
                            answersHashMap = new HashMap<>();
                        }
                        if (!CollectionUtils.isEmpty(manualUserAnswer.getUserAnswers())) {
                            for (ManualUserAnswer.ImageAnswer savedImageAnswer : manualUserAnswer.getUserAnswers()) {
                                for (ManualUserAnswer.ImageAnswer uploadImageAnswer : answerRequest.getAnswers()) {
                                    // The server's answers carry no local Image. Copying it back
                                    // by id from the request lets ImageAnswerUtils match these
                                    // answers by path next time.
                                    if (savedImageAnswer.getId() == uploadImageAnswer.getId()) {
                                        savedImageAnswer.setImage(uploadImageAnswer.getImage());
                                    }
                                }
                            }
                        }
                        answersHashMap.put(answerRequest.getQuestionId(), manualUserAnswer);
                        // The same map was changed in place, so setting it again is what notifies
                        // observers.
                        getAnswersLiveData().setValue(answersHashMap);
                        if (showToast) {
                            messageLiveData.setValue(new Message2("保存答案成功", true));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (showToast) {
                            messageLiveData.setValue(new Message2("保存答案失败", true));
                        }
                    }
                });
    }

    public void loadAnswers(long exerciseId) {
        EssayTikuApis.getApi().getManualUserAnswers(exerciseId, 360, 360)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleAnswers((List<ManualUserAnswer>) o);
                    }

                    public void handleAnswers(List<ManualUserAnswer> manualUserAnswers) {
                        super.onNext(manualUserAnswers);
                        final Map<Integer, ManualUserAnswer> map = new HashMap<>();
                        // If two answers share a question id, the later one wins.
                        for (ManualUserAnswer answer : manualUserAnswers) {
                            map.put(answer.getQuestionId(), answer);
                        }
                        answersLiveData.setValue(map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * A non-static inner class, so each message holds a reference to its view model.
     */
    public class Message2 {

        private String message;

        private boolean showToast;

        public Message2(String message) {
            // The one-argument form, used for progress updates, defaults to no toast.
            this(message, false);
        }

        public Message2(String message, boolean showToast) {
            this.message = message;
            this.showToast = showToast;
        }

        public boolean getShowToast() {
            return showToast;
        }

        public String getMessage() {
            return message;
        }
    }

}
