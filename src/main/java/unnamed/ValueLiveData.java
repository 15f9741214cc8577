package unnamed;

import androidx.lifecycle.LiveData;

/**
 * LiveData whose value can be set from any thread and read back at once: set keeps the value and
 * posts it to the observers.
 */
public class ValueLiveData<T> extends LiveData<T> {

    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        postValue(value);
    }
}
