/*
 * Binds the fragment's list_view RecyclerView into its recyclerView field when the view is
 * created, and clears it again on unbind.
 */
package com.vallenix.android.module.pk.quest.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class QuestBonusActivity$BonusFragment_ViewBinding implements Unbinder {
  private QuestBonusActivity.BonusFragment target;

  public QuestBonusActivity$BonusFragment_ViewBinding(QuestBonusActivity.BonusFragment target,
      View source) {
    this.target = target;

    // The lookup fails if the layout has no list_view of type RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestBonusActivity.BonusFragment target = this.target;
    // The target is nulled on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
