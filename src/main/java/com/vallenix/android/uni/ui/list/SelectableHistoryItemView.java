/*
 * Adds a three-state selection icon to the history row. Overriding getLayoutId makes the parent's
 * init inflate the selectable layout, which must still contain every id the parent binds. bind
 * runs the parent's binding first and then sets the icon from the keypoint's select status.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.list.QKeypoint;

public class SelectableHistoryItemView extends HistoryItemView {
    @BindView(R.id.select_status)
    ImageView selectStatusView;

    public SelectableHistoryItemView(Context context) {
        super(context);
    }

    public SelectableHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The parent already bound its own fields; this second bind fills selectStatusView from
        // the same view.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_adapter_selectable_history_item;
    }

    @Override
    public void bind(QKeypoint keypoint, int indentLevel, boolean isFirst, boolean isLast, boolean showDivider) {
        super.bind(keypoint, indentLevel, isFirst, isLast, showDivider);
        updateSelectStatus(keypoint.getSelectStatus());
    }

    private void updateSelectStatus(int selectStatus) {
        // 0 means none, 1 partial and 2 all. Any other value returns without changing the icon, so
        // a reused row keeps the image it had before.
        switch (selectStatus) {
            case 0:
                selectStatusView.setImageResource(R.drawable.item_select_none);
                return;
            case 1:
                selectStatusView.setImageResource(R.drawable.item_select_part);
                return;
            case 2:
                selectStatusView.setImageResource(R.drawable.item_select_all);
                return;
        }
    }
}
