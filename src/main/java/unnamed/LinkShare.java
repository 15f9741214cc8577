/*
 * A share channel that is always available and copies one link: the jump URL when it is non-empty,
 * otherwise the video URL. With neither, it reports failure; otherwise it copies the link, shows a
 * short toast and reports success.
 */
package unnamed;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.share.ShareInfo;

/**
 * The share channel that copies the shared link (the page, else the video) to the clipboard.
 */
public class LinkShare extends ShareChannel {

    public LinkShare(ShareInfoSource source) {
        super(source);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        String link = shareInfo.getJumpUrl() != null && !shareInfo.getJumpUrl().isEmpty()
                ? shareInfo.getJumpUrl() : shareInfo.getVideoUrl();
        // Null and empty both count as no link.
        if (link == null || link.isEmpty()) {
            shareCallback.onFailure(shareInfo, new Throwable("no link"));
            return;
        }
        ClipboardUtils.copyText(link);
        ToastUtils.showShort("链接已复制");
        shareCallback.onSuccess(shareInfo);
    }
}
