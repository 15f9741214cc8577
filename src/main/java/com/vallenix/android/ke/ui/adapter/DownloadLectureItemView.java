/*
 * Renders one download-queue row for a lecture episode: title, teacher, a duration text, a size
 * text, and either a finished state or a live progress, speed and status-icon state. render reads
 * everything from the DownloadItem's EpisodeDownloadMeta on each call, so a recycled view is fully
 * rewritten by it. setSpeed can be called between renders to refresh only the speed text. The
 * status ImageView is tagged with the item and exposed through getActionView, so a caller can
 * attach its own click handling and recover the item from the tag.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;
import com.vallenix.taskqueue.request.Status;

import unnamed.ApeLog;
import unnamed.DateFormatter;
import unnamed.DownloadItem;
import unnamed.StorageUtils2;

public class DownloadLectureItemView extends FbLinearLayout {


    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.teacher)
    TextView teacherView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.download_size)
    TextView sizeView;

    @BindView(R.id.download_speed)
    TextView speedView;

    @BindView(R.id.download_progress)
    ProgressBar downloadProgress;

    @BindView(R.id.download_status)
    ImageView statusImage;

    @BindView(R.id.download_select)
    ImageView selectImageView;

    public DownloadLectureItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_download_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * needChecked switches the row into selection mode, which hides the status icon and puts a
     * checkbox image in the select slot instead of the tip icon.
     */
    public void render(final DownloadItem downloadItem, boolean needChecked) {
        final EpisodeDownloadMeta meta = downloadItem.getMeta();
        Status status = downloadItem.getStatus();
        ApeLog.logDebug("DownloadItemView", "render " + meta.episode.getId() + status + downloadItem.getDownloadedBytes());
        Episode episode = meta.episode;
        EpisodeMeta episodeMeta = meta.episodeMeta;
        // Media meta is used only for media type 1 or 2; for any other type mediaMeta stays null,
        // so both duration and size fall back to episode data.
        MediaMeta mediaMeta = episode.getMediaType() == 1 || episode.getMediaType() == 2 ? meta.mediaMeta : null;
        titleView.setText(episode.getTitle());
        String time;
        // Duration comes from the first non-zero source: media meta (in seconds, hence the
        // multiply by 1000), then episode meta in milliseconds, then the start-to-end span.
        if (mediaMeta != null && mediaMeta.getDuration() != 0) {
            time = DateFormatter.formatElapsed(mediaMeta.getDuration() * 1000);
        } else if (episodeMeta != null && episodeMeta.getDurationMs() != 0) {
            time = DateFormatter.formatElapsed(episodeMeta.getDurationMs());
        } else {
            long duration = episode.getEndTime() - episode.getStartTime();
            // A span longer than 5 days (432,000,000 ms) or a negative span is replaced;
            // 5*24*60*60*1000 still fits in an int, so the constant does not overflow.
            if (duration > 5 * 24 * 60 * 60 * 1000 || duration < 0) {
                duration = 3 * 60 * 60 * 1000; // 默认3小时
            }
            time = DateFormatter.formatElapsed(duration);
        }
        timeView.setText(time);
        teacherView.setText(episode.getTeacher() != null ? episode.getTeacher().getName() : "");
        if (Status.COMPLETED == status) {
            statusImage.setVisibility(GONE);
            speedView.setVisibility(GONE);
            downloadProgress.setVisibility(GONE);
            // Total size is the media meta size when present; otherwise downloadMode 1 picks the
            // save-mode offline size and any other mode picks the normal offline size.
            long size = mediaMeta != null ? mediaMeta.getSize() :
                    meta.downloadMode  == 1 ? episode.getSaveModeOfflineSizeBytes(): episode.getOfflineSizeBytes();
            sizeView.setText(StorageUtils2.formatSize(size));
        } else {
            speedView.setVisibility(VISIBLE);
            downloadProgress.setVisibility(VISIBLE);

            long downloadedBytes = downloadItem.getDownloadedBytes();
            long offlineFileBytes = mediaMeta != null ? mediaMeta.getSize() :
                    meta.downloadMode  == 1 ? episode.getSaveModeOfflineSizeBytes(): episode.getOfflineSizeBytes();
            // Downloaded bytes are clamped to a known total so the text never exceeds it, e.g. 105
            // MB of 100 MB shows as 100 MB/100 MB; a total of 0 skips the clamp.
            if (downloadedBytes > offlineFileBytes && offlineFileBytes > 0) {
                downloadedBytes = offlineFileBytes;
            }
            sizeView.setText(String.format("%s/%s", StorageUtils2.formatSize(downloadedBytes),
                    StorageUtils2.formatSize(offlineFileBytes)));

            int progress = 0;

            // When the total is still 0, this retries with the normal offline size so that
            // progress has a divisor.
            if (offlineFileBytes == 0 && meta.episode != null) {
                offlineFileBytes = mediaMeta != null ? mediaMeta.getSize() :
                        meta.episode.getOfflineSizeBytes();
            }

            if (offlineFileBytes != 0) {
                // Integer percent, computed in long before the division: 30 MB of 120 MB gives
                // 30*100/120 = 25.
                progress = (int) (downloadedBytes * 100 / offlineFileBytes);
            }
            downloadProgress.setProgress(progress);
            // Paused and queued rows show fixed text; any other unfinished status shows the pause
            // icon and a speed text.
            if (Status.PAUSED == status) {
                statusImage.setImageResource(R.drawable.download_start);
                speedView.setText(R.string.download_status_pause);
            }else if (Status.QUEUED == status) {
                statusImage.setImageResource(R.drawable.download_wait);
                speedView.setText(R.string.download_status_wait);
            } else {
                statusImage.setImageResource(R.drawable.download_pause);
                this.setSpeed(downloadItem.getProgress());
            }
            // The tag lets a click handler on the action view find which item this row shows.
            statusImage.setTag(downloadItem);
            statusImage.setVisibility(needChecked ? GONE : VISIBLE);
        }

        if (needChecked) {
            // In selection mode the select image follows downloadItem.isFinished(); otherwise it
            // shows the tip drawable.
            selectImageView.setImageResource(downloadItem.isFinished() ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
        } else {
            selectImageView.setImageResource(R.drawable.download_tip);
        }
    }

    public View getActionView() {
        return statusImage;
    }

    public void setSpeed(float speedBytesPerSecond) {
        speedView.setText(formatSpeed(speedBytesPerSecond));
    }

    /**
     * Picks a unit by threshold: above 1,048,576 it shows one decimal in m/s, above 1024 it shows
     * whole k/s (truncated), otherwise whole b/s. For example, 1536 gives "1k/s" and 2,621,440
     * gives "2.5m/s".
     */
    private String formatSpeed(float speed) {
        String text;
        if (speed > 1024 * 1024) {
            text = String.format("%.1fm/s", speed * 1.0 / (1024 * 1024));
        }else if (speed > 1024) {
            text =  String.format("%dk/s", (int) (speed * 1.0 / 1024));
        } else {
            text =  String.format("%db/s", (int) speed);
        }
        return text;
    }
}
