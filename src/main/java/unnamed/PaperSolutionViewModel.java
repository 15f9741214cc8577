package unnamed;

import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

public abstract class PaperSolutionViewModel extends ms {
    protected mk<PaperSolution> solutions = new mk<>();

    /**
     * Loads lazily. loadSolutions runs on every call while no value has been set.
     */
    public mk<PaperSolution> getSolutions() {
        if (solutions.a() == null) {
            loadSolutions();
        }
        return solutions;
    }

    protected abstract void loadSolutions();
}
