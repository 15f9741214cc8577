/*
 * Holds a report in LiveData. The static accessor hands out a given instance's raw-typed
 * MutableLiveData so other classes can post to it.
 */
package unnamed;

import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShenlunReportViewModel extends ViewModel {

    private MutableLiveData<ShenlunExerciseReport> reportLiveData = new MutableLiveData<>();

    public static MutableLiveData getReportLiveData(ShenlunReportViewModel shenlunReportViewModel) {
        return shenlunReportViewModel.reportLiveData;
    }
}
