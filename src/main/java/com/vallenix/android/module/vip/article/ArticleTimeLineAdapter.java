/*
 * Lists time-line entries in a RecyclerView and marks the entries whose year and month match the
 * stored selection. Tapping a row stores that row's year and month as the selection, redraws every
 * row so the marker follows the match, and then notifies the registered listener. setTimeLines and
 * setSelectedDate only store values, so the caller must request a redraw itself.
 */
package com.vallenix.android.module.vip.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.article.data.ArticleTimeLine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ArticleTimeLineAdapter extends RecyclerView.Adapter<ArticleTimeLineAdapter.ViewHolder> {
    /**
     * Holds the list reference as given. getItemCount reads its size directly.
     */
    private List<ArticleTimeLine> timeLines;
    private OnItemClickListener listener;
    /**
     * Both start at 0, so before a date is set only an entry with year and month 0 would be
     * marked.
     */
    private int selectedYear;
    private int selectedMonth;

    public interface OnItemClickListener {
        void onItemClick(ArticleTimeLine timeLine);
    }

    public ArticleTimeLineAdapter(List<ArticleTimeLine> timeLines) {
        this.timeLines = timeLines;
    }

    /**
     * Does not notify. ArticleTimeLineView calls notifyDataSetChanged after setting the list.
     */
    public void setTimeLines(List<ArticleTimeLine> timeLines) {
        this.timeLines = timeLines;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(int year, int month) {
        this.selectedYear = year;
        this.selectedMonth = month;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vip_article_time_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position, timeLines.get(position));
    }

    @Override
    public int getItemCount() {
        return timeLines.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.is_select)
        View isSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(int position, ArticleTimeLine timeLine) {
            if (position == 0) {
                this.divider.setVisibility(View.INVISIBLE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
            this.title.setText(timeLine.name);
            // Year and month must both match, so an entry with the same month in another year
            // stays unmarked.
            boolean selected = timeLine.year == selectedYear && timeLine.month == selectedMonth;
            this.isSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            this.itemView.setOnClickListener(v -> onLineClick(timeLine, v));
        }

        private void onLineClick(ArticleTimeLine timeLine, View view) {
            // The new selection is stored and a redraw requested before the listener is called.
            ArticleTimeLineAdapter.this.setSelectedDate(timeLine.year, timeLine.month);
            ArticleTimeLineAdapter.this.notifyDataSetChanged();
            // The listener is optional. When none is set, a tap only moves the selection.
            if (ArticleTimeLineAdapter.this.listener != null) {
                ArticleTimeLineAdapter.this.listener.onItemClick(timeLine);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }



}
