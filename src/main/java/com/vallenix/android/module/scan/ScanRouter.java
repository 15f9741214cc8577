/*
 * A transparent screen with no layout that asks for the camera permission as soon as it is
 * created, then opens a scanner page with its two route parameters and waits for that page's
 * result. A denial shows a dialog that cannot be cancelled and either asks again through the same
 * callback or exits. This screen finishes on any returned result, and only a result for request
 * code 101 is passed back to its own caller.
 */
package com.vallenix.android.module.scan;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

import io.reactivex.functions.Consumer;
import unnamed.PermissionRequester;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 扫一扫的入门类, 根据扫一扫能力(hms, zxing) 动态跳转对应的界面.
 */
@Deprecated
public class ScanRouter extends BaseActivity {

    @RequestParam
    private boolean returnScanResult = false;

    @RequestParam
    private boolean showScanHelpEntry = false;

    /**
     * Kept in a field so the dialog's retry subscribes this same handler, and each later grant or
     * denial goes through onPermissionResult again.
     */
    private Consumer<Boolean> permissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCameraPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code set in launchScanner, and any other result still finishes
        // this screen but sets no result.
        if (requestCode == 101) {
            setResult(resultCode, data);
        }
        finish();
    }

    private void requestCameraPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(this);
        permissionCallback = granted -> onPermissionResult(permissionRequester, granted);
        permissionRequester.request(new String[]{Manifest.permission.CAMERA})
                .subscribe(permissionCallback);
    }

    private void onPermissionResult(PermissionRequester permissionRequester,
            Boolean granted) throws Exception {
        if (granted) {
            launchScanner();
        } else {
            // Because the dialog cannot be cancelled, the user must either ask again or exit, and
            // exiting finishes this screen.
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
                                    .subscribe(permissionCallback);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void launchScanner() {
        // isHmsAvailable always returns false, so the zxing route is the one that opens.
        String targetUrl = isHmsAvailable() ? "/hms/scan" : "/com/vallenix/android/module/scan/zxing/scan";
        // Passes both route parameters on unchanged, and the request code makes the scanner's
        // result come back to onActivityResult.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(targetUrl)
                .putParam("returnScanResult", returnScanResult)
                .putParam("showScanHelpEntry", showScanHelpEntry)
                .setRequestCode(101)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    private boolean isHmsAvailable() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

}
