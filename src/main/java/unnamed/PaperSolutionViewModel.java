/*
 * Holds a paper solution in LiveData and asks the subclass to load it whenever getSolutions finds
 * no value. This repeats on each call while the value stays null.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

public abstract class PaperSolutionViewModel extends ViewModel {
    protected MutableLiveData<PaperSolution> solutions = new MutableLiveData<>();

    public MutableLiveData<PaperSolution> getSolutions() {
        if (solutions.getValue() == null) {
            loadSolutions();
        }
        return solutions;
    }

    protected abstract void loadSolutions();
}
