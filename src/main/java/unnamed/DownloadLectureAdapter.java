/*
 * Lists DownloadItem rows as DownloadLectureItemView views and turns a tap on a row's action view
 * into a start or pause request for the listener. One shared click listener serves every row and
 * finds its item through the tapped view's tag. The current editable flag is handed to each row
 * when it is bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.DownloadLectureItemView;
import com.vallenix.taskqueue.request.Status;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DownloadLectureAdapter extends HeaderFooterAdapter<DownloadItem> {

    private DownloadActionListener callback;
    private boolean editable;

    public DownloadLectureAdapter(Context context, DownloadActionListener callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Only read in bindItemView, so rows already on screen change after their next bind.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_download_item;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new DownloadLectureItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        DownloadLectureItemView itemEpisodeView = (DownloadLectureItemView) itemView;
        DownloadItem item = getItem(position);
        itemEpisodeView.render(item, editable);
        itemEpisodeView.getActionView().setOnClickListener(actionClickListener);
    }

    /**
     * Expects the action view's tag to hold the row's DownloadItem; any other tag makes the cast
     * fail.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadItem item = (DownloadItem) v.getTag();
            Status status = item.getMeta().getStatus();
            // A running item has its progress reset to 0 and a pause requested; a queued item
            // requests nothing; any other status asks to start.
            if (status == Status.RUNNING) {
                item.setProgress(0f);
                if (callback != null) {
                    callback.onPauseDownload(item.getEpisodeId(), item.getKeCourse());
                }
            } else if (status != Status.QUEUED) {
                if (callback != null) {
                    callback.onStartDownload(item.getEpisodeId(), item.getKeCourse());
                }
            }
            // The click is tracked on every tap, whether or not a callback was made.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public interface DownloadActionListener {
        void onStartDownload(long episodeId, String prefix);
        void onPauseDownload(long episodeId, String prefix);
    }

}
