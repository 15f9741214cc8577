/*
 * Shows the nodes of a NodeTree as a flat, expandable RecyclerView list, one row per node counted
 * by getNodeCount, with the node's level as its view type. Levels 0 to 2 share one layout and
 * differ in icon and text style, and every deeper level uses a second layout with no icon image.
 * Tapping a row's icon toggles that node in the tree; the adapter reports the inserted or removed
 * range that comes back and turns the icon between 0 and 180 degrees. setupRecyclerView adds a
 * decoration that draws dividers and tinted boxes around deep rows, then attaches the adapter.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.gwy.question.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DimenUtils;
import unnamed.NodeTree;
import unnamed.TreeNode;
import unnamed.ValueMapper;

/**
 * 报告知识点适配器
 */

public class ReportKeypointAdapter<T> extends RecyclerView.Adapter {

    /**
     * The row count, each row's node and its view type all come from here. toggle changes what
     * this tree reports, so the notify calls in onIconClick must describe exactly the range that
     * toggle returns.
     */
    private final NodeTree<T> dataSource;
    /**
     * Maps a node's value to the row title; descMapper below maps the same value to the
     * description line.
     */
    private final ValueMapper<T, CharSequence> titleMapper;
    private final ValueMapper<T, CharSequence> descMapper;

    /**
     * The decoration reads dataSource by adapter position, so it only draws correctly on the
     * RecyclerView that this adapter is set on, which is done at the end.
     */
    public void setupRecyclerView(RecyclerView view) {
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF rectF = new RectF();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Holds the first visible row of the run of level-3-or-deeper rows that is open
                // now, and is null while no run is open.
                View veryDeepView = null;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    // Rows with no adapter position (-1, for example while being removed) or with
                    // a position beyond the current node count after a collapse are skipped.
                    if (position < 0 || position >= dataSource.getNodeCount()) {
                        continue;
                    }
                    TreeNode node = dataSource.getNode(position);
                    // A level-0 row that isn't the last item takes this branch even while a deep
                    // run is open. Only a level 1 or 2 row, or a level-0 last item, closes the
                    // run; a run still open after the last row is closed below the loop.
                    if (node.level == 0 && position < getItemCount() - 1) {
                        // 顶层划分空间
                        paint.setColor(parent.getResources().getColor(R.color.fb_divider_gray));
                        paint.setStrokeWidth(1);
                        // The divider runs along the row's bottom edge, from 44dp in from the left
                        // to 15dp short of the right edge.
                        c.drawLine(DimenUtils.dpToPx(44), view.getBottom(),
                                parent.getWidth() - DimenUtils.dpToPx(15), view.getBottom(), paint);
                    } else if (veryDeepView == null && node.level >= 3) {
                        veryDeepView = view;
                    } else if (veryDeepView != null && node.level < 3) {

                        // 绘制深层节点合并背景
                        int top = veryDeepView.getTop() - DimenUtils.dpToPx(12);
                        // Row i closes the run, so the box ends 10dp below the row just before it
                        // and starts 12dp above the run's first row. With tops and bottoms of 200
                        // and 500 px, it spans 200 minus 12dp to 500 plus 10dp. i is at least 1
                        // here, because veryDeepView was taken from an earlier child.
                        int bottom = parent.getChildAt(i - 1).getBottom() + DimenUtils.dpToPx(10);
                        rectF.set(DimenUtils.dpToPx(15), top,
                                parent.getWidth() - DimenUtils.dpToPx(15), bottom);
                        // The high byte 0x0A is the alpha, so the fill is about 4% opaque over the
                        // rows.
                        paint.setColor(0x0A3C7CFC);
                        paint.setStyle(Paint.Style.FILL);
                        c.drawRoundRect(rectF, DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), paint);
                        veryDeepView = null;
                    }
                }
                // The run reaches the last visible child, so its box ends 10dp below that child
                // instead.
                if (veryDeepView != null) {
                    // 绘制深层节点合并背景
                    int top = veryDeepView.getTop() - DimenUtils.dpToPx(12);
                    int bottom = parent.getChildAt(parent.getChildCount() - 1).getBottom()
                            + DimenUtils.dpToPx(10);
                    rectF.set(DimenUtils.dpToPx(15), top,
                            parent.getWidth() - DimenUtils.dpToPx(15), bottom);
                    paint.setColor(0x0A3C7CFC);
                    paint.setStyle(Paint.Style.FILL);
                    c.drawRoundRect(rectF, DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only rows of level 3 or deeper get offsets: the first row of a run gets 10dp on
                // top and the last gets 10dp below, leaving room for the box drawn in onDraw. A
                // row that is both gets both.
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position < 0 || position >= dataSource.getNodeCount()) {
                    return;
                }
                int level = dataSource.getNode(position).level;
                if (level == 0 || level == 1 || level == 2) {
                    return;
                }
                TreeNode prevNode = dataSource.getNode(position - 1);
                TreeNode nextNode =
                        dataSource.getNodeCount() > position + 1 ? dataSource.getNode(position + 1) : null;

                // 深层节点合并绘制背景, 在边缘预留填充区域
                if (prevNode.level <= 2) {
                    outRect.top = DimenUtils.dpToPx(10);
                }
                if (nextNode == null || nextNode.level <= 2) {
                    outRect.bottom = DimenUtils.dpToPx(10);
                }
            }
        });
        view.setAdapter(this);
    }

    public ReportKeypointAdapter(NodeTree<T> dataSource,
            ValueMapper<T, CharSequence> titleMapper,
            ValueMapper<T, CharSequence> descMapper) {
        this.dataSource = dataSource;
        this.titleMapper = titleMapper;
        this.descMapper = descMapper;
    }

    /**
     * Cases 0 to 2 differ only in the icon drawable and style. Any level from 3 up falls to
     * default, which uses another layout and icon resource 0, so the ImageView gets no drawable
     * and bindText's level switch does nothing for those rows.
     */
    public KeyPointVH createKeyPointVH(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new KeyPointVH(parent, R.layout.question_report_keypoint, R.drawable.tree_node_0)
                        .applyStyle(0);
            case 1:
                return new KeyPointVH(parent, R.layout.question_report_keypoint, R.drawable.tree_node_1)
                        .applyStyle(1);
            case 2:
                return new KeyPointVH(parent, R.layout.question_report_keypoint, R.drawable.tree_node_2)
                        .applyStyle(2);
            default:
                return new KeyPointVH(parent, R.layout.question_report_keypoint_3, 0)
                        .applyStyle(3);
        }
    }

    /**
     * The rotation and click listener are set on every bind because holders are recycled. A holder
     * may still carry another node's rotation or listener, and the lambda must capture this
     * position's node. State 2 shows 180 degrees, the same angle the expand animation in
     * onIconClick ends on.
     */
    public void bindKeyPointVH(KeyPointVH vh, int position) {
        TreeNode<T> node = dataSource.getNode(position);
        vh.bindText(node.getState(), titleMapper.apply(node.value), descMapper.apply(node.value));
        if (node.getState() == 2) {
            vh.icon.setRotation(180);
        } else {
            vh.icon.setRotation(0);
        }
        vh.icon.setOnClickListener(v -> onIconClick(node, vh, v));
    }

    /**
     * Status 2 means rows were inserted after expanding, and status 1 means rows were removed
     * after collapsing. Each notifies result.count rows from result.index. Any other status
     * changes neither list nor icon, but the click is still tracked.
     */
    private void onIconClick(TreeNode node, KeyPointVH vh, View v) {
        NodeTree.OperationResult result = dataSource.toggle(node);
        switch (result.status) {
            case 2: {
                // 展开
                notifyItemRangeInserted(result.index, result.count);
                vh.icon.animate()
                        .rotation(180)
                        .setDuration(300)
                        .start();
                break;
            }
            case 1: {
                // 收起
                notifyItemRangeRemoved(result.index, result.count);
                vh.icon.animate()
                        .rotation(0)
                        .setDuration(300)
                        .start();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each level is its own view type, so levels 4 and 5 keep separate holder pools even
        // though createKeyPointVH builds the same layout for both.
        return dataSource.getNode(position).level;
    }

    @Override
    public int getItemCount() {
        return dataSource.getNodeCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeyPointVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeyPointVH((KeyPointVH) holder, position);
    }

    public static class KeyPointVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.text_desc)
        TextView titleDesc;
        @BindView(R.id.icon)
        ImageView icon;

        public KeyPointVH(ViewGroup parent, int layoutId, int iconRes) {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // passed only so the layout params are built from it.
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            ButterKnife.bind(this, itemView);
            // The fields used here are only set after the bind call above.
            icon.setImageResource(iconRes);
        }

        /**
         * Applies the fixed text sizes, title colour and vertical padding for a level and returns
         * this for chaining. Titles run 16, 15, 14 and 14 sp for levels 0, 1, 2 and deeper. Top
         * and bottom padding is 21dp and 20dp for levels 0 and 1, and 12dp and 10dp from level 2
         * down.
         */
        public KeyPointVH applyStyle(int level) {
            switch (level) {
                case 0: {
                    // 一级知识点
                    titleView.setTextSize(16);
                    titleView.setTextColor(itemView.getResources().getColor(R.color.fb_dark));
                    titleDesc.setTextSize(12);
                    itemView.setPadding(itemView.getPaddingLeft(), DimenUtils.dpToPx(21),
                            itemView.getPaddingRight(), DimenUtils.dpToPx(20));
                    break;
                }
                case 1: {
                    // 二级知识点
                    titleView.setTextSize(15);
                    titleView.setTextColor(itemView.getResources().getColor(R.color.fb_dark));
                    titleDesc.setTextSize(12);
                    itemView.setPadding(itemView.getPaddingLeft(), DimenUtils.dpToPx(21),
                            itemView.getPaddingRight(), DimenUtils.dpToPx(20));
                    break;
                }
                case 2: {
                    // 三级知识点
                    titleView.setTextSize(14);
                    titleView.setTextColor(itemView.getResources().getColor(R.color.fb_black));
                    titleDesc.setTextSize(12);
                    itemView.setPadding(itemView.getPaddingLeft(), DimenUtils.dpToPx(12),
                            itemView.getPaddingRight(), DimenUtils.dpToPx(10));
                    break;
                }
                default: {
                    // 四级知识点
                    titleView.setTextSize(14);
                    titleView.setTextColor(itemView.getResources().getColor(R.color.fb_black));
                    titleDesc.setTextSize(11);
                    itemView.setPadding(itemView.getPaddingLeft(), DimenUtils.dpToPx(12),
                            itemView.getPaddingRight(), DimenUtils.dpToPx(10));
                }
            }
            return this;
        }

        /**
         * When the icon is a LevelListDrawable, state 3 selects drawable level 3 and any other
         * state selects level 1; icons of any other kind are left as they are.
         */
        public void bindText(int state, CharSequence titleText, CharSequence descText) {

            titleView.setText(titleText);
            titleDesc.setText(descText);
            if (icon.getDrawable() instanceof LevelListDrawable) {
                if (state != 3) {
                    icon.getDrawable().setLevel(1);
                } else {
                    icon.getDrawable().setLevel(3);
                }
            }
        }
    }
}
