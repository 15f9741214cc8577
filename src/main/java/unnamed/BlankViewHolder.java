/*
 * Gives RecyclerView a holder that wraps an empty View built from the parent's context.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BlankViewHolder extends RecyclerView.ViewHolder {
    public BlankViewHolder(ViewGroup parent) {
        super(new View(parent.getContext()));
    }
}
