/*
 * Drives a CropImageView for one photo. setImage applies any pending rotation to the pixels, shows
 * the image, and posts creation of one centered highlight box. compress then cuts out the
 * highlighted region, shows the crop in the view, and encodes it as a JPEG under a size limit. The
 * steps share the current image, the highlightView chosen by HighlightInitializer, and the latest
 * croppedBitmap and imageBytes. Because the highlight is set up through the view's message queue,
 * calling compress before that runs delivers null results.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ocr.base.ui.crop.CropImageView;
import com.vallenix.android.module.ocr.base.ui.crop.HighlightView;

import java.io.ByteArrayOutputStream;

/**
 * 图像裁剪器
 */
public class ImageCropper {

    private BaseActivity activity;
    private CropImageView cropView;
    private RotatableBitmap image;
    private Bitmap croppedBitmap;
    private byte[] imageBytes;
    /**
     * Passed to getScaledCropRect; 1 is the only value used here.
     */
    private int cropMode = 1;
    /**
     * Copied from the image after setImage has reset it to 0, so crops are tagged with rotation 0.
     */
    private int rotation = 0;
    private HighlightView highlightView;

    /**
     * Makes compress ignore calls while one is already running, including calls made from inside
     * its callback.
     */
    private boolean compressing = false;

    public ImageCropper(BaseActivity activity, CropImageView cropView) {
        this.activity = activity;
        this.cropView = cropView;
    }

    /**
     * A non-zero rotation is applied to the pixels and then reset to 0, and the old bitmap is
     * recycled, so the view and later crops always get an upright bitmap. The RotatableBitmap
     * passed in is changed in place.
     */
    public void setImage(RotatableBitmap image) {
        if (image.getRotation() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotation());
            Bitmap bitmap = image.getBitmap();
            image.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true));
            image.setRotation(0);
            bitmap.recycle();
        }

        this.image = image;
        this.rotation = image.getRotation();
        cropView.setImageRotateBitmapResetBase(new RotatableBitmap2(image.getBitmap(), image.getRotation()), true);
        // Centering and highlight setup are posted so they run after the view has taken the new
        // image.
        cropView.post(() -> fitCropView());
        new HighlightInitializer().postInit();
    }

    private void fitCropView() {
        // Centers only while the view is at scale 1, so a zoom the user has set is left alone.
        if (cropView.getScale() == 1F) {
            cropView.center();
        }
    }

    /**
     * Because setImage keeps the stored rotation at 0, the new value is angle % 360. Each
     * rotate(90) call turns the pixels a further 90 degrees clockwise, and rotate(-90) turns them
     * counterclockwise.
     */
    public void rotate(int angle) {
        if (image == null) {
            return;
        }

        int newValue = (image.getRotation() + angle) % 360;
        image.setRotation(newValue);
        setImage(image);
    }

    /**
     * Runs synchronously on the caller's thread. Earlier results are cleared first, so a failed
     * crop passes a Pair of nulls to the callback.
     */
    public void compress(int maxKB, Callback2<Pair<Bitmap, byte[]>, Boolean> callback) {
        if (compressing) {
            return;
        }

        compressing = true;
        imageBytes = null;
        croppedBitmap = null;
        cropImage();

        if (croppedBitmap != null) {
            // Crops wider than 1400 px are scaled to 1400 before encoding.
            if (croppedBitmap.getWidth() > 1400) {
                croppedBitmap = ImageUtils2.scaleBitmap(croppedBitmap, 1400);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Example: with maxKB 200 and a 300 KB first pass, the loop tries quality 75, 70 and
            // so on, and stops at the first size that fits or at 50. The quality-50 output is kept
            // even if it is still too large. Because of integer division, sizes up to
            // maxKB*1024+1023 bytes pass.
            int quality = 80;
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            // lower the JPEG quality step by step until the size fits, but not below 50
            while (stream.toByteArray().length / 1024 > maxKB && quality > 50) {
                stream.reset();
                quality -= 5;
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            imageBytes = stream.toByteArray();
        }

        if (callback != null) {
            callback.apply(new Pair<>(croppedBitmap, imageBytes));
        }
        compressing = false;
    }

    /**
     * Recycles both the crop and the source, so this cropper must not be used afterwards.
     */
    public void release() {
        cropView.clear();
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        if (image != null) {
            image.recycle();
        }
        System.gc();
    }

    /**
     * Returns false and leaves croppedBitmap null when no highlight has been chosen yet or
     * cropBitmap rejects the rectangle. The output size equals the rectangle, so no scaling
     * happens here. On success the view shows the crop and its highlight list is emptied.
     */
    private boolean cropImage() {
        if (this.highlightView == null) {
            return false;
        }

        // The crop box in image coordinates; crop mode 1 keeps it at the image's scale.
        Rect r = this.highlightView.getScaledCropRect(cropMode);
        int outWidth = r.width();
        int outHeight = r.height();
        try {
            croppedBitmap = ImageUtils2.cropBitmap(image, r, outWidth, outHeight);
            if (croppedBitmap != null) {
                RotatableBitmap bitmap = new RotatableBitmap(croppedBitmap, rotation);
                cropView.setImageRotateBitmapResetBase(new RotatableBitmap2(bitmap.getBitmap(), bitmap.getRotation()), true);
                cropView.center();
                cropView.highlightViews.clear();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posted setup that replaces all highlights with one new box. That box becomes highlightView
     * only when exactly one highlight exists afterwards; with no image, nothing is added and
     * highlightView keeps its old value.
     */
    class HighlightInitializer {
        private HighlightInitializer() {
        }

        public void postInit() {
            cropView.post(() -> initHighlight());
        }

        private void initHighlight() {
            cropView.highlightViews.clear();
            addHighlight();
            cropView.invalidate();
            if (cropView.highlightViews.size() == 1) {
                highlightView = cropView.highlightViews.get(0);
                highlightView.setFocused(true);
            }
        }

        private void addHighlight() {
            if (image == null) {
                return;
            }

            HighlightView hv = new HighlightView(cropView);
            int width = image.getDisplayWidth();
            int height = image.getDisplayHeight();
            final Rect imageRect = new Rect(0, 0, width, height);

            // The box is 80% of each side and centered; on images at least 1400 px wide, its width
            // is raised to at least 1400. Example: for 1600x1200, 1280 becomes 1400, the height is
            // 960, x is 100 and y is 120.
            int cropWidth = width * 4 / 5;
            if (cropWidth < 1400 && width >= 1400) {
                cropWidth = 1400;
            }
            int cropHeight = height * 4 / 5;
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            hv.setup(cropView.getUnrotatedMatrix(), imageRect, cropRect);
            cropView.addHighlightView(hv);
        }
    }
}
