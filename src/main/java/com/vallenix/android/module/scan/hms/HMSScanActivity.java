/*
 * Runs a camera scanner for QR and Data Matrix codes inside previewLayout through the scan kit's
 * RemoteView, and acts on the first code it reads. The view is built in onCreate, and each
 * lifecycle callback is forwarded to it. When a result arrives, scanning pauses and handleResult
 * takes over. It either returns the text to the caller, opens it as a route or web link, or
 * decodes it as an ExerciseQR and launches that exercise. Failures show a non-cancelable dialog:
 * retry resumes scanning and exit finishes the activity.
 */
package com.vallenix.android.module.scan.hms;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.exception.DecodeQrException;
import com.vallenix.android.module.scan.ExerciseQR;
import com.vallenix.android.module.scan.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.ExerciseQrChecker;
import unnamed.RescanLauncher;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScanLogger;
import unnamed.StringUtils;
import unnamed.UserSession;

public class HMSScanActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.preview)
    FrameLayout previewLayout;

    /**
     * When true, the trimmed scan text goes back to the caller in the "scan.result" extra with
     * RESULT_OK, and no routing or decoding happens.
     */
    @RequestParam
    private boolean returnScanResult = false;

    /**
     * When true, initHelpEntry adds a help icon to the title bar that opens the scan help screen.
     */
    @RequestParam
    private boolean showScanHelpEntry = false;

    /**
     * Created in initScanView during onCreate. The lifecycle overrides below dereference it, so
     * they rely on onCreate having run first.
     */
    private RemoteView remoteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelpEntry();
        initScanView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    /**
     * Call the lifecycle management method of the remoteView.
     */
    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    protected void initHelpEntry() {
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

    /**
     * Centres a square scan box 240 dp wide on the screen. For example, density 3.0 gives a 720 px
     * box, and on a 1080 x 2340 screen that is left 180, right 900, top 810, bottom 1530.
     */
    private void initScanView(Bundle savedInstanceState) {
        // 获取屏幕密度
        float density = getResources().getDisplayMetrics().density;
        // 获取屏幕宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 获取屏幕高度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 设置扫描框宽
        int scanBoxSize = (int) (240 * density);

        Rect rect = new Rect();
        // 设置扫描框水平居中
        rect.left = screenWidth / 2 - scanBoxSize / 2;
        // The halves use integer division, so an odd screen width or box size can shrink the box
        // by one pixel: 1081 and 721 give 180 to 900.
        rect.right = screenWidth / 2 + scanBoxSize / 2;

        // 设置扫描框垂直居中
        rect.top = screenHeight / 2 - scanBoxSize / 2;
        rect.bottom = screenHeight / 2 + scanBoxSize / 2;

        // 实例化RemoteView，通过setBoundingBox方法实现自定义扫描框
        remoteView = new RemoteView.Builder().setContext(this)
                .setBoundingBox(rect)
                .setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .build();

        // 绑定remoteView，并设置结果回调
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(remoteView, params);
        // Results arrive at onScanResult, and only the QR and Data Matrix formats set on the
        // builder are scanned.
        remoteView.setOnResultCallback(this::onScanResult);
    }

    private void onScanResult(HmsScan[] result) {
        // Pausing stops further results while a dialog or navigation is pending. Only the retry
        // button in showErrorDialog resumes scanning.
        remoteView.pauseContinuouslyScan();
        // A null or empty array becomes null, which handleResult treats as a failed scan. When
        // several codes are read, only the first is used.
        String originalValue = CollectionUtils.isEmpty(result) ? null : result[0].getOriginalValue();
        handleResult(originalValue);
    }

    /**
     * Checks run in a fixed order: empty input, then returnScanResult, then a route or link, then
     * ExerciseQR decoding. The activity finishes only on success, and each false path has already
     * shown a dialog.
     */
    protected void handleResult(String result) {
        if (StringUtils.isEmpty(result)) {
            ScanLogger.log("result is empty", "HMS");
            showErrorDialog(R.string.scan_error_failed);
            return;
        } else {
            ScanLogger.log(result, "HMS");
        }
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
     * it, its userId matches the session, and its course exists. The first failing check shows its
     * own dialog and returns false.
     */
    private boolean decodeResult(String result) {
        ExerciseQR exerciseQR = null;
        try {
            exerciseQR = ExerciseQR.decodeBase64(result);
        } catch (DecodeQrException e) {
            showErrorDialog(R.string.scan_error_decode_failed);
            return false;
        }

        // Version 3 or above gets the upgrade dialog instead of a retry dialog, so scanning is not
        // resumed.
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

        RescanLauncher.launchExercise(getSelf(), exerciseQR.courseId, exerciseQR.exerciseId);
        return true;
    }

    private boolean hasCourse(int courseId) {
        return CourseManager.getInstance().findCourse(courseId) != null;
    }

    /**
     * Both buttons finish the activity, and the positive one opens the /about route first. Because
     * the dialog is non-cancelable, it can only be left through one of them.
     */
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
                        Router.getInstance().open(HMSScanActivity.this, "/about");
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
                        // Undoes pauseContinuouslyScan from onScanResult so the next code is
                        // delivered.
                        remoteView.resumeContinuouslyScan();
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
        return R.layout.scan_hms_activity;
    }
}
