/*
 * Loads question cards for a list of question ids through the parent caching view model's
 * fetchData hook. load or setParams must run first. They set the API prefix, the keys and the
 * solution and answer getters. fetchData then builds one scene context per question, including its
 * answer status, posts the request and unwraps the response map.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.KeApi;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.extra_service.CardsRequest;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class QuestionCardLoader extends CachedDataViewModel<Long, QuestionCard> {

    private Exercise exercise;
    private List<Integer> cardTypes;
    private int exerciseType;
    private ValueMapper<Long, Solution> solutionGetter;
    private ValueMapper<Long, UserAnswer> answerGetter;

    public void load(String tikuPrefix, int exerciseType, List<Integer> cardTypes, ExerciseData exerciseData) {

        // Takes the exercise, the question ids and per-question solution and answer lookups from
        // ExerciseData.
        setParams(tikuPrefix, exerciseType, cardTypes, exerciseData.getExercise(), exerciseData.getQuestionIds(),
                exerciseData::getSolution, exerciseData::getUserAnswer);
    }

    public void setParams(String tikuPrefix, int exerciseType, List<Integer> cardTypes, Exercise exercise, List<Long> questionIds,
                          ValueMapper<Long, Solution> solutionGetter,
                          ValueMapper<Long, UserAnswer> answerGetter) {
        super.apiPrefix = tikuPrefix;
        this.exerciseType = exerciseType;
        this.cardTypes = cardTypes;
        this.exercise = exercise;
        this.keys = questionIds;
        this.solutionGetter = solutionGetter;
        this.answerGetter = answerGetter;
    }

    @Override
    public Observable<Map<Long, QuestionCard>> fetchData(List<Long> questionIds) {
        CardsRequest cardsRequest = new CardsRequest();
        cardsRequest.setCardTypes(cardTypes);
        List<CardsRequest.SceneContexts> sceneContexts = new ArrayList<>();
        // Builds one scene context per id in the given order, so an empty id list sends a request
        // with no contexts.
        for (long q: questionIds) {
            CardsRequest.SceneContexts sceneContext = new CardsRequest.SceneContexts();
            sceneContext.setExerciseType(exerciseType);
            // Exercise and sheet fields are optional; a null exercise or sheet leaves them unset.
            if (exercise != null) {
                sceneContext.setExerciseId(exercise.getId());
                if (exercise.sheet != null) {
                    sceneContext.setSheetId(exercise.sheet.id);
                    sceneContext.setSheetType(exercise.sheet.type);
                }
            }
            sceneContext.setTikuPrefix(apiPrefix);
            sceneContext.setQuestionId(q);

            // The question type and answer status are set only when both getters are present;
            // otherwise setAnswerStatus is not called at all.
            if (solutionGetter != null && answerGetter != null) {
                Solution solution = solutionGetter.apply(q);
                if (solution != null) {
                    sceneContext.setQuestionType(solution.getType());
                }
                UserAnswer userAnswer = answerGetter.apply(q);
                // 0: unanswered, 1: correct, 2: incorrect
                int answerStatus = 0;
                // Status 1 or 2 needs an answered answer and a solution. Equal to
                // solution.correctAnswer gives 1, different gives 2, and everything else stays 0.
                if (userAnswer != null && userAnswer.getAnswer() != null && solution != null && userAnswer.answer.isAnswered()) {
                    answerStatus = userAnswer.getAnswer().equals(solution.correctAnswer)
                            ? 1
                            : 2;
                }
                sceneContext.setAnswerStatus(answerStatus);
            }
            sceneContexts.add(sceneContext);
        }
        cardsRequest.setSceneContexts(sceneContexts);

        // The request is logged as JSON before it is sent.
        RemoteLogger.getInstance().log("debug_report_display_cards", null, JsonUtils3.toJson(cardsRequest));
        return ApiServiceFactory.getInstance().createService(KeApi.getBaseUrl(), KeApi.class)
                .keExtraService(cardsRequest)
                .flatMap(QuestionCardLoader::toCards);
    }


    private static ObservableSource toCards(BaseRsp<Map<Long, QuestionCard>> mapBaseRsp) throws Exception {
        // A failed response becomes an ApiException error; a successful one emits its map of cards
        // keyed by question id.
        if (!mapBaseRsp.isSuccess()) {
            throw new ApiException("error code");
        }
        return Observable.just(mapBaseRsp.getData());
    }
}
