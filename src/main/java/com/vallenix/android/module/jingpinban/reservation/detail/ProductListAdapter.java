/*
 * Lists the reservation's themes in a vertical list as numbered rows showing the theme text and
 * its subject title. setThemes replaces the whole array and redraws, and a null array shows
 * nothing.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    private ReservationDetail.Theme[] themes;

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The adapter position is passed in so the holder can number the row itself.
        holder.bind(themes[position], position);
    }

    @Override
    public int getItemCount() {
        // A null themes array gives an empty list rather than a crash.
        return themes == null ? 0 : themes.length;
    }

    public void setThemes(ReservationDetail.Theme[] themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order)
        TextView order;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.type)
        TextView type;

        /**
         * Inflates the row with attachToRoot false, so RecyclerView attaches it itself.
         */
        public ProductViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_product_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(ReservationDetail.Theme theme, int position) {
            // A null theme skips the update, so a recycled row keeps its previous texts.
            if (theme == null) return;
            // Numbers start at 1: position 0 shows "1" and position 4 shows "5".
            order.setText(String.valueOf(position + 1));
            content.setText(theme.getShowContent());

            // Without a subject, the type view is cleared.
            if (theme.getSubject() != null) {
                type.setText(theme.getSubject().title);
            } else {
                type.setText("");
            }
        }
    }
}
