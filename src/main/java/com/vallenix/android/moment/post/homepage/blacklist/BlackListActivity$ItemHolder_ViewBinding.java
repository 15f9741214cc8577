/*
 * Binds the four row views of a BlackListActivity.ItemHolder by id from its inflated item view and
 * clears them on unbind. The constructor does every lookup, and unbind may run only once.
 */
package com.vallenix.android.moment.post.homepage.blacklist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public final class BlackListActivity$ItemHolder_ViewBinding implements Unbinder {
    private BlackListActivity.ItemHolder target;

    public BlackListActivity$ItemHolder_ViewBinding(final BlackListActivity.ItemHolder target, final View source) {
        this.target = target;
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
        target.postNum = Utils.findRequiredViewAsType(source, R.id.post_num, "field 'postNum'", TextView.class);
        target.unblock = Utils.findRequiredView(source, R.id.unblock, "field 'unblock'");
    }

    @Override
    public void unbind() {
        BlackListActivity.ItemHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once; the row's view fields are nulled after that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.nick = null;
        target.postNum = null;
        target.unblock = null;
    }
}
