/*
 * Connects EpisodeCommentListActivity to three views found by resource id in the given root view,
 * and clears those links again. The constructor looks up the title bar, the comment input row and
 * the list container and assigns them to the activity's fields. unbind then drops its own
 * reference to the activity and nulls the three fields.
 */
package com.vallenix.android.ke.comment.lsit;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class EpisodeCommentListActivity_ViewBinding implements Unbinder {
  private EpisodeCommentListActivity target;

  public EpisodeCommentListActivity_ViewBinding(EpisodeCommentListActivity episodeCommentListActivity, View view) {
    this.target = episodeCommentListActivity;
    episodeCommentListActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    episodeCommentListActivity.commentInput = Utils.findRequiredViewAsType(view, R.id.comment_input, "field 'commentInput'", LinearLayout.class);
    // listContainer is looked up without a type check, so the field receives a plain View.
    episodeCommentListActivity.listContainer = Utils.findRequiredView(view, R.id.list_container, "field 'listContainer'");
  }

  public void unbind() {
    EpisodeCommentListActivity episodeCommentListActivity = this.target;
    if (episodeCommentListActivity == null) {
      // target is nulled on the first unbind, so a second call ends up here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    episodeCommentListActivity.titleBar = null;
    episodeCommentListActivity.commentInput = null;
    episodeCommentListActivity.listContainer = null;
  }
}
