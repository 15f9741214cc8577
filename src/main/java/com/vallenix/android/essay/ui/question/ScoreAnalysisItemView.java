/*
 * Lists score-analysis entries in a RecyclerView as an indented tree, where each entry's score
 * acts as its nesting depth. AnalysisAdapter binds AnalysisItem rows: it indents the dot icon by
 * depth, hands the title, ratios and layout flags to EssayScoreAnalysisContentView, and forwards
 * clicks on entries that have a key to a listener. ConnectorDecoration, given the item list, draws
 * a thin vertical line under the rows from the first row down to the last visible row of depth 1
 * or less. onMeasure lets the view grow to the height of its content.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.exercise.ui.EssayScoreAnalysisContentView;
import com.vallenix.android.essay.module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.StringUtils;
import unnamed.DensityUtils;

public class ScoreAnalysisItemView extends RecyclerView {

    /**
     * One row of the tree. score is the depth used for indenting, a non-empty key makes the row
     * clickable, and ratio and maxRatio are passed to the content view unchanged.
     */
    public static class AnalysisItem {
        private int score;
        private String title;
        private String key;
        private double ratio;
        private double maxRatio;

        public AnalysisItem(int score, String title, String key, double ratio, double maxRatio) {
            this.score = score;
            this.title = title;
            this.key = key;
            this.ratio = ratio;
            this.maxRatio = maxRatio;
        }

        public int getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }

        public double getRatio() {
            return ratio;
        }

        public double getMaxRatio() {
            return maxRatio;
        }
    }

    public static class AnalysisAdapter extends RecyclerView.Adapter<AnalysisAdapter.AnalysisViewHolder> {

        private List<AnalysisItem> items = new ArrayList<AnalysisItem>();
        /**
         * Holds a single gray dot drawable, loaded once in the constructor and used for every row.
         */
        private List<Drawable> dots = new ArrayList<Drawable>();
        private int maxScore;

        private OnAnalysisItemClickListener listener;

        public class AnalysisViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public EssayScoreAnalysisContentView contentView;

            public AnalysisViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.icon_view);
                contentView = (EssayScoreAnalysisContentView) itemView.findViewById(R.id.score_analysis_content_view);
            }
        }

        public interface OnAnalysisItemClickListener {
            void onAnalysisTreeItemClick(String key);
        }

        public AnalysisAdapter() {
            // Loads the drawable through the activity that AppRuntime returns, so that activity is
            // needed when the adapter is created.
            Resources res = AppRuntime.getInstance().getActivity().getResources();
            dots.add(res.getDrawable(R.drawable.essay_score_analysis_gray_dot));
        }

        public void setListener(OnAnalysisItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the entries into the adapter's own list, so later edits to the caller's list
         * don't change the rows. No change notification is sent here.
         */
        public void setItems(List<AnalysisItem> items, int maxScore) {
            this.items.clear();
            this.items.addAll(items);
            this.maxScore = maxScore;
        }

        @Override
        public AnalysisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_score_analysis_item_view, parent, false);
            return new AnalysisViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(AnalysisViewHolder holder, int position) {
            final ImageView iconView = holder.iconView;
            EssayScoreAnalysisContentView contentView = holder.contentView;

            AnalysisItem curItem = items.get(position);
            final int score = curItem.getScore();
            final String title = curItem.getTitle();
            String key = curItem.getKey();
            double curRadio = curItem.getRatio();
            double maxRadio = curItem.getMaxRatio();
            iconView.setImageDrawable(dots.get(0));
            // Rows with score 0 show no icon.
            if (score == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams rootLp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            // Depth 1 or less keeps the icon at the left edge, and each deeper level adds 10dp
            // plus 8dp, so score 3 gives a margin of 2 × (10dp + 8dp) in pixels.
            if (score <= 1) {
                rootLp.leftMargin = 0;
            } else {
                rootLp.leftMargin = (DensityUtils.dipToPx(10 )+ DensityUtils.dipToPx(8)) * (score - 1);
            }

            final boolean full = maxScore == 25;
            // Outside the full layout, a row counts as last when its score is 0 or less, when it
            // is the final item, or when the next item is no deeper. With scores 1, 2, 2, the row
            // at position 1 is last because the next score is not greater.
            final boolean isLast = !full && (score <= 0 || (items.size() <= position + 1 || items.get(position + 1).getScore() <= score));
            final boolean isHasDetail = !StringUtils.isEmpty(key);
            // Rows without a key get their click listener cleared, because the holder may be
            // reused from a row that had one.
            if (isHasDetail) {
                contentView.findViewById(R.id.content_container).setOnClickListener(v -> onItemClick(position, v));
            } else {
                contentView.findViewById(R.id.content_container).setOnClickListener(null);
            }
            contentView.setScoreData(title, curRadio, maxRadio, score == 0, isLast, isHasDetail, full);
        }

        /**
         * Passes the row's key to the listener if one is set, then hands the click to the Sensors
         * Data tracking helper.
         */
        private void onItemClick(int position, View v) {
            if (listener != null) {
                listener.onAnalysisTreeItemClick(items.get(position).getKey());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    public static class ConnectorDecoration extends ItemDecoration {

        /**
         * Holds the list it is given rather than a copy.
         */
        private List<AnalysisItem> items;

        public void setItems(List<AnalysisItem> items) {
            this.items = items;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
            drawConnector(c, parent);
        }

        /**
         * 画出一根连接线
         */
        private void drawConnector(Canvas c, RecyclerView parent) {
            // Nothing is drawn when there are no items or fewer than two visible rows.
            if (items == null || items.size() == 0) {
                return;
            }
            if (parent.getChildCount() <= 1) {
                return;
            }
            // Child index i is read as item i. The last child with score 1 or less becomes the end
            // of the line, and if that is the first child there is no line to draw.
            int lastFullIndex = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (items.get(i).getScore() <= 1) {
                    lastFullIndex = i;
                }
            }
            if (lastFullIndex == 0) {
                return;
            }
            // A new Paint and Path are built on each draw, with a 0.5dp stroke in a fixed color.
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#EAEDF3"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dipToPx(0.5f));
            Path path = new Path();

            View firstChild = parent.getChildAt(0);
            View lastChild = parent.getChildAt(lastFullIndex);
            final ImageView lastIconView = lastChild.findViewById(R.id.icon_view);
            // The line runs at the first row's left edge plus half the end row's icon width, from
            // 7dp below the first row down to the middle of the end row.
            float startX = firstChild.getLeft() + lastIconView.getWidth() / 2;
            float startY = firstChild.getBottom() + DensityUtils.dipToPx(7);
            float endY = lastChild.getTop() + lastChild.getHeight() / 2;
            path.moveTo(startX, startY);
            path.lineTo(startX, endY);
            c.drawPath(path, paint);
        }
    }


    public ScoreAnalysisItemView(Context context) {
        super(context);
    }

    public ScoreAnalysisItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreAnalysisItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height limit with AT_MOST of a very large value, so the list can
        // take the height its rows need rather than the height the parent offers.
        int remeasuredHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, remeasuredHeightSpec);
    }
}
