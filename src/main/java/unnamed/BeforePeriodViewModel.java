/*
 * Paging and state come from CurrentPeriodViewModel, and only the request differs: it asks for the
 * earlier periods' tasks.
 */
package unnamed;

import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchTask;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import io.reactivex.Observable;

/**
 * Pages the tasks of the earlier periods of one punch activity.
 */
public class BeforePeriodViewModel extends CurrentPeriodViewModel {

    public BeforePeriodViewModel(int activityId) {
        super(activityId);
    }

    @Override
    protected Observable<BaseRsp<List<PunchTask>>> request(int start, int pageSize) {
        // start and pageSize come from the inherited paging, and activityId is the field set
        // through the superclass constructor.
        return PunchApis.create().punchTaskBeforePeriod(activityId, start, pageSize);
    }
}
