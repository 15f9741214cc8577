/*
 * Holder for the divider row. ButterKnife binds its annotated fields to itemView.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class FilterLabelDividerVH extends RecyclerView.ViewHolder {
    public FilterLabelDividerVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
