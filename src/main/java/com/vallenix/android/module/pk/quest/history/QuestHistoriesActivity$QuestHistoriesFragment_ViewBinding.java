/*
 * Binds the fragment's list_view RecyclerView into its recyclerView field, and clears it again on
 * unbind.
 */
package com.vallenix.android.module.pk.quest.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class QuestHistoriesActivity$QuestHistoriesFragment_ViewBinding implements Unbinder {
  private QuestHistoriesActivity.QuestHistoriesFragment target;

  public QuestHistoriesActivity$QuestHistoriesFragment_ViewBinding(
      QuestHistoriesActivity.QuestHistoriesFragment target, View source) {
    this.target = target;

    // Fails at bind time if the inflated view has no list_view, or if that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestHistoriesActivity.QuestHistoriesFragment target = this.target;
    // The first unbind nulls the target, so any later call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
