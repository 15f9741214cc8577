/*
 * Renders a video section for the analysis. Rendering inflates a video layout into a vertical
 * root, rounds the wrapper's corners on Lollipop and later, and shows a play overlay. The first
 * click on the overlay creates a DefaultVideoPlayerView in a 16:9 container, opens the URL and
 * posts playback. The player is shared state: a re-render releases and drops it, pause() pauses
 * it, and the owner's ON_DESTROY releases it. An empty URL ends rendering with a null view.
 */
package com.vallenix.android.module.kaoyan.readtrain.question;

import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.question.common.R;
import com.vallenix.android.video.DefaultVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChainedRender;
import unnamed.DimenUtils;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.Pausable;
import unnamed.CollectionUtils2;

public class VideoRender extends ChainedRender implements Pausable, LifecycleObserver {

    /**
     * Filled by ButterKnife.bind in renderVideo; it hosts the play overlay.
     */
    @BindView(R.id.solution_member_container)
    FrameLayout tipContainer;

    private DefaultVideoPlayerView player;
    FragmentActivity activity;
    String videoUrl;
    String title;

    LinearLayout rootLayout;
    LifecycleOwner lifecycleOwner;

    /**
     * The root layout is created once and reused on every render. Registering with the owner's
     * lifecycle right away ties the player's release to that owner's destruction.
     */
    public VideoRender(FragmentActivity activity, LifecycleOwner lifecycleOwner, String title, String url) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.title = title;
        this.videoUrl = url;
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        // The player exists only after the first play click, so destroy before any playback does
        // nothing.
        if (player != null) {
            player.getPlayer().release();
        }
    }

    @Override
    public View createView() {
        renderContent();
        return rootLayout;
    }

    @Override
    public void renderContent() {
        renderVideo(title, videoUrl);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.getPlayer().pause();
        }
    }

    private void renderVideo(String title, String videoUrl) {
        if (CollectionUtils2.isEmpty(videoUrl)) {
            notifyRenderEnd(null);
            return;
        }
        // Any earlier player is released before the views are rebuilt, because removeAllViews
        // below discards its container.
        if (player != null) {
            player.getPlayer().release();
            player = null;
        }
        rootLayout.removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_view, rootLayout);
        ButterKnife.bind(this, rootLayout);
        // 设置圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View videoWrapper = rootLayout.findViewById(R.id.member_video_wrapper);
            videoWrapper.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp(8));
                }
            });
            videoWrapper.setClipToOutline(true);
        }
        tipContainer.removeAllViews();
        // The overlay is re-inflated on each render. Its play click captures this render's title
        // and URL, and the VIP flag view is always hidden.
        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_play, tipContainer, true);
        tipContainer.findViewById(R.id.solution_video_play)
                .setOnClickListener(v -> onPlayClick(title, videoUrl, v));
        tipContainer.findViewById(R.id.solution_video_vip_flag)
                .setVisibility(View.GONE);

        if (listener != null) {
            listener.onRenderEnd(rootLayout);
        }
        rootLayout.setVisibility(View.VISIBLE);
        notifyRenderEnd(rootLayout);
    }

    private void onPlayClick(String title, String videoUrl, View v) {
        playVideo(title, videoUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playVideo(String title, String videoUrl) {
        // The player is built lazily on the first play; later clicks reopen the same player with
        // the URL.
        if (player == null) {
            ViewGroup videoWrapper = rootLayout.findViewById(R.id.member_video_wrapper);
            FrameLayout containerView = new FrameLayout(rootLayout.getContext());
            ConstraintLayout.LayoutParams lp;
            // A height of 0 with ratio "16:9" makes the height follow the width: a 1080 px wide
            // wrapper gives about 608 px.
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.dimensionRatio = "16:9";
            videoWrapper.addView(containerView, lp);
            player = new DefaultVideoPlayerView(rootLayout.getContext());
            containerView.addView(player, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
            player.getCoverView().setImageResource(R.drawable.member_video_cover_default);
        }
        player.getPlayer().open(videoUrl, true);
        player.setTitle(title);
        // Playback is posted to the root's queue, so play() runs after this click handler returns.
        rootLayout.post(this::startPlayback);
    }

    private void startPlayback() {
        player.getPlayer().play();
    }
}
