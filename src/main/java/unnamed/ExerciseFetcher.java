/*
 * A ViewModel that fetches a PK exercise. It sends the given form to "pk/exercises" under the base
 * URL for its type and decodes the JSON response with Gson into an Exercise. observeExercise wraps
 * that blocking call for RxJava, and Factory builds the model from the name it was given.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.DecodeResponseException;
import io.reactivex.Observable;

public class ExerciseFetcher extends ExerciseViewModel {
    public static class Factory implements ViewModelProvider.Factory {
        private final String name;

        public Factory(String name) {
            this.name = name;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            // The requested class is ignored; asking this factory for any other ViewModel class
            // fails at the caller's unchecked assignment.
            return (T) new ExerciseFetcher(name);
        }
    }

    private int index;
    public ExerciseFetcher(String type) {
        super(type);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Observable<Exercise> observeExercise(ParamForm paramForm) {
        // fetchExercise is passed as a lambda, so no request is made while this method builds the
        // Observable.
        return ApiHelper.fromSupplier(()->fetchExercise(paramForm));
    }

    private Exercise fetchExercise(ParamForm paramForm) throws Exception {
        // The type field comes from the parent class and picks the host, so two fetchers with
        // different types post to different base URLs.
        String url = String.format("%s/pk/exercises", ApiHosts.getBaseUrl(type));
        return new FormApi<ParamForm, Exercise>(url, paramForm) {
            @Override
            public Exercise decodeResponse(String data) throws DecodeResponseException {
                return parseExercise(data);
            }

            protected Exercise parseExercise(String data) throws DecodeResponseException {
                return JsonUtils.getGson().fromJson(data, Exercise.class);
            }
        }.syncCall(null);
    }
}
