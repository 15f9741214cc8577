/*
 * Holds LiveData for a list of jam analyses and an integer status; setStatus uses setValue, so it
 * must be called on the main thread.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;

import java.util.List;

public class JamAnalysisViewModel extends BaseViewModel {

    private MutableLiveData<List<JamAnalysis>> analyses = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    public void setStatus(Integer status1) {
        status.setValue(status1);
    }
}
