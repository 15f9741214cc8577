/*
 * Butter Knife view binding for the history fragment: the constructor looks up the required
 * list_view RecyclerView under the given root view and assigns it to the fragment's recyclerView
 * field, and unbind clears it again.
 */
package com.vallenix.android.module.kaoyan.english.pk.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class EnglishPkHistoryActivity$QuestHistoriesFragment_ViewBinding implements Unbinder {
    private EnglishPkHistoryActivity.QuestHistoriesFragment target;

    public EnglishPkHistoryActivity$QuestHistoriesFragment_ViewBinding(EnglishPkHistoryActivity.QuestHistoriesFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    public void unbind() {
        EnglishPkHistoryActivity.QuestHistoriesFragment target = this.target;
        // A second unbind fails here, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
    }
}
