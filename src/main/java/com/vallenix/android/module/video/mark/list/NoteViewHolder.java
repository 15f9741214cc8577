/*
 * Renders one note row in a recycler list and drives two file downloads from it. bind either shows
 * an empty placeholder, or fills in the note title and picks one of three download states (cached,
 * in progress, not started) from a MaterialDownloader2 built for the note's URL. Download results
 * arrive as action strings through ValueConsumer callbacks and move the row between those states.
 * A tap on the cover fetches a separate episode cache file and hands its local path to the
 * consumer passed into bind.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.mark.data.Note;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppRuntime;
import unnamed.EventTracker;
import unnamed.FileUtils2;
import unnamed.MaterialDownloader2;
import unnamed.MaterialPaths;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class NoteViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.note_container)
    ViewGroup noteContainer;
    @BindView(R.id.note_title)
    TextView noteTitleView;
    @BindView(R.id.note_download)
    ImageView noteDownloadView;
    @BindView(R.id.note_download_finished)
    TextView noteDownloadFinishedView;
    @BindView(R.id.note_cover)
    ImageView noteCoverView;
    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;

    /**
     * These three are set by bind only when a note is present and are read later by click
     * handlers, so they hold the values of the most recent non-null bind.
     */
    private ValueConsumer<String> resultCallback;
    private Episode episode;
    private String sourceId;

    /**
     * Inflates the row layout without attaching it to parent, since RecyclerView attaches rows
     * itself, then binds the annotated view fields.
     */
    public NoteViewHolder(ViewGroup parent) {
        super(ViewUtils.inflateView(parent, R.layout.video_mark_list_pager_note_view, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Every call logs event 40011769 with a label chosen by isLive and a flag saying whether a
     * note exists.
     */
    public void bind(boolean isLive, String sourceId, Episode episode, Note note, ValueConsumer<String> resultCallback) {
        // A null note shows only the empty placeholder and returns before the fields below are
        // assigned, so any earlier values stay in place.
        if (note == null) {
            emptyContainer.setVisibility(View.VISIBLE);
            noteContainer.setVisibility(View.GONE);

            String typeTitle;
            if (isLive) {
                typeTitle = "直播";
            } else {
                typeTitle = "回放";
            }
            EventTracker.logEvent(40011769L, new Object[]{"type", typeTitle, "hasEpisodeNote", "没有笔记内容"});
            return;
        }
        this.sourceId = sourceId;
        this.episode = episode;
        this.resultCallback = resultCallback;

        String typeTitle;
        if (isLive) {
            typeTitle = "直播";
        } else {
            typeTitle = "回放";
        }
        EventTracker.logEvent(40011769L, new Object[]{"type", typeTitle, "hasEpisodeNote", "有笔记内容"});

        emptyContainer.setVisibility(View.GONE);
        noteContainer.setVisibility(View.VISIBLE);
        noteTitleView.setText(note.getTitle());

        // Without a download URL the row offers no download control; both the icon and the status
        // text are hidden.
        if (StringUtils2.isEmpty(note.getDownloadUrl())) {
            noteDownloadView.setVisibility(View.GONE);
            noteDownloadFinishedView.setVisibility(View.GONE);
        } else {
            FbActivity activity = AppRuntime.getInstance().getActivity();
            MaterialDownloader2 materialDownloader = new MaterialDownloader2("note_download", sourceId, episode, String.valueOf(note.getRecentUpdatedTime()), note.getDownloadUrl());
            // The cached check comes first, so a row whose file is present shows the downloaded
            // state even if the downloader also reports downloading.
            if (materialDownloader.isLocallyCached()) {
                // already downloaded
                showDownloadedState(activity, materialDownloader);
            } else if (materialDownloader.isDownloading()) {
                // is downloading
                showDownloadingState();
            } else {
                // not downloaded
                showDownloadButton(activity, materialDownloader);
            }
        }

        // The listener passes this bind's episode argument, while downloadEpisodeCache reads
        // sourceId from the field; event 40011770 carries the same isLive label.
        noteCoverView.setOnClickListener(v -> {
            downloadEpisodeCache(episode);

            EventTracker.logEvent(40011770L, new Object[]{"type", isLive ? "直播" : "回放"});

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Shows the icon and arms it. Each call builds a fresh callback bound to the same downloader
     * and activity, so the retry after a failure reuses them.
     */
    private void showDownloadButton(FbActivity activity, MaterialDownloader2 materialDownloader) {
        noteDownloadView.setVisibility(View.VISIBLE);
        noteDownloadFinishedView.setVisibility(View.GONE);
        ValueConsumer<String> downloadResultCallback = result -> onDownloadStateChanged(activity, materialDownloader, result);
        noteDownloadView.setOnClickListener(v -> onDownloadButtonClick(materialDownloader, downloadResultCallback, v));
    }

    /**
     * Maps downloader action strings to row states: add goes to downloading, succ to downloaded,
     * and fail to a toast and back to the button. Any other string leaves the row unchanged.
     */
    private void onDownloadStateChanged(FbActivity activity, MaterialDownloader2 materialDownloader, String result) {
        if (StringUtils2.equals("action.download.material.add", result)) {
            // is downloading now
            showDownloadingState();
        } else if (StringUtils2.equals("action.download.material.succ", result)) {
            // downloaded succ
            showDownloadedState(activity, materialDownloader);
        } else if (StringUtils2.equals("action.download.material.fail", result)) {
            // download failure
            UiHelper.showToast("下载失败");
            showDownloadButton(activity, materialDownloader);
        }
    }

    /**
     * Deletes any existing file at the note_download path for this source and episode, then
     * registers the state callback with the downloader. sourceId and episode come from the fields
     * set in bind.
     */
    private void onDownloadButtonClick(MaterialDownloader2 materialDownloader, ValueConsumer downloadResultCallback, View v) {
        // clear local file
        FileUtils2.deleteFile(MaterialPaths.buildEpisodePath("note_download", sourceId, episode.getId()));
        materialDownloader.addCallback(downloadResultCallback);

        EventTracker.logEvent(40011771L, new Object[0]);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reuses the status text for the in-progress label. Tapping it only shows a toast naming the
     * episode.
     */
    private void showDownloadingState() {
        noteDownloadView.setVisibility(View.GONE);
        noteDownloadFinishedView.setVisibility(View.VISIBLE);
        noteDownloadFinishedView.setText("下载中");
        noteDownloadFinishedView.setOnClickListener(v -> {
            UiHelper.showToast(episode.getTitle() + "正在下载中");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Tapping the status text opens the file through the downloader, using the activity captured
     * at bind time.
     */
    private void showDownloadedState(FbActivity activity, MaterialDownloader2 materialDownloader) {
        noteDownloadView.setVisibility(View.GONE);
        noteDownloadFinishedView.setVisibility(View.VISIBLE);
        noteDownloadFinishedView.setText("已下载");
        noteDownloadFinishedView.setOnClickListener(v -> onOpenDownloadedClick(materialDownloader, activity, v));
    }

    /**
     * Static because it needs no holder state; everything it uses comes from its arguments.
     */
    private static void onOpenDownloadedClick(MaterialDownloader2 materialDownloader, FbActivity activity, View v) {
        materialDownloader.openMaterial(activity);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Separate from the note download: it uses the cache_download type and the episode's note
     * material id. A cached file is delivered at once; otherwise the path is delivered when the
     * downloader reports success.
     */
    private void downloadEpisodeCache(Episode episode) {
        MaterialDownloader2 materialDownloader = new MaterialDownloader2("cache_download", sourceId, episode, episode.getNoteMaterialId());
        if (materialDownloader.isLocallyCached()) {
            // already cache
            dispatchResult(materialDownloader.getLocalPath());
        } else {
            materialDownloader.addCallback(result -> onCacheDownloadState(materialDownloader, result));
        }
    }

    /**
     * Only success and failure are handled here. Failure shows a toast and dispatches nothing, so
     * the consumer gets no result.
     */
    private void onCacheDownloadState(MaterialDownloader2 materialDownloader, String result) {
        if (StringUtils2.equals("action.download.material.succ", result)) {
            // cache downloaded succ
            dispatchResult(materialDownloader.getLocalPath());
        } else if (StringUtils2.equals("action.download.material.fail", result)) {
            // download cache failed
            UiHelper.showToast("下载失败");
        }
    }

    /**
     * The consumer is optional; when it is null, cache results are dropped.
     */
    private void dispatchResult(String localPath) {
        if (resultCallback != null) {
            resultCallback.accept(localPath);
        }
    }
}
