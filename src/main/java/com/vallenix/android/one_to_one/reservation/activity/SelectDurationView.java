/*
 * Shows an optional title above a two-column, single-choice grid of lesson durations. Each cell
 * uses a shared item layout and takes its title, selected state and enabled state from its item.
 * The caller registers a listener first and then calls showDurations, which sets up the grid with
 * that listener and gives it the list.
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
import com.vallenix.android.one_to_one.reservation.data.O2OLessonDuration;
import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.SelectableViewHolder;
import unnamed.StringUtils2;
import unnamed.ViewHolderFactory;

public class SelectDurationView extends FbLinearLayout {

    /**
     * Held until showDurations passes it to the group, so a listener set after that call is not
     * used until showDurations runs again.
     */
    private SelectableGroup.SelectionListener<O2OLessonDuration> durationChangeListener;
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.selectable_group)
    SelectableGroup<O2OLessonDuration> selectableGroup;

    public SelectDurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectDurationView(Context context) {
        super(context);
    }

    /**
     * Inflates the duration layout into this view and then binds labelView and selectableGroup;
     * neither field is usable before this runs.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.o2o_reservation_duration_view, this);
        ButterKnife.bind(this);
    }

    public void showDurations(String title, List<O2OLessonDuration> durations) {
        // An empty title hides the label with GONE, so it takes no space, rather than showing
        // blank text.
        if (StringUtils2.isEmpty(title)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(title);
        }
        // Two columns with a 14dp gap and one item at a time; tapping the selected item does not
        // unselect it.
        SelectableGroup.Options options = new SelectableGroup.Options.Builder()
                .setSpanCount(2)
                .setHorizontalSpacing(DensityUtils.dp(14.0F))
                .setMultiSelect(false)
                .setDeselectable(false)
                .build();
        // The group is set up again on every call, so each new list gets a fresh factory and
        // whatever listener is held at this moment.
        selectableGroup.setup(new DurationViewFactory(R.layout.o2o_selectable_item), durationChangeListener, options);
        selectableGroup.setItems(durations);
    }

    public void setOnSelectedChangeListener(SelectableGroup.SelectionListener<O2OLessonDuration> durationChangeListener) {
        this.durationChangeListener = durationChangeListener;
    }

    /**
     * Creates one holder per cell, each inflated from the layout id passed in here.
     */
    public class DurationViewFactory implements ViewHolderFactory<O2OLessonDuration> {

        private int layoutId;

        public DurationViewFactory(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public SelectableViewHolder<O2OLessonDuration> createViewHolder(ViewGroup parent) {
            return new DurationViewHolder(parent, layoutId);
        }

        class DurationViewHolder extends SelectableViewHolder<O2OLessonDuration> {

            private DurationViewHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
            }

            /**
             * Runs each time a cell is redrawn: the cell's selected and enabled view states are
             * copied from the item, and its title goes into the view with id title inside the item
             * layout.
             */
            @Override
            protected void refreshState(O2OLessonDuration item) {
                itemView.setSelected(item.isSelected());
                itemView.setEnabled(item.isEnable());
                TextView viewTitle = itemView.findViewById(R.id.title);
                viewTitle.setText(item.getTitle());
            }
        }
    }
}
