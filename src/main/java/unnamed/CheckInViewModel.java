/*
 * Loads check-in data for a course and product and publishes it through checkInData. Only the
 * reply for the most recently requested product is published.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;

public class CheckInViewModel extends BaseViewModel {
    private int requestedId;

    private MutableLiveData<CheckInData> checkInData = new MutableLiveData<CheckInData>();

    public MutableLiveData<CheckInData> getCheckInData() {
        return checkInData;
    }

    public void loadCheckIn(final String tiCourse, final int productId) {
        requestedId = productId;
        // requestedId guards overlapping calls: after loadCheckIn(c, 1) and then loadCheckIn(c,
        // 2), a late reply for 1 is dropped because requestedId is 2. Replies with no data are
        // dropped too, which leaves the last value in place.
        CampApis.create(tiCourse).userClockInfo(productId).subscribe(new ApiObserver2<BaseRsp<CheckInData>>() {
            @Override
            public void onNext(BaseRsp<CheckInData> data) {
                super.onNext(data);
                if (requestedId == productId && data.getData() != null) {
                    data.getData().setTiCourse(tiCourse);
                    data.getData().setProductId(productId);
                    checkInData.setValue(data.getData());
                }
            }
        });
    }
}
