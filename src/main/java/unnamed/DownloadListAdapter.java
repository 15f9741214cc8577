/*
 * Binds each download entry to a DownloadItemView row. The text and the bar come from the entry's
 * episode detail and its downloaded bytes; the visible controls come from its status and the
 * public editMode flag. Clicks on a row's action view go back through Listener with the entry's
 * episode id and course set, so the listener does the starting and pausing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.kyzz.R;
import com.vallenix.truman.data.Episode;
import com.vallenix.truman.table.EpisodeDownloadBean;
import com.vallenix.truman.ui.adapter.DownloadItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older live room's downloaded and queued lectures: each row its title, bytes, speed and
 * progress; the status image starts a paused row and pauses a running or waiting one; in edit mode
 * the row shows its selection instead.
 */
public class DownloadListAdapter extends BaseListAdapter<DownloadItemView.DownloadEpisodeInfo> {

    public interface Listener {
        void onStartClick(int episodeId, String courseSet);

        void onPauseClick(int episodeId, String courseSet);

        void delete(int episodeId, String courseSet);
    }

    /**
     * Read only while binding, so a change shows on rows as they are bound again.
     */
    public boolean editMode;
    private final Listener listener;

    public DownloadListAdapter(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void setItems(List<DownloadItemView.DownloadEpisodeInfo> items) {
        // Copied before clearItems, so what gets appended is the adapter's own list and not the
        // caller's.
        List<DownloadItemView.DownloadEpisodeInfo> copy = new ArrayList<>(items);
        clearItems();
        appendItems(copy);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
        // The inflater and parent are not used; the row view builds itself from the adapter's
        // context.
        return new DownloadItemView(context);
    }

    @Override
    protected int getItemViewId() {
        return R.id.download_status;
    }

    @Override
    protected void bindItemView(int position, View view) {
        final DownloadItemView.DownloadEpisodeInfo item = getItem(position);
        DownloadItemView row = (DownloadItemView) view;
        Episode episode = item.getEpisodeDetailObj();
        row.titleView.setText(episode == null ? "" : episode.getTitle());
        // A missing episode detail gives an empty title and a total of 0.
        long total = episode == null ? 0 : episode.getOfflineSizeBytes();
        boolean done = item.getStatus() == EpisodeDownloadBean.STATUS_END;
        row.sizeView.setText(done ? DownloadUtils.formatSize(total)
                : DownloadUtils.formatSize(item.downloadedBytes) + "/" + DownloadUtils.formatSize(total));
        row.downloadProgress.setMax(100);
        // Percent of the total: 30 MB of 120 MB gives 25. A zero total gives 0 rather than
        // dividing by zero.
        row.downloadProgress.setProgress(done ? 100 : total > 0 ? (int) (100 * item.downloadedBytes / total) : 0);
        row.downloadProgress.setVisibility(done ? View.GONE : View.VISIBLE);
        row.speedView.setVisibility(item.getStatus() == EpisodeDownloadBean.STATUS_START ? View.VISIBLE : View.GONE);
        row.setSpeed(item.speed);
        row.selectImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.selectImageView.setImageResource(item.selected ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
        row.statusImage.setVisibility(editMode || done ? View.GONE : View.VISIBLE);
        // Set again on each bind because rows are reused; the captured item makes the click act on
        // the entry shown now.
        row.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused entry is started; a running or waiting one, or one with any other
                // status, is paused.
                if (item.getStatus() == EpisodeDownloadBean.STATUS_PAUSE) {
                    listener.onStartClick(item.getEpisodeId(), item.getCourseSet());
                } else {
                    listener.onPauseClick(item.getEpisodeId(), item.getCourseSet());
                }
            }
        });
    }
}
