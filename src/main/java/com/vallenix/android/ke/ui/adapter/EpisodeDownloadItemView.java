/*
 * Renders one selectable episode in a list for choosing downloads: title, teacher, a time text, an
 * estimated size and a checkbox. bind attaches a DownloadEntry whose checked flag mirrors the
 * checkbox. The checkbox's change listener and both setChecked overloads write that flag and
 * report to the optional StatusListener, so the caller can keep its selection current. Entries
 * with a non-zero status, and episodes whose media type is not 0 or 1, get a hidden checkbox and
 * cannot be toggled.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.EventTracker;
import unnamed.StorageUtils2;

public class EpisodeDownloadItemView extends FbLinearLayout {
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.episode_title)
    TextView titleView;
    @BindView(R.id.episode_teacher_name)
    TextView teacherNameView;
    @BindView(R.id.episode_time)
    TextView timeView;
    @BindView(R.id.episode_size)
    TextView sizeView;

    @BindView(R.id.mask)
    View maskView;

    public EpisodeDownloadItemView(Context context) {
        super(context);
    }

    @Override
    public void init(final Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_download_select_item, this, true);
        ButterKnife.bind(this);
        // A click on the box itself only sends tracking events; the change of checked state is
        // handled by the listener below.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().setUserId(context, "episode_list_download_checkbox_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Uses entry, so bind must have been called before the box can change; every change, by
        // tap or by code, updates the entry and notifies.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setChecked(isChecked);
                notifyStatusListener();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    private DownloadEntry entry;

    public void bind(EpisodeDownloadItemView.DownloadEntry entry) {
        this.entry = entry;
        Episode episode = entry.getEpisode();
        titleView.setText(episode.getTitle());
        String teacherName = episode.getTeacher() != null ? episode.getTeacher().getName() : "";
        teacherNameView.setText(teacherName);

        // Media types 1 and 2 show a prefixed formatted duration, type 0 shows a month-day time
        // range from start to end, and other types show empty text.
        switch (episode.getMediaType()) {
            case 1:
            case 2:
                String string = String.format("时长%s", DateFormatter.formatDuration((long) episode.getDuration()));
                timeView.setText(string);
                break;
            case 0:
                timeView.setText(DateFormatter.formatMonthDayTimeRange(episode.getStartTime(), episode.getEndTime()));
                break;
            default:
                timeView.setText("");
        }

        // Size stays 0 when no source applies, which gives an empty size text; type 2 has no size
        // branch.
        long size = 0;
        switch (entry.getEpisode().getMediaType()) {
            case 0:
                size = entry.getEpisode().getOfflineSizeBytes();
                break;
            case 1:
                HashMap<Integer, Long> mediaSize = entry.getEpisode().getMediaSizes();
                // An empty or absent size map leaves size at 0.
                if (CollectionUtils.isEmpty(mediaSize)) {
                    break;
                }
                // Preferred size keys are checked in order: 2, 1, 3, 0
                if (mediaSize.containsKey(2)) {
                    size = mediaSize.get(2);
                }else if (mediaSize.containsKey(1)) {
                    size = mediaSize.get(1);
                }else if (mediaSize.containsKey(3)) {
                    size = mediaSize.get(3);
                }else if (mediaSize.containsKey(0)) {
                    size = mediaSize.get(0);
                }

                break;
            default:
                break;
        }
        if (size == 0) {
            sizeView.setText("");
        } else {
            sizeView.setText(StorageUtils2.formatSize(size));
        }
        // Status 0 means the episode can still be chosen. Any other status hides the box, unchecks
        // the entry without a direct notify, and replaces the size text with the end-status
        // string.
        if (entry.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            // If this changes the box's state, the change listener above also runs and notifies
            // the status listener.
            checkBox.setChecked(entry.isChecked());
        }else {
            checkBox.setVisibility(INVISIBLE);
            setChecked(false, false);
            sizeView.setText(R.string.download_status_end);
        }
        setTag(entry);
        // Only media types 0 and 1 get the row click; other types are covered by the mask, and
        // their box is hidden even when status is 0.
        if (episode.getMediaType() == 0 || episode.getMediaType() == 1) {
            maskView.setVisibility(GONE);
            setOnClickListener(itemClickListener);
        }else {
            maskView.setVisibility(VISIBLE);
            checkBox.setVisibility(INVISIBLE);
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EventTracker.getInstance().setUserId(getContext(),"episode_list_download_item_click");
            // A row tap toggles only while the box is visible, so finished or masked rows do not
            // change.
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

    /**
     * Toggles with notification; the row click uses this.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * With notify false, the direct notify call is skipped, but the box's change listener still
     * notifies if the state actually flips.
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
        void onStatusChanged(EpisodeDownloadItemView view);
    }

    public static class DownloadEntry {

        private Episode episode;
        /**
         * 0 is the selectable state; bind shows any other value as finished, with the box hidden.
         */
        private int status = 0;

        private boolean checked = false;

        public DownloadEntry(Episode episode) {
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
