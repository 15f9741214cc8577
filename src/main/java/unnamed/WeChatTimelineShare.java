package unnamed;

import com.vallenix.android.module.share.ShareInfo;

/**
 * Shares to WeChat Moments. Availability and outcomes are as for WeChatShare.
 */
public class WeChatTimelineShare extends WeChatShare {

    public WeChatTimelineShare(ShareInfoSource source) {
        super(source);
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareCallback shareCallback) {
        WeChatShareHelper.shareToTimeline(shareInfo, resultHandler(shareInfo, shareCallback));
    }
}
