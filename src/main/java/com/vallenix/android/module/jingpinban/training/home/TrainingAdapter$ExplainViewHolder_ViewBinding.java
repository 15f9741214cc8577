/*
 * Binds the title, web view, video player and video wrapper fields of a
 * TrainingAdapter.ExplainViewHolder to views in its row, and nulls them again in unbind(). The
 * wrapper is fetched with findRequiredView, which does no type check, because the field is a plain
 * View. The other three are checked against their declared classes.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import butterknife.internal.Utils;

public class TrainingAdapter$ExplainViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and null after unbind(), so later unbind() calls return without
     * touching the holder.
     */
    private TrainingAdapter.ExplainViewHolder target;

    public TrainingAdapter$ExplainViewHolder_ViewBinding(TrainingAdapter.ExplainViewHolder explainViewHolder, View view) {
        this.target = explainViewHolder;
        explainViewHolder.stepTitle = Utils.findRequiredViewAsType(view, R.id.step_title, "field 'stepTitle'", TextView.class);
        explainViewHolder.webView = Utils.findRequiredViewAsType(view, R.id.webview, "field 'webView'", WebView.class);
        explainViewHolder.videoView = Utils.findRequiredViewAsType(view, R.id.video, "field 'videoView'", FbVideoPlayerView.class);
        explainViewHolder.videoWrapper = Utils.findRequiredView(view, R.id.video_wrapper, "field 'videoWrapper'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        TrainingAdapter.ExplainViewHolder explainViewHolder = this.target;
        if (explainViewHolder != null) {
            this.target = null;
            explainViewHolder.stepTitle = null;
            explainViewHolder.webView = null;
            explainViewHolder.videoView = null;
            explainViewHolder.videoWrapper = null;
        }
    }
}
