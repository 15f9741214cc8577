/*
 * Shows one titled group of lesson time slots as a four-column, single-choice grid, with one
 * instance used per half day. As with the duration view, the listener must be set before
 * showLessonSets, which rebuilds the grid with it. clearSelection lets the owner wipe this group's
 * choice when a slot in another group is picked.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.reservation.data.O2OLessonSet;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.SelectableViewHolder;
import unnamed.StringUtils2;
import unnamed.ViewHolderFactory;

public class SelectLessonSetView extends FbLinearLayout {

    private SelectableGroup.SelectionListener<O2OLessonSet> lessonSetChangeListener;
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.selectable_group)
    SelectableGroup<O2OLessonSet> selectableGroup;

    public SelectLessonSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectLessonSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectLessonSetView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Uses the same layout as the duration view, which supplies the label and selectable_group
        // children that the bindings require.
        inflater.inflate(R.layout.o2o_reservation_duration_view, this);
        ButterKnife.bind(this);
    }



    public void showLessonSets(String title, List<O2OLessonSet> lessonSets) {
        // An empty half-day title hides the label instead of leaving an empty line.
        if (StringUtils2.isEmpty(title)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(title);
        }
        // Four narrower columns with an 8dp gap fit more slots per row than the duration grid's
        // two; selection is single and cannot be undone by tapping again.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(4)
                .setHorizontalSpacing(DensityUtils.dp(8.0F))
                .setMultiSelect(false)
                .setDeselectable(false)
                .build();
        // Captures lessonSetChangeListener now, so changing it later has no effect until the next
        // showLessonSets call.
        selectableGroup.setup(new LessonSetViewFactory(R.layout.o2o_selectable_item), lessonSetChangeListener, options);
        selectableGroup.setItems(lessonSets);
    }

    public void setOnSelectedChangeListener(SelectableGroup.SelectionListener<O2OLessonSet> lessonSetChangeListener) {
        this.lessonSetChangeListener = lessonSetChangeListener;
    }

    /**
     * The activity calls this on every half-day view before a new slot is taken, so choices in
     * other groups are dropped.
     */
    public void clearSelection() {
        selectableGroup.clearSelection();
    }

    public class LessonSetViewFactory implements ViewHolderFactory<O2OLessonSet> {

        private int layoutId;

        public LessonSetViewFactory(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public SelectableViewHolder<O2OLessonSet> createViewHolder(ViewGroup parent) {
            return new LessonSetViewHolder(parent, layoutId);
        }

        class LessonSetViewHolder extends SelectableViewHolder<O2OLessonSet> {

            private LessonSetViewHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
            }

            /**
             * A slot whose item is not enabled gets a disabled cell; the selected state and the
             * title are refreshed from the item on every redraw.
             */
            @Override
            protected void refreshState(O2OLessonSet item) {
                itemView.setSelected(item.isSelected());

                itemView.setEnabled(item.isEnable());

                TextView viewTitle = itemView.findViewById(R.id.title);
                viewTitle.setText(item.getTitle());
            }
        }
    }
}
