/*
 * Writing view model for smartpen exercises that uploads answers and submits through
 * EssayTikuApis. It does not load an exercise itself, so one must be posted into the exercise
 * LiveData before saveAnswer or submit do anything. The factory passes type into the constructor.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.essay.EssayTikuApis;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import io.reactivex.Observable;

public class SmartpenWritingViewModel extends BaseWritingViewModel {
    public List<ExerciseSmartpenInfo.SmartpenPage> pages;

    public SmartpenWritingViewModel(String type) {
        // Set here because the base class reads type in every request and when storing question
        // indexes.
        this.type = type;
    }

    @Override
    protected Observable<Response<Void>> requestSync(String type, long exerciseId, List<UserAnswer> userAnswer) {
        // The answer list is sent as a JSON request body with a UTF-8 JSON media type.
        String body = JsonUtils3.toJson(userAnswer);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);
        return EssayTikuApis.getApi().incrAnswers(type, exerciseId, requestBody);
    }

    @Override
    protected Observable<Response<Void>> requestSubmit(String type, long exerciseId) {
        return EssayTikuApis.getApi().submitExercise(type, exerciseId, 1, 1);
    }

    @Override
    protected void loadExercise() {
    }

    public static class SmartpenWritingViewModelFactory implements ViewModelProvider.Factory {
        private final String type;

        public SmartpenWritingViewModelFactory(String type) {
            this.type = type;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SmartpenWritingViewModel(type);
        }
    }
}
