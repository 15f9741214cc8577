package com.vallenix.android.base.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppRuntime;

public class Share {

    /**
     * WEIXIN and WEIXIN_TIMELINE share one package, so one installed app fills both channels.
     */
    private static Map<ShareChannel, String> channelPackages = new HashMap<ShareChannel, String>();
    static {
        channelPackages.put(ShareChannel.WEIXIN, "com.tencent.mm");
        channelPackages.put(ShareChannel.WEIXIN_TIMELINE, "com.tencent.mm");
        channelPackages.put(ShareChannel.WEIBO, "com.sina.weibo");
        channelPackages.put(ShareChannel.QQ, "com.tencent.mobileqq");
        channelPackages.put(ShareChannel.QZONE, "com.qzone");
    }

    /**
     * Activities with these names are never chosen as targets for the non-WEIXIN channels, even
     * when their package matches.
     */
    private static final Set<String> excludedActivities = new HashSet<String>();
    static {
        excludedActivities.add("com.tencent.mobileqq.activity.qfileJumpActivity");
        excludedActivities.add("cooperation.qlink.QlinkShareJumpActivity");
        excludedActivities.add("cooperation.qqfav.widget.QfavJumpActivity");
        excludedActivities.add("com.sina.weibo.story.publisher.StoryDispatcher");
        excludedActivities.add("com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
    }

    private static Share instance = null;
    private Map<ShareChannel, ShareTarget> targets = new HashMap<ShareChannel, ShareTarget>();

    private Share() {
    }

    public static Share getInstance() {
        if (instance == null) {
            synchronized (Share.class) {
                if (instance == null) {
                    instance = new Share();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        queryTargets();
    }

    public Map<ShareChannel, ShareTarget> getTargets() {
        // Callers get a copy, so changing it leaves the stored matches untouched, and it is empty
        // until refresh has run.
        return new HashMap<ShareChannel, ShareTarget>(targets);
    }

    private void queryTargets() {
        // Cleared first, so a channel whose app is gone after a refresh no longer appears.
        targets.clear();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        PackageManager pm = AppRuntime.getInstance().getApplication().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo app : activityList) {
            for (ShareChannel channel : channelPackages.keySet()) {
                // For any activity in the WEIXIN package, both WEIXIN entries are set with fixed
                // activity names, whatever that activity's own name or the exclusion set say.
                if (app.activityInfo.packageName.equals(channelPackages.get(ShareChannel.WEIXIN))) {
                    targets.put(ShareChannel.WEIXIN, new ShareTarget(channelPackages.get(ShareChannel.WEIXIN), "com.tencent.mm.ui.tools.ShareImgUI"));
                    targets.put(ShareChannel.WEIXIN_TIMELINE, new ShareTarget(channelPackages.get(ShareChannel.WEIXIN_TIMELINE), "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                } else if (app.activityInfo.packageName.equals(channelPackages.get(channel)) &&
                        !excludedActivities.contains(app.activityInfo.name)) {
                    targets.put(channel, new ShareTarget(channelPackages.get(channel), app.activityInfo.name));
                    // After the first channel matches, the loop moves on to the next resolved
                    // activity; a later activity from the same package overwrites the earlier
                    // entry, so the last match in the query order wins.
                    break;
                }
            }
        }
    }

    /**
     * 分享渠道
     */
    public enum ShareChannel {
        WEIXIN,
        WEIXIN_TIMELINE,
        WEIBO,
        QQ,
        QZONE
    }

    public static class ShareTarget {
        public String packageName;
        public String activityName;

        public ShareTarget() {
        }

        public ShareTarget(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }
}
