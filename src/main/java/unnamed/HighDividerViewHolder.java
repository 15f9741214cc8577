/*
 * View holder whose item view is the moment_divider_high layout, inflated from the parent's
 * context but not attached to it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;

public class HighDividerViewHolder extends RecyclerView.ViewHolder {
    public HighDividerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_divider_high,
                parent, false));
    }
}
