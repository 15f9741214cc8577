/*
 * Adapts a portrait mind-map tree to the rows of a pinned-section tree list. Each row draws its
 * title, dot, indicator and connector lines from its bean. createView builds one ZJMindTreeItem
 * per row view. bindView fetches the bean for the position from the inherited points map and lets
 * the item lay itself out by levelOri and lineDatas. Rows below the root get a click listener that
 * calls toggleNode when they have children and then reports the click to Sensors analytics; the
 * root row gets none.
 */
package com.vallenix.android.module.zhaojiao.zjmind.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindPortraitTreeBean;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyPointTreeAdapter;
import unnamed.DimenUtils;

public class ZJMindPortraitTreeAdapter extends KeyPointTreeAdapter<ZJMindPortraitTreeBean> implements PinnedSectionTreeViewList.PinnedSectionAdapter {

    /**
     * Holds every row view this adapter has created, in creation order.
     */
    private List<View> childViews = new ArrayList<View>();

    public ZJMindPortraitTreeAdapter(Context context, int ctrlIndent) {
        super(context, ctrlIndent);
    }

    @Override
    public int getViewId() {
        return R.id.zjmind_portrait;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int level) {
        ZJMindPortraitTreeAdapter.ZJMindTreeItem itemView = new ZJMindPortraitTreeAdapter.ZJMindTreeItem(context);
        childViews.add(itemView);
        return itemView;
    }

    @Override
    protected View bindView(View view, Integer position, int level, boolean hasChild, boolean isExpand) {
        // points is keyed by list position, so the bean must already exist for every bound
        // position.
        ZJMindPortraitTreeBean data = points.get(position);
        ZJMindTreeItem holder = (ZJMindTreeItem) view;

        holder.bind(data, level, hasChild, isExpand);

        // The listener must be cleared for root rows because row views are reused; without this, a
        // root would keep the listener of whatever row the view showed before.
        if (data.levelOri != 0) {
            holder.setOnClickListener(v -> {
                handleItemClick(hasChild, position, v);
            });
        } else {
            holder.setOnClickListener(null);
        }

        return holder;
    }

    private void handleItemClick(boolean hasChild, Integer position, View v) {
        if (hasChild) {
            toggleNode(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * No position is pinned, so the list never holds a row as a section header.
     */
    @Override
    public boolean isPinned(int position) {
        return false;
    }

    class ZJMindTreeItem extends FbLinearLayout {
        private TextView titleView;
        private View horizontalLine;
        private View verticalLine;
        private ImageView dot;
        private View bottomLine;
        private ImageView indicator;
        private ViewGroup container;
        /**
         * Marks the vertical lines added at bind time, so the next bind can find and drop them
         * before drawing new ones.
         */
        private final String lineTag = "Vertical";

        public ZJMindTreeItem(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            setOrientation(LinearLayout.VERTICAL);
            inflater.inflate(R.layout.zjmind_item_tree_portrait, this);
            setId(R.id.zjmind_portrait);
            titleView = findViewById(R.id.viewContent);
            horizontalLine = findViewById(R.id.viewLineHor);
            verticalLine = findViewById(R.id.viewLineVer);
            dot = findViewById(R.id.viewDot);
            bottomLine = findViewById(R.id.viewLineBottomVer);
            indicator = findViewById(R.id.viewIndicator);
            container = findViewById(R.id.container);
        }

        public void bind(ZJMindPortraitTreeBean mindTreeBean, int level, boolean hasChild, boolean isExpand) {

            if (mindTreeBean == null) {
                return;
            }

            // 清除上次绘制的竖线
            int count = container.getChildCount();
            // Children are collected first and removed afterwards, because removing them inside
            // the index loop would shift later children down and skip some of them.
            List<View> needRemoveViews = new ArrayList<View>();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (lineTag.equals(child.getTag())) {
                    needRemoveViews.add(child);
                }
            }
            for (View view : needRemoveViews) {
                container.removeView(view);
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            // The root (levelOri 0) gets a 29dp top gap and an 18sp bold title; every other level
            // sits flush with a 14sp regular title.
            if (mindTreeBean.levelOri == 0) {
                layoutParams.topMargin = DimenUtils.dp2px(29.0f);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextSize(18);
            } else {
                layoutParams.topMargin = DimenUtils.dp2pxInt(0);
                titleView.setTypeface(Typeface.DEFAULT);
                titleView.setTextSize(14);
            }

            titleView.setText(mindTreeBean.topic);

            // The line below the dot shows only for an expanded node with a non-empty children
            // list; a null list counts as empty.
            if (mindTreeBean.children != null && mindTreeBean.children.size() > 0 && isExpand) {
                bottomLine.setVisibility(VISIBLE);
            } else {
                bottomLine.setVisibility(GONE);
            }

            if (mindTreeBean.isLast) {
                horizontalLine.setVisibility(VISIBLE);
                verticalLine.setVisibility(VISIBLE);
            } else {
                horizontalLine.setVisibility(GONE);
                verticalLine.setVisibility(GONE);
            }

            // Bit i of lineDatas, read from the lowest bit up, adds a line for ancestor column i
            // at 22.5dp + i*19dp. For levelOri 3 and lineDatas 0b101: i=0 draws at 22.5dp, i=1
            // draws nothing, and i=2 draws at 60.5dp. Bits at or above levelOri are ignored.
            float margin_dot = DimenUtils.dp2px(22.5f);
            float dis = DimenUtils.dp2pxInt(19);
            int mindTreeLineDatas = mindTreeBean.lineDatas;

            for (int i = 0; i < mindTreeBean.levelOri; i++) {
                if ((mindTreeLineDatas & 0x01) == 0x01) {
                    addVerticalLine(container, (int) (margin_dot + i * dis));
                }
                mindTreeLineDatas = mindTreeLineDatas >> 1;
            }

            ConstraintLayout.LayoutParams dotLayoutParams = (ConstraintLayout.LayoutParams) dot.getLayoutParams();
            // The dot steps 19dp right per level from a 20dp start, e.g. 58dp at levelOri 2; the
            // int cast truncates the pixel value.
            dotLayoutParams.leftMargin = (int) (DimenUtils.dp2pxInt(20) + mindTreeBean.levelOri * dis);

            // 竖线
            if (mindTreeBean.levelOri > 0) {
                // This line sits on the parent's column, the same x the loop uses for i = levelOri
                // - 1; the root row leaves this margin as it was.
                ConstraintLayout.LayoutParams verticalLineLayoutParams = (ConstraintLayout.LayoutParams) verticalLine.getLayoutParams();
                verticalLineLayoutParams.leftMargin = (int) (margin_dot + (mindTreeBean.levelOri - 1) * dis);
            }

            // For a leaf the resource id is 0, which leaves the indicator with no image.
            indicator.setImageResource(getIndicatorRes(hasChild, isExpand));
            if (mindTreeBean.levelOri == 0) {
                indicator.setVisibility(INVISIBLE);
            } else {
                indicator.setVisibility(VISIBLE);
            }

            // The root and odd levels use the plain dot drawable, and even levels from 2 up use
            // the second one: levels 0, 1 and 3 get the first, levels 2 and 4 the second.
            if (mindTreeBean.levelOri % 2 == 1) {
                dot.setImageResource(R.drawable.zjmind_oval_1b2126);
            } else {
                if (mindTreeBean.levelOri == 0) {
                    dot.setImageResource(R.drawable.zjmind_oval_1b2126);
                } else {
                    dot.setImageResource(R.drawable.zjmind_oval_1b2126_type2);
                }
            }

        }

        private int getIndicatorRes(boolean hasChild, boolean isExpand) {
            if (!hasChild) {
                return 0;
            }
            return isExpand ? R.drawable.zjmind_tree_indicator3_expand : R.drawable.zjmind_tree_indicator3_fold;
        }

        private void addVerticalLine(ViewGroup container, int leftMargin) {
            // A height of 0 with top and bottom tied to the parent makes the 1dp line stretch over
            // the container's full height.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DimenUtils.dp2pxInt(1), 0);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = leftMargin;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            Context context = container.getContext();
            View line = new View(context);
            line.setTag(lineTag);
            line.setBackgroundColor(context.getResources().getColor(R.color.zjmind_e0e4ec));
            container.addView(line, layoutParams);
        }
    }
}
