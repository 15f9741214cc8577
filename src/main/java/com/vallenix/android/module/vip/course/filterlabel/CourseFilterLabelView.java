/*
 * Builds and runs a filter-label panel inside a given dialog: it inflates its layout there, shows
 * groups of labels in a four-column grid and reports the chosen labels when OK is tapped.
 * loadFilterLabels fetches the groups, and buildLabels flattens them into one list of group title,
 * that group's labels and a separator between groups. getSelectedLabels derives the visible subset
 * from that list, cutting collapsed groups to eight labels. Clicks toggle selection on the shared
 * item objects, so labels stays the single list that both the display and the OK result are read
 * from.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.api.ApiMember;
import com.vallenix.android.module.vip.course.data.MemberLectureFilterLabel;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FilterLabelItem;
import unnamed.FilterLabelAdapter;
import unnamed.StringUtils;

public class CourseFilterLabelView {
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.ok)
    View okView;

    // View types: 0 group title, 1 label, 2 separator
    List<FilterLabelItem> labels = new ArrayList<>();
    /**
     * Shows the subset returned by getSelectedLabels; its items are the same objects as in labels.
     */
    private FilterLabelAdapter adapter;
    private FbActivity activity;


    /**
     * Set only after a non-empty label response has been applied.
     */
    private boolean loaded;

    /**
     * The span lookup reads adapter only when the grid lays out, so creating the adapter after
     * setupRecycler still works.
     */
    public CourseFilterLabelView(FbActivity activity, ViewGroup dialog, FinishCallback finishCallback) {
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.vip_course_filter_label_dialog, dialog);
        ButterKnife.bind(this, dialog);
        setupRecycler(finishCallback);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new FilterLabelAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(position -> {
            // The adapter item is the same object held in labels, so toggling it records a title's
            // expanded state straight in labels.
            FilterLabelItem item = adapter.getItems().get(position);
            item.selected = !item.selected;
            adapter.notifyItemChanged(position);
            // Every label in labels that shares the clicked key takes the new state, so copies of
            // one key in different groups stay in step.
            for (FilterLabelItem filterLabelItem : labels) {
                if (filterLabelItem.viewType == 1 && filterLabelItem.key.equals(item.key)) {
                    filterLabelItem.selected = item.selected;
                }
            }
            // Only a title whose group has more than eight labels refilters: flipping its flag
            // switches between the first eight labels and all of them.
            if (item.viewType == 0 && item.enabled) {
                adapter.setItems(getSelectedLabels());
                adapter.notifyDataSetChanged();
            }
        });

        recycleView.setAdapter(adapter);
    }

    private void setupRecycler(FinishCallback finishCallback) {
        // Titles and separators span all four columns, and each label takes one, so labels sit
        // four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                        return 4;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recycleView.setLayoutManager(gridLayoutManager);
        okView.setOnClickListener(view -> {

            // With nothing loaded, OK returns without calling finishCallback.
            if (labels == null || labels.size() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Collects each selected label key once, in list order. For example, selected keys a,
            // b and a again give a,b.
            List<String> keys = new ArrayList<>();
            for (FilterLabelItem label : labels) {
                if (label.selected && label.viewType == 1 && !keys.contains(label.key)) {
                    keys.add(label.key);
                }
            }
            finishCallback.onFinish(StringUtils.join(keys, ","));

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void loadFilterLabels(int id, DataEmptyCallback dataEmptyCallback) {

        // The result arrives asynchronously. An empty or null list goes to dataEmptyCallback and
        // leaves labels and loaded unchanged.
        ApiMember.getInstance().memberLectureFilterLabels(id)
                .subscribe(new ApiObserverNew<BaseRsp<List<MemberLectureFilterLabel>>>(activity) {
                    @Override
                    public void onData(BaseRsp<List<MemberLectureFilterLabel>> listBaseRsp) {
                        List<MemberLectureFilterLabel> data = listBaseRsp.getData();
                        if (data == null || data.size() == 0) {
                            dataEmptyCallback.onDataEmpty();
                        } else {
                            buildLabels(data);
                            adapter.setItems(getSelectedLabels());
                            adapter.notifyDataSetChanged();
                            loaded = true;
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }

    // A collapsed group shows only its first 8 labels; an expanded group shows all of them
    private List<FilterLabelItem> getSelectedLabels() {
        // A title's selected flag means expanded. Each label finds its group through value, which
        // buildLabels sets to the group title.
        Map<String, Boolean> titleSelectedMap = new HashMap<>();
        for (FilterLabelItem label : labels) {
            if (label.viewType == 0) {
                titleSelectedMap.put(label.title, label.selected);
            }
        }
        List<FilterLabelItem> selectedLabels = new ArrayList<>();
        int count = 0;
        // count resets at every title or separator, so the eight-label limit applies per group.
        // For example, a collapsed group of 12 shows labels 1 to 8, and once expanded it shows all
        // 12.
        for (FilterLabelItem label : labels) {
            if (label.viewType != 1) {
                selectedLabels.add(label);
                count = 0;
                continue;
            }
            if (titleSelectedMap.get(label.value)) {
                selectedLabels.add(label);
                continue;
            }
            if (count < 8) {
                selectedLabels.add(label);
                count++;
            }
        }
        return selectedLabels;
    }

    private void buildLabels(List<MemberLectureFilterLabel> data) {
        // Rebuilds from scratch, so a repeated load replaces the previous labels and their
        // selections.
        labels.clear();
        for (MemberLectureFilterLabel titleData : data) {
            List<MemberLectureFilterLabel.FiltrateLabelVOS> items = titleData.filtrateLabelVOS;
            List<FilterLabelItem> normals = new ArrayList<>();
            for (MemberLectureFilterLabel.FiltrateLabelVOS labelVOS : items) {
                FilterLabelItem normalItem = new FilterLabelItem();
                normalItem.title = labelVOS.name;
                normalItem.key = labelVOS.filtrateValue;
                normalItem.viewType = 1;
                normalItem.value = titleData.title;
                normals.add(normalItem);
            }
            FilterLabelItem titleItem = new FilterLabelItem();
            titleItem.title = titleData.title;
            titleItem.viewType = 0;
            // Only groups with more than eight labels get the expand toggle. When there is a
            // single group it starts expanded, so all its labels show at once.
            titleItem.enabled = normals.size() > 8;
            if (data.size() == 1) {
                titleItem.selected = true;
            }

            labels.add(titleItem);
            labels.addAll(normals);
            // A separator follows every group except the last.
            if (data.indexOf(titleData) != data.size() - 1) {
                FilterLabelItem separatorItem = new FilterLabelItem();
                separatorItem.viewType = 2;
                labels.add(separatorItem);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public interface DataEmptyCallback {
        void onDataEmpty();
    }

    public interface FinishCallback {
        void onFinish(String result);
    }
}
