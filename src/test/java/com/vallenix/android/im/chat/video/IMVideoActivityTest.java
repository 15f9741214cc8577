/*
 * Checks that an IM video screen closed before its downloads finish does not take over the video
 * player when they end. The two shadows replace the SDK's video and snapshot downloads: each keeps
 * its completion callback in a static field and never calls it. The test can then open the
 * activity, destroy it, and only afterwards fire both callbacks and drain the main looper.
 */
package com.vallenix.android.im.chat.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video of an IM message that is not cached yet: the SDK downloads the snapshot and the video
 * and calls back when each is done (the SDK's side stood in by the shadows below).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IMVideoActivityTest.ShadowVideo.class, IMVideoActivityTest.ShadowSnapshot.class})
public class IMVideoActivityTest {
    // Static because Robolectric creates the shadow instances itself, and the test reads the
    // callbacks back from here. Both are cleared at the start of the test, so a value left from an
    // earlier run can't satisfy the null checks.
    static TIMCallBack videoDone;
    static TIMCallBack snapshotDone;

    @Implements(TIMVideo.class)
    public static class ShadowVideo {
        /**
         * Stores the callback and returns without calling it, so the download stays pending until
         * the test calls it.
         */
        @Implementation
        protected void getVideo(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack done) {
            videoDone = done;
        }
    }

    @Implements(TIMSnapshot.class)
    public static class ShadowSnapshot {
        @Implementation
        protected void getImage(String path, TIMCallBack done) {
            snapshotDone = done;
        }
    }

    @Test
    public void downloadsEndingAfterTheScreenClosedLeaveItClosed() {
        videoDone = null;
        snapshotDone = null;
        // The extra is the message's video element as JSON, holding only the video and snapshot
        // uuids. Setup must start both downloads, which the two null checks below confirm.
        Intent intent = new Intent().putExtra("timVideoElem",
                "{\"video\":{\"uuid\":\"v-late\"},\"snapshot\":{\"uuid\":\"s-late\"}}");
        ActivityController<IMVideoActivity> controller = Robolectric.buildActivity(IMVideoActivity.class, intent).setup();
        IMVideoActivity page = controller.get();
        assertNotNull(videoDone);
        assertNotNull(snapshotDone);
        // The whole lifecycle ends before either download reports success, which is the late case
        // under test.
        controller.pause().stop().destroy();

        snapshotDone.onSuccess();
        videoDone.onSuccess();
        // Runs whatever the callbacks posted to the main thread before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed screen's view must not have become the player manager's current player.
        assertNotSame(page.videoView, FbVideoPlayerView.Manager.getInstance().getCurrentPlayer());
    }
}
