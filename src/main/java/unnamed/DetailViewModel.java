package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectEpisode;
import com.vallenix.android.module.kaoyan.subjectlecture.detail.KaoyanSubjectDetailApi;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import io.reactivex.Observable;

/**
 * The exercise of the episode shown on the subject lecture detail screen. An episode that has an
 * exercise gets it fetched; one that has questions but no exercise yet gets one made from them,
 * which is then linked to the episode. Without questions the exercise is null.
 */
public class DetailViewModel extends ViewModel {
    private final MutableLiveData<Exercise> exercise = new MutableLiveData<>();

    public MutableLiveData<Exercise> getExercise() {
        return exercise;
    }

    public void loadExercise(String kePrefix, String tikuCoursePrefix, int lectureId, SubjectEpisode episode) {
        Observable<Exercise> source;
        if (episode.getExerciseId() > 0) {
            source = Api.create(tikuCoursePrefix).exerciseInfo(episode.getExerciseId());
        } else if (episode.getQuestionIds() != null && episode.getQuestionIds().length > 0) {
            // Ids are comma-joined, e.g. 12, 40 and 7 give "12,40,7".
            StringBuilder questionIds = new StringBuilder();
            for (int questionId : episode.getQuestionIds()) {
                if (questionIds.length() > 0) {
                    questionIds.append(",");
                }
                questionIds.append(questionId);
            }
            source = ReadTrainApis.create(tikuCoursePrefix)
                    .getExercise(episode.getSheetType(), questionIds.toString())
                    .flatMap(created -> KaoyanSubjectDetailApi.createApi()
                            .exercise(kePrefix, lectureId, episode.getId(), created.getId())
                            .map(rsp -> {
                                episode.setExerciseId((int) created.getId());
                                return created;
                            }));
        } else {
            exercise.postValue(null);
            return;
        }

        source.subscribe(new ApiObserverNew<Exercise>() {
            @Override
            public void onData(Exercise data) {
                exercise.postValue(data);
            }
        });
    }
}
