/*
 * Loads a paper solution in three dependent steps. It reads the running status (cached for 5 s by
 * RunningStatusCache), fetches the Jam for that status's Jam version, then fetches the solution
 * for that Jam and the status's data version. The chain runs on the IO scheduler. The result, or
 * null on any error, is delivered on the main thread into the inherited solutions LiveData. Each
 * step stores what it received in a field, and the third step reads the runningStatus stored by
 * the first, so the getters show the values behind the latest load.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import retrofit2.Response;
import io.reactivex.Observable;

public class JamPaperLoader extends PaperSolutionViewModel {

    private long exerciseId;

    private Jam jam;

    private RunningStatus runningStatus;

    public JamPaperLoader(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public Jam getJam2() {
        return jam;
    }

    public RunningStatus getRunningStatus() {
        return runningStatus;
    }

    @Override
    protected void loadSolutions() {
        // The order is fixed: loadSolutionForJam depends on runningStatus being set by
        // loadJamForStatus earlier in the same chain.
        observeRunningStatus()
                .flatMap(this::loadJamForStatus)
                .flatMap(this::loadSolutionForJam)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleSolution((PaperSolution) o);
                    }

                    public void handleSolution(PaperSolution solution) {
                        solutions.setValue(solution);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in any of the three steps ends up here, and observers see
                        // null instead of a solution.
                        solutions.setValue(null);
                    }
                });
    }

    private Observable<Jam> loadJamForStatus(RunningStatus status)throws Exception {
        // Stored before the null check, so getRunningStatus also shows a missing status.
        this.runningStatus = status;
        if (status == null) {
            return Observable.just(null);
        }
        return fetchJam(exerciseId, status.getJamVersion());
    }
    private Observable loadSolutionForJam(Jam jam) throws Exception {
        this.jam = jam;
        // Both earlier results are needed, because the solution request uses the Jam's id and the
        // status's data version.
        if (jam == null || this.runningStatus == null) {
            return Observable.just(null);
        } else {
            return fetchPaperSolution(jam.getId(), this.runningStatus.getDataVersion());
        }
    }

    private RunningStatus fetchRunningStatus() throws Exception{
        // The exercise id becomes a string key for the cache.
        return RunningStatusCache.getInstance().getRunningStatus(""+exerciseId);
    }
    /**
     * A protected, overridable hook. The status is read inside the supplier, so the blocking cache
     * call happens on the subscribing IO thread.
     */
    protected Observable<RunningStatus> observeRunningStatus() {
        return ApiHelper.fromSupplier(this::fetchRunningStatus);
    }

    /**
     * The second argument receives status.getJamVersion() from loadJamForStatus, whatever the
     * parameter is called.
     */
    protected Observable<Jam> fetchJam(long exerciseId, long dataVersion) {
        return EssayTikuApis.getApi().getJam("shenlun", exerciseId, dataVersion)
                .flatMap(resp -> toJamBody(resp));
    }

    private static Observable toJamBody(Response rsp) throws Exception{
        return Observable.just(rsp.body());
    }

    protected Observable<PaperSolution> fetchPaperSolution(long jamId, long dataVersion) {
        return EssayTikuApis.getApi().getJamPaperSolution(jamId, dataVersion)
                .flatMap(resp -> toSolutionBody(resp));
    }

    private static Observable toSolutionBody(Response rsp) throws Exception{
        return Observable.just(rsp.body());
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final long exerciseId;

        public Factory(long exerciseId) {
            this.exerciseId = exerciseId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored; this factory always builds a JamPaperLoader for its exercise
            // id, and the cast is unchecked.
            return (T)new JamPaperLoader(exerciseId);
        }

    }

}
