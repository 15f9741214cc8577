/*
 * Pages shenlun questions into PrimeManualQuestionViewHolder rows and acts as their ItemListener.
 * It remembers which questions are expanded by id, so recycled rows rebind in the right state.
 * Tapping a question records an event and opens its preview route.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

public class QuestionListAdapter extends PagingAdapter<ShenlunQuestion, RecyclerView.ViewHolder>
        implements ShenlunQuestionViewHolder.ItemListener{

    private String coursePrefix;
    private long subjectId;
    private int questionType;
    /**
     * Ids of expanded questions. Because this is a set, repeated expand events keep one entry, and
     * collapsing removes it.
     */
    private Set<Long> selectedQuestionIds = new HashSet<>();

    public QuestionListAdapter(LoadMoreCallback loadMoreCallback,
                               String coursePrefix,
                               long subjectId,
                               int questionType) {
        super(loadMoreCallback);

        this.coursePrefix = coursePrefix;
        this.subjectId = subjectId;
        this.questionType = questionType;
    }


    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder v, int position) {
        // The cast holds because createItemViewHolder builds only PrimeManualQuestionViewHolder
        // instances.
        bindQuestionViewHolder((PrimeManualQuestionViewHolder) v, position);
    }

    protected PrimeManualQuestionViewHolder createQuestionViewHolder(ViewGroup parent, int viewType) {
        // Passes this adapter as the listener, so expand and click events come back to the methods
        // below.
        return new PrimeManualQuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.prime_manual_question_list_item, parent, false), this);
    }

    protected void bindQuestionViewHolder(PrimeManualQuestionViewHolder vh, int position) {
        ShenlunQuestion shenlunQuestion = getItem(position);
        // The expanded state comes from the id set rather than from the holder, so it follows the
        // question across recycling.
        vh.bind(shenlunQuestion, selectedQuestionIds.contains(shenlunQuestion.getQuestionId()));
    }

    @Override
    public void onQuestionExpand(ShenlunQuestion shenlunQuestion, boolean newExpanded) {
        if (newExpanded) {
            selectedQuestionIds.add(shenlunQuestion.getQuestionId());
        } else {
            selectedQuestionIds.remove(shenlunQuestion.getQuestionId());
        }
    }

    @Override
    public void onQuestionClick(ShenlunQuestion shenlunQuestion) {
        // 处理精品人工批改的试题跳转
        EventPropertyBuilder.obtain().put("choose_method", "考点树选择").track("ky_manualrule_choose_show");

        // Opens through AppContext with questionType from the constructor. For example,
        // coursePrefix "abc" and subjectId 7 give "/abc/prime_manual/7/preview".
        Router.getInstance().open(AppContext.getContext(), new RouteRequest
                .Builder()
                .setUrl(String.format("/%s/prime_manual/%s/preview", coursePrefix, subjectId))
                .putParam("questionType", questionType)
                .putParam("contentId", shenlunQuestion.getQuestionId())
                .build());

    }

}
