/*
 * Shows a fixed array of reservation themes, one row each. The array comes in through the
 * constructor, getItemCount sizes the list from it, and each row holder shows the theme's content
 * and its subject title. There is no setter, so showing a different array means building a new
 * adapter.
 */
package com.vallenix.android.module.jingpinban.reservation.subjects;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.data.ReservationDetail;

public class ThemeListAdapter extends RecyclerView.Adapter {

    private ReservationDetail.Theme[] themes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because every holder here is built by createThemeItemViewHolder.
        bindItem(((ThemeItemViewHolder) viewHolder), index);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeItemViewHolder(parent, viewType);
    }

    /**
     * A null array is accepted and gives an empty list.
     */
    public ThemeListAdapter(ReservationDetail.Theme[] themes) {
        this.themes = themes;
    }
    public ThemeItemViewHolder createThemeItemViewHolder(ViewGroup parent, int viewType) {
        return new ThemeItemViewHolder(parent);
    }
    public void bindItem(ThemeItemViewHolder holder, int index) {
        // index stays below getItemCount, so it is inside the array; a null slot leads the holder
        // to blank its row.
        holder.bind(this.themes[index]);
    }

    @Override
    public int getItemCount() {
        // A null array gives 0 rows, so bindItem never indexes into it.
        return themes == null ? 0 : themes.length;
    }

    static class ThemeItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.type)
        TextView type;

        public ThemeItemViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_subject_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(ReservationDetail.Theme theme) {
            // A null theme clears the row's texts, so a reused holder shows no earlier text.
            if (theme == null) {
                content.setText(null);
                type.setText(null);
                return;
            }
            // Content is set whenever a theme exists; type is cleared when no subject exists.
            content.setText(theme.getShowContent());
            if (theme.getSubject() != null) {
                type.setText(theme.getSubject().title);
            } else {
                type.setText(null);
            }
        }
    }
}
