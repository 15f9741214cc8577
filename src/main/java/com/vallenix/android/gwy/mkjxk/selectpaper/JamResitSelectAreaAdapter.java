/*
 * Backs a grid of resit papers that allows one selection at a time. Each cell shows a paper's
 * title. A tap on the cell's container stores the position, rebinds every cell so that only the
 * tapped one draws as selected with fake-bold text, and reports the position to the owner's
 * callback. selectedPosition is the only selection state, and it lives in the adapter rather than
 * in the cells.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamResitPaper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ValueMapper;
import unnamed.ViewUtils;

public class JamResitSelectAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<JamResitPaper> papers;
    ValueMapper<Integer, Void> selectListener;
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;

    public JamResitSelectAreaAdapter(List<JamResitPaper> list, ValueMapper<Integer, Void> vm) {
        this.papers = list;
        this.selectListener = vm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectAreaViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectAreaViewHolder)holder).bind(papers.get(position));
    }

    @Override
    public int getItemCount() {
        return papers.size();
    }

    public class SelectAreaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.title_container)
        View titleContainer;

        public SelectAreaViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.mkds_jam_resit_select_area_item, false));
            ButterKnife.bind(this, this.itemView);
        }

        public void bind(final JamResitPaper jamResitPaper) {
            // The position comes from indexOf rather than the adapter position, so two equal
            // papers both get the first one's index. For example, with papers A, B and C, binding
            // B gives 1, and a tap on it selects 1.
            final int myPosition = papers.indexOf(jamResitPaper);

            title.setText(jamResitPaper.title);
            titleContainer.setOnClickListener(v -> onItemClick(myPosition, v));

            boolean selected = (selectedPosition == myPosition);

            title.setSelected(selected);
            title.getPaint().setFakeBoldText(selected);
            titleContainer.setSelected(selected);
        }

        private void onItemClick(int position, View view) {
            selectedPosition = position;
            // Rebinding all cells clears the old highlight and draws the new one.
            notifyDataSetChanged();
            // The callback is optional, and without it a tap only moves the highlight.
            if (selectListener != null) {
                selectListener.apply(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
