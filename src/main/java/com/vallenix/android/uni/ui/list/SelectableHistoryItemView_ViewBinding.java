package com.vallenix.android.uni.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

/**
 * The superclass constructor binds the four inherited row fields. This class then binds
 * selectStatusView and keeps its own typed reference to the target.
 */
public class SelectableHistoryItemView_ViewBinding extends HistoryItemView_ViewBinding {
    private SelectableHistoryItemView target;

    @UiThread
    public SelectableHistoryItemView_ViewBinding(SelectableHistoryItemView target, View view) {
        super(target, view);
        this.target = target;

        target.selectStatusView = Utils.findRequiredViewAsType(view,
                R.id.select_status, "field 'selectStatusView'", ImageView.class);
    }
}
