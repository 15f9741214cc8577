/*
 * Lets the user crop a picture and hands the crop back to the caller. The image at the passed path
 * is decoded off the main thread, and the result arrives on the main scheduler. showRotatedImage
 * then wraps the bitmap with the current rotation and builds the crop highlight. A crop tap
 * compresses the selected region to a file and returns its absolute path as "pic_path" with
 * RESULT_OK. Bitmaps are recycled on back press and on close.
 */
package com.vallenix.android.module.ti.search.picClip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.HighlightView;
import com.vallenix.android.module.ocr.base.ui.crop.ImageViewTouchBase;
import com.vallenix.android.module.ti.R;
import com.vallenix.android.retrofit.observer.LifecycleApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

import unnamed.ApiHelper;
import unnamed.ImageCropper2;
import unnamed.MainScheduler;
import unnamed.RotatableBitmap2;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class PicSearchClipActivity extends BaseActivity {

    @BindView(R.id.iv_crop)
    View ivCrop;
    @BindView(R.id.iv_close)
    View ivClose;
    @BindView(R.id.iv_rotate)
    View ivRotate;
    @BindView(R.id.crop_view)
    CropImageView cropImageView;

    @RequestParam
    private String originImagePath;

    /**
     * Written by decodeImage on the supplier's thread and read on the main thread only after
     * onNext reports success.
     */
    private Bitmap sourceBitmap;
    private RotatableBitmap2 rotatedImage;
    /**
     * Total degrees, raised by 90 on each rotate tap and never wrapped, so five taps pass 450 to
     * RotatableBitmap2.
     */
    private int rotation = 0;
    private HighlightView highlightView;
    /**
     * Created with the activity on the main thread, so posted work runs on the UI thread after the
     * current message finishes.
     */
    private final Handler handler = new Handler();
    /**
     * Guards saveCrop against re-entry and is reset after a normal save attempt.
     */
    private boolean saving = false;
    /**
     * Kept in a field so releaseBitmaps can recycle it later.
     */
    private Bitmap croppedBitmap;

    @Override
    public int getLayoutResId() {
        return R.layout.ti_pic_search_clip_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        // Runs after setupViews so the crop view already has its context and recycler when the
        // image arrives.
        loadImage(originImagePath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseBitmaps();
    }

    private void loadImage(String originImagePath) {
        // With no path nothing is decoded and highlightView stays null, so crop taps do nothing.
        if (StringUtils.isEmpty(originImagePath)) {
            return;
        }
        // The supplier returns a Boolean, and onNext casts it back before deciding whether to show
        // the image.
        ApiHelper.fromSupplier(() -> decodeImage(originImagePath))
                .observeOn(MainScheduler.get())
                .subscribe(new LifecycleApiObserver(PicSearchClipActivity.this) {
                    @Override
                    public void onNext(Object o) {
                        onDecoded((Boolean) o);
                    }

                    public void onDecoded(Boolean decoded) {
                        // False means ImageUtils.decodeBitmap returned null, and the view is left
                        // empty without a toast.
                        if (!decoded) {
                            return;
                        }
                        showRotatedImage(rotation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown by decodeImage end up here as a short toast, and the
                        // screen stays open.
                        ToastUtils.showShort(R.string.ti_load_img_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the decoded bitmap in sourceBitmap as a side effect and reports only whether it is
     * non-null.
     */
    private Boolean decodeImage(String imagePath) throws Exception {
        sourceBitmap = ImageUtils.decodeBitmap(imagePath, 2048);
        return sourceBitmap != null;
    }

    /**
     * Always wraps the original sourceBitmap with the absolute angle rather than rotating the
     * previous result. Because of this, repeated calls never compound, and the highlight is
     * rebuilt for the new orientation.
     */
    private void showRotatedImage(int rotation) {
        rotatedImage = new RotatableBitmap2(sourceBitmap, rotation);
        cropImageView.setImageRotateBitmapResetBase(rotatedImage, true);

        // Deferred so centering reads the scale only after the view has taken the new bitmap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recenterImage();
            }
        });
        highlightView = ImageCropper2.createHighlight(cropImageView, rotatedImage);
    }

    /**
     * Centers only when the view reports an unzoomed scale of exactly 1.0f.
     */
    private void recenterImage() {
        if (cropImageView.getScale() == 1.0f) {
            cropImageView.center();
        }
    }

    private void setupViews() {
        cropImageView.context = this;
        // Bitmaps the crop view lets go of are recycled at once and a garbage collection is
        // requested.
        cropImageView.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(final Bitmap b) {
                b.recycle();
                System.gc();
            }
        });
        ivCrop.setOnClickListener(this::onCropClick);
        ivClose.setOnClickListener(this::onCloseClick);
        ivRotate.setOnClickListener(this::onRotateClick);
    }

    private void onCropClick(View view) {
        saveCrop();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        // Existing highlights are dropped before the bitmaps are released and the screen closes.
        cropImageView.highlightViews.clear();
        releaseBitmaps();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRotateClick(View view) {
        // The previous highlight is removed first, because showRotatedImage creates a fresh one
        // for the rotated image.
        cropImageView.highlightViews.clear();
        rotation += 90;
        showRotatedImage(rotation);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveCrop() {
        // Null until a decode has succeeded and showRotatedImage has run.
        if (highlightView == null) {
            return;
        }
        // Ignore repeated taps while a crop is being saved
        if (saving) {
            return;
        }
        saving = true;
        try {
            croppedBitmap = ImageCropper2.cropBitmap(highlightView, rotatedImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (croppedBitmap != null) {
            // The compressed crop is written to a file, and only that file's absolute path travels
            // back in the result intent.
            File file = ImageCropper2.compressBitmap(croppedBitmap);
            Intent intent = new Intent();
            intent.putExtra("pic_path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A null crop keeps the screen open, and saving is cleared below so the user can try
            // again.
            UiHelper.showToast(this, getString(R.string.ti_crop_error));
        }
        saving = false;
    }

    /**
     * The source and cropped bitmaps are skipped when null or already recycled, and the view
     * releases its own image first.
     */
    private void releaseBitmaps() {
        cropImageView.release();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
        if (rotatedImage != null) {
            rotatedImage.recycle();
        }
        System.gc();
    }
}
