/*
 * Shows a list row for a user-profile entry. bind stores the profile and fills the title and
 * subtitle, and a tap on the detail icon opens the profile's jump URL and logs an analytics event
 * with the same URL.
 */
package com.vallenix.android.module.jingpinban.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.home.data.ExtraEntry;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventPropertyBuilder;
import unnamed.Router;

public class UserProfileEntryViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.detail_entry)
    ImageView detailEntry;

    /**
     * Set by bind and read on click. It stays null until the first bind, and a tap before then
     * only reaches the click tracker.
     */
    ExtraEntry.UserProfile profile;

    public UserProfileEntryViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_user_file_file_item, parent, false));
        // Binding has to come before the click listener is set, because detailEntry is null until
        // ButterKnife fills it.
        ButterKnife.bind(this, itemView);
        detailEntry.setOnClickListener(this::onDetailClick);
    }

    private void onDetailClick(View v) {
        if (profile != null) {
            Router.getInstance().open(v.getContext(), profile.jumpUrl, 113);

            EventPropertyBuilder
                    .obtain()
                    .put("current_page", "精品班首页")
                    .put("banner_belong_area", "学员档案完善入口")
                    .put("jump_url", profile.jumpUrl)
                    .putCourseInfo()
                    .track("fb_userprofile_page");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bind(ExtraEntry.UserProfile profile) {
        this.profile = profile;

        // profile must be non-null here; a null argument is stored first and then fails on this
        // line.
        title.setText(profile.title);
        subtitle.setText(profile.subTitle);
    }
}
