/*
 * Adapter for the selected-quiz list, where each row shows a quiz name, a delete button and, for
 * quizzes with union children, an expandable block of child rows. Delete taps on any row go
 * through removeQuiz, which calls onRemoveListener and then updates this adapter's own copy of the
 * list. Child rows skip the union-self entry. Expand state is kept on the EnrollQuiz via
 * setExpand, so it survives rebinding.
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

public class SelectedQuizAdapter extends RecyclerView.Adapter {
    private final List<EnrollQuiz> quizzes = new ArrayList<>();
    private final ValueConsumer<EnrollQuiz> onRemoveListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public SelectedQuizAdapter(ValueConsumer<EnrollQuiz> onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void setQuizzes(List<EnrollQuiz> newQuizzes) {
        quizzes.clear();
        quizzes.addAll(newQuizzes);
        notifyDataSetChanged();
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return ItemViewHolder.create(parent);
    }


    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(quizzes.get(position), this::removeQuiz);
    }


    /**
     * A quiz found by indexOf, that is by equals, is reported, dropped and animated out at its
     * index. Otherwise the parent whose children match it by isSameQuiz is found, the child is
     * reported, and the parent row is refreshed according to what its children hold afterwards.
     */
    private void removeQuiz(EnrollQuiz selectedQuiz) {
        int index = quizzes.indexOf(selectedQuiz);
        if (index == -1) { // 联报里的某个志愿
            EnrollQuiz multi = null;
            for (EnrollQuiz enrollQuiz : quizzes) {
                // Entries that CollectionUtils2 reports as empty are skipped.
                if (!CollectionUtils2.isNotEmpty(enrollQuiz)) {
                    continue;
                }
                boolean founded = false;
                for (EnrollQuiz subQuiz : enrollQuiz.getChildren()) {
                    if (EnrollQuizUtils.isSameQuiz(subQuiz, selectedQuiz)) {
                        founded = true;
                        multi = enrollQuiz;
                        break;
                    }
                }
                if (founded) {
                    break;
                }
            }
            if (CollectionUtils2.isNotEmpty(multi)) {
                // The listener runs first, and the checks below read the parent's children after
                // it returns.
                onRemoveListener.accept(selectedQuiz);
                index = quizzes.indexOf(multi);
                // With no children left the parent row is removed; with children but no union
                // child left it is rebound so the arrow and child block hide; otherwise the tapped
                // child view was already removed by onChildClicked.
                if (CollectionUtils2.isEmpty(multi.getChildren())) {
                    quizzes.remove(index);
                    notifyItemRemoved(index);
                } else if (!EnrollQuizUtils.hasUnionChild(multi)) {
                    notifyItemChanged(index);
                }
            }
        } else {
            onRemoveListener.accept(selectedQuiz);
            quizzes.remove(selectedQuiz);
            notifyItemRemoved(index);
        }
    }


    @Override
    public int getItemCount() {
        return quizzes.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final SubjectSelectSubscribeItemBinding binding;


        protected static ItemViewHolder create(ViewGroup parent) {
            SubjectSelectSubscribeItemBinding quizBinding = SubjectSelectSubscribeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ItemViewHolder(quizBinding);
        }


        private ItemViewHolder(SubjectSelectSubscribeItemBinding enrollQuizItemBinding) {
            super(enrollQuizItemBinding.getRoot());
            this.binding = enrollQuizItemBinding;
        }


        public void bind(final EnrollQuiz enrollQuiz, ValueConsumer<EnrollQuiz> onRemoveListener) {

            // The row label comes from getSchoolDirectionName, so unions and single quizzes share
            // one layout.
            binding.enrollName.setText(EnrollQuizUtils.getSchoolDirectionName(enrollQuiz));

            binding.deleteBtn.setOnClickListener(v -> notifyQuizClicked(onRemoveListener, enrollQuiz, v));

            // The arrow shows only for quizzes with union children and reflects the stored expand
            // flag.
            binding.arrowView.setVisibility(EnrollQuizUtils.hasUnionChild(enrollQuiz) ? View.VISIBLE : View.GONE);
            ArrowIconUtils.setArrowIcon(binding.arrowView, enrollQuiz.isExpand());
            if (EnrollQuizUtils.hasUnionChild(enrollQuiz)) {
                showChildren(enrollQuiz, onRemoveListener);
            } else {
                // Without union children the child block is hidden and emptied, and the expand
                // flag is cleared so a stale true does not carry over.
                binding.childrenPart.setVisibility(View.GONE);
                binding.childrenPart.removeAllViews();
                enrollQuiz.setExpand(false);
            }

            binding.parentPart.setOnClickListener(v -> toggleExpand(enrollQuiz, onRemoveListener, v));
        }

        private static void notifyQuizClicked(ValueConsumer<EnrollQuiz> onRemoveListener, EnrollQuiz enrollQuiz, View v) {
            onRemoveListener.accept(enrollQuiz);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        /**
         * Only quizzes with union children toggle; the click is recorded by the analytics helper
         * in either case.
         */
        private void toggleExpand(EnrollQuiz enrollQuiz, ValueConsumer<EnrollQuiz> onRemoveListener, View v) {
            if (EnrollQuizUtils.hasUnionChild(enrollQuiz)) {
                enrollQuiz.setExpand(!enrollQuiz.isExpand());
                showChildren(enrollQuiz, onRemoveListener);
                ArrowIconUtils.setArrowIcon(binding.arrowView, enrollQuiz.isExpand());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        /**
         * Child views are rebuilt from scratch on each call, so expanding again does not duplicate
         * rows; a collapsed parent just hides and empties the block.
         */
        private void showChildren(EnrollQuiz parent, ValueConsumer<EnrollQuiz> onRemoveListener) {
            if (!parent.isExpand()) {
                binding.childrenPart.setVisibility(View.GONE);
                binding.childrenPart.removeAllViews();
                return;
            }

            binding.childrenPart.setVisibility(View.VISIBLE);
            binding.childrenPart.removeAllViews();
            for (EnrollQuiz enrollQuiz : parent.getChildren()) {
                if (enrollQuiz.isUnionSelf()) {
                    continue;
                }
                // Inflated with the row root for layout parameters but not attached, because
                // addView below attaches it to childrenPart.
                SubscribeChildrenItemBinding subscribeChildrenItemBinding = SubscribeChildrenItemBinding.inflate(
                        LayoutInflater.from(this.itemView.getContext()),
                        this.binding.getRoot(),
                        false
                );
                subscribeChildrenItemBinding.enrollName.setText(EnrollQuizUtils.getSchoolDirectionName(enrollQuiz));
                subscribeChildrenItemBinding.deleteBtn.setOnClickListener(v -> onChildClicked(onRemoveListener, enrollQuiz, subscribeChildrenItemBinding, v));
                this.binding.childrenPart.addView(subscribeChildrenItemBinding.getRoot());
            }
        }


        private void onChildClicked(ValueConsumer<EnrollQuiz> onRemoveListener, EnrollQuiz enrollQuiz, SubscribeChildrenItemBinding subscribeChildrenItemBinding, View v) {
            onRemoveListener.accept(enrollQuiz);
            // Removes just this child view right away, so the row updates without waiting for the
            // adapter to rebind.
            this.binding.childrenPart.removeView(subscribeChildrenItemBinding.getRoot());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }


}
