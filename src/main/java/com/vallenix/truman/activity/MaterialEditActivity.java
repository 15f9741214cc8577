/*
 * Lists the downloaded materials for the current course prefix and lets the user delete them.
 * Browse mode (1) opens a material's file on tap, and edit mode (2) turns taps into check toggles
 * and shows the delete and select bar. The adapter's items carry the checked flags, and
 * selectedCount must stay equal to the number of checked items, because refreshButtons compares it
 * with the item count to label both buttons. loadMaterials builds the items once, from the
 * per-episode sizes kept by MaterialManager joined with episode rows from the database.
 */
package com.vallenix.truman.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.truman.data.Episode;
import com.vallenix.truman.table.EpisodeBean;
import com.vallenix.truman.ui.adapter.MaterialItemView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityUtils;
import unnamed.BaseListAdapter;
import unnamed.CommonUtils;
import unnamed.CourseManager;
import unnamed.DbHelper;
import unnamed.EventTracker;
import unnamed.FileUtils2;
import unnamed.MaterialFileException;
import unnamed.MaterialManager;
import unnamed.UiUtils;

public class MaterialEditActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    BackAndFinishBar titleBar;
    @ViewId(R.id.material_list)
    ListViewWithLoadMore listView;
    @ViewId(R.id.edit_delete_bar)
    View funcBar;
    @ViewId(R.id.edit_delete_btn)
    TextView deleteView;
    @ViewId(R.id.edit_delete_select)
    TextView selectView;
    @ViewId(R.id.main_container)
    ViewGroup container;

    private MaterialAdapter adapter;
    // 1: browsing, 2: editing
    private int mode = 1;
    /**
     * Count of adapter items whose checked flag is true; every change to those flags must adjust
     * it too.
     */
    private int selectedCount = 0;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_material;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MaterialEditActivity activity = this;

        titleBar.setTitle(R.string.material_title);
        titleBar.setRightText(getString(R.string.edit));
        adapter = new MaterialAdapter(getBaseContext());
        adapter.clearItems();
        listView.setAdapter(adapter);
        // The whole list is built at once by loadMaterials, so the load-more footer is never used.
        listView.hideLoadMore();
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode shows the bar and relabels the right button; leaving it
                // clears every check first, so selectedCount is back to 0 before the bar is
                // hidden.
                if (mode == 1) {
                    EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_edit");
                    mode = 2;
                    // bindItemView copies the activity's mode into each row, so rows show the new
                    // mode only after this redraw.
                    adapter.notifyDataSetChanged();
                    funcBar.setVisibility(View.VISIBLE);
                    refreshButtons();
                    titleBar.setRightText(getString(com.vallenix.pdfrender.R.string.cancel));
                } else {
                    EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_cancel");
                    mode = 1;
                    clearSelection();
                    adapter.notifyDataSetChanged();
                    funcBar.setVisibility(View.GONE);
                    titleBar.setRightText(getString(R.string.edit));
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (2 == mode) {
                    // The view's new state is copied into the adapter item so it survives
                    // rebinding; for example, with 1 of 3 checked, checking another raises the
                    // count to 2.
                    MaterialItemView itemView = (MaterialItemView) view;
                    itemView.setChecked(!itemView.material.checked);
                    adapter.getItem(position).checked = itemView.material.checked;
                    if (itemView.material.checked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    refreshButtons();
                } else {
                    EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_browse_assess");
                    MaterialItemView.MaterialInfo item = adapter.getItem(position);
                    try {
                        // The file path is resolved from the episode id, material id and course
                        // set; if it cannot be resolved, a toast is shown instead.
                        ActivityUtils.openFile((Context) activity, MaterialManager.getInstance().getMaterialFilePath(item.episodeId, item.materialId, item.courseSet));
                    } catch (MaterialFileException e) {
                        Toast.makeText(activity, R.string.material_file_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all and none: with 2 of 5 checked, all 5 get checked and the
                // count becomes 5; pressing again clears them.
                if (selectedCount == adapter.getItemCount()) {
                    EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_uncheck_all");
                    clearSelection();
                } else {
                    EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_check_all");
                    setAllChecked(true);
                    selectedCount = adapter.getItemCount();
                    refreshButtons();
                }
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the material directories of the checked items while removing those
                // items from the adapter.
                ArrayList<String> materialPaths = new ArrayList<String>();
                // iterate backwards so that removing items keeps the remaining indices valid
                for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                    if (adapter.getItem(i).checked) {
                        MaterialItemView.MaterialInfo item = adapter.getItem(i);
                        adapter.removeItem(i);
                        try {
                            // The whole episode material directory is queued for deletion. If it
                            // cannot be resolved, the item still leaves the list, but nothing is
                            // deleted on disk and it is left out of the tracked count.
                            materialPaths.add(MaterialManager.getInstance().getEpisodeMaterialDir(item.episodeId, item.courseSet));
                        } catch (MaterialFileException e) {
                            e.printStackTrace();
                        }
                    }
                }

                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("count", materialPaths.size() + "");
                EventTracker.getInstance().trackEvent(activity, "fb_handouts_download_delete", statParams);

                // Deletion runs here on the calling thread, after the list has already been
                // updated.
                for (String path : materialPaths) {
                    FileUtils2.delete(new File(path));
                }
                // With items left, the selection is reset, because the removed items took their
                // checks with them and selectedCount would otherwise be stale.
                if (adapter.getItemCount() == 0) {
                    UiUtils.showEmptyTip(container, getString(R.string.material_none));
                } else {
                    adapter.notifyDataSetChanged();
                    clearSelection();
                }
            }
        });

        loadMaterials();
    }

    private void refreshButtons() {
        // Delete is disabled at zero and otherwise shows the count, e.g. 3 checked gives the
        // delete_num text with 3.
        if (0 == selectedCount) {
            deleteView.setEnabled(false);
            deleteView.setText(com.vallenix.pdfrender.R.string.delete);
        } else {
            deleteView.setEnabled(true);
            deleteView.setText(getString(R.string.delete_num, selectedCount));
        }

        if (selectedCount == adapter.getItemCount()) {
            selectView.setText(R.string.select_none);
        } else {
            selectView.setText(R.string.select_all);
        }
    }

    private void clearSelection() {
        setAllChecked(false);
        selectedCount = 0;
        refreshButtons();
    }

    /**
     * Sets only the data flags and redraws; callers must set selectedCount themselves.
     */
    private void setAllChecked(boolean checked) {
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            adapter.getItem(i).checked = checked;
        }
        adapter.notifyDataSetChanged();
    }

    private void loadMaterials() {
        String currentUserPath = CourseManager.getInstance().getCurrentPrefix();

        HashMap<Integer, Integer> userMaterialSizes = MaterialManager.getInstance().getMaterialSizes(currentUserPath);

        // With no stored materials, the empty tip is shown and the edit button hidden; the loop
        // below then adds nothing.
        if (0 == userMaterialSizes.size()) {
            UiUtils.showEmptyTip(container, getString(R.string.material_none));
            titleBar.getRightView().setVisibility(View.GONE);
        }

        ArrayList<MaterialItemView.MaterialInfo> materialEpisodes = new ArrayList<MaterialItemView.MaterialInfo>();
        QueryBuilder episodeQueryBuilder = DbHelper.getDao(EpisodeBean.class).queryBuilder();

        for (int episodeId : userMaterialSizes.keySet()) {
            // Each map entry is an episode id paired with its stored material size, which each row
            // shows formatted.
            int size = userMaterialSizes.get(episodeId);
            EpisodeBean episodeBean = null;
            try {
                // A row must match both the episode id and the current prefix; a SQLException is
                // logged and that episode skipped.
                episodeBean = (EpisodeBean) episodeQueryBuilder.where().eq("id", episodeId).and().eq("course_set", currentUserPath).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Episodes with no database row or no Episode object are skipped, so the list can be
            // shorter than the map.
            if (null != episodeBean) {
                Episode episode = episodeBean.getEpisode();
                String courseSetPrefix = episodeBean.getCourseSet();
                if (null != episode) {
                    MaterialItemView.MaterialInfo material = new MaterialItemView.MaterialInfo();
                    material.episodeId = episodeId;
                    material.courseSet = courseSetPrefix;
                    material.size = size;
                    material.title = episode.getTitle();
                    material.materialId = episode.getMaterialId();
                    materialEpisodes.add(material);
                }
            }
        }

        adapter.appendItems(materialEpisodes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Progress dialog fragment whose message is the deleting string.
     */
    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.deleting);
        }
    }

    /**
     * Inner class so that each bind can read the activity's current mode.
     */
    public final class MaterialAdapter extends BaseListAdapter<MaterialItemView.MaterialInfo> {

        private MaterialEditActivity activity;

        public MaterialAdapter(Context context) {
            super(context);
            activity = MaterialEditActivity.this;
        }

        @Override
        protected final int getItemViewId() {
            return R.id.material_episode_name;
        }

        @Override
        protected final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return new MaterialItemView(context);
        }

        @Override
        protected final void bindItemView(int position, View view) {
            MaterialItemView.MaterialInfo item = getItem(position);
            MaterialItemView itemView = (MaterialItemView) view;
            // Copied on every bind, so a notifyDataSetChanged after a mode change updates all
            // visible rows.
            itemView.mode = activity.mode;
            itemView.material = item;
            if (null != itemView.material) {
                itemView.refreshIcon();
                itemView.episodeNameView.setText(itemView.material.title);
                itemView.sizeView.setText(CommonUtils.formatSize(itemView.material.size));
            }
        }

    }

}
