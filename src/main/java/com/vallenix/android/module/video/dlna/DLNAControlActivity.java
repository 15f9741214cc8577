/*
 * Remote-control screen for media playing on a DLNA renderer. It takes the active PlayerController
 * from DlnaManager, shows the device name and media title, and wires the play/pause, volume and
 * seek views to asynchronous controller calls. Progress text goes through updateProgress, which is
 * called from the controller's position callbacks and from the seek helpers RepeatSeekRunnable and
 * SeekApplyCallback. updateProgress switches to the UI thread before drawing. Elapsed time is
 * estimated as wall-clock time since controller.getStartTime(). mediaInfo's duration is replaced
 * whenever the renderer reports a positive track length.
 */
package com.vallenix.android.module.video.dlna;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.dlna.DeviceInfo;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.module.video.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;

import unnamed.AnimationHelper;
import unnamed.ControlCallback;
import unnamed.DlnaManager;
import unnamed.EventTracker;
import unnamed.PlaybackCallback;
import unnamed.PlayerController;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class DLNAControlActivity extends BaseActivity implements ControlCallback {

    /**
     * Injected request parameter, left package-private so the seek helpers can read it and store a
     * duration in it; the duration is held in milliseconds.
     */
    @RequestParam
    MediaInfo mediaInfo;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * Package-private because SeekTouchListener shows and hides it around each seek gesture.
     */
    @BindView(R.id.progress_message)
    TextView progressMessageView;

    private PlayerController controller;

    @Override
    public int getLayoutId() {
        return R.layout.video_dlna_control_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        controller = DlnaManager.getInstance().getPlayer();
        // initViews and every click handler dereference controller without a check, so the screen
        // must close here and return before reaching them.
        if (controller == null) {
            ToastUtils.showShort("设备已经断开");
            finish();
            return;
        }

        initViews();

        EventTracker.logEvent(10013266L);
    }

    private void initViews() {
        // Views are looked up under the content container rather than the whole window.
        ViewBinder binder = new ViewBinder(findViewById(R.id.content_container));
        DeviceInfo device = controller.getDevice();
        binder.setText(R.id.media_title, mediaInfo.getMediaName());
        titleBar.setTitle(device.getName());
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public boolean onBackClick() {
                // Returning true consumes the back click after reporting RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
                EventTracker.logEvent(10013272L);
                return true;
            }

            @Override
            public void onRightClick() {
                // The stop request is sent with an empty callback before the player is destroyed,
                // so this screen does not wait for the renderer's answer.
                controller.stop(new PlaybackCallback() {
                });
                DlnaManager.getInstance().destroyPlayer(controller);
                finish();
                EventTracker.logEvent(10013273L);
            }

            @Override
            public void onTitleClick() {
                super.onTitleClick();

                // Reopens the device search screen for the same media; FLAG_ACTIVITY_CLEAR_TOP
                // brings an existing instance forward and clears the activities above it.
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/video/dlna/searching")
                        .putParam("mediaInfo", mediaInfo)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(DLNAControlActivity.this, request);
            }
        });

        // Initial progress has two paths. On bare success it uses the stored duration: a start 90
        // s ago with 600000 ms gives updateProgress(90, 600), shown as "01:30 / 10:00". When the
        // renderer reports a positive duration, that value replaces the stored one.
        controller.queryPosition(new PlaybackCallback() {
            @Override
            public void onSuccess(ActionInvocation invocation) {
                updateProgress((System.currentTimeMillis() - controller.getStartTime()) / 1000, mediaInfo.getDuration() / 1000);
            }

            @Override
            public void onReceived(ActionInvocation invocation, Object result) {
                PositionInfo info = (PositionInfo) result;
                if (info != null && info.getTrackDurationSeconds() > 0) {
                    mediaInfo.setDuration(info.getTrackDurationSeconds() * 1000);
                    updateProgress((System.currentTimeMillis() - controller.getStartTime()) / 1000, info.getTrackDurationSeconds());
                }
            }
        });

        binder
                .click(R.id.play, this::onPlayClick)
                .click(R.id.volume_down, this::onVolumeDownClick)
                .click(R.id.volume_up, this::onVolumeUpClick);

        ImageView icon = (ImageView) binder.findView(R.id.play);
        // The initial icon mirrors the controller's current state; afterwards onPlayClick changes
        // it only when the renderer confirms.
        icon.setImageResource(controller.isPlaying()
                ? R.drawable.video_control_pause_selector
                : R.drawable.video_control_play_selector);

        View forwardView = binder.findView(R.id.play_forward);
        // Each seek view gets its own listener, so forward (+1) and backward (-1) keep separate
        // accumulated offsets.
        bindSeekTouch(controller, forwardView, 1);
        bindSeekTouch(controller, binder.findView(R.id.play_backward), -1);
    }

    private void onPlayClick(View view) {
        ImageView icon = (ImageView) view;
        // The icon and selected flag change only in the success callbacks, so a failed request
        // leaves the display as it was; selected is true while paused.
        if (controller.isPlaying()) {
            controller.pause(new PlaybackCallback() {
                @Override
                public void onSuccess(ActionInvocation invocation) {
                    icon.setImageResource(R.drawable.video_control_play_selector);
                    view.setSelected(true);
                }
            });
        } else {
            controller.play(new PlaybackCallback() {
                @Override
                public void onSuccess(ActionInvocation invocation) {
                    icon.setImageResource(R.drawable.video_control_pause_selector);
                    view.setSelected(false);
                }
            });
        }
        EventTracker.logEvent(10013271L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVolumeDownClick(View view) {
        // The volume is read asynchronously first, and the new level is one step below the value
        // the renderer returned.
        controller.getVolume(new PlaybackCallback() {
            @Override
            public void onReceived(ActionInvocation invocation, Object result) {
                int volume = (int) result;
                controller.setVolume(volume - 1, new PlaybackCallback() {
                });
            }
        });
        EventTracker.logEvent(10013268L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVolumeUpClick(View view) {
        // Same read-then-set pattern as volume down, one step above the returned level.
        controller.getVolume(new PlaybackCallback() {
            @Override
            public void onReceived(ActionInvocation invocation, Object result) {
                int volume = (int) result;
                controller.setVolume(volume + 1, new PlaybackCallback() {
                });
            }
        });
        EventTracker.logEvent(10013267L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindSeekTouch(PlayerController controller, View view, int direction) {
        view.setOnTouchListener(new SeekTouchListener(this, direction, view, controller));
    }

    /**
     * Package-private and callable from non-UI callback threads. A total of zero or less means no
     * known duration, and nothing is drawn.
     */
    void updateProgress(final long processSeconds, final long totalSeconds) {
        if (totalSeconds <= 0) {
            return;
        }
        runOnUiThread(() -> showProgress(processSeconds, totalSeconds));
    }

    private void showProgress(long processSeconds, long totalSeconds) {
        // The elapsed part is clamped into [0, total] and colored: -5 shows as 00:00, and 700
        // against 600 shows as 10:00.
        SpannableStringBuilder builder = new SpanUtils()
                .append(formatTime(Math.min(Math.max(0, processSeconds), totalSeconds)))
                .setForegroundColor(0xFF578AFF)
                .append(" / ")
                .append(formatTime(totalSeconds))
                .create();
        progressMessageView.setText(builder);
    }

    private static String formatTime(long seconds) {
        // Minutes are not folded into hours, so 3725 seconds formats as "62:05"; the fixed locale
        // keeps the output independent of the device locale.
        int minutes = (int) (seconds / 60);
        int displaySeconds = (int) (seconds % 60);
        return String.format(Locale.CHINESE, "%02d:%02d", minutes, displaySeconds);
    }

    @Override
    public void finish() {
        // Every exit path runs through here, so all of them get the slide-out-to-top animation.
        super.finish();
        AnimationHelper.slideOutToTop(this);
    }
}
