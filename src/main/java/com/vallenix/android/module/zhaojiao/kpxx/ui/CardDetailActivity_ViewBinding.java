/*
 * Binds the detail screen's views into fields of CardDetailActivity and later clears them,
 * following ButterKnife's Unbinder contract. The constructor looks up each id in the given source
 * view and writes the result straight into the activity's fields, so those fields must be
 * reachable from this package. unbind() nulls the same fields. The two steps must run in that
 * order, and unbind() may run only once, because a second call finds no target and throws.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zhaojiao.kpxx.R;

import butterknife.internal.Utils;

public class CardDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only between construction and unbind(); it is null afterwards, which is
     * how a repeated unbind() is detected.
     */
    private CardDetailActivity target;

    public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing from source. The
        // AsType variants also throw when the view is not of the given class, while plain
        // findRequiredView results stay typed as View.
        target.viewBackLeft = Utils.findRequiredView(source, R.id.view_back_left, "field 'viewBackLeft'");
        target.viewCards = Utils.findRequiredViewAsType(source, R.id.viewCards, "field 'viewCards'", RecyclerView.class);
        target.viewCover = Utils.findRequiredViewAsType(source, R.id.view_cover, "field 'viewCover'", ImageView.class);
        // Field and id names differ here: viewCardName is filled from R.id.viewTitle, so renaming
        // either side needs care.
        target.viewCardName = Utils.findRequiredViewAsType(source, R.id.viewTitle, "field 'viewCardName'", TextView.class);
        target.viewTotal = Utils.findRequiredViewAsType(source, R.id.viewTotal, "field 'viewTotal'", TextView.class);
        target.viewStudyPersons = Utils.findRequiredViewAsType(source, R.id.viewStudyPersons, "field 'viewStudyPersons'", TextView.class);
        target.viewIntro = Utils.findRequiredViewAsType(source, R.id.viewIntro, "field 'viewIntro'", TextView.class);
        target.viewIntroAll = Utils.findRequiredViewAsType(source, R.id.viewIntroAll, "field 'viewIntroAll'", TextView.class);
        target.viewCurrentPro = Utils.findRequiredViewAsType(source, R.id.viewCurrentPro, "field 'viewCurrentPro'", TextView.class);
        target.viewTotalCards = Utils.findRequiredViewAsType(source, R.id.viewTotalCards, "field 'viewTotalCards'", TextView.class);
        target.viewFinishProgress = Utils.findRequiredViewAsType(source, R.id.viewFinishProgress, "field 'viewFinishProgress'", ProgressBar.class);
        target.viewShowAll = Utils.findRequiredViewAsType(source, R.id.viewShowAll, "field 'viewShowAll'", TextView.class);
        target.viewContent = Utils.findRequiredViewAsType(source, R.id.viewContent, "field 'viewContent'", ConstraintLayout.class);
        target.viewStudy = Utils.findRequiredView(source, R.id.viewStudy, "field 'viewStudy'");
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
        target.viewSetting = Utils.findRequiredView(source, R.id.viewSetting, "field 'viewSetting'");
        target.view_share = Utils.findRequiredView(source, R.id.view_share, "field 'view_share'");
    }

    @Override
    public void unbind() {
        CardDetailActivity target = this.target;
        // A second unbind() reaches this throw because the first one set this.target to null just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewBackLeft = null;
        target.viewCards = null;
        target.viewCover = null;
        target.viewCardName = null;
        target.viewTotal = null;
        target.viewStudyPersons = null;
        target.viewIntro = null;
        target.viewIntroAll = null;
        target.viewCurrentPro = null;
        target.viewTotalCards = null;
        target.viewFinishProgress = null;
        target.viewShowAll = null;
        target.viewContent = null;
        target.viewStudy = null;
        target.viewRoot = null;
        target.viewSetting = null;
        target.view_share = null;
    }
}
