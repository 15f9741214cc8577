/*
 * Shows a list of EnrollQuiz items by name and reports a tapped item to a ValueConsumer. setItems
 * replaces the contents and redraws the whole list. Each row is a view holder wrapping an inflated
 * item binding, and bind sets the click handler again each time, so a recycled row always reports
 * the item it now shows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class EnrollQuizAdapter extends RecyclerView.Adapter<EnrollQuizAdapter.EnrollQuizViewHolder> {

    private final ValueConsumer<EnrollQuiz> clickListener;
    /**
     * The adapter's own list. setItems copies the caller's elements into it, so later changes to
     * the caller's list do not reach the adapter until setItems is called again.
     */
    private final List<EnrollQuiz> items = new ArrayList<>();

    public EnrollQuizAdapter(ValueConsumer<EnrollQuiz> clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<EnrollQuiz> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public EnrollQuizViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return EnrollQuizViewHolder.create(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull EnrollQuizViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class EnrollQuizViewHolder extends RecyclerView.ViewHolder {

        private final SubjectSelectCandidateItemBinding binding;

        protected static EnrollQuizViewHolder create(@NonNull ViewGroup viewGroup) {
            // Inflated with attachToParent false, because RecyclerView attaches its rows itself.
            SubjectSelectCandidateItemBinding binding = SubjectSelectCandidateItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            return new EnrollQuizViewHolder(binding);
        }

        private EnrollQuizViewHolder(@NonNull SubjectSelectCandidateItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        protected void bind(EnrollQuiz enrollQuiz, ValueConsumer<EnrollQuiz> clickListener) {
            binding.enrollName.setText(enrollQuiz.getName());
            // The lambda captures this bind's item, so the handler set by the latest bind replaces
            // the one from an earlier position.
            binding.getRoot().setOnClickListener(v -> handleClick(clickListener, enrollQuiz, v));
        }

        /**
         * A null consumer only skips the callback. The click is still passed to the analytics
         * click tracker afterwards.
         */
        private static void handleClick(ValueConsumer addWishApi, EnrollQuiz enrollQuiz, View v) {
            if (addWishApi != null) {
                addWishApi.accept(enrollQuiz);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
