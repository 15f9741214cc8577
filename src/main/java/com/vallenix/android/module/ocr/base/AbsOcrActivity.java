/*
 * Drives a two-stage capture-then-crop screen: a camera preview stage in captureContainer and a
 * crop stage in cropContainer, with one shown at a time. The camera opens only after both the
 * CAMERA permission result and the surface creation callback have arrived; whichever arrives
 * second calls openPreviewIfReady. A shutter press decodes the JPEG, may downsample and rotate it
 * into sourceBitmap, then switches stages and posts a default highlight over the image to the main
 * handler. Crop re-encodes the rotated bitmap, decodes the selected region, shrinks and
 * recompresses it toward 500 KB, and hands the bytes to the subclass through onCropped.
 */
package com.vallenix.android.module.ocr.base;

import android.Manifest;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ocr.R;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.GridSurfaceView;
import com.vallenix.android.module.ocr.base.ui.crop.HighlightView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.functions.Consumer;
import unnamed.ErrorLogger;
import unnamed.PermissionRequester;
import unnamed.RotatableBitmap2;
import unnamed.UiHelper;

/**
 * 拍照并裁剪图片的基类
 */
public abstract class AbsOcrActivity extends BaseActivity {
    //region 变量
    private final double aspectRatio = 4.0 / 3; //拍照图像的宽高比--实际还是要受系统相机影响
    /**
     * Compared in kilobytes against the JPEG size in crop; the quality loop stops once the output
     * is at or below this value or the quality reaches 50.
     */
    private final int targetSizeKb = 500; //拍照后裁剪图片的压缩目标大小 500KB

    @BindView(R.id.capture_container)
    protected ViewGroup captureContainer;
    @BindView(R.id.surface_view)
    protected GridSurfaceView surfaceView; //拍照的surfaceView

    @BindView(R.id.flash)
    protected ImageView btnFlash;   //闪光灯按钮
    @BindView(R.id.capture)
    protected ImageView btnCapture; //拍照按钮
    @BindView(R.id.cancel)
    protected ImageView btnCancel;  //返回按钮
    @BindView(R.id.capture_tips)
    protected TextView captureTipsView; //拍摄的提示文字

    @BindView(R.id.crop_container)
    protected ViewGroup cropContainer; //裁剪容器
    @BindView(R.id.crop_view)
    protected CropImageView cropImageView; //裁剪的view
    @BindView(R.id.rotate)
    protected ImageView btnRotate;   //旋转
    @BindView(R.id.crop)
    protected ImageView btnCrop;     //裁剪
    @BindView(R.id.recapture)
    protected ImageView btnRecapture; //重拍
    @BindView(R.id.crop_tips)
    protected TextView cropTipsView; //裁剪的提示文字

    /**
     * Set only by onPermissionResult; together with surfaceReady it gates openPreviewIfReady.
     */
    protected boolean permissionGranted;
    /**
     * 相机权限申请结果的回调
     */
    protected Consumer<Boolean> permissionCallback;
    /**
     * 拍照的时候旋转角度
     */
    private int orientation = 90; //相机旋转角度
    /**
     * Null until openCamera succeeds and again after releaseCamera; stopPreview assumes it is
     * non-null, so callers check first.
     */
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    private boolean surfaceReady; // 控制拍照surfaceView的初始化
    private boolean flashOn; //闪光灯状态

    //裁剪
    private RotatableBitmap2 rotateBitmap; //原始bitmap
    /**
     * 圈圈选择区域
     */
    private HighlightView selectedHighlight;
    /**
     * Upright capture result, already turned by the camera orientation; each rotate wraps this
     * same bitmap with a new total angle rather than rotating the previous result.
     */
    private Bitmap sourceBitmap; //拍照的bitmap
    private Bitmap croppedBitmap;
    /**
     * Passed to getScaledCropRect and never changed here, so crop coordinates map one-to-one onto
     * bitmap pixels.
     */
    private int cropSampleScale = 1; //裁剪的图像缩放比
    /**
     * Grows by 90 with each rotate and is reset to 0 by reCapture; the running total goes whole to
     * RotatableBitmap2, so 90, 180, 270 and 360 are all applied to sourceBitmap directly.
     */
    private int rotationDegree = 0; //裁剪的图像旋转角度

    /**
     * Created during field initialisation on the activity's thread; posts through it defer work
     * until after the crop view has taken a new bitmap.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Lets capture call takePicture only while the preview is live; it is cleared before
     * takePicture, so a second tap before the callback does nothing.
     */
    private boolean previewing = false;
    /**
     * Re-entry guard for crop, set for the length of the synchronous crop work.
     */
    private boolean cropping = false;
    //endregion

    //region 封装好的公共方法区
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs first so the surface callback is registered before the permission request
        // can complete and call openPreviewIfReady.
        initViews();
        requestCameraPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //请求相机权限
    protected void requestCameraPermission() {
        PermissionRequester requester = new PermissionRequester(this);
        // Stored in a field so the retry dialog can resubscribe with the same handler.
        permissionCallback = allow -> onPermissionResult(requester, allow);
        requester.request(new String[]{Manifest.permission.CAMERA}).subscribe(permissionCallback);
    }

    /**
     * On a grant, tries to open the preview, which still waits for the surface; on a denial, shows
     * a dialog whose positive button requests again and whose negative button closes the activity.
     */
    private void onPermissionResult(PermissionRequester requester, Boolean allow) throws Exception {
        if (allow) {
            permissionGranted = true;
            openPreviewIfReady();
        } else {
            new AlertDialog.Builder(this)
                    .dialogManager(getDialogManager())
                    .message("此功能需要允许拍照权限")
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            //再次尝试申请权限
                            requester.request(new String[]{Manifest.permission.CAMERA}).subscribe(permissionCallback);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).build().show();
        }
    }

    protected void initViews() {
        cropImageView.context = this;
        // The crop view frees bitmaps through recycleBitmap, which recycles the bitmap and then
        // requests a collection.
        cropImageView.setRecycler(AbsOcrActivity::recycleBitmap);
        surfaceHolder = surfaceView.getHolder();
        // Lets surfaceCreated set surfaceReady and open the preview once the surface exists.
        surfaceHolder.addCallback(surfaceCallback);
        onViewsReady();
    }

    /**
     * Hook for subclasses, called at the end of initViews after the surface callback is in place.
     */
    protected void onViewsReady() {
    }

    private static void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
        System.gc();
    }

    /**
     * 加载拍照后的图像
     *
     * @param rotation 旋转角度
     */
    protected void loadRotatedImage(int rotation) {
        // Wraps the unrotated sourceBitmap with the total angle, so each call rebuilds the view
        // from the same pixels.
        rotateBitmap = new RotatableBitmap2(sourceBitmap, rotation);
        cropImageView.setImageRotateBitmapResetBase(rotateBitmap, true); //裁剪选择框重置基准状态
        // Posted so the scale check runs after the crop view has applied the new image and its
        // base state.
        mainHandler.post(this::resetCropScale);
        // The default highlight is posted too, queued behind resetCropScale, and reads the view
        // matrix set by the call above.
        new HighlightInitializer().schedule();
    }

    private void resetCropScale() {
        // Centres only when the view is at scale 1 and leaves any other scale as it is.
        if (cropImageView.getScale() == 1F) {
            cropImageView.center();
        }
    }

    /**
     * Hook for subclasses, called after the crop stage is shown and the image is loaded.
     */
    protected void onCaptured() {
    }

    /**
     * 根据当前是否打开闪光灯状态，切换
     * 1.按钮图标
     * 2.相机参数
     */
    @OnClick(R.id.flash)
    protected void switchFlash() {
        if (camera == null) {
            return;
        }
        if (!isTorchSupported()) {
            UiHelper.showToast(this, "当前设备不支持闪光灯");
            return;
        }
        Parameters parameters = camera.getParameters();
        if (flashOn) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            btnFlash.setImageResource(R.drawable.ocr_flash_close);
            flashOn = false;
        } else {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            btnFlash.setImageResource(R.drawable.ocr_flash_open);
            flashOn = true;
        }
        // The preview is stopped and restarted so the new flash mode takes effect; stopPreview
        // clears previewing, which lets startPreview run again.
        camera.setParameters(parameters);
        stopPreview();

        startPreview();
    }

    /**
     * True only when the supported flash modes include torch; a null list counts as unsupported.
     */
    private boolean isTorchSupported() {
        Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return false;
        }
        for (String mode : modes) {
            if (Parameters.FLASH_MODE_TORCH.equals(mode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拍照
     */
    @OnClick(R.id.capture)
    protected void capture() {
        // Ignores taps while no preview is running, including the time between takePicture and its
        // callback.
        if (!previewing) {
            return;
        }
        previewing = false;
        camera.takePicture(null, null, this::onPictureTaken);
    }

    /**
     * 相机回调
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        // A null buffer releases the camera and ends the activity.
        if (data == null) {
            UiHelper.showToast("拍照失败");
            releaseCamera();
            finish();
            return;
        }
        Options opts = new Options();
        //获取设备总内存
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        try {
            // totalMem is read by reflection; if the field is missing or inaccessible, the
            // exception is printed and the image decodes at full size. Example: a device reporting
            // 1 GB gets inSampleSize 2, so a 4000x3000 JPEG decodes to 2000x1500.
            Field memField = mi.getClass().getField("totalMem");
            long availableMem = memField.getLong(mi);
            if (availableMem < 1.5 * 1024 * 1024 * 1024) { //总内存小于1.5GB
                opts.inSampleSize = 2; //图片压缩
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Pixels are turned by the same angle as the preview display, and the intermediate decode
        // is recycled once the rotated copy exists.
        if (orientation != 0) { //需要旋转bitmap
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
        } else {
            sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        captureContainer.setVisibility(View.GONE);
        cropContainer.setVisibility(View.VISIBLE);
        // The preview stops but the camera stays open, so reCapture can restart it without
        // reopening.
        stopPreview();
        loadRotatedImage(rotationDegree);
        onCaptured();
    }

    @Override
    @OnClick(R.id.cancel)
    public void onBackPressed() {
        super.onBackPressed();
        // releaseCamera skips a null camera, so the back action works from either stage.
        releaseCamera();
        releaseCropResources();
    }

    /**
     * 旋转
     */
    @OnClick(R.id.rotate)
    protected void rotate() {
        // Old highlights are dropped so applyHighlight finds exactly one and selects it.
        cropImageView.highlightViews.clear();
        rotationDegree += 90;
        loadRotatedImage(rotationDegree);
    }

    /**
     * 裁剪
     */
    @OnClick(R.id.crop)
    protected void crop() {
        // Nothing can be cropped until applyHighlight has selected a highlight.
        if (selectedHighlight == null) {
            return;
        }

        if (cropping) {
            return;
        }

        cropping = true;
        // Selection rectangle in pixels of the rotated image, scaled by cropSampleScale.
        Rect highlighterUnitRect = selectedHighlight.getScaledCropRect((float) cropSampleScale);
        final int width = highlighterUnitRect.width();
        final int height = highlighterUnitRect.height();

        try {
            croppedBitmap = decodeCropRegion(highlighterUnitRect, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // A null result means the source bitmap was gone or decoding failed; the user is told and
        // the activity closes.
        if (croppedBitmap == null) {
            UiHelper.showToast(AbsOcrActivity.this, "裁剪失败，请重试");
            finish();
        } else {
            // Wider results are scaled to 1400 px wide with the aspect kept, for example 2100x1500
            // becomes 1400x1000.
            if (croppedBitmap.getWidth() > 1400) {
                croppedBitmap = scaleBitmap(croppedBitmap, 1400);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int qualityPercent = 80;
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bytes);
            int pictureSizeKb = bytes.toByteArray().length / 1024;
            // Quality drops 5 points per pass from 80 down to 50, at most six re-encodes, and
            // stops once the JPEG is at or under targetSizeKb; for example 620 KB at 80, 560 KB at
            // 75 and 480 KB at 70 stops at 70.
            while (pictureSizeKb > targetSizeKb && qualityPercent > 50) {
                qualityPercent = qualityPercent - 5;
                bytes.reset();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bytes);
                pictureSizeKb = bytes.toByteArray().length / 1024;
            }
            // These bytes are passed even when quality has reached 50 and the size is still above
            // the target.
            onCropped(bytes.toByteArray());
        }
        cropping = false;
    }

    /**
     * Receives the final JPEG bytes on the thread that ran crop, only when cropping produced a
     * bitmap.
     */
    protected abstract void onCropped(byte[] croppedData);

    /**
     * 重新拍摄
     */
    @OnClick(R.id.recapture)
    protected void reCapture() {
        // Resets the angle so the next capture starts upright, frees the previous crop bitmaps and
        // returns to the preview stage with the still-open camera.
        rotationDegree = 0;
        releaseCropResources();
        cropImageView.highlightViews.clear();
        cropContainer.setVisibility(View.GONE);
        captureContainer.setVisibility(View.VISIBLE);
        startPreview();
    }

    protected void startPreview() {
        // Does nothing without a camera or when already previewing, so repeated calls are
        // harmless.
        if (!previewing && camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    protected void stopPreview() {
        // Expects a non-null camera.
        camera.stopPreview();
        previewing = false;
    }

    /**
     * 根据宽度按比例缩放图片
     *
     * @param origin 原图
     * @param newWidth   新图的宽
     * @return new Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int origWidth = origin.getWidth();
        int origHeight = origin.getHeight();
        float scaleRatio = 1f;
        // The factor is newWidth over origWidth only when the bitmap is wider, otherwise 1; for
        // example 2800 wide to 1400 gives 0.5 on both axes.
        if (origWidth > newWidth) {
            scaleRatio = (float) newWidth / origWidth;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        return Bitmap.createBitmap(origin, 0, 0, origWidth, origHeight, matrix, true);
    }

    protected void openCamera() {
        try {
            // Camera.open with no argument opens the first back-facing camera, or returns null if
            // there is none.
            camera = Camera.open();
            camera.setDisplayOrientation(orientation); //设置surface显示的角度
            configureCamera();
        } catch (RuntimeException e) { //相机被关闭了
            ErrorLogger.logError(getSelf(), e);
            UiHelper.showToast("拍照被禁用，可在应用管理打开权限");
            finish();
        }
    }

    /**
     * Stops the preview before release and nulls the field so later calls skip the camera.
     */
    protected void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    protected void configureCamera() {
        if (camera == null) {
            return;
        }
        Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it.
        if (parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        final List<Size> sizes = parameters.getSupportedPictureSizes();
        // The surface view width goes in as the lower height bound for the size search.
        Size selectedSize = choosePictureSize(sizes, surfaceView.getWidth());
        parameters.setPictureSize(selectedSize.width, selectedSize.height);
        camera.setParameters(parameters);
    }

    /**
     * Starts from whichever of the first and last listed sizes is wider, then among exact 4:3
     * sizes keeps the one with the smallest height that is at least max(maxHeight, 2000) and below
     * the current pick; with no 4:3 size the start is returned. Example: sizes 4000x3000,
     * 3264x2448, 2048x1536 and 1600x1200 with maxHeight 1080 start at 4000x3000 and end at
     * 3264x2448.
     */
    private Size choosePictureSize(List<Size> sizes, int maxHeight) {
        Size selectedSize = sizes.get(0);
        Size lastSize = sizes.get(sizes.size() - 1);
        if (lastSize.width > selectedSize.width) { //起始选取首尾中较宽的尺寸
            selectedSize = lastSize;
        }
        int targetHeight = maxHeight;
        for (Size size : sizes) {
            if (size.width / (double) size.height == aspectRatio) {
                targetHeight = Math.max(targetHeight, 2000);
                if (size.height >= targetHeight && size.height < selectedSize.height) {
                    selectedSize = size;
                }
            }
        }
        return selectedSize;
    }

    /**
     * 条件：
     * 1.摄像头是否获得权限
     * 2.surfaceView是否完成创建
     */
    protected void openPreviewIfReady() {
        // Both flags must be set, so whichever of the permission grant or surfaceCreated comes
        // second opens the camera.
        if (!permissionGranted) {
            return;
        }
        if (!surfaceReady) {
            return;
        }
        try {
            openCamera(); //打开相机
            // If openCamera failed, camera is null here and the resulting exception is caught
            // below.
            camera.setPreviewDisplay(surfaceHolder);
            startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creation may open the preview and destruction releases the camera, so when the surface is
     * created again, surfaceCreated reopens the camera.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            openPreviewIfReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // do nothing
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            releaseCamera();
        }
    };

    /**
     * Encodes the rotated image to a full-quality JPEG and decodes only cropRect from it with
     * BitmapRegionDecoder, so the coordinates refer to the rotated image. Returns null if the
     * source bitmap is missing or recycled, or when decoding throws IOException or runs out of
     * memory.
     */
    private Bitmap decodeCropRegion(Rect cropRect, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (rotateBitmap.getBitmap() == null || rotateBitmap.getBitmap().isRecycled()) {
                return null;
            }
            Bitmap sourceBitmap = rotateBitmap.getBitmap();
            Bitmap rotated = rotateBitmap.getRotation() != 0 ?
                    Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                            rotateBitmap.getRotateMatrix(), true) : sourceBitmap;
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Only the temporary rotated copy is recycled; the source stays with rotateBitmap.
            if (rotated != sourceBitmap) {
                rotated.recycle();
            }
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(bytes.toByteArray()), false);
            Options cropOption = new Options();
            try {
                bitmap = decoder.decodeRegion(cropRect, cropOption);
                if (bitmap != null) {
                    // Scales only when the region is larger than the target; for example a
                    // 1000x800 region with target 500x400 gets factors 0.5 and 0.5.
                    if (cropRect.width() > targetWidth || cropRect.height() > targetHeight) {
                        Matrix mtx = new Matrix();
                        mtx.postScale(targetWidth / (float) cropRect.width(), targetHeight / (float) cropRect.height());
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            decoder.recycle();
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Used by the back action and reCapture; empties the crop view, then recycles the cropped
     * result and the rotatable wrapper when present.
     */
    private void releaseCropResources() {
        cropImageView.clear();
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        if (rotateBitmap != null) {
            rotateBitmap.recycle();
        }
        System.gc();
    }

    //初始化默认的裁剪框
    class HighlightInitializer {
        private HighlightInitializer() {
        }

        /**
         * Builds a highlight centred on the image covering four fifths of each side; the width is
         * raised to the minimum only if the image is at least that wide. Example: a 1500x2000
         * display size gives a 1200x1600 box at (150, 200).
         */
        private void createDefaultHighlight() {
            if (rotateBitmap == null) {
                return;
            }
            //默认的裁剪区域
            HighlightView hv = new HighlightView(cropImageView);
            final int width = rotateBitmap.getDisplayWidth();
            final int height = rotateBitmap.getDisplayHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            // 默认裁剪框约为图像宽高的 4/5，宽度不小于最小尺寸
            int cropWidth = width * 4 / 5;
            if (cropWidth < hv.getMinSize() && width >= hv.getMinSize()) {
                cropWidth = hv.getMinSize();
            }
            int cropHeight = height * 4 / 5;
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            hv.setup(cropImageView.getUnrotatedMatrix(), imageRect, cropRect);
            cropImageView.addHighlightView(hv);
        }

        public void schedule() {
            // Queued on the main handler behind resetCropScale from loadRotatedImage.
            mainHandler.post(this::applyHighlight);
        }

        private void applyHighlight() {
            createDefaultHighlight();
            cropImageView.invalidate();
            // Selects the highlight only when exactly one exists, which rotate and reCapture
            // ensure by clearing the list first.
            if (cropImageView.highlightViews.size() == 1) {
                selectedHighlight = cropImageView.highlightViews.get(0);
                selectedHighlight.setFocused(true);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        // Layout that must contain every view id bound in AbsOcrActivity_ViewBinding.
        return R.layout.ocr_activity;
    }
    //endregion


}
