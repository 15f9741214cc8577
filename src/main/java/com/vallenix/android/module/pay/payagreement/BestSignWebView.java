/*
 * A jsbridge-based WebView that answers a page's file-input requests with a camera photo or a file
 * picked through the system chooser. initWebView must run first, because it stores the host
 * activity and installs the FileChooserClient that the other paths use. The client keeps the
 * page's pending ValueCallback. The camera and gallery methods start activities with request codes
 * 1000 and 1001, and the host activity routes their results back into onChooserResult or
 * cancelChooser, which answer the callback once and clear it. Missing runtime permissions are
 * requested first, with a retry-or-exit dialog on denial.
 */
package com.vallenix.android.module.pay.payagreement;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ChooserHelper;
import unnamed.FileProviderUtils;
import unnamed.PermissionRequester;
import unnamed.UploadDirs;
import io.reactivex.functions.Consumer;

public class BestSignWebView extends BridgeWebView {
    /**
     * Subfolder for camera photos, appended directly to the path string returned by
     * UploadDirs.getUploadDir.
     */
    private final String folderName = "forum";
    /**
     * Both stay null until initWebView runs, so openCamera, openGallery or getChromeClient used
     * earlier has no activity or client to work with.
     */
    private AppCompatActivity activity;
    private BestSignWebView.FileChooserClient chromeClient;
    // 保存拍摄照片, 需要用到
    private String photoPath;

    public BestSignWebView(Context context) {
        super(context);
    }
    public BestSignWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BestSignWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once before any file request; a second call installs a fresh client, and any callback
     * pending in the old one is no longer reachable through getChromeClient.
     */
    public void initWebView(AppCompatActivity activity) {
        this.activity = activity;
        setWebChromeClient(chromeClient = new BestSignWebView.FileChooserClient());
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置 webView 推荐使用的窗口，使html界面自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    public BestSignWebView.FileChooserClient getChromeClient() {
        return chromeClient;
    }

    public void openGallery() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("*/*");
        // Accepts any MIME type; the result comes back with code 1001, where onChooserResult takes
        // intent.getData() as the single chosen Uri.
        activity.startActivityForResult(Intent.createChooser(getAlbum, "Image Chooser"), 1001);
    }

    public void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 是否有照相权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permission = {Manifest.permission.CAMERA};
                // Without camera permission the request is made with code 8 and this call returns
                // without opening the camera.
                ActivityCompat.requestPermissions(activity, permission, 8);
                return;
            }
        }
        // 启动自带相机
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保完成Intent的组件（相机应用程序）
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Runs only when some camera app resolves the intent; otherwise the method does
            // nothing.
            try {
                // createImageFile sets photoPath before the camera starts, and onChooserResult
                // reads it when code 1000 returns, so this order is required.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(createImageFile()));
                activity.startActivityForResult(takePictureIntent, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure creating the file or its Uri cancels the pending callback, so the
                // page's file input is not left waiting.
                chromeClient.cancelChooser();
            }
        }
    }

    // 本地图片名称
    private File createImageFile() throws IOException {
        // Creates the folder if it is absent, then names the file by the current time in
        // milliseconds plus .jpg and records its absolute path in photoPath.
        File folder = new File(UploadDirs.getUploadDir(activity) + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File photoFile = new File(UploadDirs.getUploadDir(activity) + folderName + "/", System.currentTimeMillis() + ".jpg");
        photoPath = photoFile.getAbsolutePath();
        return photoFile;
    }

    /**
     * Holds at most one pending callback; each new onShowFileChooser overwrites it.
     */
    public class FileChooserClient extends WebChromeClient {

        private ValueCallback<Uri[]> filePathCallback;
        private List<String> selectedPermissions = new ArrayList<>();
        /**
         * Checked only on M and later, and only the ones not yet granted are requested.
         */
        String[] requiredPermissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };

        //For Android 5.0+
        @Override
        public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {

            this.filePathCallback = filePathCallback;

            // When ChooserHelper takes the request, it receives the callback directly; otherwise
            // the user picks camera or gallery in a dialog and the answer arrives through
            // onChooserResult.
            if (ChooserHelper.getInstance().handleFileChooser(webView, fileChooserParams)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查所有涉及的权限是否授权
                    selectedPermissions.clear();
                    // Collects only missing permissions; for example, with CAMERA granted and the
                    // other two not granted, two are requested.
                    for (int i = 0; i < requiredPermissions.length; i++) {
                        if (ContextCompat.checkSelfPermission(activity, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            selectedPermissions.add(requiredPermissions[i]);
                        }
                    }
                    if (selectedPermissions.isEmpty()) {
                        // 已授权时直接进入处理
                        ChooserHelper.getInstance().openChooser(webView, filePathCallback, activity, fileChooserParams);
                    } else {
                        // 请求未授权的权限，授权后继续处理
                        requestPermissionsThen(() -> proceedFileChooser(webView, filePathCallback, fileChooserParams),
                                selectedPermissions.toArray(new String[selectedPermissions.size()]));
                    }
                } else {
                    // 5.0~5.1，没有敏感权限
                    ChooserHelper.getInstance().openChooser(webView, filePathCallback, activity, fileChooserParams);
                }
            } else {
                // 需要弹窗选择类型的
                showChooserDialog();
            }

            // Always true, so the WebView waits for this client to answer through the callback
            // instead of using its default behavior.
            return true;
        }

        private void proceedFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            ChooserHelper.getInstance().openChooser(webView, filePathCallback, activity, fileChooserParams);
        }

        /**
         * The consumer is kept in an AtomicReference so it can pass itself on, letting the retry
         * button resubscribe the same handler to a new request.
         */
        private void requestPermissionsThen(Runnable onGranted, String[] permissions) {
            PermissionRequester requester = new PermissionRequester(activity);
            AtomicReference<Consumer<Boolean>> ref = new AtomicReference<>();
            ref.set((granted) -> onPermissionResult(onGranted, requester, permissions, ref, granted));
            requester.request(permissions).subscribe(ref.get());
        }

        private void onPermissionResult(Runnable onGranted, PermissionRequester requester, String[] permissions, AtomicReference<Consumer<Boolean>> ref, Boolean granted) throws Exception {
            if (granted) {
                onGranted.run();
            } else {
                // On denial, a non-cancelable dialog offers another request or leaving; leaving
                // finishes the whole host activity.
                new AlertDialog.Builder(activity)
                        .dialogManager(activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null)
                        .message("此功能需要允许拍照权限")
                        .cancelable(false)
                        .positiveText("申请权限")
                        .negativeText("退出")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                // 重新申请权限
                                requester.request(permissions).subscribe(ref.get());
                            }

                            @Override
                            public void onNegative() {
                                activity.finish();
                            }
                        }).build().show();
            }
        }

        /**
         * Does nothing when no callback is pending. Otherwise it answers with one Uri: the camera
         * file for 1000, the picked item's data for 1001, or a null element for any other code.
         * The callback is cleared afterwards so a later result or cancel cannot call it twice.
         */
        public void onChooserResult(int requestCode, Intent intent) {
            if (filePathCallback == null) {
                return;
            }

            Uri results = null;
            if (requestCode == 1000) {
                // 拍照结束,保存图片并显示
                File file = new File(photoPath);
                Uri imageUri = Uri.fromFile(file);
                // 通知系统相册刷新
                //隐式意图
                Intent tt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                activity.sendBroadcast(tt);

                results = Uri.fromFile(file);

            } else if (requestCode == 1001) {
                results = intent.getData();
            }
            filePathCallback.onReceiveValue(new Uri[]{results});
            filePathCallback = null;
        }

        public void cancelChooser() {
            if (filePathCallback != null) {
                // A null value tells the WebView the selection was cancelled; with no callback
                // pending nothing happens, so repeated calls do nothing further.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

        /**
         * Positive starts the camera and negative the gallery; dismissing the dialog cancels the
         * pending callback.
         */
        private void showChooserDialog() {
            new AlertDialog.Builder(getContext())
                    .dialogManager(activity instanceof BaseActivity ? ((BaseActivity) activity).getDialogManager() : null)
                    .message("上传文件")
                    .negativeText("相册")
                    .positiveText("拍照")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // 拍照
                            openCamera();
                        }

                        @Override
                        public void onNegative() {
                            // 相册
                            openGallery();
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                            cancelChooser();
                        }
                    })
                    .cancelable(true).build().show();
        }
    }
}
