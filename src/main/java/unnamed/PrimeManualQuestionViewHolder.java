/*
 * Reuses the shenlun question row but hides the finish count and finish status views after every
 * bind.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestionViewHolder;

/**
 * 隐藏做题数量与完成状态
 */

public class PrimeManualQuestionViewHolder extends ShenlunQuestionViewHolder {

    public PrimeManualQuestionViewHolder(View view, ItemListener itemListener) {
        super(view, itemListener);
    }

    @Override
    public void bind(ShenlunQuestion question, boolean isExpand) {
        super.bind(question, isExpand);
        // Runs after super.bind so that the hidden state is the last one set on these views for
        // each bound question.
        itemView.findViewById(R.id.finish_count).setVisibility(View.GONE);
        itemView.findViewById(R.id.finish_status).setVisibility(View.GONE);
    }
}
