/*
 * Builds a vertical layout in code: a title TextView above a RecyclerView whose inner adapter
 * draws this view's own benefits list. setBenefits replaces that list and refreshes the grid.
 * setListener sets the single listener. The card's click handler and each item's click handler
 * both check it for null at tap time, so it can be set before or after the benefits.
 */
package com.vallenix.android.module.vip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.data.MemberBenefit;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewBinder;

/**
 * The benefits summary card: a title and a four-column grid of the benefits (icon and name).
 * Tapping a benefit reports it with its index; tapping the card itself reports a card click.
 */
public class MemberBenefitsCardView extends LinearLayout {

    public interface Listener {
        void onCardClicked();

        void onBenefitSelected(int index, MemberBenefit memberBenefit);
    }

    /**
     * Owned copy of the benefits. The adapter reads it directly, so it only changes through
     * setBenefits.
     */
    private final List<MemberBenefit> benefits = new ArrayList<>();
    private final RecyclerView recyclerView;
    private Listener listener;

    public MemberBenefitsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        // Given a fixed id so the title can be found with findViewById(R.id.title_view). No text
        // is set here.
        titleView.setId(R.id.title_view);
        addView(titleView);
        recyclerView = new RecyclerView(context);
        // Four columns: for example, 6 benefits lay out as a row of 4 and a row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new BenefitAdapter());
        addView(recyclerView);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onCardClicked();
            }
        });
    }

    public void setBenefits(List<MemberBenefit> benefits) {
        // Clears then copies, so later edits to the caller's list do not reach the grid. A null
        // argument fails in addAll.
        this.benefits.clear();
        this.benefits.addAll(benefits);
        // Refreshes every row, because the whole list may have changed.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class BenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass that just
            // holds the inflated item view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vip_rights_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MemberBenefit benefit = benefits.get(position);
            // Binds each benefit's title to the name view and its bannerImage to the icon view.
            new ViewBinder(holder.itemView)
                    .setText(R.id.name, benefit.getTitle())
                    .loadImage(R.id.icon, benefit.getBannerImage());
            // The listener is set again on every bind, so a recycled view reports the benefit it
            // now shows.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The index is read at tap time from getAdapterPosition, while the benefit is
                    // the one captured at bind. During pending adapter updates that position can
                    // be RecyclerView.NO_POSITION (-1).
                    listener.onBenefitSelected(holder.getAdapterPosition(), benefit);
                }
            });
        }

        @Override
        public int getItemCount() {
            return benefits.size();
        }
    }
}
