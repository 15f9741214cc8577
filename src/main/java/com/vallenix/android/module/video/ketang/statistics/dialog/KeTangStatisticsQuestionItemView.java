/*
 * Renders one question's statistics on a page of the statistics dialog. It shows a right or wrong
 * icon, the question number, the options with the share of users choosing each, the correct answer
 * as letters, the user's answer when it differs, and the participant count. init inflates and
 * binds the views and installs an OptionAdapter; bind pushes a QuestionItem into them. Choices
 * travel as zero-based int indexes and become letters only for display.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.common.QuestionView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.CollectionUtils3;
import unnamed.OffsetItemDecoration;
import unnamed.RecyclerViewUtils;
import unnamed.ViewHelper;

public class KeTangStatisticsQuestionItemView extends FbLinearLayout {
    @BindView(R.id.correct_answer)
    TextView correctAnswerView;
    @BindView(R.id.my_answer)
    TextView myAnswerView;
    @BindView(R.id.question_index)
    TextView indexView;
    @BindView(R.id.answer_result)
    ImageView resultView;
    @BindView(R.id.question_user_count)
    TextView userCountView;
    @BindView(R.id.question_options)
    RecyclerView recyclerView;

    /**
     * Created once in init and reused; bind swaps its option list and refreshes it instead of
     * replacing the adapter.
     */
    private OptionAdapter optionAdapter;

    public KeTangStatisticsQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeTangStatisticsQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeTangStatisticsQuestionItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.ketang_statistics_question_item_view, this);
        // Binding must precede the RecyclerView setup below, because recyclerView is assigned only
        // by this call.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new OffsetItemDecoration(getContext(),
                R.drawable.ketang_question_option_divider, true));
        optionAdapter = new OptionAdapter();
        recyclerView.setAdapter(optionAdapter);
    }

    /**
     * A null item leaves the views showing whatever was bound before.
     */
    public void bind(QuestionItem item) {
        if (item == null) {
            return;
        }
        // When the user gave as many choices as the correct answer has, sameAnswers sorts both
        // arrays, so the letters come out ascending. Correct {2,0} with user {0,2} shows AC, but
        // with user {1} it stays CA.
        boolean correct = sameAnswers(item.correctChoices, item.userChoices);
        resultView.setImageResource(correct ? R.drawable.ketang_question_result_correct
                : R.drawable.ketang_question_result_wrong);
        // questionIndex is zero-based, so index 0 is displayed as 1. The label is hidden when
        // questionCount is 0 or 1.
        indexView.setText(String.format(Locale.getDefault(), "第%d题", item.questionIndex + 1));
        indexView.setVisibility(item.questionCount <= 1 ? GONE : VISIBLE);

        optionAdapter.setOptions(item.options);
        optionAdapter.notifyDataSetChanged();

        SpanUtils spannable = SpanUtils.with(correctAnswerView)
                .append("正确答案: ")
                .append(answersToLetters(item.correctChoices))
                .setForegroundColor(Color.parseColor("#32CE36"))
                .setFontSize(14, true);
        correctAnswerView.setText(spannable.create());

        // Repeats the earlier comparison on arrays that may now be sorted, with the same result. A
        // null or empty userChoices counts as wrong, so the my-answer line is shown with no
        // letters after its label.
        if (sameAnswers(item.correctChoices, item.userChoices)) {
            myAnswerView.setVisibility(GONE);
        } else {
            myAnswerView.setVisibility(VISIBLE);
            spannable = SpanUtils.with(myAnswerView)
                    .append(" 我的答案: ")
                    .append(answersToLetters(item.userChoices == null ? new int[0] : item.userChoices))
                    .setForegroundColor(Color.parseColor("#FF5654"))
                    .setFontSize(14, true);
            myAnswerView.setText(spannable.create());
        }

        userCountView.setText(String.format("参与人数: %s人", item.userCount));
    }

    /**
     * Concatenates one letter per index in array order with no separator, so {0,3} gives AD and an
     * empty array gives an empty string.
     */
    public static String answersToLetters(int[] choices) {
        String letters = "";
        for (int i : choices) {
            letters += indexToLetter(i);
        }
        return letters;
    }

    public static String indexToLetter(int index) {
        // Uses char arithmetic from 'A', so 0 is A and 2 is C; only indexes 0 to 25 give Latin
        // capitals.
        return "" + (char) ('A' + index);
    }


    // sorts both arrays in place before comparing them
    public boolean sameAnswers(int[] correct, int[] user) {
        // An answer that CollectionUtils3 reports as empty is never correct, and this returns
        // before either array is sorted.
        if (CollectionUtils3.isEmpty(user)) {
            return false;
        }
        // A length mismatch returns before sorting, so those arrays keep their order. With equal
        // lengths, {2,0} and {0,2} both become {0,2} and match element by element.
        if (correct.length != user.length) {
            return false;
        }
        Arrays.sort(correct);
        Arrays.sort(user);
        for (int i = 0; i < correct.length; i++) {
            if (correct[i] != user[i]) {
                return false;
            }
        }
        return true;
    }

    static class OptionAdapter extends RecyclerView.Adapter {

        /**
         * Starts as an empty list so getItemCount is 0 before the first setOptions; setOptions
         * keeps the caller's list reference.
         */
        List<OptionItem> options = new ArrayList<>();

        private OptionAdapter() {}

        public void setOptions(List<OptionItem> options) {
            this.options = options;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((OptionViewHolder) holder, position);
        }

        public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(parent);
        }

        public void bindHolder(OptionViewHolder holder, int position) {
            OptionItem item = options.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        public OptionViewHolder(ViewGroup parent) {
            super(RecyclerViewUtils.inflate2(parent, R.layout.ketang_statistics_option_item_view));
        }

        public void bind(OptionItem option) {
            bindOption(option.optionIndex, option.correct, option.percent);
        }

        /**
         * percent arrives as a fraction and is scaled by 100 here. For example, 0.456 becomes
         * 45.6, so the bar gets progress 45 after the int cast and the label reads 45.6%.
         */
        private void bindOption(int optionIndex, boolean correct, float percentage) {
            ViewHelper helper = new ViewHelper(itemView);
            percentage = percentage * 100;

            ProgressBar progressBar = (ProgressBar) helper.findView(R.id.summary_option_progress);
            progressBar.setProgress((int) percentage);
            progressBar.setProgressDrawable(itemView.getResources().getDrawable(
                    correct ? R.drawable.ketang_question_progress_bar_correct : R.drawable.ketang_question_progress_bar_wrong
            ));

            helper.setChecked(R.id.summary_option_correct, correct)
                    .setText(R.id.summary_option_text, (CharSequence) QuestionView.indexToLetter(optionIndex))
                    .setText(R.id.summary_option_percent, (CharSequence) (new DecimalFormat("#.##").format(percentage) + "%"))
                    .setTextColor(R.id.summary_option_percent, itemView.getResources().getColor(correct
                            ? R.color.video_question_summary_option_correct : R.color.video_question_summary_option_wrong));
        }
    }

    /**
     * StatisticsConverter builds a list of these in the dialog's show path. The arrays are kept by
     * reference, so sorting in sameAnswers reorders the caller's arrays.
     */
    public static class QuestionItem {

        public int questionIndex;
        public int questionCount;
        public int userCount;
        public int[] correctChoices;
        public int[] userChoices;
        public List<OptionItem> options;

        public QuestionItem(int questionIndex, int questionCount, int userCount, int[] correctChoices,
                            int[] userChoices, List<OptionItem> options) {
            this.questionIndex = questionIndex;
            this.questionCount = questionCount;
            this.userCount = userCount;
            this.correctChoices = correctChoices;
            this.userChoices = userChoices;
            this.options = options;
        }
    }

    /**
     * correct picks the correct or wrong drawable and color resources, and percent is a 0 to 1
     * fraction that bindOption scales to a percentage.
     */
    public static class OptionItem {
        public int optionIndex;
        public boolean correct;
        public float percent;

        public OptionItem(int optionIndex, boolean correct, float percent) {
            this.optionIndex = optionIndex;
            this.correct = correct;
            this.percent = percent;
        }
    }

}
