/*
 * View holder holding only the moment_divider_thin layout, inflated with the parent's context and
 * layout params but not attached.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;

public class ThinDividerViewHolder extends RecyclerView.ViewHolder {

    public ThinDividerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_divider_thin,
                parent, false));
    }
}
