package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.training_camp.services.CampTikuApis;
import com.vallenix.android.training_camp.summary.note.CampNote;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A camp exercise's note (CampEditNoteActivity): loading it and saving its text and images.
 * Guess: the note is {@code {tiCourse}/camp/note?product_id=&exercise_id=} on the camp API
 * (CampTikuApis' base), saved by POSTing the note there; no file names the path.
 */
public class CampNoteViewModel {

    interface Api {
        @GET("{tiCourse}/camp/note")
        Observable<BaseRsp<CampNote>> getNote(@Path("tiCourse") String tiCourse,
                                              @Query("product_id") int productId,
                                              @Query("exercise_id") long exerciseId);

        @POST("{tiCourse}/camp/note")
        Observable<BaseRsp<CampNote>> saveNote(@Path("tiCourse") String tiCourse,
                                               @Query("product_id") int productId,
                                               @Body CampNote note);
    }

    private final String coursePrefix;
    private final int productId;
    private final long exerciseId;
    private MutableLiveData<ApiResult> liveData = new MutableLiveData<>();

    public CampNoteViewModel(String coursePrefix, int productId, long exerciseId) {
        this.coursePrefix = coursePrefix;
        this.productId = productId;
        this.exerciseId = exerciseId;
    }

    /** The result of the last load or save; renew starts a fresh one for the next request. */
    public LiveData<ApiResult> getLiveData(boolean renew) {
        if (renew) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }

    private Api api() {
        return ApiServiceFactory.getInstance().createService(CampTikuApis.getBaseUrl(), Api.class);
    }

    public void load() {
        deliver(api().getNote(coursePrefix, productId, exerciseId), true);
    }

    public void save(String content, List<Image> images) {
        CampNote note = new CampNote();
        note.setExerciseId(exerciseId);
        note.setContent(content);
        note.setImages(images);
        deliver(api().saveNote(coursePrefix, productId, note), false);
    }

    /** A load with no note yet gives an empty one; a save must give the saved note. */
    private void deliver(Observable<BaseRsp<CampNote>> request, boolean emptyIfNone) {
        MutableLiveData<ApiResult> target = liveData;
        request.subscribe(rsp -> {
            CampNote note = rsp.getData();
            if (note == null && emptyIfNone && rsp.isSuccess()) {
                note = new CampNote();
            }
            target.postValue(note != null ? new ApiResult(1, null, note) : new ApiResult(2, rsp.getMsg(), null));
        }, e -> target.postValue(new ApiResult(2, e.getMessage(), null)));
    }
}
