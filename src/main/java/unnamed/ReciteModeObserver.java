/*
 * Forwards changes from one mode LiveData to a replaceable callback, detaching from the previous
 * LiveData whenever a new one is observed so only the latest source reaches the callback.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import androidx.lifecycle.LifecycleOwner;

public class ReciteModeObserver implements Observer {
    private LiveData<ReciteMode> liveData;
    private Observer<ReciteMode> observer;

    @Override
    public void onChanged(Object o) {
        // Raw Observer type, so the value is cast to a mode here.
        onModeChanged((ReciteMode) o);
    }

    public void observe(LifecycleOwner owner, LiveData<ReciteMode> liveData,
                        Observer<ReciteMode> observer) {
        if (this.liveData != null) {
            this.liveData.removeObserver(this);
        }
        this.liveData = liveData;
        this.observer = observer;
        this.liveData.observe(owner, this);
    }

    public void onModeChanged(ReciteMode mode) {
        if (observer != null) {
            observer.onChanged(mode);
        }
    }
}
