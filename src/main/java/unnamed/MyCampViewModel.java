/*
 * Loads the user's camp list for a course and publishes it through campList.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.kaoyan.training.data.CampList;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;

public class MyCampViewModel extends BaseViewModel {
    private MutableLiveData<CampList> campList = new MutableLiveData<CampList>();

    public MutableLiveData<CampList> getCampList() {
        return campList;
    }

    public void loadCamp(final String tiCourse) {
        CampApis.create(tiCourse).myCamp().subscribe(new ApiObserver2<BaseRsp<CampList>>() {
            @Override
            public void onNext(BaseRsp<CampList> campListRsp) {
                super.onNext(campListRsp);
                // A reply without data and a failed request both publish null, so observers can't
                // tell the two apart from the value alone.
                campList.setValue((campListRsp.getData()));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                campList.setValue(null);
            }
        });
    }
}
