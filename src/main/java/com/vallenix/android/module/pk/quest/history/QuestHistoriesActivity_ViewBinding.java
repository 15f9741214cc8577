/*
 * Binds the activity's title_bar into its titleBar field and clears it on unbind. The lookup fails
 * if title_bar is missing or not a TitleBar.
 */
package com.vallenix.android.module.pk.quest.history;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class QuestHistoriesActivity_ViewBinding implements Unbinder {
  private QuestHistoriesActivity target;

  public QuestHistoriesActivity_ViewBinding(QuestHistoriesActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    QuestHistoriesActivity target = this.target;
    // Since the target is nulled on the first unbind, a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
