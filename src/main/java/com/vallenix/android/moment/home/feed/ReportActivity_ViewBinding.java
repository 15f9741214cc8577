/*
 * Binds the activity's four view fields to the views with matching ids under the given root, and
 * clears them again on unbind. Each lookup is required, so a missing id or a wrong view type fails
 * with a message naming the field. Unbind nulls the target before the fields, so a second call
 * returns at once.
 */
package com.vallenix.android.moment.home.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ReportActivity_ViewBinding
implements Unbinder {
    private ReportActivity target;

    public ReportActivity_ViewBinding(ReportActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
        target.pullRefreshContainer = Utils.findRequiredView(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'");
        target.hintView = Utils.findRequiredView(source, R.id.hint, "field 'hintView'");
    }

    @Override
    public void unbind() {
        ReportActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.pullRefreshContainer = null;
        target.hintView = null;
    }

}
