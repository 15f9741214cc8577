package unnamed;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

/**
 * Tells the course set's server which quiz the user has just chosen (0: a course set of one quiz,
 * none chosen). Sent and forgotten: its answer is not read.
 */
public class ReportQuizApi extends AbsPostApi<FbEmptyConst.EMPTY_FORM, Void> {

    public ReportQuizApi(int quizId) {
        super(CourseSetUrl.updateQuizUrl(quizId) + "/report", EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return ReportQuizApi.class.getSimpleName();
    }
}
