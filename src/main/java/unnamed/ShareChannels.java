package unnamed;

import com.vallenix.android.module.share.R;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The share channels by id: 0 WeChat Moments, 1 WeChat, 2 QQ, 3 Qzone, 4 Weibo, 5 the app's own
 * community, 6 complain. Each id has a name and an icon; the channel itself is made by
 * createChannel, except complain, which needs the complained-about item from its caller.
 */
public class ShareChannels {

    public static final Map<Integer, String> channelNames = new HashMap<>();
    public static final Map<Integer, Integer> channelIcons = new HashMap<>();

    static {
        int[] icons = {R.drawable.share_moments, R.drawable.share_wechat, R.drawable.share_qq,
                R.drawable.share_qzone, R.drawable.share_weibo, R.drawable.share_vallenix,
                R.drawable.share_complain};
        for (int channel = 0; channel < icons.length; channel++) {
            channelNames.put(channel, ShareUtils.getShareChannelName(channel));
            channelIcons.put(channel, icons[channel]);
        }
    }

    /**
     * A source for a ShareInfo already built. Its pictures are fetched into the cache when the
     * share loads it, as for any ShareInfoProvider. The content is the same for every channel.
     */
    public static ShareChannel.ShareInfoSource createSource(ShareInfo shareInfo, int channel) {
        return createSource(() -> shareInfo, channel);
    }

    /**
     * A source that builds its ShareInfo when the share starts, off the main thread.
     */
    public static ShareChannel.ShareInfoSource createSource(Callable<ShareInfo> builder, int channel) {
        return new ShareInfoProvider() {
            @Override
            protected ShareInfo buildShareInfo() throws Exception {
                return builder.call();
            }
        };
    }

    public static ShareChannel createChannel(int channel, ShareChannel.ShareInfoSource source) {
        switch (channel) {
            case 0:
                return new WeChatTimelineShare(source);
            case 1:
                return new WeChatShare(source);
            case 2:
                return new QqShare(source);
            case 3:
                return new QzoneShare(source);
            case 4:
                return new WeiboShare(source);
            case 5:
                return new ActivityShare(source);
            default:
                throw new IllegalArgumentException("no share channel " + channel);
        }
    }
}
