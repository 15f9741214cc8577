/*
 * Keeps an observable answer in a MutableLiveData that views read, change and post again,
 * alongside a plain int naming the answer slot being edited, which starts at 0.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;

public class ActionAnswerState<T extends LDActionAnswer> {
    private MutableLiveData<T> holder;
    private int selectedIndex;

    public ActionAnswerState() {
        holder = new MutableLiveData<>();
    }

    public MutableLiveData<T> getHolder() {
        return holder;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
