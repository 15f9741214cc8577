/*
 * Forwards mode changes from one LiveData at a time to a single callback. It removes itself from
 * the previous LiveData whenever it is pointed at a new one, so a reused card stops receiving the
 * old card's modes.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import androidx.lifecycle.LifecycleOwner;

public class ReciteModeObserver2 implements Observer {

    private LiveData<ReciteMode> liveData;
    private Observer<ReciteMode> observer;

    @Override
    public void onChanged(Object reciteMode) {
        notifyMode((ReciteMode) reciteMode);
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

    public void notifyMode(ReciteMode mode) {
        if (observer != null) {
            observer.onChanged(mode);
        }
    }
}
