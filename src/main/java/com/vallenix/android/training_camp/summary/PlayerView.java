/*
 * Extends the shared video player in two ways. A long press on the big play button hands the
 * current video URL to an external viewer, and detach and visibility changes reach the player only
 * while the activity is finishing. setVideo must run first, or the long press has nothing to open.
 */
package com.vallenix.android.training_camp.summary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.R;
import unnamed.PlaybackListener;

public class PlayerView extends FbVideoPlayerView {

    private String videoUrl;

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context) {
        super(context);
    }

    @Override
    public void setVideo(String videoId, String url, int position, PlaybackListener listener) {
        super.setVideo(videoId, url, position, listener);

        // This is recorded after the super call and is the URL the long press opens.
        videoUrl = url;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViewById(R.id.video_play_big).setOnLongClickListener(this::onVideoLongClick);
    }

    private boolean onVideoLongClick(View v) {
        // With no URL yet, the long press is not consumed.
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoUrl);
            intent.setDataAndType(uri, "video/mp4");
            getContext().startActivity(intent);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // only pass detach and visibility changes to the player once the activity is finishing
    @Override
    public void onDetachedFromWindow() {
        // The context must be an Activity, or this cast throws; the same holds in
        // onVisibilityChanged.
        if (((Activity)getContext()).isFinishing()) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (((Activity)getContext()).isFinishing()) {
            super.onVisibilityChanged(changedView, visibility);
        }
    }
}
