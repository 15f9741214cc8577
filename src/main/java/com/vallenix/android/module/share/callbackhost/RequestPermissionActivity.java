/*
 * Base activity for the share hosts. On creation it checks the write-external-storage permission.
 * It calls the subclass's doShare only once that permission is held, either right away or after
 * the user grants it in the permission callback; a denial shows a toast and closes the activity.
 * It also copies a cached network image into the public Downloads folder and keeps that copy's
 * path in a field, so that deleteDownloadedFile can remove it later. Subclasses call
 * downloadToLocal while building a share and deleteDownloadedFile from their result callbacks.
 */
package com.vallenix.android.module.share.callbackhost;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils2;
import unnamed.FileOpenUtils;
import unnamed.IoUtils;
import unnamed.StorageComponents;

abstract class RequestPermissionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission is missing, doShare is deferred to onRequestPermissionsResult. It
        // runs here only if the permission is already granted, or below API 23, where nothing is
        // requested.
        if (checkStoragePermission()) {
            doShare();
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean checkStoragePermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                requestPermissions(
                        permissions.toArray(new String[permissions.size()]),
                        1110);
            }
        }
        // True means nothing was requested, so the caller may share now; false means a request is
        // pending under code 1110.
        return permissions.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 没有授权结果时交给父类处理
        if (ArrayUtils2.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1110:
                // Only the first result is checked because the request asks for a single
                // permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "您需要开启权限,并重启应用", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    doShare();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only the latest successful copy is held here; each successful downloadToLocal overwrites it,
     * so only that file is deleted.
     */
    private String downloadedPath; // 自动下载的，需要删除的地址 || null 未下载

    /**
     * 下载网络图片到 download
     *
     * @return 本地下载的文件路径
     */
    protected String downloadToLocal(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Non-http values such as a local path "/sdcard/a.jpg" are returned as they are and are
        // not recorded for deletion.
        if (!url.startsWith("http")) {
            return url;
        }
        try {
            // The source is the image cache's file for this URL. The target name is the current
            // time in milliseconds with no extension, e.g. Downloads/1234567890123.
            File file = StorageComponents.getInstance().getImageCache().getFile(url);
            File targetFile = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    String.valueOf(System.currentTimeMillis())
            );
            try (FileInputStream in = new FileInputStream(file);
                 FileOutputStream out = new FileOutputStream(targetFile)) {
                IoUtils.copy(in, out);
            }
            downloadedPath = targetFile.getAbsolutePath();
        } catch (Exception ignore) {
            return null;
        }
        return downloadedPath;
    }

    /**
     * 删除自动下载的文件
     */
    protected void deleteDownloadedFile() {
        if (!TextUtils.isEmpty(downloadedPath)) {
            FileOpenUtils.delete(new File(downloadedPath));
        }
    }

    protected abstract void doShare();
}
