/*
 * Lists the PDF handouts cached for one course set, newest first, and lets the user open one or,
 * in edit mode, select and delete them from disk. loadData scans the course set's task directory
 * on the calling thread. It builds one titled MaterialItem per PDF from the Episode JSON stored in
 * the file's metadata and hands that list to the adapter. Selection lives in each item's checked
 * flag and is counted in selectedCount. toggleItem, toggleSelectAll, setEditMode and
 * deleteSelected keep the two in step.
 */
package com.vallenix.android.ke.fragment;

import android.content.Intent;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.DownloadMaterialItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppRuntime;
import unnamed.DownloadMaterialAdapter;
import unnamed.MaterialDownloadPaths;
import unnamed.EventTracker;
import unnamed.FileUtils2;
import unnamed.JsonUtils3;
import unnamed.LocalBroadcast;
import unnamed.LocalPdfScanner;
import unnamed.PdfFileItem;
import unnamed.ChatRouter;

public class DownloadMaterialListFragment extends BaseDownloadFragment {

    private DownloadMaterialAdapter adapter;

    /**
     * Replaced by a new list on each loadData and null until the first load. toggleSelectAll and
     * getDownloadedSize read it.
     */
    private CopyOnWriteArrayList<DownloadMaterialItemView.MaterialItem> items;

    @Override
    public void setupViews() {
        super.setupViews();
        adapter = new DownloadMaterialAdapter(getActivity());
        // The adapter starts with an empty list so the view can draw before loadData supplies the
        // real items.
        adapter.setItems(new ArrayList<DownloadMaterialItemView.MaterialItem>());
        listView.setAdapter(adapter);
        listView.resetLoadMore();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void toggleSelectAll() {
        // Selects all items unless every one is already checked, in which case it clears them all.
        // With 4 items and all 4 selected, finished is false and selectedCount becomes 0.
        boolean finished = (selectedCount != items.size());
        if (finished) {
            EventTracker.getInstance().setUserId(getActivity(),
                    "fb_handouts_download_check_all");
        } else {
            EventTracker.getInstance().setUserId(getActivity(),
                    "fb_handouts_download_uncheck_all");
        }
        selectedCount = finished ? items.size() : 0;
        for (DownloadMaterialItemView.MaterialItem item : items) {
            item.setChecked(finished);
        }
        updateViews();
    }

    public void toggleEditMode() {
        setEditMode(!editMode);
    }

    public void setEditMode(boolean editMode) {
        // Selections are cleared whenever the fragment was editing before this call, using the
        // adapter's current items.
        if (this.editMode) {
            for (DownloadMaterialItemView.MaterialItem item : adapter.getItems()) {
                item.setChecked(false);
            }
            selectedCount = 0;
        }
        this.editMode = editMode;
        adapter.setEditable(this.editMode);
        updateViews();
    }

    @Override
    protected void loadData() {
        // The directory scan and the JSON parsing both run before the list is shown. The Episode
        // JSON in each file's meta.extra supplies the title.
        LocalPdfScanner scanner = new LocalPdfScanner(MaterialDownloadPaths.taskDir(courseSetPrefix));
        List<PdfFileItem> materials = scanner.loadItems();
        Collections.sort(materials, (item1, item2) ->
                compareByTime(item1, item2));
        items = new CopyOnWriteArrayList();
        for (PdfFileItem material : materials) {
            Episode episode = JsonUtils3.fromJson(material.meta.extra, Episode.class);
            DownloadMaterialItemView.MaterialItem item =
                    new DownloadMaterialItemView.MaterialItem();
            item.material = material;
            item.setTitle(episode.getTitle());
            items.add(item);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        LocalBroadcast broadcast = LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication());
        broadcast.sendBroadcast(new Intent("action.download.load.end"));
    }

    private static int compareByTime(PdfFileItem item1, PdfFileItem item2) {
        // Descending by meta.time, so the newest file is listed first.
        return Long.compare(item2.meta.time, item1.meta.time);
    }

    @Override
    protected long getDownloadedSize() {
        long size = 0;
        for (DownloadMaterialItemView.MaterialItem item : items) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.material_none);
    }

    @Override
    protected void toggleItem(int position) {
        DownloadMaterialItemView.MaterialItem item = this.adapter.getItem(position);
        // A tap flips the selection in edit mode. Otherwise it opens the PDF at the item's path
        // and passes the error text to show if the file cannot be opened.
        if (editMode) {
            if (item.isChecked()) {
                selectedCount--;
                item.setChecked(false);
            } else {
                selectedCount++;
                item.setChecked(true);
            }
            updateViews();
        } else {
            EventTracker.getInstance().setUserId(getActivity(),
                    "fb_handouts_download_browse_assess");
            ChatRouter.openPdf(getActivity(), item.material.path,
                    getString(R.string.material_file_error));
        }
    }

    @Override
    protected String getSpaceFormat() {
        return "讲义缓存占用空间%s/剩余空间%s";
    }

    @Override
    protected void deleteSelected() {
        ArrayList<PdfFileItem> removedItems = new ArrayList<>();
        int count = adapter.getItemCount();
        // Walks from the last index down, so removing a row never shifts rows not yet visited.
        // With rows 1 and 3 of 4 checked, row 3 is removed first and index 1 still points at the
        // right row.
        for (int i = count - 1; i >= 0; i--) {
            if (adapter.getItem(i).isChecked()) {
                DownloadMaterialItemView.MaterialItem item = this.adapter.getItem(i);
                adapter.removeItem(i);
                removedItems.add(item.material);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("count", "" + removedItems.size());
        EventTracker.getInstance().onEventWithParams(getActivity(),
                "fb_handouts_download_delete", params);

        for (PdfFileItem item : removedItems) {
            // Deletes the whole folder that holds each PDF, not just the file.
            FileUtils2.deleteDirectory(new File(item.path).getParentFile());
        }

        updateViews();
    }

    @Override
    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getTotalCount() {
        // Counts the adapter's rows, which reflect deletions made in deleteSelected.
        return adapter.getItemCount();
    }

}
