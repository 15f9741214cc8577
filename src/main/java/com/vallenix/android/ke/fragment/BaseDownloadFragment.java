/*
 * Base screen for a list of downloaded items, with an edit mode for selecting and deleting them
 * and a line showing storage use. Subclasses supply the data, counts, sizes and texts through the
 * abstract methods, and handle toggling an item, select-all and delete. This class wires clicks to
 * those hooks, reloads and redraws on every onResume, and derives bar visibility and button labels
 * from editMode, selectedCount and getTotalCount. The course set prefix comes from arguments built
 * by newArguments.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.StorageUtils2;
import unnamed.UiHelper;

public abstract class BaseDownloadFragment extends BaseFragment {

    @BindView(R.id.main_container)
    protected ViewGroup mainContainer;

    @BindView(R.id.download_container)
    protected ViewGroup downloadContainer;

    @BindView(R.id.list_view)
    protected ListViewWithLoadMore listView;

    // edit mode bar
    @BindView(R.id.edit_delete_bar)
    protected ViewGroup editBar;

    @BindView(R.id.space_container)
    protected ViewGroup spaceContainer;

    @BindView(R.id.space_view)
    protected TextView spaceView;

    @BindView(R.id.edit_delete_select)
    protected TextView editSelectView;

    @BindView(R.id.edit_delete_btn)
    protected TextView editDeleteView;

    /**
     * Read by updateViews to switch between the space line and the edit bar; subclasses are
     * expected to change it.
     */
    protected boolean editMode;

    /**
     * Compared with getTotalCount to choose the button labels; subclasses keep it current.
     */
    protected int selectedCount;

    protected String courseSetPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Expects arguments such as those newArguments builds; when the key is absent the prefix
        // becomes an empty string.
        courseSetPrefix = bundle.getString("courseSetPrefix", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded before the views are updated, so counts and sizes reflect the fresh data
        // on every return to the screen.
        loadData();
        updateViews();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // Each listener runs the subclass hook first and then reports the click to the analytics
        // helper.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        editSelectView.setOnClickListener(v -> onEditSelectClick(v));
        editDeleteView.setOnClickListener(v -> onEditDeleteClick(v));
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        toggleItem(position);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    private void onEditSelectClick(View view) {
        toggleSelectAll();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEditDeleteClick(View view) {
        deleteSelected();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static Bundle newArguments(String courseSetPrefix) {
        Bundle bundle = new Bundle();
        bundle.putString("courseSetPrefix", courseSetPrefix);
        return bundle;
    }

    protected abstract void loadData();

    protected abstract void toggleItem(int position);

    protected void updateViews() {
        // With no items the download area and edit bar are hidden and an empty view is shown; the
        // lines below still set the edit bar from editMode, so edit mode shows the bar even over
        // an empty list.
        if (getTotalCount() == 0) {
            downloadContainer.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            UiHelper.showEmptyView(mainContainer, (CharSequence) getEmptyMessage());
        } else {
            downloadContainer.setVisibility(View.VISIBLE);
        }
        // The space line and the edit bar are shown alternately: the space line outside edit mode,
        // the edit bar inside it.
        spaceContainer.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        updateEditButtons();
        updateSpaceView();
    }

    public abstract int getTotalCount();

    protected void updateEditButtons() {
        // The delete label carries the count once something is selected; for example 3 selected
        // items format delete_num with 3.
        if (selectedCount == 0) {
            editDeleteView.setText(getString(R.string.delete));
        } else {
            editDeleteView.setText(getString(R.string.delete_num, selectedCount));
        }

        // When the selected count equals the total, the button offers to clear the selection; with
        // 0 of 0 items it also reads select none.
        if (selectedCount == getTotalCount()) {
            editSelectView.setText(R.string.select_none);
        } else {
            editSelectView.setText(R.string.select_all);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    protected abstract void toggleSelectAll();

    protected abstract void deleteSelected();

    protected void updateSpaceView() {
        // The format string gets two arguments in this order: the formatted downloaded size, then
        // the formatted free space.
        long downloadedSize = getDownloadedSize();
        long availableSize = StorageUtils2.getAvailableSize();
        spaceView.setText(String.format(getSpaceFormat(), StorageUtils2.formatSize(downloadedSize), StorageUtils2.formatSize(availableSize)));
    }

    protected abstract long getDownloadedSize();

    protected abstract String getSpaceFormat();

    protected abstract String getEmptyMessage();

    /**
     * The layout must contain every id bound above, or binding fails.
     */
    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, container, false);
    }
}
