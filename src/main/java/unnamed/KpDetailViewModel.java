/*
 * Holds the data of a key point detail screen. The detail is fetched from the API, while a key
 * point group list and a report extra are stored by callers and read back synchronously.
 */
package unnamed;

import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportKpDetail;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class KpDetailViewModel extends BaseViewModel {

    private MutableLiveData<AnalysisReportKpDetail> kpDetail = new MutableLiveData<>();

    private MutableLiveData<List<KeyPointGroup>> kpList = new MutableLiveData<>();

    private MutableLiveData<JamReportExtra> extra = new MutableLiveData<>();

    public MutableLiveData<AnalysisReportKpDetail> getKpDetail() {
        return kpDetail;
    }

    /**
     * Returns null until setKpList has been called.
     */
    public List<KeyPointGroup> getKpList() {
        return kpList.getValue();
    }

    /**
     * Uses setValue, so like setExtra it must be called on the main thread.
     */
    public void setKpList(List<KeyPointGroup> kpGroups) {
        kpList.setValue(kpGroups);
    }

    public JamReportExtra getExtra() {
        return extra.getValue();
    }

    public void setExtra(JamReportExtra extra) {
        this.extra.setValue(extra);
    }

    /**
     * The response is published with postValue, so the callback may run on any thread. A failure
     * posts null, so observers of getKpDetail must handle a null detail.
     */
    public void loadKpDetail(int reportId, int kpId, int rank) {
        ApiJamAnalysis.create().onlineReportKeyPointDetail(reportId, kpId, rank)
                .subscribe(new ApiObserverNew<BaseRsp<AnalysisReportKpDetail>>() {
                    @Override
                    public void onData(BaseRsp<AnalysisReportKpDetail> data) {
                        kpDetail.postValue(data.getData());
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        kpDetail.postValue(null);
                    }
                });
    }
}
