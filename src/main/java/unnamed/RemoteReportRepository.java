/*
 * A report repository that keeps history in BriefReportHistoryStore, fetches history from the
 * server by user version, and returns the merged report list sorted by start time, oldest first.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.ReportHistory;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

public class RemoteReportRepository extends ReportRepository {

    @Override
    protected ReportHistoryStore createStore() {
        return new BriefReportHistoryStore();
    }

    @Override
    protected Observable<ReportHistory> fetchHistory(String tiCourse, long userVersion) {
        return Api.create(tiCourse).reportHistory(userVersion);
    }

    @Override
    public Observable<List<BriefReport>> loadReports(String tiCourse, GlobalVersion version,
                                                     List<BriefReport> reports) {
        return super.loadReports(tiCourse, version, reports)
                .map(briefReports -> {
                    // Sorting happens after the base class appends the caller-supplied reports, so
                    // those are ordered among the stored ones too.
                    Collections.sort(briefReports, (o1, o2) -> {
                        return Long.compare(o1.getStartTime(), o2.getStartTime());
                    });
                    return briefReports;
                });
    }

    /**
     * This value is passed to GlobalVersion.getUserVersion when comparing against the stored user
     * version.
     */
    @Override
    protected boolean isUserScoped() {
        return false;
    }
}
