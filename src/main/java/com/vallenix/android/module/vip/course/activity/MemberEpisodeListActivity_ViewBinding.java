/*
 * Connects the activity's annotated view fields to views in the inflated layout, and clears them
 * again. The constructor looks up each required id in source and assigns it to the target, using a
 * typed lookup where the field is narrower than View. unbind nulls every field and the target
 * reference, and a second call throws IllegalStateException. filterLabelView has no binding here
 * because the activity creates it itself.
 */
package com.vallenix.android.module.vip.course.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class MemberEpisodeListActivity_ViewBinding implements Unbinder {
    private MemberEpisodeListActivity target;

    public MemberEpisodeListActivity_ViewBinding(MemberEpisodeListActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist; the string names the field for the lookup's
        // error message.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
        target.filterLabelContainer = Utils.findRequiredViewAsType(source, R.id.filter_label_container, "field 'filterLabelContainer'", ViewGroup.class);
        target.episodeNum = Utils.findRequiredViewAsType(source, R.id.episode_num, "field 'episodeNum'", TextView.class);
        target.headerVip = Utils.findRequiredView(source, R.id.header_vip, "field 'headerVip'");
        target.vipBg = Utils.findRequiredView(source, R.id.vip_bg, "field 'vipBg'");
        target.vipTip = Utils.findRequiredViewAsType(source, R.id.vip_tip, "field 'vipTip'", TextView.class);
        target.vipInfoBtn = Utils.findRequiredViewAsType(source, R.id.vip_info_btn, "field 'vipInfoBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberEpisodeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail the check above.
        this.target = null;

        target.contentContainer = null;
        target.titleBar = null;
        target.listView = null;
        target.filterLabelContainer = null;
        target.episodeNum = null;
        target.headerVip = null;
        target.vipBg = null;
        target.vipTip = null;
        target.vipInfoBtn = null;
    }
}
