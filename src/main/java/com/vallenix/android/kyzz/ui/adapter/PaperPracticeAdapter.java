/*
 * Lists Papers as PaperItemView rows whose difficulty line follows the flag given at construction,
 * and renderPaper replaces one Paper in place and refreshes the list.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Paper;

public class PaperPracticeAdapter extends FbListAdapter<Paper> {

    private final boolean showDifficulty;

    public PaperPracticeAdapter(Context context, boolean showDifficulty) {
        super(context);
        this.showDifficulty = showDifficulty;
    }

    @Override
    protected int getReuseId() {
        return R.id.adapter_paper;
    }

    /**
     * Ignores both convertView and inflater, building a fresh row on every call.
     */
    @Override
    protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Rows show the difficulty only when the adapter was constructed to do so.
        return new PaperItemView(context, showDifficulty);
    }

    @Override
    protected void bindView(int position, View view) {
        PaperItemView itemView = (PaperItemView) view;
        itemView.render(getItem(position));
    }

    /**
     * Scans for the first Paper whose id matches by ==, replaces it and refreshes; if no id
     * matches, nothing changes and no notification is sent.
     */
    public void renderPaper(Paper paper) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getId() == paper.getId()) {
                setItem(i, paper);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
