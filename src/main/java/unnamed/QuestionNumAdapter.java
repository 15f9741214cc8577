/*
 * Lists the visible questions as numbered tabs and tracks which one is selected. setQuestions
 * filters the input into an ArrayMap keyed by each question's 1-based position in the full list,
 * so the labels keep the original numbering when hidden questions are skipped. A tap goes from the
 * view holder to selectIndex, which repaints the old and new tabs and passes the chosen Question
 * to the listener; setQuestions reports the current selection in the same way.
 */
package unnamed;

import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QuestionNumAdapter extends RecyclerView.Adapter {
    static class QuestionNumViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        QuestionNumAdapter owner;
        public QuestionNumViewHolder(ViewGroup parent, QuestionNumAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_questions_num_item, parent, false));
            owner = adapter;
            numberView = (TextView) itemView;
            // The position is read when the click happens, so it stays correct after rows are
            // rebound.
            numberView.setOnClickListener((v) -> onItemClick(adapter, v));
        }

        private void onItemClick(QuestionNumAdapter adapter, View v) {
            adapter.selectIndex(getLayoutPosition());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void bindNumber(int position, int selectIndex, String key) {
            numberView.setText(String.format("题目%s", key));
            numberView.setBackgroundResource(R.drawable.btn_round_white_gray_stroke);
            // Text color is set in both branches so a recycled holder never keeps the highlight of
            // another row.
            if (position == selectIndex) {
                numberView.setTextColor(0xFF3C7CFC);
            } else {
                numberView.setTextColor(0xFF636E92);
            }
        }
    }

    /**
     * Index into the ArrayMap's entry order, not into the list given to setQuestions.
     */
    private int selectedIndex = 0;
    private ArrayMap<String, Question> questions = new ArrayMap<>();

    public interface QuestionClickListener {
        void itemClicked(Question q);
    }

    private QuestionClickListener clickListener;

    public QuestionNumAdapter(QuestionClickListener listener ) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QuestionNumViewHolder createHolder(ViewGroup parent, int viewType) {
        return new QuestionNumViewHolder(parent, this);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestionNumViewHolder)holder, position);
    }

    public void bindHolder(QuestionNumViewHolder holer, int position) {
        holer.bindNumber(position, selectedIndex, questions.keyAt(position));
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    private void selectIndex(int pos) {
        // Tapping the tab that is already selected changes nothing and does not call the listener.
        if (selectedIndex == pos) {
            return;
        }
        int last = selectedIndex;
        selectedIndex = pos;
        // Both the old and new rows are rebound so their text colors swap.
        notifyItemChanged(last);
        notifyItemChanged(pos);
        if (clickListener != null) {
            clickListener.itemClicked(questions.valueAt(pos));
        }

    }

    public QuestionNumAdapter setQuestions(List<Question> questions) {
        this.questions.clear();
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).visible()) {
                    // Example: four questions with the second hidden give keys "1", "3" and "4",
                    // so the tabs are labelled 1, 3 and 4.
                    this.questions.put(String.valueOf(i + 1), questions.get(i));
                }
            }
        }
        // A selection past the end of the new data falls back to the first tab; with no visible
        // questions it stays 0 and the size check below skips the callback.
        if (selectedIndex >= getItemCount()) {
            selectedIndex = 0;
        }
        // Unlike selectIndex, this fires even when the selection is unchanged, so after new
        // non-empty data the listener is told the current question.
        if (clickListener != null && selectedIndex < this.questions.size()) {
            clickListener.itemClicked(this.questions.valueAt(selectedIndex));
        }
        notifyDataSetChanged();
        return this;
    }



}
