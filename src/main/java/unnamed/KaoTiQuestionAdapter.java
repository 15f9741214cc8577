/*
 * Shows one page per question from a MixQuestionWrapper, binding each question with the first
 * material it links to, if any. setWrapper stores the wrapper without notifying the adapter.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.interview_jams.leader_less.kao_ti.KaoTiQuestionViewHolder;
import com.vallenix.android.question.common.data.MixQuestionWrapper;

public class KaoTiQuestionAdapter extends RecyclerView.Adapter {
    private MixQuestionWrapper wrapper;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((KaoTiQuestionViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setWrapper(MixQuestionWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public KaoTiQuestionViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaoTiQuestionViewHolder(parent);
    }

    public void bindHolder(KaoTiQuestionViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, which is 0 when the wrapper or
        // its question list is null or empty, so wrapper and the question at position exist here.
        MixQuestionWrapper.MixQuestion question = wrapper.questions.get(position);
        Material material = null;
        // Only the first entry of materialIndexes is used, so indexes [2, 5] bind
        // materials.get(2). Without materials or indexes, the question is bound with a null
        // material.
        if (!ListUtils.isEmpty(wrapper.materials) && !ListUtils.isEmpty(question.materialIndexes)) {
            material = wrapper.materials.get(question.materialIndexes.get(0));
        }
        holder.bind(question, material);
    }

    @Override
    public int getItemCount() {
        if (wrapper == null || ListUtils.isEmpty(wrapper.questions)) {
            return 0;
        } else {
            return wrapper.questions.size();
        }
    }
}
