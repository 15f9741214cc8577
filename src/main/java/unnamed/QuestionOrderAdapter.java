/*
 * Shows one numbered cell per question, counted from 1, with one cell highlighted as selected. The
 * adapter holds the selected position and passes it to each holder while binding. A tap goes from
 * the holder back to selectPosition, which rebinds the old and new cells and hands the newly
 * chosen question to the listener. setQuestions swaps the list without touching the selection.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.interview_jams.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QuestionOrderAdapter extends RecyclerView.Adapter {

    private List<Question> questions;
    /**
     * Starts on the first cell and is kept when setQuestions swaps the list.
     */
    private int selectedPosition = 0;
    private OnQuestionClickListener listener;

    public QuestionOrderAdapter(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((OrderItemViewHolder) holder, position);
    }

    public OrderItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new OrderItemViewHolder(parent, this);
    }

    public void bindItemViewHolder(OrderItemViewHolder holder, int position) {
        // Only the index and the selection are bound; the question itself is not shown.
        holder.bindIndex(position, selectedPosition);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    private void selectPosition(int pos) {
        // A tap on the current cell changes nothing and does not call the listener.
        if (selectedPosition != pos) {
            int oldPos = selectedPosition;
            selectedPosition = pos;
            // Rebinding both cells moves the highlight, and the listener then gets the question at
            // the new position.
            notifyItemChanged(oldPos);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.itemClicked(questions.get(pos));
            }
        }
    }

    public interface OnQuestionClickListener {
        void itemClicked(Question item);
    }

    static class OrderItemViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        QuestionOrderAdapter adapter;

        public OrderItemViewHolder(ViewGroup parent, QuestionOrderAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_jams_prepare_questions_order_item, parent, false));
            this.adapter = adapter;
            indexView = (TextView) itemView;
            indexView.setOnClickListener(v -> {
                onItemClick(adapter, v);
            });
        }

        private void onItemClick(QuestionOrderAdapter adapter, View v) {
            // The layout position is used directly as the index into questions.
            int pos = getLayoutPosition();
            adapter.selectPosition(pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void bindIndex(int pos, int selectedPos) {
            // Shown counting from 1, so position 0 reads 1.
            indexView.setText(String.valueOf((pos + 1)));
            // Both branches set both the text color and the background, so a recycled cell never
            // keeps the other state's look.
            if (pos == selectedPos) {
                indexView.setTextColor(0xFFFFFFFF);
                indexView.setBackgroundResource(R.drawable.interview_jams_rounded_4_blue_bg);
            } else {
                indexView.setTextColor(0xFF3C7CFC);
                indexView.setBackgroundResource(R.drawable.interview_jams_rounded_4_white_bg);
            }
        }
    }

    public QuestionOrderAdapter setQuestions(List<Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
        // Returns this so the call can be chained.
        return this;
    }
}
