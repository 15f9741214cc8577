/*
 * Builds ShareInfo through the subclass and downloads its thumbnail and image into the file cache
 * before returning it, so the caller gets info whose images are already cached.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

/**
 * 为ShareChannel提供ShareInfo，并预先缓存其中的图片
 */
public abstract class ShareInfoProvider implements ShareChannel.ShareInfoSource {

    public final ShareInfo getShareInfo() throws Exception {
        ShareInfo shareInfo = buildShareInfo();
        prefetchImage(shareInfo.getThumbUrl());
        prefetchImage(shareInfo.getImageUrl());
        return shareInfo;
    }

    /**
     * 用来缓存ShareInfo的缩略图及图片
     */
    private void prefetchImage(String url) throws RequestAbortedException, ApiException {
        // Skips null or empty URLs and any not starting with "http"; "https" URLs pass, since they
        // start with "http".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        StorageComponents.getInstance().getFileCache().download(url, false, true);
    }

    protected abstract ShareInfo buildShareInfo() throws Exception;
}
