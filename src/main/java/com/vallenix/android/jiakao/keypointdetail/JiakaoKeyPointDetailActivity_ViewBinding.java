/*
 * Connects JiakaoKeyPointDetailActivity's videoView and webView fields to the views with ids video
 * and webview in the given root, and clears them on unbind.
 */
package com.vallenix.android.jiakao.keypointdetail;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.jiakao.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.vallenix.android.webview.FbWebView;

import butterknife.internal.Utils;

public class JiakaoKeyPointDetailActivity_ViewBinding implements Unbinder {
  private JiakaoKeyPointDetailActivity target;

  public JiakaoKeyPointDetailActivity_ViewBinding(JiakaoKeyPointDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", FbVideoPlayerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", FbWebView.class);
  }

  @Override
  public void unbind() {
    JiakaoKeyPointDetailActivity target = this.target;
    // A second unbind throws, since target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.webView = null;
  }
}
