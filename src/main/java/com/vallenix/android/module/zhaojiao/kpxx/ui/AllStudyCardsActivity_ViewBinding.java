/*
 * Binds the RecyclerView and back ImageView from the root view into the activity's fields when
 * constructed, and unbind nulls them along with the target reference. A second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zhaojiao.kpxx.R;

import butterknife.internal.Utils;

public class AllStudyCardsActivity_ViewBinding implements Unbinder {
    private AllStudyCardsActivity target;

    public AllStudyCardsActivity_ViewBinding(AllStudyCardsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is of another type; the
        // string names the field in that error.
        target.viewCards = Utils.findRequiredViewAsType(source, R.id.view_cards, "field 'viewCards'", RecyclerView.class);
        target.viewBackLeft = Utils.findRequiredViewAsType(source, R.id.view_back_left, "field 'viewBackLeft'", ImageView.class);
    }

    @Override
    public void unbind() {
        AllStudyCardsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewCards = null;
        target.viewBackLeft = null;
    }
}
