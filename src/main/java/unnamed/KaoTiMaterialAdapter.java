/*
 * Feeds a RecyclerView one or two text pages for a question. When the material has non-empty
 * content, page 0 shows the material and page 1 the question; otherwise the only page shows the
 * question. The setters only store values and never notify the adapter, so the caller must refresh
 * it after setting them.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.module.interview_jams.leader_less.kao_ti.KaoTiQuestionMaterialViewHolder;
import com.vallenix.android.question.common.data.MixQuestionWrapper;

public class KaoTiMaterialAdapter extends RecyclerView.Adapter {
    private MixQuestionWrapper.MixQuestion question;
    private Material material;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((KaoTiQuestionMaterialViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setQuestion(MixQuestionWrapper.MixQuestion question) {
        this.question = question;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public KaoTiQuestionMaterialViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new KaoTiQuestionMaterialViewHolder(parent);
    }

    public void bindHolder(KaoTiQuestionMaterialViewHolder holder, int position) {
        // The item count decides the layout: with 2 items, position 0 is the material; with 1
        // item, position 0 is the question. A null question or material binds an empty string.
        if (getItemCount() > 1) {
            if (position == 0) {
                holder.bindContent(material == null ? "" : material.content);
            } else {
                holder.bindContent(question == null ? "" : question.content);
            }
        } else {
            holder.bindContent(question == null ? "" : question.content);
        }
    }

    @Override
    public int getItemCount() {
        // Material with null or empty content counts as absent: content "" gives 1 item, and any
        // non-empty content gives 2.
        return (material == null || StringUtils2.isEmpty(material.content)) ? 1 : 2;
    }
}
