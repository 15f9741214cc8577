/*
 * Flattens questions one level into a single list: a question without sub-questions is kept as is,
 * while one with sub-questions is replaced by those sub-questions in order, e.g. [A, B(b1, b2)]
 * becomes [A, b1, b2] with B's content copied onto b1.
 */
package unnamed;

import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;

import java.util.ArrayList;
import java.util.List;

public class SubQuestionFlattener {
    public static List<ShenlunQuestion> flattenSubQuestions(List<ShenlunQuestion> source) {
        List<ShenlunQuestion> flattenedQuestions = new ArrayList<>();
        for (ShenlunQuestion q : source) {
            if (q.getSubQuestions() == null || q.getSubQuestions().size() == 0) {
                // questions without subQuestion
                flattenedQuestions.add(q);
                continue;
            }
            // questions with subQuestion
            // only the first subQuestion gets the parent content
            for (int i = 0; i < q.getSubQuestions().size(); i++) {
                ShenlunQuestion subQ = q.getSubQuestions().get(i);
                if (i == 0) {
                    // This sets a field on the source's own sub-question objects, so the input
                    // questions see the change too.
                    subQ.setParentContent(q.getContent());
                }
                flattenedQuestions.add(subQ);
            }
        }
        return flattenedQuestions;
    }
}
