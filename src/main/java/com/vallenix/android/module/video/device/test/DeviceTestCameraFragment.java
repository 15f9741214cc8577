/*
 * Runs the front-camera step. It checks that a camera exists, asks for the camera permission, and
 * then shows a live preview in the card so the user can confirm it works. The SurfaceView is
 * created once. The camera is opened in openCamera, released in onPause and onDestroy, and
 * reopened by onResume. The surface callbacks attach or restart the preview only when camera is
 * set. The positive button advances the shared counter. The negative button, a refused permission
 * or a missing camera show a dialog offering retry or exit with result -100.
 */
package com.vallenix.android.module.video.device.test;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;

import unnamed.CameraPreviewUtils;
import unnamed.CounterViewModel;
import unnamed.PermissionRequester;
import io.reactivex.functions.Consumer;
import androidx.lifecycle.ViewModelProviders;

public class DeviceTestCameraFragment extends FbFragment implements SurfaceHolder.Callback {

    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.negative)
    TextView btnNegative;
    @BindView(R.id.positive)
    TextView btnPositive;

    private CounterViewModel viewModel;
    private Consumer<Boolean> permissionConsumer;

    /**
     * Set when the permission result arrives, whether it was granted or not. From then on onResume
     * reopens the camera instead of asking again. After a refusal there is no preview, so onResume
     * does nothing.
     */
    private boolean permissionChecked = false;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_device_test_camera_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taken from the activity's store, so this fragment and the activity share one counter.
        viewModel = ViewModelProviders.of(getFbActivity()).get(CounterViewModel.class);

        btnNegative.setOnClickListener(v -> onNegativeClick(v));
        btnPositive.setOnClickListener(v -> onPositiveClick(v));
    }

    private void onNegativeClick(View v) {
        showCameraError(viewModel.getName());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPositiveClick(View v) {
        viewModel.increment();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!permissionChecked) {
            checkCamera();
        } else if (surfaceView != null && camera == null) {
            openCamera();
            // If the surface survived the pause, surfaceCreated will not fire again, so it is
            // called here to attach the new camera. Otherwise the callback does this once the
            // surface appears.
            if (camera != null && surfaceHolder.getSurface().isValid()) {
                surfaceCreated(surfaceHolder);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is released in onPause and reopened in onResume. surfaceDestroyed merely
        // stops the preview.
        releaseCamera();
    }

    private boolean checkCamera() {
        // FEATURE_CAMERA_ANY covers any camera. Without one, the error dialog is shown and no
        // permission is requested.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            requestCameraPermission();

            return true;
        } else {
            showCameraError("当前设备没有相机");

            return false;
        }
    }

    private void requestCameraPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(DeviceTestCameraFragment.this);
        permissionConsumer = granted -> onPermissionResult(granted);
        permissionRequester.request(new String[]{Manifest.permission.CAMERA})
                .subscribe(permissionConsumer);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        permissionChecked = true;
        if (granted) {
            // Posting to cardView runs showPreview on the UI thread after pending layout. By then
            // cardView has the size that configureCamera reads.
            cardView.post(() -> showPreview());
        } else {
            showCameraError(viewModel.getName());
        }
    }

    private void showPreview() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            surfaceView.setLayoutParams(layoutParams);

            cardView.addView(surfaceView);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);

            // The camera is opened before the holder reports surfaceCreated, which starts the
            // preview on it.
            openCamera();
        } else {
            // A later grant, such as one from the retry button, only restarts the preview on the
            // existing camera.
            camera.stopPreview();
            camera.startPreview();
        }
    }

    private void openCamera() {
        // Uses the first front-facing camera and falls back to camera 0. For example, with a back
        // camera at 0 and a front camera at 1, the loop picks 1.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }

        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            showPreviewError();
            return;
        }

        configureCamera(camera);
    }

    private void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        // Rotates the displayed preview by 90 degrees.
        camera.setDisplayOrientation(90);

        Point viewSize = new Point(cardView.getWidth(), cardView.getHeight());
        Point previewSize = CameraPreviewUtils.getBestPreviewSize(parameters, true, viewSize);
        Matrix matrix = CameraPreviewUtils.getPreviewMatrix(viewSize, previewSize);

        // In the 3x3 matrix, values 0 and 4 are the x and y scale and values 2 and 5 the x and y
        // translation. They are applied to the SurfaceView itself, so the view is moved and scaled
        // as the matrix computes.
        float[] matrixData = new float[9];
        matrix.getValues(matrixData);

        surfaceView.setTranslationX(matrixData[2]);
        surfaceView.setTranslationY(matrixData[5]);
        surfaceView.setScaleX(matrixData[0]);
        surfaceView.setScaleY(matrixData[4]);

        parameters.setPreviewSize(previewSize.x, previewSize.y);
        // Continuous focus is set only when the camera lists it, because setParameters rejects an
        // unsupported mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);
    }

    /**
     * Does nothing when no camera is open, so onPause and onDestroy can both call it. Nulling
     * camera is what tells onResume to reopen.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear before openCamera has run or after it failed. In both cases there
        // is no camera to attach.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException ioe) {
            showPreviewError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface or a camera there is nothing to restart.
        if (surfaceHolder.getSurface() == null || camera == null) {
            return;
        }

        // After a size or format change the preview is stopped and restarted on the same holder. A
        // failure to stop, as when no preview is running, is ignored. A failure to restart shows
        // the preview error.
        try {
            camera.stopPreview();
        } catch (Exception e) {
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            showPreviewError();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Retry runs checkCamera again, which requests the permission anew. Exit finishes the activity
     * with result -100.
     */
    private void showCameraError(String message) {
        new AlertDialog.Builder(getActivity())
                .title("前置摄像头测试失败")
                .message(message)
                .negativeText("退出测试")
                .positiveText("重新测试")
                .cancelable(false)
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        getFbActivity().setResult(-100);
                        getFbActivity().finish();
                    }

                    @Override
                    public void onPositive() {
                        checkCamera();
                    }
                })
                .build().show();
    }


    /**
     * The only listener action exits with result -100, so this dialog offers no retry.
     */
    private void showPreviewError() {
        new AlertDialog.Builder(getActivity())
                .title("预览失败")
                .message("请检查相机是否被占用后重试")
                .negativeText(null)
                .positiveText("退出测试")
                .cancelable(false)
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        getFbActivity().setResult(-100);
                        getFbActivity().finish();
                    }
                })
                .build().show();
    }
}
