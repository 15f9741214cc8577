/*
 * Loads camp home status into LiveData. loadHome requests a given stage, and refresh reuses the
 * stage passed at construction. Both build a CampApis call for the course key and camp id. The
 * response data is then marked with whether to play the new-level animation and has its stages
 * numbered. Finally it is published through ResultSubscriber2 into statusLiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;

public class CampHomeViewModel extends BaseViewModel {

	private MutableLiveData<ApiResult> statusLiveData = new MutableLiveData<>();
	private final int initialStage;
	private final String courseKey;
	private final int campId;

	public CampHomeViewModel(String courseKey, int stageId, int campId) {
		this.courseKey = courseKey;
		this.initialStage = stageId;
		this.campId = campId;
	}

	public LiveData<ApiResult> getStatusLiveData() {
		return statusLiveData;
	}

	public void loadHome(int stage, boolean congratulation) {
		requestHome(stage, congratulation);
	}

	public void refresh(boolean congratulation) {
		requestHome(initialStage, congratulation);
	}

	/**
	 * If getData is null in the response, prepareHomeStatus throws inside map. That exception then
	 * travels down the stream as an error, and onNext is not called.
	 */
	private void requestHome(int stage, boolean congratulation) {
		CampApis.create(courseKey)
				.home(stage, campId)
				.map(rsp -> prepareHomeStatus(congratulation, rsp))
				.subscribe(new ResultSubscriber2(statusLiveData) {
					@Override
					public void onNext(Object status) {
						deliverStatus((CampHomeStatus) status);
					}

					// Passes the cast status to the parent onNext, which publishes it to
					// statusLiveData.
					public void deliverStatus(CampHomeStatus status) {
						super.onNext(status);
					}
				});
	}

	private static CampHomeStatus prepareHomeStatus(boolean congratulation, BaseRsp<CampHomeStatus> rsp) throws Exception {
		rsp.getData().setNewLevelAnimation(congratulation);
		CampHomeUtils.assignStageNumbers(rsp.getData());
		return rsp.getData();
	}

}
