/*
 * Binds CollectFragment's view fields to the views found by id under the given root. It attaches
 * debounced click listeners that call onClickFollow and onClickRetryButton. The constructor fills
 * all seven view fields. unbind clears them, detaches both listeners and drops the target, so a
 * second unbind throws.
 */
package com.vallenix.android.moment.home.collects;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CollectFragment_ViewBinding implements Unbinder
{
    private CollectFragment target;
    /**
     * Kept so that unbind can detach its click listener; hintView serves the same purpose for the
     * hint.
     */
    private View defaultFollowBottomSubmitView;
    private View hintView;

    /**
     * Each lookup is required, so a layout missing any of these ids fails here rather than leaving
     * a null field.
     */
    public CollectFragment_ViewBinding(final CollectFragment target, View source)
    {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.defaultFollowList = Utils.findRequiredViewAsType(source, R.id.default_follow_list, "field 'defaultFollowList'", RecyclerView.class);
        // The view is looked up once and then cast, so the same instance serves as both the field
        // and the click source.
        View view = Utils.findRequiredView(source, R.id.default_follow_bottom_submit, "field 'defaultFollowBottomSubmit' and method 'onClickFollow'");
        target.defaultFollowBottomSubmit = Utils.castView(view, R.id.default_follow_bottom_submit, "field 'defaultFollowBottomSubmit'", TextView.class);
        defaultFollowBottomSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickFollow();
            }
        });
        target.defaultFollowBottomSubmitPanel = Utils.findRequiredView(source, R.id.default_follow_bottom_submit_panel, "field 'defaultFollowBottomSubmitPanel'");
        view = Utils.findRequiredView(source, R.id.hint, "field 'hint' and method 'onClickRetryButton'");
        target.hint = Utils.castView(view, R.id.hint, "field 'hint'", TextView.class);
        hintView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickRetryButton();
            }
        });
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    }

    /**
     * Nulls the target first, so a repeated call hits the IllegalStateException branch.
     */
    public void unbind()
    {
        CollectFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            this.target = null;
            target.refreshLayout = null;
            target.recyclerView = null;
            target.defaultFollowList = null;
            target.defaultFollowBottomSubmit = null;
            target.defaultFollowBottomSubmitPanel = null;
            target.hint = null;
            target.loading = null;
            defaultFollowBottomSubmitView.setOnClickListener((View.OnClickListener) null);
            defaultFollowBottomSubmitView = null;
            hintView.setOnClickListener((View.OnClickListener) null);
            hintView = null;
            return;
        }
    }
}
