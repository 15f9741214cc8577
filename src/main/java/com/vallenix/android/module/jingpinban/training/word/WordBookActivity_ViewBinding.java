/*
 * Binds the required RecyclerView into WordBookActivity's field, failing if the layout lacks it,
 * and clears that field again on unbind.
 */
package com.vallenix.android.module.jingpinban.training.word;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class WordBookActivity_ViewBinding implements Unbinder {
    private WordBookActivity target;

    public WordBookActivity_ViewBinding(WordBookActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        WordBookActivity target = this.target;
        // A second unbind returns here, because the first call has already cleared target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.recyclerView = null;
    }
}
