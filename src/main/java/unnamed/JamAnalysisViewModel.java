package unnamed;

import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;

import java.util.List;

public class JamAnalysisViewModel extends BaseViewModel2 {

    private mk<List<JamAnalysis>> analyses = new mk<>();
    private mk<Integer> status = new mk<>();

    public mk<Integer> getStatus() {
        return status;
    }

    /**
     * getStatus returns the same holder that this method updates through b.
     */
    public void setStatus(Integer status1) {
        status.b(status1);
    }
}
