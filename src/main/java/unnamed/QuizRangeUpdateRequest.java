package unnamed;

import com.vallenix.android.uni.data.profile.Range;

/**
 * Updates the user's quiz range with the given ranges.
 */
public class QuizRangeUpdateRequest extends RawBodyApi<Void> {

    /**
     * The ranges are sent as a JSON array body; the response carries no decoded value.
     */
    public QuizRangeUpdateRequest(Range[] quizRanges) {
        super(QuizRangeUrls.getQuizRangeUpdateUrl(), JsonUtils.toJsonArray(quizRanges));
    }

    @Override
    public String getTag() {
        return QuizRangeUpdateRequest.class.getSimpleName();
    }
}
