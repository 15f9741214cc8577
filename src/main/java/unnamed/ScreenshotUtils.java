/*
 * Takes a screenshot of the current window, saves it to the photo album and plays a shrink
 * animation of the saved image. From API 23 up to but not including API 29, it first requests
 * write-storage permission and, on denial, keeps offering a dialog to ask again. Capture draws the
 * decor view into a bitmap, then paints each visible TextureView's own bitmap over it at that
 * view's window position. Saving goes through ImageUtils.save2Album and a media-scanner broadcast.
 * The result goes to a callback that shows a toast and, on success, the animation. Intermediate
 * bitmaps are recycled as they are replaced.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ScreenshotUtils {

    /**
     * Kept in a static field so the dialog's retry can subscribe the same consumer again.
     */
    private static Consumer<Boolean> storagePermissionResult;

    public static void saveScreenshot(FbActivity activity) {
        ValueConsumer<Bitmap> callback = bitmap -> saveAndAnimate(activity, bitmap);
        // API levels 23 through 28 need the permission first; on any other level capture runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestStoragePermission(activity, () -> captureWindowAndCallback(activity, callback));
        } else {
            captureWindow(activity, callback);
        }
    }

    private static void saveAndAnimate(FbActivity activity, Bitmap bitmap) {
        // A null bitmap means capture failed, so a toast is shown and nothing is saved.
        if (bitmap == null) {
            BlackToastUtils.showToast("\u622a\u56fe\u5931\u8d25");
            return;
        }
        saveBitmapToGallery(activity, bitmap, ok -> showSaveResult(activity, bitmap, ok));
    }

    private static void showSaveResult(FbActivity activity, Bitmap bitmap, Boolean ok) {
        if (!ok) {
            UiHelper.showToast(activity, "\u4fdd\u5b58\u5931\u8d25");
            return;
        }

        UiHelper.showToast(activity, "\u5df2\u4fdd\u5b58\u5230\u624b\u673a\u76f8\u518c");
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        // The image is added over the first child of the content root, so it covers the activity's
        // layout.
        final ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewUtils.addViewMatchParent(parent, imageView);

        // Scales both axes from 1 to 0 around the view's centre.
        Animation animation = new ScaleAnimation(
                1,
                0,
                1,
                0,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F
        );
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(null);
                imageView.clearAnimation();
                parent.removeView(imageView);
                // The bitmap is recycled here, after being saved and shown, so it must not be used
                // once showSaveResult has succeeded.
                bitmap.recycle();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animation);
    }

    private static void captureWindowAndCallback(FbActivity activity, ValueConsumer<Bitmap> callback) {
        captureWindow(activity, callback);
    }

    private static void captureWindow(Activity activity, final ValueConsumer<Bitmap> callback) {
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = getDrawingCacheBitmap(decorView); // 窗口图像

        // A null bitmap is still passed to the callback so the caller can report the failure.
        if (bitmap == null) {
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }

        List<TextureView> textureViews = findTextureViews(decorView);

        List<TextureSnapshot> textureSnapshots = new ArrayList<>();
        if (!ListUtils.isEmpty(textureViews)) {
            // Each TextureView supplies its own bitmap. Null ones are skipped, and location
            // receives its x and y in window coordinates.
            for (TextureView textureView : textureViews) {
                Bitmap textureBitmap = textureView.getBitmap();
                if (textureBitmap != null) {
                    int[] location = new int[2];
                    textureView.getLocationInWindow(location);
                    textureSnapshots.add(new TextureSnapshot(textureBitmap, location));
                }
            }
        }

        if (!ListUtils.isEmpty(textureSnapshots)) {
            for (TextureSnapshot snapshot : textureSnapshots) {
                // Each overlay returns a new bitmap and recycles both the previous one and the
                // snapshot's bitmap, so the variable must be reassigned. With two texture views,
                // the window image is copied twice.
                bitmap = overlayTextureSnapshot(bitmap, snapshot);
            }
        }
        if (callback != null) {
            callback.accept(bitmap);
        }
    }

    private static Bitmap getDrawingCacheBitmap(View decorView) {
        // 启用draw cache
        decorView.setDrawingCacheEnabled(true);
        // The drawing cache is enabled only for this capture and is disabled again below.
        decorView.buildDrawingCache();

        Bitmap drawingCache = decorView.getDrawingCache();
        if (drawingCache == null) {
            VideoStatisticsLogger.logScreenshotException(
                    "decorView.getDrawingCache() return null",
                    0, 0);
            // The fallback draws the view into a fresh ARGB_8888 bitmap of the view's size.
            drawingCache = drawViewToBitmap(decorView);
        }

        Bitmap capturedBitmap;
        if (drawingCache == null) {
            VideoStatisticsLogger.logScreenshotException("getViewBitmap() return null", 0, 0);
            capturedBitmap = null;
        } else {
            try {
                // Makes a bitmap from the whole cache area. An IllegalArgumentException is logged
                // with the cache size and yields null.
                capturedBitmap = Bitmap.createBitmap(
                        drawingCache, 0, 0,
                        drawingCache.getWidth(),
                        drawingCache.getHeight()
                );

            } catch (IllegalArgumentException e) {
                VideoStatisticsLogger.logScreenshotException(
                        e.getMessage(),
                        drawingCache.getWidth(),
                        drawingCache.getHeight());
                capturedBitmap = null;
            }
        }

        // 销毁缓存信息
        decorView.setDrawingCacheEnabled(false);
        // The cache is disabled and destroyed whether or not the copy worked.
        decorView.destroyDrawingCache();
        if (drawingCache != null) {
            drawingCache.recycle();
        }

        return capturedBitmap;
    }

    private static Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static List<TextureView> findTextureViews(View view) {
        List<TextureView> textureViews = new ArrayList<>();
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree from
        // the search.
        if (view.getVisibility() != View.VISIBLE) {
            return textureViews;
        }

        if (view instanceof TextureView) {
            textureViews.add((TextureView) view);
            // A TextureView has no children, so the search of this branch ends here.
            return textureViews;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                List<TextureView> childTextureViews = findTextureViews(child);
                textureViews.addAll(childTextureViews);
            }
        }

        return textureViews;
    }

    private static Bitmap overlayTextureSnapshot(Bitmap bitmap, TextureSnapshot snapshot) {
        Bitmap resultBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap.getConfig()
        );
        Canvas canvas = new Canvas(resultBitmap);
        // Copies the window image first, then the texture image at its window offset, which treats
        // the bitmap's top-left as the window's top-left, as it is for the decor view.
        canvas.drawBitmap(bitmap, new Matrix(), null);
        canvas.drawBitmap(
                snapshot.getBitmap(),
                snapshot.getLocation()[0],
                snapshot.getLocation()[1],
                null
        );

        // Both inputs are recycled, so neither may be used after this call.
        bitmap.recycle();
        snapshot.getBitmap().recycle();
        return resultBitmap;
    }

    public static void saveBitmapToGallery(Activity activity, Bitmap bitmap, ValueConsumer<Boolean> consumer) {
        // Saved as JPEG at quality 100, and a returned file that does not exist counts as failure.
        File f = ImageUtils.save2Album(
                bitmap,
                Bitmap.CompressFormat.JPEG,
                100
        );

        // 通知系统相册
        if (FileUtils2.isFileExists(f)) {
            // The media-scanner broadcast makes the new image show up in gallery apps; the Uri
            // comes from FileProviderUtils.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(FileProviderUtils.getUriForFile(f));
            activity.sendBroadcast(intent);
            if (consumer != null) {
                consumer.accept(true);
            }
        } else {
            if (consumer != null) {
                consumer.accept(false);
            }
        }
    }

    private static void requestStoragePermission(FbActivity activity, Runnable callback) {
        // 请求权限
        PermissionRequester requester = new PermissionRequester(activity);
        if (storagePermissionResult == null) {
            storagePermissionResult = hasPermission -> {
                onStoragePermissionResult(callback, activity, requester, hasPermission);
            };
        }
        // Asks for WRITE_EXTERNAL_STORAGE, and the result arrives through storagePermissionResult.
        requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(storagePermissionResult);
    }

    private static void onStoragePermissionResult(Runnable callback, FbActivity activity, PermissionRequester requester, Boolean hasPermission) throws Exception {
        if (hasPermission) {
            callback.run();
        } else {
            // On denial, a non-cancelable dialog offers to ask again or exit. Asking again reuses
            // the same consumer, so the dialog comes back after each further denial until
            // permission is granted or the negative button is pressed.
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("\u6b64\u529f\u80fd\u9700\u8981\u5141\u8bb8\u5b58\u50a8\u6743\u9650")
                    .cancelable(false)
                    .positiveText("\u7533\u8bf7\u6743\u9650")
                    .negativeText("\u9000\u51fa")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(storagePermissionResult);
                        }

                        @Override
                        public void onNegative() {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Pairs a TextureView's bitmap with its {x, y} location in window coordinates for the later
     * overlay.
     */
    static class TextureSnapshot {
        private Bitmap bitmap;
        private int[] location;

        private TextureSnapshot(Bitmap bitmap, int[] location) {
            this.bitmap = bitmap;
            this.location = location;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int[] getLocation() {
            return location;
        }
    }
}
