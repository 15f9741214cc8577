/*
 * Combines reports supplied by the caller with a locally stored history, which is refreshed from
 * the server when version numbers change. Subclasses provide the store, the history request, and
 * whether the user version is user scoped.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.ReportHistory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public abstract class ReportRepository {

    public Observable<List<BriefReport>> loadReports(final String tiCourse, final GlobalVersion
            version, final List<BriefReport> reports) {
        return loadReportsFrom(tiCourse, version, Observable.just(reports));
    }

    private Observable<List<BriefReport>> loadReportsFrom(final String tiCourse, final
    GlobalVersion version, Observable<List<BriefReport>> source) {
        // Caller reports whose id is not already in the stored list are appended, and any of those
        // with a status other than 1022 get a score of -1. For example, with stored ids 1 and 2
        // and caller ids 2 and 3, only report 3 is added.
        return Observable.zip(source, loadWithCache(tiCourse, version), (o1, o2) -> {
            List<Long> ids = new ArrayList<>();
            for (BriefReport briefReport : o2) {
                ids.add(briefReport.getId());
            }
            for (BriefReport report : o1) {
                if (!ids.contains(report.getId())) {
                    // 1022 以外的状态不显示分数
                    if (report.status != 1022) {
                        report.setScore(-1.0);
                    }
                    o2.add(report);
                }
            }
            return o2;
        });
    }

    private Observable<List<BriefReport>> loadWithCache(final String tiCourse, GlobalVersion
            version) {
        ReportHistoryStore store = createStore();

        // A changed label version discards all stored reports for the course and resets both
        // versions to 0 before reading.
        if (version.labelVersion != store.getLabelVersion(tiCourse)) {
            store.setLabelVersion(tiCourse, 0);
            store.setUserVersion(tiCourse, 0);
            store.deleteBriefReports(tiCourse);
        }

        List<BriefReport> list = store.queryBriefReports(tiCourse);
        long userVersion = store.getUserVersion(tiCourse);

        // Equal user versions mean no request is made and the stored list is used as is; otherwise
        // history is requested with the stored user version.
        if (version.getUserVersion(isUserScoped()) == userVersion) {
            return Observable.just(list);
        } else {
            final List<BriefReport> finalList = new ArrayList<>();
            finalList.addAll(list);
            return fetchHistory(tiCourse, userVersion)
                    .doOnNext(history -> {
                        store.saveBriefReports(tiCourse, history.getJamBriefReports());
                        store.setUserVersion(tiCourse, history.getUserVersion());
                        store.setLabelVersion(tiCourse, version.labelVersion);
                    })
                    .map(history -> {
                        finalList.addAll(history.getJamBriefReports());
                        return finalList;
                    });
        }
    }

    protected abstract ReportHistoryStore createStore();

    protected abstract Observable<ReportHistory> fetchHistory(String tiCourse, long userVersion);

    protected abstract boolean isUserScoped();
}
