/*
 * Loads the exercise limit on each fetchExerciseLimit call, caches it in a field and publishes it
 * through LiveData, and lets callers spend interview remarks locally. Spending only changes the
 * cached object; it is neither posted to LiveData nor sent to the server.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.mnms.student.Api;
import com.vallenix.android.business.mnms.student.MnmsExerciseLimit;
import com.vallenix.android.retrofit.data.BaseRsp;
import io.reactivex.schedulers.Schedulers;

public class ExerciseLimitViewModel extends BaseViewModel {

    private MutableLiveData<MnmsExerciseLimit> limitData = new MutableLiveData<>();

    private MnmsExerciseLimit limit;

    public LiveData<MnmsExerciseLimit> getLimitData() {
        return limitData;
    }

    public MnmsExerciseLimit getLimit() {
        return limit;
    }

    public int getInterviewRemarkCount() {
        if (limit == null) {
            return 0;
        }
        return limit.interviewRemarkCount;
    }

    //消费1条点评
    public void consumeInterviewRemark() {
        if (limit == null) {
            return;
        }

        // Decrements and clamps at 0, so a count of 0 stays at 0.
        limit.interviewRemarkCount--;
        if (limit.interviewRemarkCount < 0) {
            limit.interviewRemarkCount = 0;
        }
    }

    public void fetchExerciseLimit() {
        ApiServiceFactory.getInstance()
                .createService(Api.getBaseUrl(), Api.class)
                .mnmsExerciseLimit()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLimitLoaded);
    }

    private void onLimitLoaded(BaseRsp<MnmsExerciseLimit> rsp) throws Exception {
        // Only response code 1 updates the limit; any other code keeps the previous value and
        // posts nothing.
        if (rsp.getCode() != 1) {
            return;
        }

        limit = rsp.getData();
        // Uses postValue because this callback runs on an io thread.
        limitData.postValue(limit);
    }
}
