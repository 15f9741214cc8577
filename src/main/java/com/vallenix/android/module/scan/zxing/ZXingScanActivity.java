/*
 * Runs a camera scanner through CaptureManager once camera permission is granted, keeping the
 * screen on and, outside API 26, locked to portrait. Each decoded string goes to handleResult,
 * which returns it to the caller, opens it as a route or web link, or decodes it as an ExerciseQR
 * and launches that exercise. Failures show a non-cancelable dialog: retry restarts decoding and
 * exit finishes the activity. A refused permission brings up a dialog that can ask again.
 */
package com.vallenix.android.module.scan.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.module.scan.ExerciseQR;
import com.vallenix.android.module.scan.R;
import com.vallenix.android.module.scan.zxing.lib.CaptureManager;
import com.vallenix.android.router.annotation.RequestParam;

import io.reactivex.functions.Consumer;
import unnamed.CourseManager;
import unnamed.ExerciseQrChecker;
import unnamed.PermissionRequester;
import unnamed.RescanLauncher;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScanLogger;
import unnamed.StringUtils;
import unnamed.UserSession;

public class ZXingScanActivity extends BaseActivity {

    @RequestParam
    private boolean returnScanResult = false;

    @RequestParam
    private boolean showScanHelpEntry = false;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.scan_group)
    Group scanGroup;

    @BindView(R.id.surface_view)
    SurfaceView surfaceView;

    /**
     * Kept in a field so the denial dialog's retry button can resubscribe the same callback to a
     * new request.
     */
    private Consumer<Boolean> permissionConsumer;
    /**
     * Stays null until permission is granted and startCapture runs. The retry button in
     * showErrorDialog dereferences it.
     */
    private CaptureManager captureManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (O), where no orientation is
        // requested here.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHelpEntry();
        // Capture starts only from the permission result, never directly from onCreate.
        requestCameraPermission();
    }

    private void initHelpEntry() {
        if (showScanHelpEntry) {
            titleBar.setRightImageRes(R.drawable.scan_help);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    RescanLauncher.launchHelp(getSelf(), false);
                }
            });
        }
    }

    private void requestCameraPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionConsumer = isGranted -> {
            onPermissionResult(permissionRequester, isGranted);
        };
        permissionRequester.request(new String[]{Manifest.permission.CAMERA})
                .subscribe(permissionConsumer);
    }

    /**
     * Declared to throw because it runs inside an RxJava Consumer. Granting makes scanGroup
     * visible and starts capture. Refusing shows a non-cancelable dialog that requests again or
     * exits, and each further refusal shows the dialog again.
     */
    private void onPermissionResult(PermissionRequester permissionRequester, Boolean isGranted) throws Exception {
        if (isGranted) {
            scanGroup.setVisibility(View.VISIBLE);
            startCapture();
        } else {
            new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .message("此功能需要允许拍照权限")
                    .cancelable(false)
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            permissionRequester.request(new String[]{Manifest.permission.CAMERA})
                                    .subscribe(permissionConsumer);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    })
                    .build().show();
        }
    }

    private void startCapture() {
        captureManager = new CaptureManager();
        // The manager receives the activity lifecycle and the surface, and delivers each decoded
        // string to handleResult.
        captureManager.setup(this, getLifecycle(), surfaceView, this::handleResult);
    }

    /**
     * Checks run in a fixed order: empty input, then returnScanResult, then a route or link, then
     * ExerciseQR decoding. The activity finishes only on success, and each false path has already
     * shown a dialog.
     */
    protected void handleResult(String result) {
        if (StringUtils.isEmpty(result)) {
            ScanLogger.log("result is empty", "ZXing");
            showErrorDialog(R.string.scan_error_failed);
            return;
        } else {
            ScanLogger.log(result, "ZXing");
        }
        // The raw text is logged, while returning, routing and decoding all use the trimmed value.
        result = result.trim();

        if (returnScanResult) {
            Intent intent = new Intent();
            intent.putExtra("scan.result", result);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        boolean ret = openResultLink(result);
        if (!ret) {
            ret = decodeResult(result);
        }
        // 结果处理完后销毁页面
        if (ret) {
            finish();
        }
    }

    private boolean openResultLink(String result) {
        if (Router.getInstance().open(getSelf(), result)) {
            return true;
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            Router.getInstance().open(getSelf(),
                    new RouteRequest.Builder()
                            .setUrl("/browser")
                            .putParam("url", result)
                            .build());
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: the text decodes, the version is at most 2, ExerciseQrChecker accepts
     * it, its userId matches the session, and its course exists. The first failure shows its
     * dialog and returns false.
     */
    private boolean decodeResult(String result) {
        ExerciseQR exerciseQR = null;
        try {
            exerciseQR = ExerciseQR.decodeBase64(result);
        } catch (DecodeQrException e) {
            showErrorDialog(R.string.scan_error_decode_failed);
            return false;
        }

        // Version 3 or above leads to the upgrade dialog, whose buttons both finish the activity,
        // so decoding is not restarted.
        if (exerciseQR.version > 2) {
            showVersionDialog();
            return false;
        }

        if (!ExerciseQrChecker.isValid(exerciseQR)) {
            showErrorDialog(R.string.scan_error_app);
            return false;
        }

        if (exerciseQR.userId != UserSession.getInstance().getUserId()) {
            showErrorDialog(R.string.scan_error_user);
            return false;
        }

        if (!hasCourse(exerciseQR.courseId)) {
            showErrorDialog(R.string.scan_error_course);
            return false;
        }

        // Reached only when every check passes, and courseId and exerciseId are passed on
        // unchanged.
        RescanLauncher.launchExercise(getSelf(), exerciseQR.courseId, exerciseQR.exerciseId);
        return true;
    }

    private boolean hasCourse(int courseId) {
        return CourseManager.getInstance().findCourse(courseId) != null;
    }

    private void showVersionDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message(getString(R.string.scan_error_version))
                .cancelable(false)
                .negativeText(getString(R.string.scan_exit))
                .positiveText(getString(R.string.scan_error_version_upgrade))
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        Router.getInstance().open(ZXingScanActivity.this, "/about");
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .build().show();
    }

    private void showErrorDialog(int messageId) {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message(getString(messageId))
                .cancelable(false)
                .negativeText(getString(R.string.scan_exit))
                .positiveText(getString(R.string.scan_retry))
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Restarts decoding after a failed result. captureManager is set only once
                        // permission is granted, which comes before any scan result.
                        captureManager.startDecoding();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.scan_zxing_activity;
    }

    /**
     * Uses the platform's transparent colour as the activity background.
     */
    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }
}
