/*
 * Fetches a screen's share info through the subclass's api, keeps the first one loaded, and builds
 * an ACTION_SEND intent aimed at one named activity of a chosen app. Loading and the image
 * download run on AsyncTask background threads. Results return on the main thread, to
 * onGetShareInfo or to startActivity. A found image is saved as a PNG and attached as a stream;
 * otherwise only the text is sent.
 */
package com.vallenix.android.kyzz.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.MD5Utils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.datasource.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a screen's share info once (from the api the subclass builds) and shares it: the image at
 * getShareImageUrl, with the info's text, to WeChat or to the app the user picked. The images are
 * written to the cache dir; clearImages deletes them.
 */
public abstract class ShareAgent {

    /**
     * Package and activity names of the two WeChat share screens; share aims the intent straight
     * at them, so no chooser is shown.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SESSION_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * Cached after the first successful load and reused by every later share; it stays null after
     * a failed load, so the next call tries the api again.
     */
    private ShareInfo shareInfo;
    /**
     * Every file saveImage wrote, kept until clearImages deletes them.
     */
    private final List<File> imageFiles = new ArrayList<File>();

    protected abstract GetShareInfoApi buildGetShareInfoApi();

    protected abstract String getShareImageUrl(ShareInfo shareInfo);

    /** Called on the main thread once the share info is loaded; null when it could not be. */
    protected void onGetShareInfo(ShareInfo shareInfo) {
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /** Loads the share info in the background, then calls onGetShareInfo. */
    public void getShareInfoAsync(final FbActivity activity) {
        // The api call runs off the main thread; onGetShareInfo then runs on the main thread,
        // where views can be touched.
        new AsyncTask<Void, Void, ShareInfo>() {
            @Override
            protected ShareInfo doInBackground(Void... params) {
                return loadShareInfo(activity);
            }

            @Override
            protected void onPostExecute(ShareInfo info) {
                onGetShareInfo(info);
            }
        }.execute();
    }

    public void shareWithWeChatSession(Activity activity) {
        share(activity, WECHAT_PACKAGE, WECHAT_SESSION_ACTIVITY);
    }

    public void shareWithWeChatTimeline(Activity activity) {
        share(activity, WECHAT_PACKAGE, WECHAT_TIMELINE_ACTIVITY);
    }

    public void shareWithWeibo(Activity activity, String targetPkg, String targetActivity) {
        share(activity, targetPkg, targetActivity);
    }

    public void shareWithOther(Activity activity, String targetPkg, String targetActivity) {
        share(activity, targetPkg, targetActivity);
    }

    /** Deletes the image files written for sharing. */
    public void clearImages() {
        for (File file : imageFiles) {
            if (!file.delete()) {
                L.d(this, "not deleted: " + file);
            }
        }
        imageFiles.clear();
    }

    private ShareInfo loadShareInfo(Activity activity) {
        if (shareInfo == null) {
            try {
                // The activity is cast to FbActivity for syncCall; any exception is logged and
                // leaves the cache empty.
                shareInfo = buildGetShareInfoApi().syncCall((FbActivity) activity);
            } catch (Exception e) {
                L.e(this, e);
            }
        }
        return shareInfo;
    }

    private void share(final Activity activity, final String targetPkg, final String targetActivity) {
        new AsyncTask<Void, Void, Intent>() {
            @Override
            protected Intent doInBackground(Void... params) {
                ShareInfo info = loadShareInfo(activity);
                // No share info means no intent; onPostExecute then shows the failure toast
                // instead of starting anything.
                if (info == null) {
                    return null;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, info.getText());
                // The download and file write happen here in the background; a null file falls
                // back to a text-only share with the same text.
                File image = saveImage(activity, getShareImageUrl(info));
                if (image != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                } else {
                    intent.setType("text/plain");
                }
                intent.setComponent(new ComponentName(targetPkg, targetActivity));
                return intent;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                if (intent == null) {
                    UIUtils.toast(activity, R.string.kyzz_share_info_failed);
                    return;
                }
                activity.startActivity(intent);
            }
        }.execute();
    }

    /** The image at url, written to the cache dir; null when there is no url or it can't be had. */
    private File saveImage(Activity activity, String url) {
        if (url == null) {
            return null;
        }
        try {
            // The bitmap cache is tried first and the remote fetch is made only when it has
            // nothing; the cache is then read again, and if it is still empty no image is
            // attached.
            Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(url);
            if (bitmap == null) {
                BitmapCache.getInstance().getBitmapFromRemoteUrl(url);
                bitmap = BitmapCache.getInstance().getBitmapIfExist(url);
            }
            if (bitmap == null) {
                return null;
            }
            // The external cache dir is preferred; when it is null the internal cache dir is used,
            // both under a "share" subfolder.
            File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                    : activity.getCacheDir(), "share");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The file name is the MD5 hex of the url, so sharing the same image again writes over
            // the same file.
            File file = new File(dir, MD5Utils.md5AndHex(url) + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 does not change the output; the stream
                // is closed in finally even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            imageFiles.add(file);
            return file;
        } catch (Exception e) {
            L.e(this, e);
        }
        return null;
    }
}
