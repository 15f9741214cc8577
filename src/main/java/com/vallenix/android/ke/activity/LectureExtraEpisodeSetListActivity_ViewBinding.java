/*
 * Fills LectureExtraEpisodeSetListActivity.listView from R.id.episode_set_list and clears it on
 * unbind; because target is nulled, a second unbind throws IllegalStateException.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureExtraEpisodeSetListActivity_ViewBinding implements Unbinder {
  private LectureExtraEpisodeSetListActivity target;

  public LectureExtraEpisodeSetListActivity_ViewBinding(LectureExtraEpisodeSetListActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.episode_set_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    LectureExtraEpisodeSetListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.listView = null;
  }
}
