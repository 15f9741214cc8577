package com.vallenix.android.common.util;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.blankj.utilcode.util.ToastUtils;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import unnamed.AppContext;

/**
 * Bitmap decoding and sizing. Decoding samples the image down by powers of two until it fits the
 * given bounds; a failed decode gives null.
 */
public class ImageUtils {

    /** Puts the bitmap into the device's gallery; false when there is none or it fails. */
    public static boolean saveImageToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        String title = "image_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null) != null;
    }

    /** Saves the bitmap to the gallery and tells the user whether it worked. */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (saveImageToAlbum(context, bitmap)) {
            ToastUtils.showShort("已保存到相册");
        } else {
            ToastUtils.showShort("保存失败");
        }
    }

    /** Copies the file to dest; gives dest's path, or null when the copy fails. */
    public static String copyToFile(File src, File dest) {
        if (src == null || dest == null) {
            return null;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The bitmap compressed as JPEG, as a stream to upload. */
    public static InputStream toInputStream(Context context, Bitmap bitmap) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    public static Bitmap decodeBitmap(Uri uri, int maxSize) {
        return decodeBitmap(uri, maxSize, maxSize);
    }

    public static Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight) {
        return decodeBitmap(uri, maxWidth, maxHeight, false);
    }

    /** With exact, the sampled bitmap is then scaled to fit the bounds exactly. */
    public static Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight, boolean exact) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = AppContext.get().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = AppContext.get().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (exact && bitmap != null) {
                Point size = scaleToFit(new Point(maxWidth, maxHeight), new Point(bitmap.getWidth(), bitmap.getHeight()));
                bitmap = scale(bitmap, size.x, size.y);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path, int maxSize) {
        return decodeBitmap(path, maxSize);
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / sample > maxWidth || height / sample > maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The size scaled, keeping its ratio, to the largest that fits in the box. */
    public static Point scaleToFit(Point box, Point size) {
        if (size.x <= 0 || size.y <= 0) {
            return new Point(box);
        }
        float ratio = Math.min((float) box.x / size.x, (float) box.y / size.y);
        return new Point(Math.round(size.x * ratio), Math.round(size.y * ratio));
    }

    /** The size shrunk, keeping its ratio, to fit in the maximum; a size that fits stays. */
    public static Point fitSize(Point max, Point size) {
        if (size.x <= max.x && size.y <= max.y) {
            return new Point(size);
        }
        return scaleToFit(max, size);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmapIfNecessary(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /** Shown while an image is being saved to the gallery. */
    public static class SavingImageDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在保存";
        }
    }
}
