/*
 * Feed header row for the exam-experience section whose see-all link opens the experience detail
 * screen. The layout is inflated without attaching to the parent, as RecyclerView expects for item
 * views. The click handler is set once in the constructor because the row carries no per-item
 * data.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.MomentRouter;

public class ExamExperienceHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.see_all)
    View seeAll;

    public ExamExperienceHeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_exam_experience_header, parent, false));
        ButterKnife.bind(this, itemView);
        seeAll.setOnClickListener(this::onSeeAllClick);
    }

    private void onSeeAllClick(View view) {
        MomentRouter.openExperienceDetail(itemView.getContext(), "发现首页推荐");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
