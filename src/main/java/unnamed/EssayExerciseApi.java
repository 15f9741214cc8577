/*
 * Static helpers that fetch essay exercises, paper and question solutions, and reports, decoding
 * each JSON response into data objects with the shared Gson instance or ApiHelper. The synchronous
 * methods return their result directly and declare Exception, so any request or decode failure
 * reaches the caller. Exercises can be fetched in several ways: by id with an optional token, by
 * posting form parameters for a paper, sheet or keypoint, or through a separate form endpoint by
 * paper or question id. Only the report call is asynchronous, returning an RxJava stream instead.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import io.reactivex.Observable;

public class EssayExerciseApi {
    public static Exercise fetchExercise(String apiPrefix, long exerciseId) throws Exception {
        // Passing a null token means no token parameter is added.
        return fetchExerciseWithToken(apiPrefix, exerciseId, null);
    }

    public static Exercise fetchExerciseWithToken(String apiPrefix, long exerciseId, String token) throws Exception {
        ParamForm patternParam = new ParamForm();
        // A null or empty token adds nothing, so the request carries an empty form.
        if (!StringUtils2.isEmpty((CharSequence) token)) {
            patternParam.addParam("paramToken", token);
        }
        // The anonymous subclass supplies only the decoding step; whatever syncCall produces is
        // returned as is.
        return new SimpleApi<ParamForm, Exercise>(ShenlunUrls.exerciseUrl(apiPrefix, exerciseId),
                patternParam) {
            @Override
            public Exercise decodeResponse(String responseJsonStr) {
                return JsonUtils.getGson().fromJson(responseJsonStr, Exercise.class);
            }
        }.syncCall(null);
    }

    public static Exercise fetchExerciseByParams(String apiPrefix, ParamForm form) throws Exception {
        // The caller-built form goes to the same exercises endpoint that the paper, sheet and
        // keypoint variants use, with the literal "{}" passed alongside it.
        return ApiHelper.postBody(ShenlunUrls.exercisesUrl(apiPrefix), form, "{}", Exercise.class, false);
    }

    public static Exercise fetchExerciseByPaper(String apiPrefix, long paperId) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("paperId", paperId);
        return ApiHelper.postBody(ShenlunUrls.exercisesUrl(apiPrefix), form, "{}", Exercise.class, false);
    }

    public static Exercise fetchExerciseBySheet(String apiPrefix, long sheetId, int caseType)
            throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("sheetId", sheetId);
        // caseType is sent unchanged as the type parameter; the keypoint variant pairs its id with
        // type the same way.
        form.addParam("type", caseType);
        return ApiHelper.postBody(ShenlunUrls.exercisesUrl(apiPrefix), form, "{}", Exercise.class, false);
    }

    public static Exercise fetchExerciseByKeypoint(String apiPrefix, long pointId, int caseType)
            throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("keypointId", pointId);
        form.addParam("type", caseType);
        return ApiHelper.postBody(ShenlunUrls.exercisesUrl(apiPrefix), form, "{}", Exercise.class, false);
    }

    public static Exercise fetchExerciseByPaperId(long paperId) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("paperId", paperId);

        // This uses a different endpoint that takes no apiPrefix, and FormApi rather than
        // SimpleApi; paperId is the only parameter.
        return new FormApi<ParamForm, Exercise>(ShenlunUrls.shenlunExerciseUrl(), form) {
            @Override
            public Exercise decodeResponse(String jsonStr) {
                return JsonUtils.getGson().fromJson(jsonStr, Exercise.class);
            }
        }.syncCall(null);
    }

    public static Exercise fetchExerciseByQuestionId(long questionId) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("questionId", questionId);

        return new FormApi<ParamForm, Exercise>(ShenlunUrls.shenlunExerciseUrl(), form) {
            @Override
            public Exercise decodeResponse(String jsonStr) {
                return JsonUtils.getGson().fromJson(jsonStr, Exercise.class);
            }
        }.syncCall(null);
    }

    public static PaperSolution fetchPaperSolution(String apiPrefix, long paperId) throws Exception {
        // No form is sent; the paper id is carried in the URL.
        return ApiHelper.sendRequest(ShenlunUrls.paperUrl(apiPrefix, paperId), null, PaperSolution.class, false);
    }

    public static PaperSolution fetchPaperSolutionById(String apiPrefix, long sheetId) throws Exception {
        // The sheet id is placed into the question URL builder, and no form is sent.
        return ApiHelper.sendRequest(ShenlunUrls.questionUrl(apiPrefix, sheetId), null, PaperSolution.class, false);
    }

    public static PaperSolution fetchPaperSolutions(String apiPrefix, int[] ids) throws Exception {
        ParamForm form = new ParamForm();
        // All ids are sent as one comma-separated value built by joinIds.
        form.addParam("questionIds", joinIds(ids));
        return ApiHelper.sendRequest(ShenlunUrls.questionsUrl(apiPrefix), form, PaperSolution.class, false);
    }

    public static List<PureSolution> fetchPureSolutions(String apiPrefix, int[] ids) throws Exception {
        ParamForm form = new ParamForm();
        // The same comma-separated form, but built with CollectionUtils.join instead of joinIds.
        form.addParam("ids", CollectionUtils.join(ids, ","));
        return new SimpleApi<ParamForm, List<PureSolution>>(ShenlunUrls.pureSolutionsUrl(apiPrefix), form) {
            @Override
            public List<PureSolution> decodeResponse(String jsonStr) {
                // A TypeToken subclass keeps the generic List<PureSolution> type at runtime, which
                // Gson needs in order to build the list elements as PureSolution.
                return JsonUtils.getGson()
                        .fromJson(jsonStr, new TypeToken<List<PureSolution>>() {}.getType());
            }
        }.syncCall(null);
    }

    public static Observable<ShenlunExerciseReport> fetchShenlunReport(final String apiPrefix,
                                                                     final long exerciseId) {
        // Nothing is requested until the stream is subscribed; each HTTP response is then replaced
        // by its body.
        return EssayTikuApis.getApi()
                .getReport(apiPrefix, exerciseId)
                .flatMap(response -> Observable.just(response.body()));
    }

    private static String joinIds(int[] ids) {
        // A separator goes before every id except the first, e.g. {3, 5, 8} gives "3,5,8".
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirstOne = true;
        for (int id : ids) {
            if (!isFirstOne) {
                stringBuilder.append(",");
            }
            stringBuilder.append(id);
            isFirstOne = false;
        }
        return stringBuilder.toString();
    }
}
