/*
 * Shows one selectable reject reason by setting the cell's selected and enabled states and its
 * title from the item.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.reject.RejectReason;

public class RejectReasonViewHolder extends SelectableViewHolder<RejectReason> {

    public RejectReasonViewHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    protected void refreshState(RejectReason item) {
        // Both states come from the item each time the cell refreshes, so a recycled cell takes on
        // the state of its new item.
        itemView.setSelected(item.isSelected());
        itemView.setEnabled(item.isEnable());

        TextView title = itemView.findViewById(R.id.title);
        title.setText(item.getTitle());
    }
}
