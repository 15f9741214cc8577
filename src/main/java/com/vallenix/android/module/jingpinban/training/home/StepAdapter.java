/*
 * Shows a numbered list of training steps and tracks which step is selected. updateSteps replaces
 * the list and the selection together and redraws every row. Each holder's bind picks its colours
 * from whether its row is selected and, if it is not, from the step's status. A row tap moves the
 * selection, redraws only the old and new rows, and then reports the new position to the
 * registered listener.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.training.home.data.TrainingData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

class StepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TrainingData.TrainingStep> steps;
    /**
     * Index of the highlighted row. It starts at the first row, and every holder reads it through
     * the outer adapter instance.
     */
    private int selectedPosition = 0;
    private StepClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStepViewHolder((StepViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStepViewHolder(parent, viewType);
    }

    public StepViewHolder createStepViewHolder(ViewGroup parent, int viewType) {
        return new StepViewHolder(parent);
    }

    public void bindStepViewHolder(StepViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bind is never asked to read steps before updateSteps has
        // run.
        return steps == null ? 0 : steps.size();
    }

    public void setOnStepClickListener(StepClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the caller's list and selection, then redraws all rows because both may have changed.
     */
    public void updateSteps(ArrayList<TrainingData.TrainingStep> steps, int selectedPosition) {
        this.steps = steps;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class StepViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.step)
        TextView step;
        @BindView(R.id.title)
        TextView stepTitle;
        @BindView(R.id.divide_line)
        View divideLive;

        public StepViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_step_item, parent, false));
            ButterKnife.bind(this, this.itemView);
            this.itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The shown number is one-based, so position 0 reads "1".
            step.setText(String.valueOf(position + 1));
            // The selected style is checked before status, so a selected step with status 1 still
            // gets the selected colours.
            if (position == selectedPosition) {
                this.itemView.setBackgroundResource(R.drawable.jpb_training_step_item_bg_selected);
                stepTitle.setTextColor(0xffffffff);
                divideLive.setBackgroundColor(0x33ffffff);
                step.setTextColor(0xffffffff);
            } else if (steps.get(position).getStatus() == 1) {
                this.itemView.setBackgroundResource(R.drawable.jpb_training_step_item_bg_unselect);
                stepTitle.setTextColor(0xffdee2ea);
                divideLive.setBackgroundColor(0xfff5f7fa);
                step.setTextColor(0xffc9cfdb);
            } else {
                this.itemView.setBackgroundResource(R.drawable.jpb_training_step_item_bg_unselect);
                stepTitle.setTextColor(0xffff7369);
                divideLive.setBackgroundColor(0xfff5f7fa);
                step.setTextColor(0xff3c464f);
            }
        }

        @Override
        public void onClick(View v) {
            int lastSelectedPosition = selectedPosition;
            // Saving the old index first lets both the previously selected row and the tapped row
            // be redrawn. Tapping the row that is already selected just redraws it twice.
            selectedPosition = getLayoutPosition();
            notifyItemChanged(lastSelectedPosition);
            notifyItemChanged(selectedPosition);
            if (null != clickListener) {
                clickListener.onClickStep(selectedPosition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    interface StepClickListener {
        void onClickStep(int position);
    }
}
