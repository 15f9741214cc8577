/*
 * Supplies a static footer row for the time breakdown list. It inflates a fixed layout into an
 * anonymous ViewHolder and binds nothing, since ItemFooter carries no fields.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;

import unnamed.BaseItemDelegate;

public class ItemFooterView extends BaseItemDelegate<ItemFooterView.ItemFooter, RecyclerView.ViewHolder> {

    public static class ItemFooter extends BaseData {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_fudaoke_time_item_footer, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ItemFooterView.ItemFooter item) {

    }
}
