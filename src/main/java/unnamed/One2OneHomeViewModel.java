/*
 * Loads the one-to-one home data in one background chain of blocking calls, made in sequence: the
 * subject set, the report for its first subject, a summary for each reservation in that report,
 * and then the total quota. The result travels as a single Pair of quota and summary list to the
 * main thread. There it is split into the two LiveData fields, and any error sets both fields to
 * null.
 */
package unnamed;

import androidx.core.util.Pair;
import io.reactivex.ObservableEmitter;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.one_to_one.home.SubjectReport;
import com.vallenix.android.one_to_one.home.SubjectSet;
import com.vallenix.android.one_to_one.quota.TotalQuota;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class One2OneHomeViewModel extends BaseViewModel {

    private MutableLiveData<TotalQuota> quotaData = new MutableLiveData<>();

    private MutableLiveData<List<ReservationSummary>> reservationsData = new MutableLiveData<>();

    public MutableLiveData<TotalQuota> getQuotaData() {
        return quotaData;
    }

    public MutableLiveData<List<ReservationSummary>> getReservationsData() {
        return reservationsData;
    }

    public void loadQuotaAndReservations(String prefix) {
        // RxJava delivers exceptions thrown by the blocking calls inside create to onError, so one
        // failed request drops the whole load.
        io.reactivex.Observable.create(emitter -> {
            fetchQuotaData(prefix, emitter);
        })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        // The emitter only ever sends Pair, and this cast relies on that.
                        onNullableData((Pair<TotalQuota, List<ReservationSummary>>) o);
                    }

                    public void onNullableData(Pair<TotalQuota, List<ReservationSummary>> pair) {
                        super.onNext(pair);
                        // A Pair of nulls from the empty-subject case posts null to both fields,
                        // which is the same outcome as an error.
                        quotaData.postValue(pair.first);
                        reservationsData.postValue(pair.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        quotaData.setValue(null);
                        reservationsData.setValue(null);
                    }
                });
    }

    private static void fetchQuotaData(String prefix, ObservableEmitter emitter) throws Exception {
        // 查询科目
        BaseRsp<SubjectSet> subjectSetRsp = One2OneKeApis.getApi().getSubjectSet(prefix).blockingFirst();
        // If there is no response, no data or no subjects, a Pair of nulls is emitted and the
        // chain completes with no further calls.
        if (subjectSetRsp == null || CollectionUtils2.isEmpty(subjectSetRsp.getData())
                || CollectionUtils2.isEmpty(subjectSetRsp.getData().getSubjectSets())) {
            emitter.onNext(new Pair<>(null, null));
            emitter.onComplete();
            return;
        }
        // 取第一个科目，查询课程概览
        SubjectSet.Subject subject = subjectSetRsp.getData().getSubjectSets().get(0);
        BaseRsp<SubjectReport> reportRsp = One2OneKeApis.getApi().getSubjectReport(prefix, subject.getId()).blockingFirst();
        List<ReservationSummary> reservationSummaries = new ArrayList<>();
        // 逐个查询预约概要
        if (reportRsp != null && reportRsp.getData() != null && CollectionUtils2.isNotEmpty(reportRsp.getData().getReservationStats())) {
            for (SubjectReport.ReservationStat r : reportRsp.getData().getReservationStats()) {
                // There is one request per reservation stat, so a report with N stats costs N+3
                // calls in total. Summaries without data are skipped, so the list can be shorter
                // than the stats.
                BaseRsp<ReservationSummary> summaryRsp = One2OneKeApis.getApi().getReservationSummary(r.getReservation().getId()).blockingFirst();
                if (summaryRsp != null && summaryRsp.getData() != null) {
                    reservationSummaries.add(summaryRsp.getData());
                }
            }
        }
        // The quota is fetched last and may be null, while the summary list here is never null,
        // though it may be empty.
        BaseRsp<TotalQuota> quotaRsp = One2OneKeApis.getApi().getTotalQuota(prefix).blockingFirst();
        emitter.onNext(new Pair<>(quotaRsp != null ? quotaRsp.getData() : null, reservationSummaries));
        emitter.onComplete();
    }
}
