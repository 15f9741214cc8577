/*
 * Shows the download tasks of one course set (courseSetPrefix) as a list, newest first, and keeps
 * that list in step with the download manager. loadData queries the tasks on an IO thread, and
 * setItems refills the single CopyOnWriteArrayList that the adapter shares. While the fragment is
 * resumed, local broadcasts about added, deleted, progressing and finished downloads patch or
 * reload that list. Items are started, paused, deleted or opened through the adapter's buttons or
 * a long-press context menu. In edit mode each item's finished flag is its selection mark, and
 * selectedCount counts those marks.
 */
package com.vallenix.android.ke.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.taskqueue.request.Status;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppRuntime;
import unnamed.DownloadCommands;
import unnamed.DownloadItem;
import unnamed.DownloadLectureAdapter;
import unnamed.DownloadManager;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.LocalBroadcast;
import unnamed.MainScheduler;
import unnamed.RouteNavigator;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class DownloadLectureListFragment extends BaseDownloadFragment {

    /**
     * Shared with the adapter and the list view. It is created once in setupViews and later
     * refilled in place, so every holder sees the same items. Copy-on-write lets the loops here
     * remove entries while iterating without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DownloadItem> downloadItems;
    private DownloadLectureAdapter adapter;
    /**
     * Time in milliseconds of the latest updateViews call, which isRefreshTooSoon reads to
     * throttle progress redraws.
     */
    private long lastRefreshTime;
    private final int throttleIntervalMs = 500;

    /**
     * Registered in onResume and removed in onPause, so list updates arrive only while the
     * fragment is in the foreground.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String keCourse = intent.getStringExtra("key.course.set");
            // Broadcasts for other course sets, or with no action, are dropped. TextUtils.equals
            // also treats two null values as equal.
            if (action == null || !TextUtils.equals(keCourse, courseSetPrefix)) {
                return;
            }
            // Falls back to 0 when the intent carries no episode id, which then matches only an
            // item whose id is 0.
            long episodeId = intent.getLongExtra("key.episode.id", 0);
            switch (action) {
                case "action.download.add":
                    // A new task changes both membership and order, so the whole list is queried
                    // again rather than patched. loadData finishes asynchronously and redraws by
                    // itself, while this call redraws the current contents at once.
                    loadData();
                    updateViews();
                    break;
                case "action.download.delete":
                    DownloadItem item = findItem(episodeId, keCourse);
                    if (item != null) {
                        // In edit mode isFinished marks a selected item, so removing a selected
                        // one lowers selectedCount to keep it equal to the number of selected
                        // items.
                        if (item.isFinished()) {
                            --selectedCount;
                        }
                        downloadItems.remove(item);
                    }
                    updateViews();
                    break;
                case "action.download.progress":
                    // True once more than 500 ms have passed since the last redraw. A burst of
                    // progress broadcasts therefore redraws at most about twice a second, and the
                    // broadcasts in between are skipped.
                    if (isRefreshTooSoon()) {
                        updateViews();
                    }
                    break;
                case "action.download.success":
                    EventTracker.getInstance().setUserId(getActivity(),
                            "fb_episode_download_done");
                    item = findItem(episodeId, keCourse);
                    if (item != null && getActivity() != null) {
                        // A context menu open on this row could still offer pause for a task that
                        // is now complete, so it is closed before the status changes.
                        getActivity().closeContextMenu();
                        if (item.isFinished()) {
                            --selectedCount;
                        }
                        // Marks the row complete at once, then reloads so that sizes and order
                        // match the download manager.
                        setItemStatus(episodeId, keCourse, Status.COMPLETED);
                        loadData();
                        updateViews();
                    }
                    break;
                // Wait, start, error and stop broadcasts only redraw the current items and change
                // nothing here.
                default:
                    updateViews();
                    break;
            }
        }
    };

    /**
     * Sets the status of the matching item, resets its progress to 0 and redraws. Does nothing
     * when no item matches.
     */
    private void setItemStatus(long episodeId, String keCourse, Status status) {
        DownloadItem item = findItem(episodeId, keCourse);
        if (item != null) {
            item.setStatus(status);
            item.setProgress(0);
            updateViews();
        }
    }

    /**
     * Linear search on both episode id and course key. Returns null for a null or empty list or
     * when nothing matches. Each item visited must have a non-null getKeCourse(), since equals is
     * called on it.
     */
    private DownloadItem findItem(long episodeId, String keCourse) {
        if (downloadItems == null || downloadItems.size() == 0) {
            return null;
        }
        for (DownloadItem item : downloadItems) {
            if (item.getEpisodeId() == episodeId && item.getKeCourse().equals(keCourse)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Created before the adapter so that the adapter and setItems both work on this one
        // instance.
        downloadItems = new CopyOnWriteArrayList<>();
        (adapter = new DownloadLectureAdapter(getActivity(), new DownloadLectureAdapter.DownloadActionListener() {
            @Override
            public void onStartDownload(long episodeId, String keCourse) {
                startItem(episodeId, keCourse);
                EventTracker.getInstance().setUserId(getActivity(),
                        "download_active_click_start");
            }

            @Override
            public void onPauseDownload(long episodeId, String keCourse) {
                pauseItem(episodeId, keCourse);
                EventTracker.getInstance().setUserId(getActivity(),
                        "download_active_click_pause");
            }
        })).setItems(downloadItems);
        // Loading is switched off and load-more is reset because loadData fills the list in full.
        listView.setAdapter(adapter);
        listView.setLoading(false);
        listView.resetLoadMore();
        updateViews();

        // The context menu is attached only if the fragment is not in edit mode when the views are
        // set up. Switching modes later neither adds nor removes it.
        if (!editMode) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // Menu ids are 1 open, 3 start, 4 pause and 5 delete, and
                    // onContextItemSelected dispatches on the same numbers. Running and queued
                    // tasks get pause, paused ones get start and completed ones get open. Every
                    // row gets delete with order 1, which places it after the status-specific
                    // entry.
                    int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
                    DownloadItem item = (DownloadItem) listView.getItemAtPosition(index);
                    if (Status.RUNNING == item.getStatus()
                            || Status.QUEUED == item.getStatus()) {
                        menu.add(ContextMenu.NONE,
                                4,
                                0,
                                R.string.menu_item_download_pause);
                    } else if (Status.PAUSED == item.getStatus()) {
                        menu.add(ContextMenu.NONE,
                                3,
                                0,
                                R.string.menu_item_download_start);
                    } else if (Status.COMPLETED == item.getStatus()) {
                        menu.add(ContextMenu.NONE,
                                1,
                                0,
                                R.string.menu_item_open);
                    }
                    menu.add(ContextMenu.NONE,
                            5,
                            1,
                            R.string.menu_item_delete);
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem contextItem) {
        AdapterView.AdapterContextMenuInfo menuInfo =
                (AdapterView.AdapterContextMenuInfo) contextItem.getMenuInfo();
        boolean result = false;
        // A position past the end yields false, so the menu event is not consumed.
        if (menuInfo.position >= listView.getCount()) {
            result = false;
        } else {
            DownloadItem item = (DownloadItem) listView.getItemAtPosition(menuInfo.position);
            Long episodeId = item.getEpisodeId();
            String keCourse = item.getKeCourse();
            switch (contextItem.getItemId()) {
                case 3:
                    EventTracker.getInstance().setUserId(getActivity(),
                            "fb_offline_downloading_cancel_pause");
                    startItem(episodeId, keCourse);
                    result = true;
                    break;
                case 4:
                    EventTracker.getInstance().setUserId(getActivity(),
                            "fb_offline_downloading_pause");
                    pauseItem(episodeId, keCourse);
                    result = true;
                    break;
                case 5:
                    EventTracker.getInstance().setUserId(getActivity(),
                            "fb_offline_downloading_delete");
                    deleteItem(episodeId, keCourse);
                    result = true;
                    break;
                case 1:
                    EventTracker.getInstance().setUserId(getActivity(), "offline_play");
                    // Reads the row again from the menu info. It is the same row as item above.
                    Episode episode = getItemFromMenu(contextItem).getEpisode();
                    RouteNavigator.openEpisodeByMedia(getActivity(), courseSetPrefix, episode);
                    result = true;
                    break;
            }
        }
        // Every selection is reported to the analytics helper, whether or not it was handled.
        SensorsDataAutoTrackHelper.trackMenuItem(this, contextItem);
        return result;
    }

    private DownloadItem getItemFromMenu(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        return (DownloadItem) listView.getItemAtPosition(menuInfo.position);
    }

    @Override
    protected void loadData() {
        // queryEpisodes runs on the IO scheduler and setItems runs on the main thread, so the
        // shared list and the adapter are refilled on the main thread.
        Single.<List<DownloadItem>>create(emitter -> queryEpisodes(emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(episodes -> setItems(episodes));
    }

    private void queryEpisodes(SingleEmitter<List<DownloadItem>> emitter) throws Exception {
        // Tasks are sorted newest first before being emitted.
        List<DownloadItem> items = DownloadManager.INSTANCE.getTasks(courseSetPrefix);
        Collections.sort(items, (item1, item2) ->
                compareByDownloadTime(item1, item2));
        emitter.onSuccess(items);
    }

    private static int compareByDownloadTime(DownloadItem item1, DownloadItem item2) {
        // The arguments are swapped to give a descending order. With download time 100 for item1
        // and 200 for item2 the result is 1, so item2 comes first.
        return Long.compare(item2.getMeta().downloadTime, item1.getMeta().downloadTime);
    }

    private void setItems(List<DownloadItem> episodes) throws Exception {
        // Clears and refills the same list instead of replacing it, which keeps the adapter's
        // reference valid. It then tells application-wide listeners that loading has ended.
        downloadItems.clear();
        downloadItems.addAll(episodes);
        updateViews();
        LocalBroadcast broadcast = LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication());
        broadcast.sendBroadcast(new Intent("action.download.load.end"));
    }

    /**
     * Sends the delete command, then removes at most one local row: the first one whose episode id
     * matches, whatever its course key. The receiver's delete branch may later find nothing left
     * to remove.
     */
    private void deleteItem(long episodeId, String keCourse) {
        DownloadCommands.deleteEpisode(episodeId, keCourse);
        for (DownloadItem item : downloadItems) {
            if (item.getEpisodeId() == episodeId) {
                downloadItems.remove(item);
                updateViews();
                break;
            }
        }
    }

    /**
     * Sends the pause command, then marks every local row with this episode id as paused at once,
     * without waiting for a broadcast. It redraws once per match.
     */
    private void pauseItem(long episodeId, String keCourse) {
        DownloadCommands.pauseEpisode(episodeId, keCourse);
        for (DownloadItem item : downloadItems) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(Status.PAUSED);
                updateViews();
            }
        }
    }

    /**
     * Works like pauseItem but resumes the task. The row shows as queued until download broadcasts
     * report further progress.
     */
    private void startItem(long episodeId, String keCourse) {
        DownloadCommands.resumeEpisode(episodeId, keCourse);
        for (DownloadItem item : downloadItems) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(Status.QUEUED);
                updateViews();
            }
        }
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.download.add");
        intentFilter.addAction("action.download.wait");
        intentFilter.addAction("action.download.start");
        intentFilter.addAction("action.download.progress");
        intentFilter.addAction("action.download.error");
        intentFilter.addAction("action.download.success");
        intentFilter.addAction("action.download.stop");
        intentFilter.addAction("action.download.delete");

        LocalBroadcast localBroadcast = LocalBroadcast.getInstance(getActivity());
        localBroadcast.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast localBroadcast = LocalBroadcast.getInstance(getActivity());
        localBroadcast.unregisterReceiver(downloadReceiver);
    }

    public void toggleEditMode() {
        setEditMode(!editMode);
    }

    /**
     * The old mode is checked before it changes. Whenever the fragment was already editing, all
     * selections are cleared and selectedCount is reset, even on a call that keeps edit mode on.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode) {
            for (DownloadItem item : downloadItems) {
                item.setFinished(false);
            }
            selectedCount = 0;
        }
        this.editMode = editMode;
        adapter.setEditable(this.editMode);
        updateViews();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Stamping the time here means every redraw, not only progress redraws, restarts the
        // throttle window.
        lastRefreshTime = System.currentTimeMillis();
        adapter.setItems(downloadItems);
        adapter.notifyDataSetChanged();
    }

    private boolean isRefreshTooSoon() {
        return (System.currentTimeMillis() - lastRefreshTime) > throttleIntervalMs;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.download_active_no_data);
    }

    @Override
    protected long getDownloadedSize() {
        // Completed items count their total size, and others count only what has arrived so far. A
        // finished 100-byte task plus a running one at 30 of 80 bytes adds up to 130.
        long size = 0;
        for (DownloadItem item : downloadItems) {
            size += item.getStatus() == Status.COMPLETED ?
                    item.getTotalBytes() : item.getDownloadedBytes();
        }
        return size;
    }

    @Override
    protected void toggleItem(int position) {
        DownloadItem item = this.adapter.getItem(position);
        // In edit mode a tap flips the selection flag and keeps selectedCount in step. Otherwise
        // it opens the episode, whatever its download status.
        if (editMode) {
            if (item.isFinished()) {
                selectedCount--;
                item.setFinished(false);
            } else {
                selectedCount++;
                item.setFinished(true);
            }
            updateViews();
        } else {
            Episode episode = item.getEpisode();
            RouteNavigator.openEpisodeByMedia(getActivity(), courseSetPrefix, episode);
            EventTracker.getInstance().setUserId(getActivity(),
                    "fb_offline_play");
        }
    }

    @Override
    protected String getSpaceFormat() {
        // Format string with two %s placeholders.
        return "离线直播课占用空间%s/剩余空间%s";
    }

    @Override
    protected void toggleSelectAll() {
        EventTracker.getInstance().setUserId(getActivity(),
                "fb_offline_downloading_edit_all");

        // Selects all items unless all are already selected, in which case it clears them all.
        // With 3 items and 2 selected, finished is true and selectedCount becomes 3; with all 3
        // selected it becomes 0.
        boolean finished = (selectedCount != downloadItems.size());
        selectedCount = finished ? downloadItems.size() : 0;
        for (DownloadItem item : downloadItems) {
            item.setFinished(finished);
        }
        updateViews();
    }

    @Override
    protected void deleteSelected() {
        EventTracker.getInstance().setUserId(getActivity(),
                "fb_offline_downloading_edit_all_delete");
        // Only sends delete commands. Rows disappear, and selectedCount drops, when the matching
        // delete broadcasts reach the receiver.
        for (DownloadItem item : downloadItems) {
            if (item.isFinished()) {
                DownloadCommands.deleteEpisode(item.getEpisodeId(), item.getKeCourse());
            }
        }
    }

    @Override
    public int getTotalCount() {
        // Returns 0 before setupViews has created the list.
        return downloadItems != null ? downloadItems.size() : 0;
    }

}
