/*
 * Holds the image currently selected for viewing and downloads its original to local storage,
 * under a name from its UUID. Only one download runs at a time, guarded by a busy flag. A request
 * made while busy shows a "downloading" toast and starts nothing. The flag is cleared in either
 * SDK callback before the result is passed on to the caller's callback.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.im.R;
import com.vallenix.android.im.utils.FileUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;

/**
 * 同一时间只允许下载一张图片
 */
public class ImageDownloadManager {

    // 当前的图片对象
    private TIMImage image;

    private static ImageDownloadManager instance;

    public static ImageDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ImageDownloadManager.class) {
                if (instance == null) {
                    instance = new ImageDownloadManager();
                }
            }
        }

        return instance;
    }

    private boolean downloading = false;

    public TIMImage getImage() {
        return image;
    }

    public void setImage(TIMImage image) {
        this.image = image;
    }

    /**
     * 下载原图。
     */
    public void downloadImage(final TIMCallBack callBack) {

        // The image is copied to a local at call time, so a later setImage does not change the
        // download already started.
        final TIMImage timImage = image;
        // With no image set, the method returns and the callback is never called.
        if (timImage == null) {
            return;
        }

        // 是否下载中
        if (!downloading) {
            downloading = true;
            // 下载图片
            final String destPath = FileUtils.getStoragePath(timImage.getUuid());
            timImage.getImage(destPath, new TIMCallBack() {
                @Override
                public void onError(final int code, final String desc) {
                    downloading = false;
                    callBack.onError(code, desc);
                }

                @Override
                public void onSuccess() {
                    downloading = false;
                    callBack.onSuccess();
                }
            });
        } else {
            // The caller's callback is not called in this case.
            ToastUtils.showShort(R.string.downloading);
        }
    }
}
