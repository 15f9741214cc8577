/*
 * Binds ArticleContentView's single container field to the content_container view and clears it on
 * unbind.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ArticleContentView_ViewBinding  implements Unbinder {
    private ArticleContentView target;


    public ArticleContentView_ViewBinding(ArticleContentView target, View source) {
        this.target = target;

        // This throws if the layout lacks content_container or if that view is not a ViewGroup.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ArticleContentView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;
    }
}
