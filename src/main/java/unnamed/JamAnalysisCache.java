/*
 * Process-wide cache of the jam analysis list. The first load, or any forced load, fetches from
 * the API on an IO thread, delivers the result on the main thread and stores it. Later unforced
 * loads answer synchronously from memory.
 */
package unnamed;

import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.LifecycleOwner;

public class JamAnalysisCache {

    private static JamAnalysisCache INSTANCE;

    /**
     * Set only after a successful fetch, so unforced loads keep going to the network until one
     * succeeds.
     */
    private boolean mLoaded = false;
    private List<JamAnalysis> mAnalyses = new ArrayList<>();

    private JamAnalysisCache() {
        // singleton
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static JamAnalysisCache getInstance() {
        if (INSTANCE == null) {
            synchronized (JamAnalysisCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JamAnalysisCache();
                }
            }
        }
        return INSTANCE;
    }

    public void loadAnalyses(String jamType, boolean force, LifecycleOwner lifecycleOwner, JamAnalysisCallback callback) {
        // The cache holds one list that is not keyed by jamType. An unforced call therefore
        // returns whatever was loaded last, whichever type is asked for.
        if (mLoaded && !force) {
            List<JamAnalysis> analyses = getAnalyses();
            if (callback != null) {
                callback.onSuccess(analyses);
            }
            return;
        }

        ApiJamAnalysis.create()
                .jamAnalysisList(jamType)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<JamAnalysis>>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<List<JamAnalysis>> data) {
                        JamAnalysisCache.this.setAnalyses(data.getData());
                        if (callback != null) {
                            callback.onSuccess(data.getData());
                        }
                    }
                    @Override
                    public void handleError(Throwable e) {
                        // A failure leaves the previous list and the loaded flag as they were, and
                        // the callback gets onFailure with no error details.
                        super.handleError(e);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private void setAnalyses(List<JamAnalysis> analyses) {
        this.mAnalyses = analyses;
        this.mLoaded = true;
    }

    private List<JamAnalysis> getAnalyses() {
        return this.mAnalyses;
    }

    public interface JamAnalysisCallback {
        void onSuccess(List<JamAnalysis> analyses);

        void onFailure();
    }
}
