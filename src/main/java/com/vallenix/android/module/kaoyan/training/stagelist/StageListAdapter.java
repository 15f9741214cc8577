/*
 * Flattens CampHomeStatus into one list of a header, key point titles and stages, and renders each
 * entry with one of three layouts. The view type comes from the class of the list entry, so the
 * list order decides the layout. Each stage's status sets its text alpha, circle and badge
 * backgrounds, and arrow selection. A tap passes the stage to the listener and then records a
 * tracking click.
 */
package com.vallenix.android.module.kaoyan.training.stagelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampKeypoint;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class StageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * HeadItem is a marker: it carries no data, and its class alone makes position 0 use the
     * header layout.
     */
    class HeadItem extends BaseData {
        private HeadItem() {
        }
    }

    /**
     * The list is mixed: one HeadItem first, then CampKeypoint and CampStage entries in the order
     * that setData builds.
     */
    private List<Object> items = new ArrayList<>();
    private CampHomeStatus homeStatus;
    private ValueConsumer<CampStage> clickListener;

    public void setData(CampHomeStatus homeStatus, ValueConsumer<CampStage> clickListener) {
        this.homeStatus = homeStatus;
        this.clickListener = clickListener;
        items.clear();
        items.add(new HeadItem());
        CampKeypoint prevKeypoint = null;
        for (CampStage stage : homeStatus.getCampStages()) {
            // A stage with no key point is dropped and never shown.
            if (stage.getKeyPoint() == null) {
                continue;
            }
            // A key point title is added only when its id differs from the previous one. For
            // example, stages with key point ids 1, 1, 2, 1 give: head, K1, stage, stage, K2,
            // stage, K1, stage, so a key point that comes back is listed again.
            if (prevKeypoint == null || prevKeypoint.getId() != stage.getKeyPoint().getId()) {
                prevKeypoint = stage.getKeyPoint();
                items.add(stage.getKeyPoint());
            }
            items.add(stage);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.kycamp_stage_list_head, viewGroup, false)) {
            };
        } else if (viewType == 2) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.kycamp_stage_list_keypoint, viewGroup, false)) {
            };
        } else {
            return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.kycamp_stage_list_body, viewGroup, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            new ViewBinder(holder.itemView)
                    .setText(R.id.left_day_count, String.valueOf(homeStatus.getAwayDays()))
                    .setText(R.id.left_stage_count, String.valueOf(homeStatus.getNotFinishedStageCnt()));
        } else if (type == 2) {
            CampKeypoint keypoint = (CampKeypoint) items.get(position);
            new ViewBinder(holder.itemView)
                    .setText(R.id.keypoint_title, keypoint.getTitle());
        } else {
            CampStage stage = (CampStage) items.get(position);
            // The dashed line below a stage shows only when the next entry is also a stage. The
            // bounds check keeps the last position from reading past the list.
            boolean showDivider = (position < items.size() - 1) && getItemViewType(position + 1) == 3;
            ((TextView) holder.itemView.findViewById(R.id.content)).setAlpha(stage.getStatus() == CampStage.STATUS_NOT_OPEN ? 0.3f : 1.0f);
            new ViewBinder(holder.itemView)
                    .setText(R.id.icon, stage.getNumber() + "")
                    .setVisibility(R.id.dash_bottom, showDivider ? View.VISIBLE : View.GONE)
                    .setText(R.id.content, stage.getName())
                    .setBackgroundRes(R.id.circle, stage.getStatus() != CampStage.STATUS_OPEN_PASSED ? R.drawable.kycamp_stage_list_uncomplete : R.drawable.kycamp_stage_list_complete)
                    .setBackgroundRes(R.id.icon, stage.getStatus() == CampStage.STATUS_NOT_OPEN ? R.drawable.kycamp_stage_ic_gray : R.drawable.kycamp_stage_ic_yellow)
                    .setSelected(R.id.arrow, stage.getStatus() == CampStage.STATUS_OPEN_NOT_PASSED);
            // Holders are recycled, so the listener is set again on each bind to capture the stage
            // now at this position.
            holder.itemView.setOnClickListener(view -> onItemClick(stage, view));
        }
    }

    private void onItemClick(CampStage item, View view) {
        if (clickListener != null) {
            clickListener.accept(item);
        }
        // Tracking runs after the listener, even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither a HeadItem nor a CampKeypoint counts as type 3 and is cast to
        // CampStage when bound.
        if (items.get(position) instanceof HeadItem) {
            return 1;
        } else if (items.get(position) instanceof CampKeypoint) {
            return 2;
        }
        return 3;
    }
}
