/*
 * Every selection change builds a new LinkedHashSet from the current one and publishes it with its
 * size, so observers get a new set each time and the count always matches it. Insertion order is
 * kept, and getSelectedList returns it in that order. The values are set with setValue, so these
 * methods belong on the main thread.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.im.data.conversation.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared by the conversation list screen and its tabs: the multi-select mode, the conversations
 * selected (and their count) and the search keyword the lists filter by.
 */
public class ConversationSelectViewModel extends ViewModel {
    private final MutableLiveData<Boolean> selectAll = new MutableLiveData<>(false);
    private final MutableLiveData<Set<Conversation>> selected = new MutableLiveData<>(new LinkedHashSet<>());
    private final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    private final MutableLiveData<String> keyword = new MutableLiveData<>("");

    public LiveData<Boolean> getSelectAll() {
        return selectAll;
    }

    /**
     * A null value counts as false.
     */
    public boolean isSelectAll() {
        return Boolean.TRUE.equals(selectAll.getValue());
    }

    public void toggleSelectAll() {
        selectAll.setValue(!isSelectAll());
    }

    public LiveData<Set<Conversation>> getSelected() {
        return selected;
    }

    public LiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    public MutableLiveData<String> getKeyword() {
        return keyword;
    }

    /**
     * A copy, so changing it leaves the selection as it is.
     */
    public List<Conversation> getSelectedList() {
        return new ArrayList<>(selected.getValue());
    }

    public void addSelected(List<Conversation> conversations) {
        // Copies the set before changing it, so a set already given to observers is never edited;
        // conversations already selected are not added twice.
        Set<Conversation> set = new LinkedHashSet<>(selected.getValue());
        set.addAll(conversations);
        publish(set);
    }

    public void removeSelected(List<Conversation> conversations) {
        Set<Conversation> set = new LinkedHashSet<>(selected.getValue());
        set.removeAll(conversations);
        publish(set);
    }

    public void clearSelected() {
        publish(new LinkedHashSet<>());
    }

    private void publish(Set<Conversation> set) {
        selected.setValue(set);
        selectedCount.setValue(set.size());
    }
}
