/*
 * Runs the capture-and-crop screen for one question, sends the cropped JPEG to a recognition
 * service and returns the recognized text to the caller. Tip dialogs appear before capture and
 * before crop unless EssayPref records that the user dismissed them. After cropping, a progress
 * dialog stays up while the upload runs on the IO scheduler. The response is handled on the main
 * scheduler. On success the screen sets RESULT_OK with "recognition_result" and finishes; on
 * failure it stays open with a toast so the user can retry.
 */
package com.vallenix.android.module.ocr.shenlun;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.module.ocr.R;
import com.vallenix.android.module.ocr.base.AbsOcrActivity;
import com.vallenix.android.router.annotation.PathVariable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.ApiObserver2;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.OcrCaptureTipsDialog;
import unnamed.OcrCropTipsDialog;
import unnamed.OcrLogger;
import unnamed.EssayPref;
import unnamed.UiHelper;

public class ShenlunOcrActivity extends AbsOcrActivity {

    /**
     * Sent as the qid query parameter of the recognition request; tiCourse below is sent as
     * coursePrefix.
     */
    @PathVariable
    long questionId;
    @PathVariable
    String tiCourse;

    @Override
    public void initViews() {
        super.initViews();
        captureTipsView.setText(R.string.ocr_shenlun_capture_tips);
        captureTipsView.setVisibility(View.VISIBLE);
        cropTipsView.setText(R.string.ocr_shenlun_crop_tips);
        cropTipsView.setVisibility(View.VISIBLE);
        // Unlike the search flow, this screen offers no rotation; INVISIBLE hides the button but
        // keeps its space in the layout.
        btnRotate.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        EssayPref pref = EssayPref.getInstance();
        if (!pref.isCaptureTipsDismissed()) {
            new OcrCaptureTipsDialog(getSelf(), getDialogManager()).show();
        }
    }

    @Override
    public void onCaptured() {
        super.onCaptured();
        EssayPref pref = EssayPref.getInstance();
        if (!pref.isCropTipsDismissed()) {
            new OcrCropTipsDialog(getSelf(), getDialogManager()).show();
        }
    }

    @Override
    public void onCropped(byte[] data) {
        getDialogManager().showProgress(this, "正在识别中，请耐心等待");
        // The whole cropped byte array is uploaded as one multipart part named "file" with type
        // image/jpeg.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), data);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "file", fileBody);
        ShenlunOcrApis.createApi().recognize(part, tiCourse, questionId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2<ShenlunRecognitionResult>() {
                    // Success needs all three: a non-null result, status 0 and a wait time of 0
                    // seconds. For example, status 0 with a wait of 5 takes the failure branch, so
                    // progress is dismissed but the screen stays open.
                    @Override
                    public void onNext(ShenlunRecognitionResult data) {
                        super.onNext(data);
                        getDialogManager().dismissProgress();
                        if (data != null && data.getStatus() == 0 && data.getWaitTimeInSeconds() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("recognition_result", data.getText());
                            setResult(RESULT_OK, intent);
                            OcrLogger.logOcrSucceeded("shenlun", JsonUtils3.toJson(data));
                            finish();
                        } else {
                            UiHelper.showToast(isTorchSupported());
                            OcrLogger.logOcrFailed("shenlun", JsonUtils3.toJson(data));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissProgress();
                        UiHelper.showToast(releaseCropResources());
                        OcrLogger.logOcrFailed("shenlun", e.getMessage());
                    }
                });
    }

    /**
     * Supplies the toast text for a response that arrives but does not meet the success test in
     * onNext; subclasses can override it.
     */
    protected String isTorchSupported() {
        return "识别失败，请重试～";
    }

    protected String releaseCropResources() {
        return "请求失败，请重试~";
    }
}
