/*
 * Forwards a loaded report to viewModel's LiveData through postValue, so it may arrive off the
 * main thread. viewModel must be set before onData runs.
 */
package unnamed;

import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class ShenlunReportObserver extends ApiObserver<ShenlunExerciseReport> {
    ShenlunReportViewModel viewModel;

    @Override
    public void onData(ShenlunExerciseReport report) {
        ShenlunReportViewModel.getReportLiveData(viewModel).postValue(report);
    }
}
