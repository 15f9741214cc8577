/*
 * Adapts a tree of ZJMindTreeBeanEve nodes to pinned-section tree list rows. A node with type 1
 * shows as a mind-map entry, and any other node shows as a category with its map count. The
 * adapter's type picks the colors: 0 and 2 share one palette and differ in a few colors, while any
 * other value uses the white and 80ffffff colors. createView builds a ZJMindTreeItem carrying that
 * type. bindView looks up the bean in the inherited points map, binds it with the current
 * itemClickListener and selectedId, and records the row's indicator container. Clicking a row
 * calls toggleNode when it has children; clicking the inner node views calls itemClickListener.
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
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindTreeBean;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.KeyPointTreeAdapter;
import unnamed.OnItemClickListener;
import unnamed.DensityUtils2;

public class ZJMindTreeAdapter extends KeyPointTreeAdapter<ZJMindTreeBean.ZJMindTreeBeanEve> implements PinnedSectionTreeViewList.PinnedSectionAdapter {

    /**
     * Read at every bind and captured by that row's click listeners, so a newly set listener
     * reaches only rows bound after it is set; when it is null, node clicks only report to
     * analytics.
     */
    public OnItemClickListener<ZJMindTreeBean.ZJMindTreeBeanEve> itemClickListener;
    /**
     * Id of the mind map whose title is drawn in the highlight color. bindData calls equals on it
     * for every mind-map row, so it must not be null.
     */
    public String selectedId = "-1";
    /**
     * Overwritten on every bind, so it holds the indicator container of the row bound most
     * recently.
     */
    protected View indicatorView;
    private List<View> childViews = new ArrayList<View>();
    private int type;

    public ZJMindTreeAdapter(Context context, int type) {
        // Passes a fixed 6 as the base class's second argument, which the portrait adapter instead
        // receives from its caller as ctrlIndent.
        super(context, 6);
        this.type = type;
    }

    @Override
    public int getViewId() {
        return R.id.view_mind_tree_item;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int level) {
        ZJMindTreeItem itemView = new ZJMindTreeItem(context);
        // The type must be set here as well as passed to bindData, because getIconRes reads the
        // field while bindData uses its own parameter.
        itemView.setType(type);
        childViews.add(itemView);
        return itemView;
    }

    @Override
    protected View bindView(View view, Integer position, int level, boolean hasChild, boolean isExpand) {
        ZJMindTreeBean.ZJMindTreeBeanEve data = points.get(position);
        ZJMindTreeItem holder = (ZJMindTreeItem) view;
        holder.bindData(data, level, hasChild, isExpand, itemClickListener, type, selectedId);
        indicatorView = holder.getIndicator();
        // A fresh listener is set on each bind so a reused row toggles its current position;
        // unlike the portrait adapter, every row gets one, the root included.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChild) {
                    toggleNode(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return holder;
    }

    /**
     * Offers the last bound row's indicator container as the click target view; it stays null
     * until the first bind.
     */
    @Override
    public View getClickTargetView() {
        return indicatorView;
    }

    @Override
    public boolean isPinned(int position) {
        return false;
    }

    /**
     * Static, so it holds no reference to the adapter; everything it needs arrives through setType
     * and bindData.
     */
    public static class ZJMindTreeItem extends FbLinearLayout {

        private TextView mapCountText;
        private TextView titleText;
        private ImageView levelIndicator;
        private View mindTreeNode;
        private View indicatorContainer;
        private View bottomLine;
        private View mindMapNode;
        private View circle;
        private View line;
        private View lineBottom;
        private TextView mindMapTitle;
        private ImageView arrowRight;
        private TextView enterText;
        private View addNoteFlagView;

        /**
         * Only getIconRes reads this field; inside bindData the same name refers to the parameter.
         */
        int type;

        public ZJMindTreeItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ZJMindTreeItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ZJMindTreeItem(Context context) {
            super(context);
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);

            setOrientation(LinearLayout.VERTICAL);

            inflater.inflate(R.layout.zjmind_tree_recycler_item, this);
            setId(R.id.view_mind_tree_item);
            titleText = findViewById(R.id.text_title);
            levelIndicator = findViewById(R.id.tree_level_indicator);
            indicatorContainer = findViewById(R.id.viewIndicatorContainer);
            mapCountText = findViewById(R.id.viewMapCount);
            mindTreeNode = findViewById(R.id.viewMindTreeNode);
            mindMapNode = findViewById(R.id.viewMindMapNode);
            bottomLine = findViewById(R.id.viewBottomLine);
            mindMapTitle = findViewById(R.id.viewTitleMindMap);
            circle = findViewById(R.id.viewCircle);
            line = findViewById(R.id.viewLine);
            arrowRight = findViewById(R.id.viewArrowRight);
            lineBottom = findViewById(R.id.viewLineBottom);
            enterText = findViewById(R.id.viewMindEnter);
            addNoteFlagView = findViewById(R.id.addNoteFlag);
        }


        public void bindData(ZJMindTreeBean.ZJMindTreeBeanEve mindTreeBean, int level, boolean hasChild, boolean isExpand, OnItemClickListener itemClickListener, int type, String selectedId) {
            if (mindTreeBean == null) {
                return;
            }
            // Reset first because the row view is reused; only a mind map with hasNote turns the
            // flag back on.
            addNoteFlagView.setVisibility(View.GONE);
            // Type 1 marks a mind-map entry; this branch reads mindMapBean, so that field must be
            // non-null for such nodes.
            if (mindTreeBean.type == 1) {
                bottomLine.setVisibility(View.GONE);
                mindTreeNode.setVisibility(View.GONE);
                mindMapNode.setVisibility(View.VISIBLE);
                mindMapTitle.setText(mindTreeBean.mindMapBean.title);
                if (mindTreeBean.mindMapBean.hasNote) {
                    addNoteFlagView.setVisibility(View.VISIBLE);
                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mindMapTitle.getLayoutParams();
                // The margin set here is always replaced by the level branch below: 46dp for
                // levels 1 and 2, and 86dp for any other level, level 0 included. Only the 13sp or
                // 14sp text size from this step stays.
                if (level >= 3) {//13字号 缩进46
                    mindMapTitle.setTextSize(13);
                    layoutParams.leftMargin = DensityUtils2.dp2px(46f);
                } else {//14字号 缩进71
                    mindMapTitle.setTextSize(14);
                    layoutParams.leftMargin = DensityUtils2.dp2px(71f);
                }

                // Only the first entry at level 1 gets a type-based top gap (5dp for type 0, 0dp
                // for type 2, 15dp otherwise); every other entry gets 10dp.
                if (level == 1 && mindTreeBean.indexInParent == 0) {
                    if (type == 0) {
                        layoutParams.topMargin = DensityUtils2.dp2px(5f);
                    } else if (type == 2) {
                        layoutParams.topMargin = DensityUtils2.dp2px(0f);
                    } else {
                        layoutParams.topMargin = DensityUtils2.dp2px(15f);
                    }
                } else {
                    layoutParams.topMargin = DensityUtils2.dp2px(10f);
                }
                mindMapTitle.setLayoutParams(layoutParams);
                if (level == 1) {
                    layoutParams.leftMargin = DensityUtils2.dp2px(46f);
                    mindMapTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mindMapTitle.setMinHeight(DensityUtils2.dp2px(21f));
                    mindMapTitle.setLineSpacing(DensityUtils2.dp2px(7f), 1);
                    circle.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.GONE);
                } else if (level == 2) {
                    layoutParams.leftMargin = DensityUtils2.dp2px(46f);
                    mindMapTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mindMapTitle.setMinHeight(DensityUtils2.dp2px(18f));
                    mindMapTitle.setLineSpacing(DensityUtils2.dp2px(4f), 1);
                    circle.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.GONE);
                } else {
                    layoutParams.leftMargin = DensityUtils2.dp2px(86f);
                    mindMapTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mindMapTitle.setMinHeight(DensityUtils2.dp2px(18f));
                    mindMapTitle.setLineSpacing(DensityUtils2.dp2px(4f), 1);
                    // Levels other than 1 and 2 draw a circle with connectors. The line above is
                    // hidden for the first entry, and the line below is hidden for the last entry
                    // in parent.mindMaps. With three maps, index 0 shows only the bottom line,
                    // index 1 shows both, and index 2 shows only the top. A missing parent or
                    // mindMaps list leaves the bottom line shown.
                    circle.setVisibility(View.VISIBLE);
                    if (mindTreeBean.indexInParent == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (mindTreeBean.parent != null && mindTreeBean.parent.mindMaps != null && mindTreeBean.indexInParent == mindTreeBean.parent.mindMaps.size() - 1) {
                        lineBottom.setVisibility(View.GONE);
                    } else {
                        lineBottom.setVisibility(View.VISIBLE);
                    }
                }
                // Palette colors for the entry. In the second palette, titles deeper than level 2
                // get the 80ffffff color and shallower ones get white_default.
                if (type == 0 || type == 2) {
                    mindMapTitle.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_3c464f));
                    arrowRight.setImageResource(R.drawable.zjmind_icon_arrow_right_type2);
                    circle.setBackgroundResource(R.drawable.zjmind_bg_round_e0e4ec);
                    line.setBackgroundColor(getContext().getResources().getColor(R.color.zjmind_e0e4ec));
                    lineBottom.setBackgroundColor(getContext().getResources().getColor(R.color.zjmind_e0e4ec));
                } else {
                    if (level > 2) {
                        mindMapTitle.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_80ffffff));
                    } else {
                        mindMapTitle.setTextColor(getContext().getResources().getColor(R.color.white_default));
                    }
                    arrowRight.setImageResource(R.drawable.zjmind_icon_arrow_right);
                    circle.setBackgroundResource(R.drawable.zjmind_bg_round_80ffffff);
                    line.setBackgroundColor(getContext().getResources().getColor(R.color.zjmind_color_80ffffff));
                    lineBottom.setBackgroundColor(getContext().getResources().getColor(R.color.zjmind_color_80ffffff));
                }
                if (type == 2) {
                    enterText.setTextColor(getContext().getResources().getColor(R.color.zjcommon_3c7cfc));
                } else {
                    enterText.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_ff8700));
                }

                // Runs after the palette colors so the selected map's title color overrides them.
                if (selectedId.equals(mindTreeBean.mindMapBean.id)) {
                    mindMapTitle.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_3c7cfc));
                }
                // A click on the entry area passes a fixed 0 as the first argument along with the
                // bean, so the listener tells rows apart by the bean.
                mindMapNode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(0, mindTreeBean, v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // Category branch: mindMapNode is hidden, and mindTreeNode forwards clicks the
                // same way entries do. bottomLine is set again in each level branch below.
                mindTreeNode.setVisibility(View.VISIBLE);
                mindTreeNode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(0, mindTreeBean, v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mindMapNode.setVisibility(View.GONE);
                levelIndicator.setImageResource(getIconRes(hasChild, isExpand));
                // The level is passed to the icon drawable, capped at 2 for nodes with children: a
                // level 4 node with children uses 2, while a level 4 leaf keeps 4.
                levelIndicator.setImageLevel(level);
                if (hasChild && level >= 3) {
                    levelIndicator.setImageLevel(2);
                }
                // The label is built from mindMapCount, e.g. a count of 5 gives "共5张".
                mapCountText.setText("共" + mindTreeBean.mindMapCount + "张");
                titleText.setText(mindTreeBean.getName());

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
                ConstraintLayout.LayoutParams indicatorLayoutParams = (ConstraintLayout.LayoutParams) levelIndicator.getLayoutParams();

                // Level 0 is the 16sp bold top heading. Its bottom line shows only outside types 0
                // and 2, and the first heading gets a 19dp top gap instead of 15dp.
                if (level == 0) {
                    titleText.setTextSize(16);
                    titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    titleText.setMinHeight(DensityUtils2.dp2px(24f));
                    titleText.setLineSpacing(DensityUtils2.dp2px(8f), 1);

                    if (type == 0 || type == 2) {
                        bottomLine.setVisibility(View.GONE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }

                    layoutParams.leftMargin = DensityUtils2.dp2px(46f);
                    if (mindTreeBean.indexInParent == 0) {
                        layoutParams.topMargin = DensityUtils2.dp2px(19f);
                    } else {
                        layoutParams.topMargin = DensityUtils2.dp2px(15f);
                    }
                    layoutParams.bottomMargin = DensityUtils2.dp2px(15f);

                    indicatorLayoutParams.leftMargin = DensityUtils2.dp2px(20f);
                } else if (level == 1) {
                    titleText.setTextSize(14);
                    titleText.setTypeface(Typeface.DEFAULT_BOLD);
                    titleText.setMinHeight(DensityUtils2.dp2px(21f));
                    titleText.setLineSpacing(DensityUtils2.dp2px(7f), 1);

                    bottomLine.setVisibility(View.GONE);

                    layoutParams.leftMargin = DensityUtils2.dp2px(46f);
                    layoutParams.topMargin = DensityUtils2.dp2px(10f);
                    layoutParams.bottomMargin = DensityUtils2.dp2px(10f);

                    indicatorLayoutParams.leftMargin = DensityUtils2.dp2px(20f);
                } else {
                    titleText.setTextSize(14);
                    titleText.setTypeface(Typeface.DEFAULT);
                    titleText.setMinHeight(DensityUtils2.dp2px(18f));
                    titleText.setLineSpacing(DensityUtils2.dp2px(4f), 1);

                    bottomLine.setVisibility(View.GONE);

                    layoutParams.leftMargin = DensityUtils2.dp2px(71f);
                    layoutParams.topMargin = DensityUtils2.dp2px(10f);
                    layoutParams.bottomMargin = DensityUtils2.dp2px(10f);

                    indicatorLayoutParams.leftMargin = DensityUtils2.dp2px(46f);
                }
                // Setting the params again makes the view take the margins changed above.
                titleText.setLayoutParams(layoutParams);

                // Category colors follow the type; types 0 and 2 share the title color and differ
                // only in the count color.
                if (type == 0) {
                    titleText.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_445672));
                    mapCountText.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_8a9095));
                } else if (type == 2) {
                    titleText.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_445672));
                    mapCountText.setTextColor(getContext().getResources().getColor(R.color.zjcommon_663c464f));
                } else {
                    titleText.setTextColor(getContext().getResources().getColor(R.color.white_default));
                    mapCountText.setTextColor(getContext().getResources().getColor(R.color.zjmind_color_80ffffff));
                }
            }
        }

        public View getIndicator() {
            return indicatorContainer;
        }

        /**
         * Leaves get the none icon in any palette; otherwise types 0 and 2 use one expand/fold
         * pair and other types use the _typ2 pair.
         */
        private int getIconRes(boolean hasChild, boolean isExpand) {
            if (!hasChild) {
                return R.drawable.zjmind_map_tree_none;
            }
            if (type == 0 || type == 2) {
                return isExpand ? R.drawable.zjmind_map_tree_expand : R.drawable.zjmind_map_tree_fold;
            } else {
                return isExpand ? R.drawable.zjmind_map_tree_expand_typ2 : R.drawable.zjmind_map_tree_fold_typ2;
            }
        }
    }

    /**
     * Returns the adapter's own points map rather than a copy, so changes made through it change
     * what bindView reads.
     */
    public Map<Integer, ZJMindTreeBean.ZJMindTreeBeanEve> getDataMap() {
        return points;
    }

}
