/*
 * Answer-sheet data source that also gives suites by position and the current index.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import androidx.lifecycle.MutableLiveData;

public interface SuiteProvider extends ExerciseDataSource2 {
    QuestionSuite getSuite(int index);

    MutableLiveData<Integer> getCurrentIndex();
}
