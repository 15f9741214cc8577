/*
 * Gufen report history repository: it plugs a GufenReportStore and a network history fetch into
 * ReportRepository, then reorders the loaded reports so the newest start time comes first.
 */
package unnamed;

import com.vallenix.android.gufen.GufenApi;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.ReportHistory;

import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;

public class GufenReportRepository extends ReportRepository {
    @Override
    protected ReportHistoryStore createStore() {
        return new GufenReportStore();
    }

    @Override
    protected Observable<ReportHistory> fetchHistory(String mkdsPrefix, long lastSyncTime) {
        // The prefix picks the API instance that is built, and lastSyncTime is passed straight to
        // its reportHistory request.
        return GufenApi.create(mkdsPrefix).reportHistory(lastSyncTime);
    }

    @Override
    public Observable<List<BriefReport>> loadReports(String prefix, GlobalVersion globalVersion, List<BriefReport> updates) {
        return super.loadReports(prefix, globalVersion, updates)
                .map(reports -> sortByStartTime(reports));
    }

    private static List sortByStartTime(List<BriefReport> reports) throws Exception {
        // Sorts in place and returns the same list, so the list emitted by the parent observable
        // is itself reordered; start times 100, 300, 200 come out as 300, 200, 100.
        Collections.sort(reports, (r1, r2) -> compareStartTime(r1, r2));
        return reports;
    }

    // Latest start time first
    private static int compareStartTime(BriefReport r1, BriefReport r2) {
        return Long.compare(r2.getStartTime(), r1.getStartTime());
    }

    @Override
    protected boolean isUserScoped() {
        return true;
    }
}
