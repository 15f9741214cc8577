/*
 * View model for writing answers in a Jam session. On load it fetches the user's saved answers for
 * the Jam, wraps them in an Exercise whose id is the jamId and whose answers are keyed by question
 * id, and publishes that Exercise to exerciseLiveData, or null on error. Syncing sends the answer
 * list as a UTF-8 JSON body to the incremental-answer endpoint. Submitting calls the submit
 * endpoint with a fixed second argument of 1. enterJam fires an entry request and ignores its
 * result. The inherited type field, set in the constructor, is used only for fetching answers.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.essay.EssayTikuApis;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import io.reactivex.Observable;

public class JamWritingViewModel extends BaseWritingViewModel {

    private long jamId;

    public JamWritingViewModel(String type, long jamId) {
        this.type = type;
        this.jamId = jamId;
    }
    
    @Override
    protected void loadExercise() {
        fetchAnswers(jamId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleAnswers((List<UserAnswer>) o);
                    }

                    public void handleAnswers(List<UserAnswer> userAnswers) {
                        super.onNext(userAnswers);

                        // Only the id and the answer map are filled in; any other Exercise fields
                        // stay at their defaults.
                        final Exercise exercise = new Exercise();
                        exercise.setId(jamId);
                        final HashMap<Long, UserAnswer> answersById = new HashMap<>();
                        if (!CollectionUtils.isEmpty(userAnswers)) {
                            for (UserAnswer a : userAnswers) {
                                // The cast makes the boxed key a Long; an Integer key would never
                                // equal the Long keys used to read a Map<Long, UserAnswer>. If two
                                // answers share a question id, the later one replaces the earlier.
                                answersById.put((long) a.getQuestionId(), a);
                            }
                        }
                        exercise.setUserAnswers(answersById);
                        exerciseLiveData.setValue(exercise);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        exerciseLiveData.setValue(null);
                    }
                });
    }

    @Override
    protected Observable<Response<Void>> requestSync(String type, long exerciseId, final List<UserAnswer> userAnswers) {
        // The type parameter is not used; every sync goes to the Jam endpoint.
        String json = JsonUtils3.toJson(userAnswers);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        return EssayTikuApis.getApi().incrJamAnswers(exerciseId, requestBody);
    }

    @Override
    protected Observable<Response<Void>> requestSubmit(String type, long exerciseId) {
        return EssayTikuApis.getApi().submitJamExercise(exerciseId, 1);
    }

    private Observable<List<UserAnswer>> fetchAnswers(long exerciseId) {
        return EssayTikuApis.getApi().getJamAnswers(type, exerciseId)
                .flatMap(resp -> toAnswersBody(resp));
    }

    private static Observable toAnswersBody(Response rsp) throws Exception{
        return Observable.just(rsp.body());
    }

    public void enterJam() {
        // An empty map is sent as the request argument, and the subscription has no callbacks, so
        // the response is dropped.
        EssayTikuApis.getApi().entryJam(jamId, new HashMap<>())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe();
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String type;
        private final long jamId;

        public Factory(String type, long jamId) {
            this.type = type;
            this.jamId = jamId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; this factory always builds a JamWritingViewModel, and the
            // cast is unchecked.
            return (T)new JamWritingViewModel(type, jamId);
        }

    }

}
