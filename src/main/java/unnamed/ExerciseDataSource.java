/*
 * Extends the exercise data contract with lookup of a question suite by index and a shared
 * page-state LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;

public interface ExerciseDataSource extends ExerciseData {

    /**
     * 根据下标获取题组, 为null则返回null
     */
    QuestionSuite getQuestionSuite(int index);

    MutableLiveData<Integer> getPageState();
}
