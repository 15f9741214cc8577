/*
 * Holds a list of pure solutions in LiveData and loads it lazily whenever a read finds no value.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.question.common.data.PureSolution;

import java.util.List;

public class PureSolutionViewModel extends ViewModel {
    public MutableLiveData<List<PureSolution>> pureSolutions = new MutableLiveData<>();

    public MutableLiveData<List<PureSolution>> getPureSolutions() {
        if (pureSolutions.getValue() == null) {
            loadPureSolutions();
        }
        return pureSolutions;
    }

    /**
     * Does nothing here, so the value stays null unless a subclass overrides this or a caller sets
     * the public field.
     */
    protected void loadPureSolutions() {
    }
}
