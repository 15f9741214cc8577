/*
 * Shows the current user's in-progress and finished episode downloads for the current course as
 * one list. It also shows used and free storage and offers a multi-select delete mode. reloadItems
 * queries the download table into activeItems and then finishedItems, and joins them into
 * allItems, which the adapter holds and each refreshView pushes back. Local download broadcasts
 * patch single rows of allItems, but only while the activity is resumed. Pause and resume go to
 * DownloadService as commands, and the row status is changed at once. editMode and selectedCount
 * are shared by the click handlers, the receiver and refreshView, and must stay in step with each
 * item's selected flag.
 */
package com.vallenix.truman.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.truman.service.DownloadService;
import com.vallenix.truman.table.EpisodeDownloadBean;
import com.vallenix.truman.ui.adapter.DownloadItemView;
import com.vallenix.truman.ui.bar.BackAndFinishBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.AppRuntime;
import unnamed.CourseManager;
import unnamed.DownloadListAdapter;
import unnamed.DownloadSizeException;
import unnamed.DownloadTask;
import unnamed.EpisodeDownloadManager;
import unnamed.DbHelper;
import unnamed.DownloadPaths;
import unnamed.EmptyTipHelper;
import unnamed.EpisodeRouter;
import unnamed.LocalBroadcast;
import unnamed.Statistics;
import unnamed.UserSession;

public class DownloadLecturesActivity extends BaseActivity {
    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;

    @ViewId(R.id.list_view)
    ListViewWithLoadMore listView;

    @ViewId(R.id.main_container)
    private ViewGroup mainContainer;

    @ViewId(R.id.download_container)
    private ViewGroup downloadContianer;

    @ViewId(R.id.space_view)
    private TextView spaceView;

    @ViewId(R.id.space_bar)
    private ViewGroup spaceBar;

    @ViewId(R.id.edit_delete_bar)
    private ViewGroup editBar;
    @ViewId(R.id.edit_delete_select)
    private TextView editSelectView;
    @ViewId(R.id.edit_delete_btn)
    private TextView editDeleteView;

    /**
     * Time of the last full redraw; refreshView(false) redraws only when more than 500 ms have
     * passed since this value.
     */
    private long lastRefreshTime;

    private RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao;
    /**
     * Rows read with status 0 or 1, newest first; rebuilt on each reloadItems.
     */
    private CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo> activeItems;
    /**
     * Rows read with status 2, newest first; rebuilt on each reloadItems.
     */
    private CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo> finishedItems;
    /**
     * Active rows followed by finished rows; this same instance is handed to the adapter, so it is
     * cleared and refilled in place rather than replaced. Because it is copy-on-write, loops that
     * remove from it while iterating walk a snapshot and do not throw
     * ConcurrentModificationException.
     */
    CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo> allItems;
    DownloadListAdapter adapter;

    /**
     * Linear scan matching both episode id and course set; returns null for an empty list or no
     * match, so the receiver branches then leave the list untouched. A null courseSet argument
     * never matches, because equals(null) is false.
     */
    private DownloadItemView.DownloadEpisodeInfo findItem(int episodeId, String courseSet) {
        if (allItems == null || allItems.size() == 0) {
            return null;
        }
        for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
            if (item.getEpisodeId() == episodeId && item.getCourseSet().equals(courseSet)) {
                return item;
            }
        }
        return null;
    }

    /**
     * selectedCount is meant to equal the number of items whose selected flag is true; refreshView
     * compares it with the item count to pick the select-all or select-none label.
     */
    boolean editMode;
    int selectedCount;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("课程缓存");

        titleBar.setRightText(getString(R.string.edit));
        titleBar.setRightTextSize(16);
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().logPageEvent("me_download_video_page", "edit", "");

                if (editMode) {
                    // 进入非编辑模式，则将之前已选中状态清除掉
                    for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
                        item.selected = false;
                    }
                    selectedCount = 0;
                }
                // The adapter keeps its own editMode copy, which must be flipped together with the
                // activity's flag or rows render in the wrong mode.
                editMode = !editMode;
                adapter.editMode = editMode;
                refreshView(true);
            }
        });

        episodeDao = DbHelper.getDao(EpisodeDownloadBean.class);

        allItems = new CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo>();
        activeItems = new CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo>();
        finishedItems = new CopyOnWriteArrayList<DownloadItemView.DownloadEpisodeInfo>();

        adapter = new DownloadListAdapter(this, new DownloadListAdapter.Listener() {
            @Override
            public void onStartClick(int episodeId, String netCourseId) {
                resumeEpisode(episodeId, netCourseId);
                Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "download_active_click_start");
            }

            @Override
            public void onPauseClick(int episodeId, String netCourseId) {
                pauseEpisode(episodeId, netCourseId);
                Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "download_active_click_pause");
            }

            @Override
            public void delete(int episodeId, String netCourseId) {
                deleteEpisode(episodeId, netCourseId);
            }
        });
        // The adapter receives the same list instance that reloadItems and the receiver later
        // mutate.
        adapter.setItems(allItems);
        listView.setAdapter(adapter);
        // The whole list is loaded at once, so the load-more footer is switched off.
        listView.setLoading(false);
        listView.hideLoadMore();
        // Lists must be filled before refreshView, which reads allItems for visibility, the select
        // label and the storage totals.
        reloadItems();
        updateEditBar();
        refreshView(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadItemView.DownloadEpisodeInfo item = adapter.getItem(position);
                // In edit mode a tap toggles selection and keeps selectedCount in step; outside
                // edit mode it plays the offline episode.
                if (editMode) {
                    if (item.selected) {
                        selectedCount--;
                        item.selected = false;
                    } else {
                        selectedCount++;
                        item.selected = true;
                    }
                    refreshView(true);
                } else {
                    EpisodeRouter.playOfflineEpisode(item.getEpisodeId(), item.getFrom(), true);
                    Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "fb_offline_play");
                }
            }
        });

        // editMode is still false when onCreate reaches here, so the context-menu listener is
        // installed; this test is not re-run when edit mode later changes.
        if (!editMode) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    final int position = adapterMenuInfo.position;
                    DownloadItemView.DownloadEpisodeInfo episode = (DownloadItemView.DownloadEpisodeInfo) listView.getItemAtPosition(position);
                    // Menu ids are matched in onContextItemSelected: 4 pause for status 1 or 3
                    // (set by start, add and wait broadcasts), 3 start for status 0 (set by stop,
                    // error and pause), 1 open for status 2 (set by success). Delete (5) is always
                    // added with order 1 so it sorts after the first entry.
                    if (1 == episode.getStatus()
                            || 3 == episode.getStatus()) {
                        menu.add(Menu.NONE, 4, Menu.NONE, R.string.menu_item_download_pause);
                    } else if (episode.getStatus() == 0) {
                        menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_item_download_start);
                    } else if (2 == episode.getStatus()) {
                        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_item_open);
                    }
                    menu.add(Menu.NONE, 5, 1, R.string.menu_item_delete);
                }
            });
        }

        editSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "fb_offline_downloading_edit_all");
                // Toggles between all and none. Example: 3 items, 1 selected gives selected true
                // and count 3; with all 3 selected it gives false and 0.
                boolean selected = selectedCount != allItems.size();
                selectedCount = selected ? allItems.size() : 0;
                for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
                    item.selected = selected;
                }
                refreshView(true);
            }
        });

        editDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "fb_offline_downloading_edit_all_delete");

                // Rows are not removed here; the list changes only when the delete broadcast
                // reaches downloadReceiver or on a later reload.
                for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
                    if (item.selected) {
                        AppRuntime.getInstance().deleteDownload(item.getEpisodeId(), item.getCourseSet());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts patch the list only while
        // visible; the reload below picks up whatever changed while paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.add");
        filter.addAction("action.download.wait");
        filter.addAction("action.download.start");
        filter.addAction("action.download.progress");
        filter.addAction("action.download.error");
        filter.addAction("action.download.success");
        filter.addAction("action.download.stop");
        filter.addAction("action.download.delete");
        LocalBroadcast.getInstance(this).registerReceiver(downloadReceiver, filter);
        Statistics.getInstance().logEvent(this, "download");
        reloadItems();
        refreshView(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcast.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A position at or beyond the current count falls through to return false, leaving the
        // selection unhandled.
        if (menuInfo.position < listView.getCount()) {
            DownloadItemView.DownloadEpisodeInfo episode = (DownloadItemView.DownloadEpisodeInfo) listView.getItemAtPosition(menuInfo.position);
            int episodeId = episode.getEpisodeId();
            String courseSet = episode.getCourseSet();
            switch (item.getItemId()) {
                // Open uses the episode's from value rather than the course set read above.
                case 1:
                    Statistics.getInstance().logEvent(this, "offline_play");
                    AdapterView.AdapterContextMenuInfo adapterMenuInfo =
                            (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    DownloadItemView.DownloadEpisodeInfo episodeWrapper =
                            (DownloadItemView.DownloadEpisodeInfo) listView.getItemAtPosition(adapterMenuInfo.position);
                    EpisodeRouter.openOfflineEpisode(episodeWrapper.getEpisodeId(), episodeWrapper.getFrom());
                    return true;
                case 3:
                    // 继续
                    Statistics.getInstance().logEvent(this, "fb_offline_downloading_cancel_pause");
                    resumeEpisode(episodeId, courseSet);
                    return true;
                case 4:
                    // 暂停
                    Statistics.getInstance().logEvent(this, "fb_offline_downloading_pause");
                    pauseEpisode(episodeId, courseSet);
                    return true;
                case 5:
                    // 删除
                    Statistics.getInstance().logEvent(this, "fb_offline_downloading_delete");
                    deleteEpisode(episodeId, courseSet);
                    return true;
            }
        }
        return false;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing episode id becomes 0 and a missing course set is null; either way findItem
            // finds no row and the update is skipped.
            int episodeId = intent.getIntExtra("key.episode.id", 0);
            String courseSet = intent.getStringExtra("key.course.set");
            DownloadItemView.DownloadEpisodeInfo item;
            // Each action is one the filter in onResume registered, so action is non-null here.
            if (action.equals("action.download.add")) {
                // A newly added download is read back from the database, shown with status 3 and
                // put at the top of both active and all lists. The context menu is closed because
                // existing positions shift by one.
                EpisodeDownloadBean episodeBean = DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet);
                if (episodeBean != null) {
                    episodeBean.setStatus(3);
                    item = new DownloadItemView.DownloadEpisodeInfo(episodeBean);
                    activeItems.add(0, item);
                    allItems.add(0, item);
                    closeContextMenu();
                    refreshView(true);
                }
            } else if (action.equals("action.download.progress")) {
                long downloadedBytes = intent.getLongExtra("key.episode.download.downloadedBytes", 0);
                float speed = intent.getFloatExtra("key.episode.download.speed", 0);
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    item.downloadedBytes = downloadedBytes;
                    item.speed = speed;
                    refreshView(false);
                }
            } else if (action.equals("action.download.stop")) {
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    item.setStatus(0);
                    item.speed = 0;
                    if (1 == item.getStatus()) {
                        item.setMeta(DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet).getMeta());
                    }
                    refreshView(true);
                }

            } else if (action.equals("action.download.delete")) {
                // Removes the row from allItems only; activeItems and finishedItems keep it until
                // the next reloadItems rebuilds them.
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    selectedCount -= 1;
                    allItems.remove(item);
                    refreshView(true);
                }
            } else if (action.equals("action.download.start")) {
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    item.setStatus(1);
                    item.speed = 0;
                    if (1 == item.getStatus()) {
                        item.setMeta(DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet).getMeta());
                    }
                    refreshView(true);
                }
            } else if (action.equals("action.download.wait")) {
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    item.setStatus(3);
                    item.speed = 0;
                    if (1 == item.getStatus()) {
                        item.setMeta(DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet).getMeta());
                    }
                    refreshView(true);
                }
            } else if (action.equals("action.download.error")) {
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    item.setStatus(0);
                    item.speed = 0;
                    if (1 == item.getStatus()) {
                        item.setMeta(DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet).getMeta());
                    }
                    refreshView(true);
                }
            } else if (action.equals("action.download.success")) {
                // On success the row is first shown with status 2. reloadItems then rereads both
                // queries, which moves the episode from the active section into the finished
                // section and resets selectedCount to 0.
                Statistics.getInstance().logEvent(DownloadLecturesActivity.this, "fb_episode_download_done");
                item = findItem(episodeId, courseSet);
                if (item != null) {
                    closeContextMenu();
                    if (item.selected) {
                        selectedCount--;
                    }
                    item = findItem(episodeId, courseSet);
                    if (item != null) {
                        item.setStatus(2);
                        item.speed = 0;
                        if (1 == item.getStatus()) {
                            item.setMeta(DbHelper.getEpisodeDownloadBean(episodeDao, episodeId, courseSet).getMeta());
                        }
                        refreshView(true);
                    }
                    reloadItems();
                    refreshView(true);
                }
            }
        }
    };

    /**
     * Both queries filter by the logged-in user id and the current course prefix and order by
     * ctime descending. Selections are lost because every item object is rebuilt.
     */
    private void reloadItems() {
        // load data from db
        QueryBuilder<EpisodeDownloadBean, Integer> episodeDownloadBeanBuilder = episodeDao.queryBuilder();
        try {
            final int userId = UserSession.getInstance().getUserId();
            activeItems.clear();
            // Only statuses 1 and 0 count as active for this query; finished rows come from the
            // second query.
            List<Integer> procedingStatusList = new ArrayList<Integer>();
            procedingStatusList.add(1);
            procedingStatusList.add(0);
            Where<EpisodeDownloadBean, Integer> where = episodeDownloadBeanBuilder
                    .orderBy("ctime", false)
                    .where().eq("uid", userId)
                    .and().eq("course_set", CourseManager.getInstance().getCurrentCourse().getPrefix())
                    .and()
                    .in("status", procedingStatusList);
            for (EpisodeDownloadBean episodeBean : where.query()) {
                int lastStatus = episodeBean.getStatus();
                // Within this query this branch runs only for status 1. Such a row stays 1 if the
                // download manager has a task whose status is 2, and otherwise becomes 3. Example:
                // a row saved as 1 with no live task is shown as 3, which the context menu treats
                // like 1 and offers pause.
                if (2 != lastStatus &&
                        0 != lastStatus) {
                    DownloadTask task = EpisodeDownloadManager.getInstance().getTask(episodeBean.getCourseSet(), episodeBean.getEpisodeId());
                    if (task != null && 2 == task.status) {
                        episodeBean.setStatus(1);
                    } else {
                        episodeBean.setStatus(3);
                    }
                }
                DownloadItemView.DownloadEpisodeInfo item =
                        new DownloadItemView.DownloadEpisodeInfo(episodeBean);
                try {
                    // Downloaded bytes are read from disk for each active row; on
                    // DownloadSizeException the value is left as the item was built and the row is
                    // still added.
                    item.downloadedBytes = unnamed.DownloadUtils.getDownloadedBytes(episodeBean.getEpisodeId(), episodeBean.getCourseSet());
                } catch (DownloadSizeException exception) {
                    exception.printStackTrace();
                }
                activeItems.add(item);
            }

            finishedItems.clear();
            for (EpisodeDownloadBean episodeBean :
                    episodeDownloadBeanBuilder.orderBy("ctime", false)
                            .where().eq("uid", userId)
                            .and().eq("course_set", CourseManager.getInstance().getCurrentCourse().getPrefix())
                            .and()
                            .eq("status", 2)
                            .query()) {
                finishedItems.add(new DownloadItemView.DownloadEpisodeInfo(episodeBean));
            }
            // Refilled in place, active rows first, because the adapter holds this instance.
            allItems.clear();
            selectedCount = 0;
            allItems.addAll(activeItems);
            allItems.addAll(finishedItems);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks AppRuntime to delete, then removes the first row with this episode id; the course set
     * is not compared here. Removing inside the loop relies on the copy-on-write snapshot, and
     * break stops after one row.
     */
    final void deleteEpisode(int episodeId, String courseSet) {
        AppRuntime.getInstance().deleteDownload(episodeId, courseSet);
        for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
            if (item.getEpisodeId() == episodeId) {
                if (item.selected) {
                    selectedCount--;
                }
                allItems.remove(item);
                refreshView(true);
                break;
            }
        }
    }

    /**
     * Sends a pause command with episode_id and course_set extras to DownloadService. It then sets
     * status 0 on every row with this id at once instead of waiting for a broadcast.
     */
    final void pauseEpisode(int episodeId, String courseSet) {
        final Context context = AppRuntime.getInstance().getContext();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", "pause");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", courseSet);
        context.startService(intent);

        for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(0);
                refreshView(true);
            }
        }
    }

    /**
     * Same as pauseEpisode, but sends the resume command and sets matching rows to status 1 at
     * once.
     */
    final void resumeEpisode(int episodeId, String courseSet) {
        final Context context = AppRuntime.getInstance().getContext();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", "resume");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", courseSet);
        context.startService(intent);

        for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(1);
                refreshView(true);
            }
        }
    }

    /**
     * true forces a redraw; false redraws only after more than 500 ms. Example: last redraw at
     * 800, a progress call at 1000 is dropped and one at 1301 draws. Each redraw also recomputes
     * visibility, the edit bar, the select label and the storage line.
     */
    private void refreshView(boolean isSyncLatest) {
        if (isSyncLatest
                || System.currentTimeMillis() - lastRefreshTime > 500) {
            lastRefreshTime = System.currentTimeMillis();
            adapter.setItems(allItems);
            adapter.notifyDataSetChanged();

            // An empty list hides the list container and the edit bar and shows the empty tip;
            // otherwise edit mode chooses between the storage bar and the edit bar.
            if (allItems.size() == 0) {
                downloadContianer.setVisibility(View.GONE);
                EmptyTipHelper.showEmptyTip(mainContainer, getResources().getString(R.string.download_active_no_data));
                editBar.setVisibility(View.GONE);
            } else {
                downloadContianer.setVisibility(View.VISIBLE);
                spaceBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
                editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
            updateEditBar();

            // With zero items 0 equals 0 and the select-none text is set, but the edit bar is
            // hidden then.
            if (selectedCount == getItemCount()) {
                editSelectView.setText(R.string.select_none);
            } else {
                editSelectView.setText(R.string.select_all);
            }

            long filledSizeBytes = 0;
            File downloadDir = new File(DownloadPaths.getDownloadRoot());

            // Finished rows (status 2) count their full offline size and other rows count bytes
            // downloaded so far.
            for (DownloadItemView.DownloadEpisodeInfo item : allItems) {
                if (item.getStatus() == 2) {
                    filledSizeBytes += item.getEpisodeDetailObj().getOfflineSizeBytes();
                } else {
                    filledSizeBytes += item.downloadedBytes;
                }
            }

            long freeSpaceBytes;
            StatFs freeSpaceStats = new StatFs(downloadDir.getPath());
            // API 18 and later has the long getters. Older APIs cast the block size to long before
            // multiplying, so 4096 blocks × 1,000,000 gives 4,096,000,000 instead of overflowing
            // the int maximum of 2,147,483,647.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSpaceBytes = freeSpaceStats.getBlockSizeLong() * freeSpaceStats.getAvailableBlocksLong();
            } else {
                freeSpaceBytes = (long) freeSpaceStats.getBlockSize() * freeSpaceStats.getAvailableBlocks();
            }
            spaceView.setText(String.format("离线直播课占用空间%s/剩余空间%s", unnamed.DownloadUtils.formatSize(filledSizeBytes), unnamed.DownloadUtils.formatSize(freeSpaceBytes)));
        }
    }

    private void updateEditBar() {
        // With no items the edit button is disabled and edit mode is forced off in both the
        // activity and the adapter, so an empty list cannot stay in edit mode. The button text
        // then follows editMode.
        if (getItemCount() == 0) {
            titleBar.setRightViewEnabled(false);
            editMode = false;
            adapter.editMode = false;
        } else {
            titleBar.setRightViewEnabled(true);
        }
        if (editMode) {
            titleBar.setRightText(getString(com.vallenix.pdfrender.R.string.cancel));
        } else {
            titleBar.setRightText(getString(R.string.edit));
        }
    }

    private int getItemCount() {
        // Returns 0 when allItems is null.
        return allItems != null ? allItems.size() : 0;
    }
}
