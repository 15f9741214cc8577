/*
 * Maps video playback, complaint, casting, device-test and lottery paths to their screens;
 * routeList returns a new list of RouteMeta entries, each pairing a path pattern, an int, a class
 * and RouteMeta.Type.ACTIVITY. The live, offline and MP4 screens are each reachable by two
 * patterns, so one class receives different variable sets, such as kePrefix with or without bizId.
 * Only the complain-video entry passes 2 in place of Integer.MAX_VALUE.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.video.VideoRouter;
import com.vallenix.android.module.video.complain.ComplainCommentActivity;
import com.vallenix.android.module.video.complain.ComplainVideoActivity;
import com.vallenix.android.module.video.device.test.DeviceTestActivity;
import com.vallenix.android.module.video.dlna.DLNAControlActivity;
import com.vallenix.android.module.video.dlna.DLNASearchActivity;
import com.vallenix.android.module.video.refact.mp4.Mp4Activity;
import com.vallenix.android.module.video.refact.webrtc.live.LiveActivity;
import com.vallenix.android.module.video.refact.webrtc.lottery.awrad.LotteryAwardActivity;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_video implements RouteProvider {
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> buffer = new ArrayList<>();

        // The episode play path leads to VideoRouter rather than straight to a player activity,
        // and names its course segment keCourse.
        buffer.add(new RouteMeta("/{keCourse}/episode/{episodeId}/play", Integer.MAX_VALUE,
                VideoRouter.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ke/complain/comment", Integer.MAX_VALUE,
                ComplainCommentActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/ke/complain/video", 2,
                ComplainVideoActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/video/dlna/searching", Integer.MAX_VALUE,
                DLNASearchActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/video/dlna/control", Integer.MAX_VALUE,
                DLNAControlActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/device/test", Integer.MAX_VALUE,
                DeviceTestActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/lottery/awards", Integer.MAX_VALUE,
                LotteryAwardActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/webrtc/live/{kePrefix}/episode/{episodeId}", Integer.MAX_VALUE,
                LiveActivity.class, RouteMeta.Type.ACTIVITY));

        // This lecture-based path opens the same LiveActivity as the webrtc path above but adds
        // bizId; /abc/lecture/9/episode/5/live gives kePrefix abc, bizId 9 and episodeId 5.
        buffer.add(new RouteMeta("/{kePrefix}/lecture/{bizId}/episode/{episodeId}/live", Integer.MAX_VALUE,
                LiveActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/webrtc/offline/{kePrefix}/episode/{episodeId}", Integer.MAX_VALUE,
                OfflineActivity.class, RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/{kePrefix}/lecture/{bizId}/episode/{episodeId}/video", Integer.MAX_VALUE,
                OfflineActivity.class, RouteMeta.Type.ACTIVITY));

        // The explore screens share their simple names with the imported LiveActivity and
        // OfflineActivity, so Java requires their fully qualified names here.
        buffer.add(new RouteMeta("/webrtc/live/explore/{kePrefix}/episode/{episodeId}", Integer.MAX_VALUE,
                com.vallenix.android.module.video.refact.webrtc.explore.live.LiveActivity.class,
                RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/webrtc/offline/explore/{kePrefix}/episode/{episodeId}", Integer.MAX_VALUE,
                com.vallenix.android.module.video.refact.webrtc.explore.offline.OfflineActivity.class,
                RouteMeta.Type.ACTIVITY));

        buffer.add(new RouteMeta("/mp4/player/{keCourse}/episode/{episodeId}", Integer.MAX_VALUE,
                Mp4Activity.class, RouteMeta.Type.ACTIVITY));

        // Like the mp4 player path, this replay path opens Mp4Activity with keCourse and
        // episodeId, but puts the course segment first.
        buffer.add(new RouteMeta("/{keCourse}/video/replay/{episodeId}", Integer.MAX_VALUE,
                Mp4Activity.class, RouteMeta.Type.ACTIVITY));

        return buffer;
    }
}
