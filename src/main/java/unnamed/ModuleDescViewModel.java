/*
 * Keeps one LiveData per module key and fills all of them from a single request for module
 * descriptions. Entries are created on first request, so observers can attach before the data
 * arrives and still receive it.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.english.exercise.EnglishQuestionApis;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ModuleDescViewModel extends ViewModel {
    private HashMap<String, MutableLiveData<String>> moduleDescs = new HashMap<>();

    public void loadModuleDescs(String tiCourse) {
        EnglishQuestionApis.create(tiCourse).customExerciseModuleDesc()
                .subscribe(new ApiObserverNew<HashMap<String, String>>() {
                    @Override
                    public void onData(HashMap<String, String> descs) {
                        // An empty response leaves every entry untouched.
                        if (CollectionUtils2.isEmpty(descs)) {
                            return;
                        }
                        for (Map.Entry<String, String> entry : descs.entrySet()) {
                            // postValue may be called from a background thread; getModuleDesc
                            // creates any key not requested yet.
                            ModuleDescViewModel.this.getModuleDesc(entry.getKey())
                                    .postValue(entry.getValue());
                        }
                    }
                });
    }

    public MutableLiveData<String> getModuleDesc(int moduleType) {
        // Uses the decimal string as the key, so 7 and "7" share one entry.
        return getModuleDesc(String.valueOf(moduleType));
    }

    public MutableLiveData<String> getModuleDesc(String moduleType) {
        MutableLiveData<String> mutableLiveData = this.moduleDescs.get(moduleType);
        if (mutableLiveData == null) {
            mutableLiveData = new MutableLiveData<>();
            this.moduleDescs.put(moduleType, mutableLiveData);
        }
        return mutableLiveData;
    }
}
