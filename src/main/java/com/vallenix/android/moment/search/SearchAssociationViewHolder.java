/*
 * Renders one suggestion row: a plain or hot search icon, the title, and an optional badge, and
 * passes clicks to the given callback. Rows are recycled, so bind sets every view each time
 * instead of relying on earlier state.
 */
package com.vallenix.android.moment.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.TopicTitleFormatter;

public class SearchAssociationViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.search)
    ImageView search;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.icon)
    ImageView icon;

    public SearchAssociationViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_search_association_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(SearchAssociation item, Runnable listener) {
        if (item.isHotQuery()) {
            search.setImageResource(R.drawable.moment_search_hot);
        } else {
            search.setImageResource(R.drawable.moment_search);
        }
        // Titles of type 8 go through TopicTitleFormatter with a null second argument; other types
        // show the raw text.
        if (item.getTargetType() == 8) {
            title.setText(TopicTitleFormatter.highlightTitle(item.getText(), null));
        } else {
            title.setText(item.getText());
        }
        // Made visible first because a recycled row may still have the badge hidden. Show types 5,
        // 3 and 8 each pick a badge image; any other value hides it.
        icon.setVisibility(View.VISIBLE);
        if(item.getShowType() == 5) {
            icon.setImageResource(R.drawable.moment_new);
        }else if(item.getShowType() == 3){
            icon.setImageResource(R.drawable.moment_hot);
        }else if(item.getShowType() == 8){
            icon.setImageResource(R.drawable.moment_recommend);
        }else{
            icon.setVisibility(View.GONE);
        }
        // Replaces the listener from any previous bind, so a recycled row never fires for its old
        // item.
        itemView.setOnClickListener(v -> {
            onItemClick(listener, v);
        });
    }

    private static void onItemClick(Runnable listener, View v) {
        // The callback runs before the click is reported to the analytics helper.
        listener.run();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
