/*
 * Full-screen screen that plays the video of an IM video message received as a route parameter.
 * onCreate closes the screen when the element or its video info is missing, and otherwise hands
 * off to playVideo. A file cached under the video's uuid plays after a short delay. Otherwise the
 * snapshot is shown as a cover, taken from cache or downloaded, while the video downloads with a
 * percentage, then plays. The success callbacks return early once the activity is destroyed,
 * because onDestroy releases the player. Back leaves full screen before it closes the screen.
 */
package com.vallenix.android.im.chat.video;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.im.utils.FileUtils;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.conversation.ProgressInfo;

import unnamed.EmptyPlaybackListener;
import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.WindowUtils;

public class IMVideoActivity extends BaseActivity {
    @BindView(R.id.cover)
    ImageView coverView;
    @BindView(R.id.progress)
    TextView progressView;
    @BindView(R.id.video)
    FbVideoPlayerView videoView;

    /**
     * Read in onCreate. A null element, or one without video info, ends the screen with a toast.
     */
    @RequestParam
    private TIMVideoElem timVideoElem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (timVideoElem == null || timVideoElem.getVideoInfo() == null) {
            UiHelper.showToast("视频信息无效");
            finish();
            return;
        }

        playVideo();
    }

    @Override
    public void onBackPressed() {
        // In full screen the first back only exits full screen, and a second back closes the
        // screen.
        if (videoView.isFullScreen()) {
            videoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player is not used again; the download callbacks check isDestroyed
        // before touching it.
        videoView.release();
    }

    private void playVideo() {
        // The cache path depends only on the uuid and is also the download target, so a finished
        // download is found as cached next time.
        String videoPath = FileUtils.getVideoPath(timVideoElem.getVideoInfo().getUuid());
        if (FileUtils.checkFile(videoPath)) {
            coverView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            videoView.setVideo("", videoPath, new EmptyPlaybackListener() {});
            // Playback starts 200 ms after setVideo, on the looper of the thread that called this.
            new Handler().postDelayed(() -> startPlayback(), 200);
        } else {
            // Video not cached yet: show the snapshot as cover and download the video
            coverView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);

            TIMSnapshot snapshot = timVideoElem.getSnapshotInfo();
            // The snapshot is cached by its own uuid, separate from the video file.
            String imagePath = FileUtils.getImagePath(snapshot.getUuid());
            if (FileUtils.checkFile(imagePath)) {
                ImageLoader.with(coverView.getContext()).load(imagePath).into(coverView);
            } else {
                // The directory is created before the SDK writes the snapshot into it.
                if (!FileUtils.checkFile(FileUtils.IMAGE_DIR)) {
                    FileUtils.ensureDir(FileUtils.IMAGE_DIR);
                }
                snapshot.getImage(imagePath, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        // The download may end after the screen has closed.
                        if (isDestroyed()) {
                            return;
                        }
                        ImageLoader.with(coverView.getContext()).load(imagePath).into(coverView);
                    }
                });
            }

            // The video directory must exist before getVideo writes to videoPath.
            if (!FileUtils.checkFile(FileUtils.VIDEO_DIR)) {
                FileUtils.ensureDir(FileUtils.VIDEO_DIR);
            }
            // getVideo takes a progress callback and a completion callback. updateProgress turns
            // the sizes into a whole percent: 512 of 2048 bytes gives 0.25 × 100 = 25, shown as
            // "25%". The cast truncates, so 2047 of 2048 shows "99%".
            timVideoElem.getVideoInfo().getVideo(videoPath, new TIMValueCallBack() {
                public void updateProgress(ProgressInfo progressInfo) {
                    progressView.setText((int) ((double) progressInfo.getCurrentSize() / (double) progressInfo.getTotalSize() * 100.0) + "%");
                }

                @Override
                public void onSuccess(Object o) {
                    updateProgress((ProgressInfo) o);
                }

                @Override
                public void onError(int i, String s) {

                }
            }, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // Shows the SDK's error description, or a fixed default text when that is
                    // empty.
                    progressView.setText(StringUtils2.isEmpty(desc) ? "下载视频失败" : desc);
                }

                @Override
                public void onSuccess() {
                    // The player was released in onDestroy if the screen closed before the end.
                    if (isDestroyed()) {
                        return;
                    }
                    // This repeats the cached branch's steps but plays at once, with no delay.
                    coverView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    videoView.setVideo("", videoPath, new EmptyPlaybackListener() {});
                    videoView.play();
                }
            });
        }
    }

    /**
     * Called only from the delayed post in the cached branch of playVideo.
     */
    private void startPlayback() {
        videoView.play();
    }

    @Override
    public void initStatusBar() {
        // Runs after the base setup so the immersive, transparent and full-screen window flags are
        // applied last.
        super.initStatusBar();
        WindowUtils.applyImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyFullScreen(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.im_video_activity;
    }
}
