/*
 * RecyclerView adapter that shows quizzes as tabs with one highlighted at selectedIndex. Clicking
 * an unselected tab calls selectTab, which stores the index, reports that quiz to onTabSelected
 * and rebinds all rows so the highlight moves. The adapter keeps its own copy of the quizzes,
 * filled by setQuizzes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class QuizTabAdapter extends RecyclerView.Adapter {

    private final List<EnrollQuiz> quizzes = new ArrayList<>();
    /**
     * Starts at the first tab; setQuizzes leaves it unchanged.
     */
    private int selectedIndex = 0;
    private final ValueConsumer<EnrollQuiz> onTabSelected;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public QuizTabAdapter(ValueConsumer<EnrollQuiz> onTabSelected) {
        this.onTabSelected = onTabSelected;
    }

    /**
     * Copies the entries rather than keeping the given list, then rebinds every row.
     */
    public void setQuizzes(List<EnrollQuiz> newQuizzes) {
        quizzes.clear();
        quizzes.addAll(newQuizzes);
        notifyDataSetChanged();
    }


    public TabViewHolder createHolder(ViewGroup parent, int viewType) {
        return TabViewHolder.create(parent);
    }


    public void bindHolder(TabViewHolder holder, int position) {
        EnrollQuiz enrollQuiz = quizzes.get(position);
        // The selected flag decides both the look and whether the row gets a click listener.
        boolean selected = position == selectedIndex;
        holder.bind(enrollQuiz, position, selected, this::selectTab);
    }


    /**
     * Every row is rebound because both the old and the new tab change appearance.
     */
    private void selectTab(int index) {
        selectedIndex = index;
        onTabSelected.accept(quizzes.get(index));
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return quizzes.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        private final UncertainCourseItemBinding binding;


        public static TabViewHolder create(ViewGroup parent) {
            UncertainCourseItemBinding binding = UncertainCourseItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new TabViewHolder(binding);
        }


        private TabViewHolder(UncertainCourseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        public void bind(EnrollQuiz enrollQuiz, int index, boolean selected, ValueConsumer<Integer> onTabSelected) {
            binding.courseSetName.setText(enrollQuiz.getName());

            // The selected tab shows its indicator and its own background and text colours; other
            // tabs hide the indicator and use a transparent background.
            binding.indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
            binding.rootContainer.setBackgroundColor(selected ? 0xFFFFFFFF : 0);
            binding.courseSetName.setTextColor(selected ? 0xFF3C464F : 0xFFA4A8B4);

            // A click listener is set only for unselected tabs; the selected tab has none.
            if (!selected) {
                // The index is captured at bind time and refreshed on each rebind that selectTab
                // triggers.
                binding.getRoot().setOnClickListener(v -> notifyTabClicked(onTabSelected, index, v));
            } else {
                binding.getRoot().setOnClickListener(null);
            }
        }

        /**
         * Reports the index first, then records the click with the analytics helper.
         */
        private static void notifyTabClicked(ValueConsumer<Integer> onTabSelected, int index, View v) {
            onTabSelected.accept(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


    }


}
