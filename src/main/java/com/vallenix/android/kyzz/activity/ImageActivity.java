/*
 * Shows one image full screen from the URL in the launching intent, zoomable up to a factor of 4,
 * and closes on a tap. The bitmap comes from the in-memory BitmapCache when present. Otherwise a
 * loading dialog is shown while GetImageApi fetches it, and a successful result goes into both the
 * memory cache and the data source's local image cache. Foreground time is summed between onResume
 * and onPause and sent as a local broadcast when the user leaves through back. Cancelling the
 * dialog, a failed request or a 404 finishes the screen.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.ui.TouchImageView;
import unnamed.ExceptionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.GetImageApi;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.dialog.ProgressDialogFragment;


public class ImageActivity extends BaseActivity {
    /**
     * Read once in onCreate from the "url" extra; when it is null, loadImage finishes the
     * activity.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageUrl = getIntent().getStringExtra("url");

        initView();
    }

    /**
     * Milliseconds the screen has been in the foreground, summed over each resume-to-pause span;
     * reset to zero in initView.
     */
    private long lifeTime;
    /**
     * Time of the latest onResume, which is the start of the span still being counted.
     */
    private long lastSaveTime;
    @Override
    protected void onResume() {
        super.onResume();
        // 记录时间戳，用于在onPause计算停留时间
        lastSaveTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录停留时间
        lifeTime += System.currentTimeMillis() - lastSaveTime;
    }

    private void initView() {
        lifeTime = 0;
        imageView().setMaxZoom(4f);
        imageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through onBackPressed rather than finish, so the stay time is still
                // broadcast.
                onBackPressed();
            }
        });

        loadImage();
    }

    private TouchImageView imageView() {
        return (TouchImageView) findViewById(R.id.image);
    }

    private void loadImage() {
        if (imageUrl == null) {
            finish();
            return;
        }

        // A memory cache hit displays at once, with no dialog and no network call.
        Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(imageUrl);
        if (bitmap != null) {
            imageView().setImageBitmap(bitmap);
        } else {
            // onFinish dismisses this dialog; if the user cancels it, onBroadcast finishes the
            // activity.
            mContextDelegate.showDialog(LoadingImageDialog.class);
            new GetImageApi(imageUrl) {
                @Override
                protected void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView().setImageBitmap(bitmap);
                        BitmapCache.getInstance().put(imageUrl, bitmap);

                        // Saving to the local cache is best effort: a runtime failure is logged
                        // and the image stays on screen.
                        try {
                            getDataSource().imageLocalCache().saveImage(imageUrl, bitmap);
                        } catch (RuntimeException e) {
                            L.e(this, e);
                        }
                    }
                }

                @Override
                protected void onFailed(ApiException exception) {
                    L.e(this, "get image failed, url=" + imageUrl);
                    UIUtils.toast(R.string.tip_load_failed_server_error);
                    finish();
                }

                @Override
                protected void onFinish() {
                    mContextDelegate.dismissDialog(LoadingImageDialog.class);
                }

                @Override
                protected boolean onHttpStatusException(HttpStatusException exception) {
                    // A 404 gets its own message and returns true, which skips the default status
                    // handling; other codes fall through to the superclass.
                    if (ExceptionUtils.getHttpStatusCode(exception) == 404) {
                        UIUtils.toast(R.string.error_image_not_exists);
                        finish();
                        return true;
                    }
                    return super.onHttpStatusException(exception);
                }
            }.call(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        broadcastLifeTime();
    }

    private void broadcastLifeTime() {
        // Adds the span from the last onResume up to now before sending. For example, resumed at
        // 1000 and back pressed at 4000 adds 3000 ms.
        lifeTime += System.currentTimeMillis() - lastSaveTime;
        BroadcastIntent intent = new BroadcastIntent("ubb.image.life.time");
        intent.getWrappedIntent().putExtra("life.time", lifeTime);
        LocalBroadcastManager.getInstance(getApp()).sendBroadcast(intent.getWrappedIntent());
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to dialog-cancel broadcasts on top of the base registry's receivers;
        // onBroadcast narrows them to this screen's dialog.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // Only a cancel that matches this activity and LoadingImageDialog closes the screen;
            // other cancels are ignored.
            if (broadcast.match(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    /**
     * Progress dialog shown during the download; its message is the loading_image string.
     */
    public static class LoadingImageDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.loading_image);
        }
    }
}
