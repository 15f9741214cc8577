/*
 * Binds an interview tag into a selectable list item: the selected and enabled flags go on the
 * root view, and the tag name goes into the title text.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.msfd.R;
import com.vallenix.android.module.msfd.enroll.data.InterviewTag;

public class InterviewTagViewHolder extends SelectableViewHolder<InterviewTag> {

    public InterviewTagViewHolder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void refreshState(InterviewTag data) {
        itemView.setSelected(data.isSelected());
        itemView.setEnabled(data.isEnable());
        TextView title = itemView.findViewById(R.id.title);
        title.setText(data.getTagName());
    }
}
