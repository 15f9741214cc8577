/*
 * Hosts the image picker and keeps the selection its fragments share through
 * AlbumLoader.ImagePicker. Once read permission is granted, setupPicker defaults the limit to 9
 * and adds the AlbumsFragment. The grid fragment then calls the selection methods here, and
 * finishWithImages returns the list as the activity result.
 */
package com.vallenix.android.pickimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumLoader;
import unnamed.ArrayUtils2;
import unnamed.CollectionUtils2;

public class PickImagesActivity extends BaseActivity implements AlbumLoader.ImagePicker {
    @Override
    public int getLayoutResId() {
        // Returns 0 because there is no layout of its own; the fragments are placed in
        // android.R.id.content instead.
        return 0;
    }

    @RequestParam
    private ArrayList<Image> images;
    @RequestParam
    private int maxImagesCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkStoragePermission()) {
            setupPicker();
        }
    }

    private void setupPicker() {
        // A missing or non-positive limit becomes 9.
        maxImagesCount = maxImagesCount <= 0 ? 9 : maxImagesCount;
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        // Skips adding when a fragment with this tag already exists, so the album list is never
        // stacked twice.
        if (getSupportFragmentManager().findFragmentByTag(AlbumsFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AlbumsFragment(), AlbumsFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    void finishWithImages() {
        Intent result = new Intent();
        // The list goes under Image.class.getName(), the same key ImagesGridFragment reads from
        // viewer results.
        result.putExtra(Image.class.getName(), images);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void setImages(List<Image> images) {
        // A non-empty list is copied, so later changes leave the caller's list alone; a null or
        // empty one clears the current list. Positions are then renumbered from 1.
        if (CollectionUtils2.isNotEmpty(images)) {
            this.images = new ArrayList<>(images);
        } else {
            this.images.clear();
        }
        for (int i = 0; i < this.images.size(); i++) {
            this.images.get(i).setIndex(i + 1);
        }
    }

    @Override
    public List<Image> getImages() {
        return images;
    }

    @Override
    public void onImageSelected(Image image) {
        // Removing shifts later images up and the renumbering follows: removing the second of
        // three leaves indices 1 and 2. Adding happens only while below the limit.
        if (this.images.contains(image)) {
            this.images.remove(image);
        } else if (!isMultiSelect()) {
            images.add(image);
        }
        for (int i = 0; i < this.images.size(); i++) {
            this.images.get(i).setIndex(i + 1);
        }
    }

    @Override
    public Image toggleImage(Image image) {
        int index = images.indexOf(image);
        return index >= 0 ? images.get(index) : null;
    }

    @Override
    public boolean isMultiSelect() {
        // True once the selection reaches maxImagesCount, for example 9 of 9.
        return images.size() >= maxImagesCount;
    }

    /**
     * Below Android 6.0 this always returns true. Otherwise, when read permission is missing, it
     * requests it with code 1188 and returns false, which leaves setup to
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        List<String> permissionList = new ArrayList<>();
        //Android 6.0请求文件读权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1188);
            }
        }
        return permissionList.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is passed straight to super.
        if (ArrayUtils2.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1188:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupPicker();
                } else {
                    Toast.makeText(PickImagesActivity.this, "请在设置中开启存储权限,并重启应用", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
