package unnamed;

import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * The user's short report (forecast score, answer and correct counts) for one quiz of a course,
 * as the small-class home shows it.
 */
public class UserReportApi extends SimpleObjectApi<SimpleUserReport> {

    public UserReportApi(String kePrefix, int courseId, int userId, int quizId) {
        super(String.format("%s/users/%s/simple_report?quizId=%s", ApiHosts.getHost(kePrefix), userId, quizId),
                ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public SimpleUserReport decodeResponse(String content) throws DecodeResponseException {
        return GsonProvider.getGson().fromJson(content, SimpleUserReport.class);
    }
}
