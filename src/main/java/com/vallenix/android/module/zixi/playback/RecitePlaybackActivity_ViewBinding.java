/*
 * Binds the users RecyclerView of the recite playback activity from the given source view, failing
 * if that view is missing, and clears it again on unbind. A second unbind call throws, because the
 * target is set to null the first time.
 */
package com.vallenix.android.module.zixi.playback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class RecitePlaybackActivity_ViewBinding implements Unbinder {
    private RecitePlaybackActivity target;

    public RecitePlaybackActivity_ViewBinding(RecitePlaybackActivity target, View source) {
        this.target = target;

        target.usersView = Utils.findRequiredViewAsType(source, R.id.users, "field 'usersView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecitePlaybackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("");
        }
        this.target = null;

        target.usersView = null;
    }
}
