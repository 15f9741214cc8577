/*
 * Lets the user crop an image into an avatar and uploads the result. The image uri arrives as a
 * router request parameter and is loaded into ClipZoomImageView. Choosing takes the clipped bitmap
 * and sends it as a JPEG multipart upload. On success, a 70dp-tall copy goes back to the caller in
 * the result intent under "clip.avatar". Cancel finishes without setting a result.
 */
package com.vallenix.android.module.account.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.HeraApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.user.view.ClipZoomImageView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import unnamed.BitmapCompressor;
import unnamed.ImageLoader;
import unnamed.StringUtils;
import unnamed.WindowUtils;

public class ClipAvatarActivity extends BaseActivity {

    @BindView(R.id.zoom_image)
    ClipZoomImageView zoomImageView;
    @BindView(R.id.cancel)
    TextView cancelBtn;
    @BindView(R.id.choose)
    TextView chooseBtn;

    /**
     * Filled from the launch request by the router. If it is empty, the crop view is left without
     * an image.
     */
    @RequestParam
    private String imageUri;

    /**
     * Kept so the success callback scales the same bitmap that was uploaded.
     */
    private Bitmap clippedBitmap;

    @Override
    public int getStatusBarColorRes() {
        return R.color.mask_bg;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_clip_avatar_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupImage();
    }

    @OnClick({R.id.cancel, R.id.choose})
    void onClick(View button) {
        int id = button.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.choose) {
            confirmClip();
        }
    }

    private void setupImage() {
        if (StringUtils.isEmpty(imageUri)) {
            return;
        }

        Uri uri = Uri.parse(imageUri);
        ImageLoader.with(zoomImageView).load(uri).into(zoomImageView);
    }

    private void confirmClip() {
        clippedBitmap = zoomImageView.getClippedBitmap();
        uploadAvatar2(clippedBitmap);
    }

    private void uploadAvatar2(final Bitmap clippedBitmap) {
        dialogManager.showProgress(getSelf(), "");

        // Encoding is lazy: the bitmap is compressed only when OkHttp writes the request body.
        RequestBody bodyImage = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("image/jpeg");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) {
                // Quality is chosen to aim at 400 * 1024 = 409,600 bytes. A negative result is
                // clamped to 0, the lowest quality Bitmap.compress accepts.
                int quality = BitmapCompressor.computeJpegQuality(clippedBitmap, 400 * 1024);
                if (quality < 0) {
                    quality = 0;
                }
                clippedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedSink.outputStream());
            }
        };

        // Sent as form field imageFile with file name avatar.
        MultipartBody.Part part = MultipartBody.Part.createFormData("imageFile", "avatar", bodyImage);

        HeraApi.create().uploadAvatar(part).subscribe(new ApiObserver<BaseRsp<BaseData>>() {
            @Override
            public void onData(BaseRsp<BaseData> baseResult) {
                dialogManager.dismissProgress();

                // If isSuccess is false, the screen stays open and shows the server message, so
                // the user can try again.
                if (baseResult.isSuccess()) {
                    Intent intent = new Intent();
                    // A downscaled copy is returned so the result intent carries only a small
                    // bitmap.
                    intent.putExtra("clip.avatar", scaleBitmap(ClipAvatarActivity.this.clippedBitmap));
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                } else {
                    ToastUtils.showShort(baseResult.getMsg());
                }
            }

            @Override
            public void onApiException(ApiException apiException) {
                super.onApiException(apiException);
                dialogManager.dismissProgress();
                // Transport or API failures also leave the screen open after closing the progress
                // dialog.
                ToastUtils.showShort("上传失败请稍后重试");
            }
        });
    }

    private Bitmap scaleBitmap(Bitmap clippedBitmap) {
        // Target height is 70dp in pixels, and the width keeps the aspect ratio. Example: at
        // density 3.0 the height is 210 px, so a 600x400 crop becomes 600*210/400 = 315 wide by
        // 210 high.
        int dstAvatarSize = (int) (70 * getResources().getDisplayMetrics().density);
        double width = clippedBitmap.getWidth() * dstAvatarSize / (double) clippedBitmap.getHeight();
        return Bitmap.createScaledBitmap(clippedBitmap, (int) width, dstAvatarSize, true);
    }
}
