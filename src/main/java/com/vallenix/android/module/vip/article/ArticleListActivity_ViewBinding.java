/*
 * Finds the eleven views ArticleListActivity needs by resource id and assigns them to its fields,
 * then nulls them on unbind. The constructor writes directly into the activity's fields, so it
 * must run before any code reads them. A layout missing any listed id fails during construction,
 * because each lookup is a required one. unbind clears its own reference first, so it works only
 * once per binding.
 */
package com.vallenix.android.module.vip.article;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.module.vip.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class ArticleListActivity_ViewBinding implements Unbinder
{
    private ArticleListActivity target;

    public ArticleListActivity_ViewBinding(ArticleListActivity target, View source)
    {
        this.target = target;

        // Fields declared as plain View use the untyped lookup. The rest use the typed lookup,
        // which casts to the field's class.
        target.playAllContainer = Utils.findRequiredView(source, R.id.play_all_container, "field 'playAllContainer'");
        target.playAll = Utils.findRequiredViewAsType(source, R.id.play_all, "field 'playAll'", TextView.class);
        target.totalArticleCount = Utils.findRequiredViewAsType(source, R.id.total_article_count, "field 'totalArticleCount'", TextView.class);
        target.toKnowVip = Utils.findRequiredView(source, R.id.to_know_vip, "field 'toKnowVip'");
        target.playListIcon = Utils.findRequiredView(source, R.id.play_list_icon, "field 'playListIcon'");
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.articleTimeLineContainer = Utils.findRequiredViewAsType(source, R.id.article_time_line_container, "field 'articleTimeLineContainer'", FrameLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.floatingAudioView = Utils.findRequiredViewAsType(source, R.id.floating_audio_view, "field 'floatingAudioView'", FloatingAudioView.class);
        target.pullRefreshContainer = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
    }

    @Override
    public void unbind()
    {
        ArticleListActivity target = this.target;
        // A repeated unbind throws rather than clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field releases the views, so the activity must not touch them after
        // unbind.
        target.playAllContainer = null;
        target.playAll = null;
        target.totalArticleCount = null;
        target.toKnowVip = null;
        target.playListIcon = null;
        target.container = null;
        target.articleTimeLineContainer = null;
        target.titleBar = null;
        target.recyclerView = null;
        target.floatingAudioView = null;
        target.pullRefreshContainer = null;
    }
}
