/*
 * Produces InterviewTagViewHolder instances that all inflate the layout id fixed at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.module.msfd.enroll.data.InterviewTag;

public class InterviewTagViewHolderFactory implements
        ViewHolderFactory<InterviewTag> {

    private int layoutId;

    public InterviewTagViewHolderFactory(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public SelectableViewHolder<InterviewTag> createViewHolder(ViewGroup parent) {
        return new InterviewTagViewHolder(parent, layoutId);
    }
}
