/*
 * Fetches the report home list for a jam type and publishes it through a LiveData that views
 * observe. A failed request publishes an empty list instead, so observers get a value on failure
 * too.
 */
package unnamed;

import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class AnalysisReportHomeViewModel extends BaseViewModel {

    private MutableLiveData<List<AnalysisReportHome>> reportHome = new MutableLiveData<>();

    public MutableLiveData<List<AnalysisReportHome>> getReportHome() {
        return reportHome;
    }

    /**
     * Results arrive through postValue, so the callback may run off the main thread. Each call
     * starts a new request, and whichever request finishes last sets the value.
     */
    public void loadReportHome(int jamType) {
        ApiJamAnalysis.create().onlineReportHome(jamType).subscribe(new ApiObserverNew<BaseRsp<List<AnalysisReportHome>>>() {
            @Override
            public void onData(BaseRsp<List<AnalysisReportHome>> data) {
                reportHome.postValue(data.getData());
            }

            @Override
            public void handleError(Throwable throwable) {
                super.handleError(throwable);
                reportHome.postValue(new ArrayList<>());
            }
        });
    }
}
