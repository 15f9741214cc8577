/*
 * Binds UserFavoritesFragment's pull-to-refresh container and list from the source view, and
 * clears both fields again in unbind.
 */
package com.vallenix.android.moment.post.homepage.favorite;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import com.vallenix.android.moment.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import butterknife.internal.Utils;

public class UserFavoritesFragment_ViewBinding implements Unbinder {
    private UserFavoritesFragment target;

    public UserFavoritesFragment_ViewBinding(UserFavoritesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserFavoritesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first means any second unbind call throws the exception above.
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}
