/*
 * Wires the views of a ranking header into the fields of a TopRankHeaderView and releases them
 * again on unbind. The header has three podium slots, each with a container, an avatar, a nickname
 * and a punch total. It also has a row for the viewer's own rank, avatar and total. The
 * constructor must run on an already inflated header, and unbind once the header is no longer
 * shown.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class TopRankHeaderView_ViewBinding implements
    Unbinder {
    /**
     * Kept only so that unbind can find the object whose fields were filled; it is set to null
     * once unbinding starts.
     */
    private TopRankHeaderView target;

    /**
     * view is the root searched for every id, so it must already contain the header layout; a
     * missing id fails the lookup with a message built from the field name string.
     */
    public TopRankHeaderView_ViewBinding(TopRankHeaderView topRankHeaderView, View view) {
        this.target = topRankHeaderView;
        topRankHeaderView.rankTopContainer = Utils.findRequiredView(view, R.id.rank_top_container,
            "field 'rankTopContainer'");
        topRankHeaderView.rank1Container = Utils.findRequiredView(view,
            R.id.rank_1_container, "field 'rank1Container'");
        topRankHeaderView.rank2Container = Utils.findRequiredView(view,
            R.id.rank_2_container, "field 'rank2Container'");
        topRankHeaderView.rank3Container = Utils.findRequiredView(view,
            R.id.rank_3_container, "field 'rank3Container'");
        // The AsType lookups also cast the found view, so each of these ids must hold an ImageView
        // or TextView, or a subclass of one.
        topRankHeaderView.avatar1 = Utils.findRequiredViewAsType(view, R.id.avatar1,
            "field 'avatar1'", ImageView.class);
        topRankHeaderView.avatar2 = Utils.findRequiredViewAsType(view, R.id.avatar2,
            "field 'avatar2'", ImageView.class);
        topRankHeaderView.avatar3 = Utils.findRequiredViewAsType(view, R.id.avatar3,
            "field 'avatar3'", ImageView.class);
        topRankHeaderView.nick1 = Utils.findRequiredViewAsType(view, R.id.nick1,
            "field 'nick1'", TextView.class);
        topRankHeaderView.nick2 = Utils.findRequiredViewAsType(view, R.id.nick2,
            "field 'nick2'", TextView.class);
        topRankHeaderView.nick3 = Utils.findRequiredViewAsType(view, R.id.nick3,
            "field 'nick3'", TextView.class);
        topRankHeaderView.totalPunch1 = Utils.findRequiredViewAsType(view,
                R.id.total_punch1, "field 'totalPunch1'", TextView.class);
        topRankHeaderView.totalPunch2 = Utils.findRequiredViewAsType(view,
                R.id.total_punch2, "field 'totalPunch2'", TextView.class);
        topRankHeaderView.totalPunch3 = Utils.findRequiredViewAsType(view,
                R.id.total_punch3, "field 'totalPunch3'", TextView.class);
        topRankHeaderView.myRankContainer = Utils.findRequiredView(view, R.id.my_rank_container,
            "field 'myRankContainer'");
        topRankHeaderView.myAvatar = Utils.findRequiredViewAsType(view, R.id.my_avatar,
            "field 'myAvatar'", ImageView.class);
        topRankHeaderView.myRank = Utils.findRequiredViewAsType(view, R.id.my_rank,
            "field 'myRank'", TextView.class);
        topRankHeaderView.myTotalPunch = Utils.findRequiredViewAsType(view,
                R.id.my_total_punch, "field 'myTotalPunch'", TextView.class);
    }

    @Override
    public void unbind() {
        TopRankHeaderView topRankHeaderView = this.target;
        // A null target means unbind has already run, so a second call does nothing.
        if (topRankHeaderView != null) {
            this.target = null;
            // Dropping each reference lets the header's views be collected while the
            // TopRankHeaderView object itself stays alive.
            topRankHeaderView.rankTopContainer = null;
            topRankHeaderView.rank1Container = null;
            topRankHeaderView.rank2Container = null;
            topRankHeaderView.rank3Container = null;
            topRankHeaderView.avatar1 = null;
            topRankHeaderView.avatar2 = null;
            topRankHeaderView.avatar3 = null;
            topRankHeaderView.nick1 = null;
            topRankHeaderView.nick2 = null;
            topRankHeaderView.nick3 = null;
            topRankHeaderView.totalPunch1 = null;
            topRankHeaderView.totalPunch2 = null;
            topRankHeaderView.totalPunch3 = null;
            topRankHeaderView.myRankContainer = null;
            topRankHeaderView.myAvatar = null;
            topRankHeaderView.myRank = null;
            topRankHeaderView.myTotalPunch = null;

        }
    }

}
