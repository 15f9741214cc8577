package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.common.ui.TouchImageView;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.im.R;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;

import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import unnamed.ExceptionUtils;
import unnamed.ApeLog;
import unnamed.UiHelper;
import unnamed.ImRequest;
import unnamed.BitmapLoader;
import unnamed.ImDefaultManager;

public class UrlImageViewActivity extends com.vallenix.android.base.activity.BaseActivity {
    private TouchImageView imageView;
    protected View coverView;
    private String url;
    private boolean savable;
    private long lifeTime;
    private long resumeTime;
    private TextView saveText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_url_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        imageView = findViewById(R.id.view_touch_image);
        coverView = findViewById(R.id.image_cover);
        saveText = findViewById(R.id.text_save);

        url = getIntent().getStringExtra("url");
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            coverView.setBackgroundColor(coverColor);
        }
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savable = getIntent().getBooleanExtra("savable", false);
        if (savedInstanceState != null) {
            lifeTime = savedInstanceState.getLong("life_time", 0);
        }
        bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("life_time", lifeTime);
    }

    private void bindListeners() {
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeTime += System.currentTimeMillis() - resumeTime;
        resumeTime = 0;
    }

    private void loadImage() {
        if (url == null) {
            finish();
            return;
        }
        Bitmap bitmap = BitmapLoader.getInstance().getCachedBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            showSaveButton();
        } else {
            lifecycleDelegate.showDialog(LoadingImageDialog.class);
            new ImRequest(url) {
                @Override
                protected void onSuccess(Bitmap bitmap) {
                    if (bitmap == null) {
                        ApeLog.logError(getSelf(), "GetImageApi null, url=" + url);
                        UiHelper.showToast(R.string.tip_load_failed_server_error);
                        finish();
                    } else {
                        imageView.setImageBitmap(bitmap);
                        BitmapLoader.getInstance().saveBitmap(url, bitmap);
                        showSaveButton();
                        try {
                            ImDefaultManager.getRootSubDir().saveBitmap(url, bitmap);
                        } catch (IOException e) {
                            ApeLog.logError(getSelf(), e);
                        }
                    }
                }

                @Override
                public boolean shouldRetry(HttpStatusException exception) {
                    if (ExceptionUtils.getHttpStatusCode(exception) == 404) {//资源不存在
                        UiHelper.showToast(R.string.error_image_not_exists);
                        finish();
                        return true;
                    }
                    return super.shouldRetry(exception);
                }

                @Override
                public void onFailed(ApiException exception) {
                    ApeLog.logError(getSelf(), "GetImageApi failed, url=" + url, exception);
                    UiHelper.showToast(R.string.tip_load_failed_server_error);
                    finish();
                }

                @Override
                public void onFinish() {
                    lifecycleDelegate.dismissDialog(LoadingImageDialog.class);
                }
            }.execute(this);
        }
    }

    private void showSaveButton() {
        if (savable) {
            saveText.setVisibility(View.VISIBLE);
        }
    }

    private void saveImage() {
        Bitmap bitmap = BitmapLoader.getInstance().getCachedBitmap(url);
        ImageUtils.saveBitmap(getSelf(), bitmap);
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        if (resumeTime != 0) {
            lifeTime += System.currentTimeMillis() - resumeTime;
        }
        intent.putExtra("life_time", lifeTime);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    public static class LoadingImageDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(R.string.loading_image);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent dialogIntent = new DialogCancelIntent(intent);
            if (dialogIntent.isForDialog(this, LoadingImageDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }
}
