/*
 * Runs a camera scan screen that moves through three stacked containers: live preview, cropping
 * the captured photo, and an upload stage. The preview starts only once both the camera permission
 * and the drawing surface are ready, whichever arrives last. Capture hands the photo to the
 * cropper; confirming the crop compresses it, shows the bitmap with a countdown and a scanning
 * animation, and uploads the bytes through the view model. The observed result either returns the
 * recognized text to the caller and finishes, or, on failure or countdown expiry, shows a toast
 * and goes back to the preview a second later.
 */
package com.vallenix.android.module.kaoyan.english.scan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.GridSurfaceView;
import com.vallenix.android.module.kaoyan.english.scan.view.ScanCornerImageView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiResult;
import unnamed.CameraController;
import unnamed.Consumer;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.ImageCropper;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtils;
import unnamed.RotatableBitmap;
import unnamed.ScanResultViewModel;
import unnamed.SubjectConfig;
import unnamed.TickTimer;
import unnamed.UiHelper;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class EnglishScanActivity
        extends BaseActivity {

    /**
     * Sent with each upload request together with the current subject; set from the incoming
     * request parameter.
     */
    @RequestParam
    private long questionId;
    @PathVariable
    private String tiCourse;

    /**
     * Handed to the camera controller; writing 4D keeps the division in floating point, giving
     * about 1.333 instead of the integer 1.
     */
    private final double aspectRatio = 4D / 3;

    /**
     * Kept in a field so the dialog's retry subscribes the same callback, and a second denial
     * shows the dialog again.
     */
    private Consumer<Boolean> permissionSubscriber;
    /**
     * Together with surfaceReady, gates startPreviewIfReady; the two flags can become true in
     * either order.
     */
    private boolean permissionGranted;

    private ViewGroup previewContainer;
    private GridSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private ImageView flashButton;
    /**
     * Flipped only after the camera controller accepts a flash change, and chooses which icon the
     * button shows.
     */
    private boolean flashOn;

    private CameraController cameraController;

    private ViewGroup cropContainer;
    private CropImageView cropView;
    private ImageCropper cropController;

    private ViewGroup uploadContainer;
    private ScanResultViewModel recognizeController;

    /**
     * Rebuilt for every upload preview and cancelled on success, on failure, or on back press.
     */
    private TickTimer countDownTimer;
    private ObjectAnimator scanAnimator;
    /**
     * Passed to the cropper's compress call, which reports back through onCropped.
     */
    private final int cropDelayMs = 500;
    /**
     * Seconds shown in the upload timer; reset to 10 for each upload and lowered by one on each
     * tick.
     */
    private int countdownSeconds = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.english_scan_camera_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        requestCameraPermission();

        // Scoped to this activity; uploadImage starts work on it and its result LiveData drives
        // onRecognizeResult.
        recognizeController = ViewModelProviders.of(this)
                .get(ScanResultViewModel.class);
        // The observer is added once and is tied to this activity's lifecycle.
        recognizeController.getResultLiveData().observe(this, r -> onRecognizeResult(r));
    }

    @Override
    public void initStatusBar() {
        WindowUtils.enableImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.refreshSystemUi(getWindow());
    }

    private void requestCameraPermission() {
        final PermissionRequester requester = new PermissionRequester(this);
        permissionSubscriber = (Boolean granted) -> onPermissionResult(requester, granted);
        requester.request(new String[]{Manifest.permission.CAMERA}).subscribe(permissionSubscriber);
    }

    private void onPermissionResult(PermissionRequester requester, Boolean granted) {
        // Granting only records the flag; the preview still waits for the surface if it has not
        // been created yet.
        if (granted) {
            permissionGranted = true;
            startPreviewIfReady();
        } else {
            // On denial the user can request again, which reuses permissionSubscriber and so loops
            // back here, or leave the screen.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .message("此功能需要允许拍照权限")
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requester.request(new String[]{Manifest.permission.CAMERA})
                                    .subscribe(permissionSubscriber);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).build();
            dialog.show();
        }
    }

    private void initViews() {
        previewContainer = findViewById(R.id.container_preview);
        surfaceView = findViewById(R.id.surface_view);
        flashButton = findViewById(R.id.btn_flash);

        cropContainer = findViewById(R.id.container_crop);
        cropView = findViewById(R.id.crop_view);

        uploadContainer = findViewById(R.id.container_upload);

        flashButton.setOnClickListener(v -> onFlashClick(v));
        findViewById(R.id.btn_capture).setOnClickListener(v -> onCaptureClick(v));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.btn_crop).setOnClickListener(v -> onCropClick(v));
        findViewById(R.id.btn_recapture).setOnClickListener(v -> onRecaptureClick(v));
        findViewById(R.id.btn_rotate).setOnClickListener(v -> onRotateClick(v));

        // The crop view is given this activity and a recycler that frees the bitmaps it hands
        // back.
        cropView.context = this;
        cropView.setRecycler(b -> recycleBitmap(b));

        surfaceHolder = surfaceView.getHolder();
        // The callback sets surfaceReady and starts or stops the camera as the surface appears and
        // disappears.
        surfaceHolder.addCallback(surfaceCallback);

        cameraController = new CameraController(this, surfaceView, surfaceHolder, aspectRatio);
        cropController = new ImageCropper(this, cropView);

        showCameraTip();
    }

    private void onFlashClick(View v) {
        flash();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCaptureClick(View v) {
        capture();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCancelClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCropClick(View v) {
        cropImage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRecaptureClick(View v) {
        resetCamera();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRotateClick(View v) {
        rotate();
        EventTracker.logEvent(50010476L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Recycles the bitmap at once and asks for a garbage collection; the bitmap must not be drawn
     * afterwards.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
        System.gc();
    }

    private void showCameraTip() {
        // The key includes the user id, so the guide shows once per user; the default true makes a
        // missing key mean not yet shown, and false is written before the fragment appears.
        String key = "camera.input.tip." + UserSession.getInstance().getUserId();
        boolean shouldShow = PreferenceUtils.getValue("business.common.pref", key, true);
        if (shouldShow) {
            PreferenceUtils.putValue("business.common.pref", key, false);
            FragmentNavigator.showFragment(getSupportFragmentManager(),
                    new EnglishScanGuideFragment(), android.R.id.content, 0, false);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startPreviewIfReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            // Losing the surface releases the camera, and the next surfaceCreated starts the
            // preview again while permission is still granted.
            stopPreview();
        }
    };

    private void startPreviewIfReady() {
        if (!permissionGranted) {
            return;
        }
        if (!surfaceReady) {
            return;
        }
        cameraController.startPreview();
    }

    private void stopPreview() {
        cameraController.release();
    }

    private void capture() {
        cameraController.takePicture(bh -> onCaptured(bh));
    }

    /**
     * Swaps the preview for the crop stage, stops the camera preview so it does not keep running
     * behind the crop view, and gives the captured bitmap to the cropper; true is the callback's
     * return value.
     */
    private Boolean onCaptured(RotatableBitmap bh) {
        previewContainer.setVisibility(View.GONE);
        cropContainer.setVisibility(View.VISIBLE);

        cameraController.stopPreview();
        cropController.setImage(bh);
        return true;
    }

    private void resetCamera() {
        // Releases the cropper's image and clears the crop highlights and the scan animation
        // before showing the preview again and restarting the camera.
        resetCrop();
        cropView.highlightViews.clear();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }

        cropContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);

        cameraController.startPreview();
    }

    private void cropImage() {
        cropController.compress(cropDelayMs, ip -> onCropped(ip));
    }

    private Boolean onCropped(Pair<Bitmap, byte[]> ip) {
        // A null pair or a missing bitmap keeps the user on the crop stage with a toast; otherwise
        // the bitmap goes on screen and the byte array is uploaded.
        if (ip == null || ip.first == null) {
            UiHelper.showToast("裁剪失败，请重试！");
        } else {
            // ui
            showUploadPreview(ip.first);
            // upload
            uploadImage(ip.second);
        }
        return true;
    }

    private void rotate() {
        // Each press turns the crop image by a quarter turn, 90 degrees.
        cropController.rotate(90);
    }

    private void resetCrop() {
        cropController.release();
    }

    private void flash() {
        // When the controller returns false, neither the icon nor flashOn changes.
        if (cameraController.setFlashEnabled(flashOn)) {
            if (flashOn) {
                flashButton.setImageResource(R.drawable.english_scan_ic_camera_light_off);
                flashOn = false;
            } else {
                flashButton.setImageResource(R.drawable.english_scan_ic_camera_light_on);
                flashOn = true;
            }
        }
    }

    private void uploadImage(byte[] bytes) {
        recognizeController.upload(SubjectConfig.getInstance().getSubject(), bytes, questionId);
    }

    private void onRecognizeResult(ApiResult r) {
        // State 1 is success; -1 logs the failure message and falls through into the 2 case, so
        // both run onRecognizeFailed; any other state is ignored.
        switch (r.getState()) {
            case 1:
                EventTracker.logEvent(50010478L, new Object[0]);
                cancelCountDown();
                RecognizedResult result = recognizeController.getRecognizedResult();
                Intent data = new Intent();
                // A null result still finishes with RESULT_OK, just without the recognition extra.
                if (result != null) {
                    data.putExtra("recognition", result.getText());
                }
                setResult(RESULT_OK, data);
                finish();
                break;
            case -1:
                EventTracker.logEvent(50010477L, new Object[]{"type", r.getMessage()});
            case 2:
                onRecognizeFailed();
                break;
        }
    }

    /**
     * Shared by server failure and countdown expiry: stops the timer and the upload, shows a
     * toast, then after 1000 ms returns to the camera preview through resetCamera.
     */
    private void onRecognizeFailed() {
        cancelCountDown();
        recognizeController.cancelUpload();

        UiHelper.showToast("识别遇到一些问题\n请重新拍照");
        uploadContainer.postDelayed(() -> onRetryDelayed(), 1000);
    }

    private void onRetryDelayed() {
        resetCamera();
    }

    private void showUploadPreview(Bitmap bitmap) {
        cropContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);

        ScanCornerImageView preview = findViewById(R.id.upload_preview);
        preview.setImageBitmap(bitmap);

        TextView timer = findViewById(R.id.upload_timer);
        countdownSeconds = 10;
        // ticks every second until cancelled; gives up once the countdown passes zero
        countDownTimer = new TickTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The post-decrement shows the value before lowering it: ticks show 10, 9, down to
                // 0, and the tick that shows 0 leaves -1, so onFinish runs the failure path on the
                // eleventh tick.
                timer.setText(String.format("识别中 %ds", countdownSeconds--));
                if (countdownSeconds < 0) {
                    this.onFinish();
                }
            }

            @Override
            public void onFinish() {
                onRecognizeFailed();
            }
        };
        countDownTimer.start();

        // The scan line starts 100 ms after the bitmap is set and reads the preview's crop rect at
        // that moment.
        preview.postDelayed(() -> startScanAnimation(preview), 100);
    }

    private void startScanAnimation(ScanCornerImageView image) {
        View scanAnimView = findViewById(R.id.upload_scan_ani);

        int startTop = image.getCropRect().top;
        // The line travels from the crop rect's top to 20 dp above its bottom.
        int endBottom = image.getCropRect().bottom - UiHelper.dpToPx(20);

        ObjectAnimator animator = ObjectAnimator.ofFloat(scanAnimView, "translationY",
                new float[]{startTop, endBottom});
        // The duration keeps the speed at 300 pixels per second: a 600-pixel span gives 600 * 1000
        // / 300 = 2000 ms, with integer division truncating.
        long duration = (long) ((endBottom - startTop) * 1000 / 300);
        animator.setDuration(duration);
        // It repeats until the camera is reset or the activity is destroyed.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Stored so resetCamera and onDestroy can cancel the endlessly repeating animation.
        scanAnimator = animator;
        animator.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, stops the countdown, releases the camera, and frees the
        // cropper's image.
        super.onBackPressed();

        cancelCountDown();
        stopPreview();
        resetCrop();
    }

    @Override
    public void onDestroy() {
        // Cancels the scan animation before the activity is torn down.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
    }

}
