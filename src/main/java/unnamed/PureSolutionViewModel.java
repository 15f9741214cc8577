package unnamed;

import com.vallenix.android.question.common.data.PureSolution;

import java.util.List;

public class PureSolutionViewModel extends ms {
    public mk<List<PureSolution>> pureSolutions = new mk<>();

    public mk<List<PureSolution>> getPureSolutions() {
        if (pureSolutions.a() == null) {
            loadPureSolutions();
        }
        return pureSolutions;
    }

    /**
     * Left empty, so the value stays null and this runs on every getPureSolutions call unless a
     * subclass overrides it.
     */
    protected void loadPureSolutions() {
    }
}
