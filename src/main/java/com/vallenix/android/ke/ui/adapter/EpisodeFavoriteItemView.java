/*
 * Renders one favorite episode with a teacher avatar, title, teacher name, a month-day time range
 * and a checkbox for selection. bind attaches a FavoriteEntry whose checked flag mirrors the box.
 * The box's change listener and both setChecked overloads keep entry and box aligned and report to
 * the optional StatusListener. There is no size or mask, and every bound row gets the
 * tap-to-toggle listener.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DateFormatter;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ApiImageUrls;

public class EpisodeFavoriteItemView extends FbLinearLayout {
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.episode_teacher_avatar)
    SelectableRoundedImageView avatarImageView;

    @BindView(R.id.episode_title)
    TextView titleView;
    @BindView(R.id.episode_teacher_name)
    TextView teacherNameView;
    @BindView(R.id.episode_time)
    TextView timeView;

    public EpisodeFavoriteItemView(Context context) {
        super(context);
    }

    @Override
    public void init(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_favorite_select_item, this, true);
        ButterKnife.bind(this);
        // Taps on the box only send tracking events; the checked change itself is handled by the
        // listener below.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().setUserId(context, "episode_list_download_checkbox_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Needs entry from bind; each state change writes back to the entry and notifies.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setChecked(isChecked);
                notifyStatusListener();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private FavoriteEntry entry;

    public void bind(FavoriteEntry entry) {
        this.entry = entry;
        Episode episode = entry.getEpisode();
        titleView.setText(episode.getTitle());
        String teacherName = "";
        // The avatar is loaded and the name taken only when a teacher is present. Otherwise the
        // avatar is cleared and the name is blank.
        if (episode.getTeacher() != null) {
            ImageLoader.load(avatarImageView, ApiImageUrls.getThumbnailUrl(episode.getTeacher().getAvatar()));
            teacherName = episode.getTeacher().getName();
        } else {
            // Clearing keeps a recycled row from still showing the previous teacher's avatar.
            ImageLoader.with(avatarImageView).clear(avatarImageView);
        }

        teacherNameView.setText(teacherName);
        // Always a time range, whatever the episode's media type.
        timeView.setText(DateFormatter.formatMonthDayTimeRange(episode.getStartTime(), episode.getEndTime()));
        setOnClickListener(itemClickListener);

        // Status 0 rows show the box with the entry's state; other rows hide it and uncheck the
        // entry without a direct notify.
        if (entry.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(entry.isChecked());
        }else {
            checkBox.setVisibility(INVISIBLE);
            setChecked(false, false);
        }
        setTag(entry);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EventTracker.getInstance().setUserId(getContext(),"episode_list_download_item_click");
            // With the box hidden, a row tap does nothing but tracking.
            if (checkBox.getVisibility() == VISIBLE) {
                setChecked(!isChecked());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private StatusListener statusListener;

    private void notifyStatusListener() {
        if (statusListener != null){
            statusListener.onStatusChanged(this);
        }
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Even with notify false, the box's change listener still notifies when the state actually
     * flips.
     */
    public void setChecked(boolean checked, boolean notify) {
        checkBox.setChecked(checked);
        entry.setChecked(checked);
        if (notify) {
            notifyStatusListener();
        }
    }

    public boolean isChecked(){
       return checkBox.isChecked();
    }

    public interface StatusListener {
        void onStatusChanged(EpisodeFavoriteItemView view);
    }

    public static class FavoriteEntry {

        private Episode episode;
        /**
         * 0 means selectable; bind hides the checkbox for any other value.
         */
        private int status = 0;
        private boolean checked = false;

        public FavoriteEntry(Episode episode) {
            this.episode = episode;
        }

        public Episode getEpisode() {
            return episode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
