/*
 * Builds one QuestionItem per question, with the question's position, the total question count,
 * the participant count, the parsed correct choices, the user's own choices and one OptionItem per
 * option. The correct and user answers are option-index strings, both read by
 * ChoiceAnswerUtils.parseIndexes. The user's answer is found by matching question ids, and a
 * missing answer list or answer gives an empty array.
 */
package unnamed;

import com.vallenix.android.module.video.ketang.statistics.Statistics;
import com.vallenix.android.module.video.ketang.statistics.dialog.KeTangStatisticsQuestionItemView.OptionItem;
import com.vallenix.android.module.video.ketang.statistics.dialog.KeTangStatisticsQuestionItemView.QuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a sheet's answer statistics into the statistics dialog's pages: one a question, in order,
 * with the correct options, the user's own answer to it (none when the user didn't answer) and each
 * option's share of the participants.
 */
public class StatisticsConverter {

    public static List<QuestionItem> convert(Statistics statistics) {
        List<QuestionItem> items = new ArrayList<>();
        List<Statistics.QuestionStat> questionStats = statistics.getQuestionStats();
        // No question list gives an empty, mutable list rather than null.
        if (questionStats == null) {
            return items;
        }
        int totalUser = statistics.getTotalUser();
        for (int i = 0; i < questionStats.size(); i++) {
            Statistics.QuestionStat questionStat = questionStats.get(i);
            int[] correctChoices = ChoiceAnswerUtils.parseIndexes(questionStat.getCorrectOption());
            List<OptionItem> options = new ArrayList<>();
            if (questionStat.getQuestionStats() != null) {
                for (Statistics.OptionStat optionStat : questionStat.getQuestionStats()) {
                    // The share is a fraction, not a percent: 12 answers out of 40 users give 0.3;
                    // with no users every option gets 0.
                    float percent = totalUser > 0 ? (float) optionStat.getAnswerCount() / totalUser : 0f;
                    options.add(new OptionItem(optionStat.getIndex(),
                            CollectionUtils.contains(optionStat.getIndex(), correctChoices), percent));
                }
            }
            // The loop index i is the question's position, so pages keep the server's order.
            items.add(new QuestionItem(i, questionStats.size(), totalUser, correctChoices,
                    userChoices(statistics.getUserAnswers(), questionStat.getQuestionId()), options));
        }
        return items;
    }

    private static int[] userChoices(List<Statistics.UserAnswer> userAnswers, long questionId) {
        if (userAnswers != null) {
            for (Statistics.UserAnswer userAnswer : userAnswers) {
                // The first answer with a matching id wins; later ones for the same question are
                // ignored.
                if (userAnswer.getQuestionId() == questionId) {
                    return ChoiceAnswerUtils.parseIndexes(userAnswer.getUserChoiceAnswer());
                }
            }
        }
        return new int[0];
    }
}
