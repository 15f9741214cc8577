/*
 * Models an answer made of keyed parts, read from the JSON list "keyAnswerDetailList". Each
 * AnswerDetail pairs a string key and an int status with a nested Answer. Comparison walks both
 * detail lists in order, matching keys and delegating to each nested answer's isCorrect, so the
 * nested types' own rules apply. The set counts as answered when any part is answered, and as done
 * only when every part is done.
 */
package com.vallenix.android.business.question.data.answer;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils2;

public class AnswerSet extends Answer {
    @SerializedName("keyAnswerDetailList")
    private List<AnswerDetail> answerDetails;

    public AnswerSet() {
        this.type = Answer.ANSWER_SET_TYPE;
    }

    public void setAnswerDetails(List<AnswerDetail> answerDetails) {
        this.answerDetails = answerDetails;
    }

    public List<AnswerDetail> getAnswerDetails() {
        return answerDetails;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AnswerSet)) {
            return false;
        }
        AnswerSet another = (AnswerSet) o;
        if (this == another) {
            return true;
        }

        // An argument with no details compares equal no matter what this set holds. Otherwise both
        // lists must be non-empty and the same size.
        List<AnswerDetail> thatAnswerDetails = another.getAnswerDetails();
        if (CollectionUtils2.isEmpty(thatAnswerDetails)) {
            return true;
        }

        if (CollectionUtils2.isEmpty(answerDetails) || answerDetails.size() != thatAnswerDetails.size()) {
            return false;
        }

        // List.equals pairs the details by index and calls AnswerDetail.equals on each pair, so
        // the order of the details matters.
        return answerDetails.equals(thatAnswerDetails);
    }

    @Override
    public boolean isAnswered() {
        if (CollectionUtils2.isEmpty(answerDetails)) {
            return false;
        }
        for (AnswerDetail answerDetail : answerDetails) {
            if (answerDetail.getAnswer() != null &&
                    answerDetail.getAnswer().isAnswered()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        if (CollectionUtils2.isEmpty(answerDetails)) {
            return false;
        }
        // A null nested answer makes the whole set not done. For example, details holding [a done
        // answer, null] give isAnswered true but isDone false.
        for (AnswerDetail answerDetail : answerDetails) {
            if (answerDetail.getAnswer() == null || !answerDetail.getAnswer().isDone()) {
                return false;
            }
        }
        return true;
    }

    public static class AnswerDetail extends BaseData {
        private String key;
        private int status;
        private Answer answer;

        public int getStatus() {
            return status;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setAnswer(Answer answer) {
            this.answer = answer;
        }

        public Answer getAnswer() {
            return answer;
        }

        /**
         * Keys are compared null-safely with TextUtils.equals. The same answer reference on both
         * sides, including both null, matches; a null answer on this side against a non-null one
         * does not.
         */
        public boolean isCorrect(AnswerDetail another) {
            if (!TextUtils.equals(key, another.key)) {
                return false;
            }
            if (this.answer == another.answer) {
                return true;
            }
            if (this.answer == null) {
                return false;
            }
            return this.answer.isCorrect(another.getAnswer());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AnswerDetail)) {
                return false;
            }
            AnswerDetail another = (AnswerDetail) o;
            // Delegates to isCorrect, so equality follows the nested answer's correctness rule
            // rather than a field-by-field comparison.
            return isCorrect(another);
        }
    }
}
