/*
 * Keeps a LiveData counter that starts at zero alongside a fixed name and tag. The nested Factory
 * lets a ViewModelProvider build it from those two strings, and increment publishes the next count
 * to observers.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class CounterViewModel extends ViewModel {

    private MutableLiveData<Integer> counter = new MutableLiveData<>();

    private String name;
    private String tag;

    public CounterViewModel(String name, String tag) {
        this.name = name;
        this.tag = tag;
        // LiveData's setValue must run on the main thread, so the constructor must run there too;
        // it also makes getValue non-null from the start.
        counter.setValue(0);
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public MutableLiveData<Integer> getCounter() {
        return counter;
    }


    public void increment() {
        if (counter.getValue() == null) {
            return;
        }
        // postValue can be called from any thread; getValue and observers see the new value only
        // after the main thread handles it.
        counter.postValue(counter.getValue() + 1);
    }


    public static class Factory implements ViewModelProvider.Factory {

        private String name;
        private String tag;

        public Factory(String name, String tag) {
            this.name = name;
            this.tag = tag;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, so every call returns a new CounterViewModel built from the
            // stored name and tag.
            return (T) new CounterViewModel(name, tag);
        }
    }
}
