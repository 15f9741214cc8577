/*
 * Hosts a tree list inflated from a layout and fills it with portrait mind-map rows through a
 * ZJMindPortraitTreeAdapter. The adapter starts out built for 7 view types. setDatas replaces it
 * with a larger one when the first bean's childMaxLevel needs more types, then hands over the list
 * and refreshes.
 */
package com.vallenix.android.module.zhaojiao.zjmind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.adapter.ZJMindPortraitTreeAdapter;
import com.vallenix.android.module.zhaojiao.zjmind.data.ZJMindPortraitTreeBean;
import com.vallenix.android.treeview.TreeViewList;

import java.util.List;

public class MindMapPortaitTreeView extends FrameLayout{

    private TreeViewList treeView;
    private ZJMindPortraitTreeAdapter adapter;

    public MindMapPortaitTreeView(@NonNull Context context) {
        this(context, null);
    }

    public MindMapPortaitTreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MindMapPortaitTreeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zjmind_container_tree_portrait, this);
        treeView = findViewById(R.id.mindContent);
        // Built with 7 here, which setDatas later compares as getViewTypeCount() - 1 against the
        // deepest level.
        adapter = new ZJMindPortraitTreeAdapter(getContext(), 7);
        treeView.setAdapter(adapter);
    }

    public void setDatas(List<ZJMindPortraitTreeBean> datas) {
        // Null or empty input returns early, so the rows already shown stay as they are.
        if(datas == null || datas.size() == 0) {
            return;
        }
        // Only the first bean's childMaxLevel is checked. For example, if getViewTypeCount()
        // returns 7 and childMaxLevel is 9, then 9 > 6, so a new adapter with 10 types is created
        // and attached before the data is set.
        if(datas.get(0).childMaxLevel > adapter.getViewTypeCount() - 1) {
            adapter = new ZJMindPortraitTreeAdapter(getContext(), datas.get(0).childMaxLevel + 1);
            treeView.setAdapter(adapter);
        }
        adapter.setPoints(datas);
        adapter.notifyDataSetChanged();
    }
}
