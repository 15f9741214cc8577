/*
 * Fetches question cards for a report's questions with one batched remote request, keyed by
 * question id. setup must run first: it stores the exercise and sheet context, indexes the
 * analyses by question id and sets the inherited keys to their ids. fetchData sends one scene
 * context per requested id and unwraps the response into a map from question id to card. The
 * public card accessors forward to the inherited isCached, getValue, getLiveData and requestOne.
 */
package unnamed;

import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.question.common.KeApi;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.extra_service.CardsRequest;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.retrofit.data.BaseRsp;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ReportCardsLoader extends CachedDataViewModel<Long, QuestionCard> {
    private long exerciseId;
    private Sheet sheet;
    private int exerciseType;
    private List<Integer> cardTypes;
    private Map<Long, QuestionAnalysis> analysisByQuestionId;

    public void setup(long exerciseId, Sheet sheet, int exerciseType, List<Integer> cardTypes, QuestionAnalysis[] analyses) {
        this.exerciseId = exerciseId;
        this.sheet = sheet;
        this.exerciseType = exerciseType;
        this.cardTypes = cardTypes;
        // This prefix is later sent as the tiku prefix of every scene context.
        this.apiPrefix = "shenlun";
        // The map is rebuilt on each setup, and a repeated question id keeps its last analysis in
        // the map but appears twice in the ids.
        this.analysisByQuestionId = new HashMap();
        List<Long> ids = new ArrayList<>();
        if (analyses != null) {
            for (QuestionAnalysis analysis : analyses) {
                if (analysis == null) {
                    continue;
                }
                analysisByQuestionId.put(analysis.getQuestionId(), analysis);
                ids.add(analysis.getQuestionId());
            }
        }
        // Only ids of non-null analyses become keys; a null array leaves the key list empty.
        this.keys = ids;
    }

    /** Whether the card of the question has been fetched. */
    public boolean hasCard(long questionId) {
        return isCached(questionId);
    }

    /** The fetched card of the question (null when none came back). */
    public QuestionCard getCard(long questionId) {
        return getValue(questionId);
    }

    /** The live card of the question; it gets the card once {@link #requestCard} fetches it. */
    public MutableLiveData<QuestionCard> fetchCard(long questionId) {
        return getLiveData(questionId);
    }

    /** Fetches the card of the one question. */
    public void requestCard(long questionId) {
        requestOne(questionId);
    }

    @Override
    public Observable<Map<Long, QuestionCard>> fetchData(List<Long> questionIds) {
        CardsRequest request = new CardsRequest();
        request.setCardTypes(cardTypes);
        List<CardsRequest.SceneContexts> contexts = new ArrayList<>();
        for (long questionId : questionIds) {
            CardsRequest.SceneContexts context = new CardsRequest.SceneContexts();
            context.setExerciseType(exerciseType);
            context.setExerciseId(exerciseId);
            // A null sheet sends 0 for category, sheet id and sheet type, while a present sheet's
            // type fills both category and sheet type.
            context.setCategoryId(sheet == null ? 0 : sheet.type);
            context.setTikuPrefix(apiPrefix);
            context.setQuestionId(questionId);
            context.setSheetId(sheet == null ? 0 : sheet.id);
            context.setSheetType(sheet == null ? 0 : sheet.type);

            QuestionAnalysis analysis = analysisByQuestionId.get(questionId);
            // Question type and scores are sent only for ids that have an analysis, and scores
            // also need a score analysis.
            if (analysis != null) {
                context.setQuestionType(analysis.getQuestionType());
                if (analysis.getScoreAnalysis() != null) {
                    context.setScore(analysis.getScoreAnalysis().getScore());
                    context.setTotalScore(analysis.getScoreAnalysis().getFullMark());
                }
            }

            contexts.add(context);
        }
        request.setSceneContexts(contexts);
        // The serialized request is logged before the request is sent.
        RemoteLogger.getInstance().log("debug_report_display_cards", null, JsonUtils2.toJson(request));

        return ApiServiceFactory.getInstance().createService(KeApi.getBaseUrl(), KeApi.class).keExtraService(request).flatMap(res -> { return unwrapData(res); });
    }

    /**
     * A non-success response becomes an empty map instead of an error, so the stream completes
     * without a card for any requested id.
     */
    private static ObservableSource<Map<Long, QuestionCard>> unwrapData(BaseRsp<Map<Long, QuestionCard>> rsp) throws Exception {
        if (!rsp.isSuccess()) {
            return Observable.just((Map<Long, QuestionCard>) new HashMap());
        }
        return Observable.just(rsp.getData());
    }
}
