/*
 * Shows a collapsed exam-experience entry in the feed and opens the experience detail screen on
 * tap. refreshEntry reads the notification count shared through the hosting activity's view model
 * to pick the plain or update image, then attaches the click handler. A click resets the image to
 * the plain entry, routes to the detail page with a fixed source label and reports the click to
 * analytics.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ActivityUtils;
import unnamed.MomentRouter;
import unnamed.NotificationCountViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ExamExperienceCollapseViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.exam_view)
    ImageView examView;

    public ExamExperienceCollapseViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_exam_experience_collapse, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void refreshEntry() {
        boolean hasUpdate = hasExperienceUpdate();
        examView.setImageResource(hasUpdate ? R.drawable.moment_exam_experience_entry_update : R.drawable.moment_exam_experience_entry);
        // The listener is set on every refresh, so a recycled holder replaces it rather than
        // stacking a second one.
        itemView.setOnClickListener(this::onEntryClick);
    }

    private void onEntryClick(View view) {
        // Only this view's image is reset here; the count held by the view model is not touched,
        // so a later refreshEntry can show the update image again.
        examView.setImageResource(R.drawable.moment_exam_experience_entry);
        MomentRouter.openExperienceDetail(itemView.getContext(), "发现首页推荐");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean hasExperienceUpdate() {
        Activity activity = ActivityUtils.getActivity(itemView);
        // Outside an FbActivity, or while the count has no value yet, the entry shows no update.
        if (activity instanceof FbActivity) {
            LiveData<NotificationCount> countLiveData = ViewModelProviders.of((FbActivity) activity).get(NotificationCountViewModel.class).getCount();
            return countLiveData.getValue() != null && countLiveData.getValue().isExperienceShow();
        }
        return false;
    }
}
