/*
 * Holds one plan's reading tasks and decides which task plays. loadTaskList signals loading,
 * fetches the plan's tasks, keeps the full list, derives readyTasks from those with positive
 * status, and selects the task whose id matches the requested one. playTask, playNext and
 * playPrevious each pause the audio manager, update currentTask and start the chosen task. Next
 * and previous move only through readyTasks and wrap at both ends.
 */
package unnamed;

import com.blankj.utilcode.util.ObjectUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.read.AudioViewManager;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;

public class ReadingTaskViewModel extends ViewModel {

    private final String courseName;
    private final int planId;

    /**
     * Every task of the plan, in response order; readyTasks is the subset with positive status, in
     * the same order.
     */
    private final List<Task.LeadReadingTask> tasks = new ArrayList<>();
    private final List<Task.LeadReadingTask> readyTasks = new ArrayList<>();
    private final MutableLiveData<Task.LeadReadingTask> currentTask = new MutableLiveData<>();

    private final ValueConsumer<Boolean> loadingListener;

    public ReadingTaskViewModel(String courseName, int planId, ValueConsumer<Boolean> loadingListener) {
        this.courseName = courseName;
        this.planId = planId;
        this.loadingListener = loadingListener;
    }

    /**
     * If no task has the id, currentTask is posted as null, clearing the selection.
     */
    private void findAndSelectTask(int taskId) {
        for (Task.LeadReadingTask task : tasks) {
            if (task.getId() == taskId) {
                currentTask.postValue(task);
                return;
            }
        }
        currentTask.postValue(null);
    }

    public MutableLiveData<Task.LeadReadingTask> getCurrentTask() {
        return currentTask;
    }

    /**
     * Returns the internal list itself, so its contents change when loadTaskList reloads.
     */
    public List<Task.LeadReadingTask> getTasks() {
        return tasks;
    }

    public void playTask(AudioViewManager audioViewManager, Task.LeadReadingTask task) {
        // Pauses before switching, so the old task stops before the new one is set and started.
        audioViewManager.pause();
        currentTask.postValue(task);
        audioViewManager.playTask(task);
    }

    public void playNext(AudioViewManager audioViewManager) {
        audioViewManager.pause();
        Task.LeadReadingTask curr = currentTask.getValue();
        // With no current task or no ready tasks, the unchanged current task, possibly null, is
        // passed to playTask.
        if (ObjectUtils.isNotEmpty(curr) && ObjectUtils.isNotEmpty(readyTasks)) {
            // With ready tasks [A, B, C], current C (index 2) wraps to A. A current task not in
            // readyTasks gives index -1, so the next task is the first one.
            int index = readyTasks.indexOf(curr);
            if (index == readyTasks.size() - 1) {
                curr = readyTasks.get(0);
            } else {
                curr = readyTasks.get(index + 1);
            }
            currentTask.postValue(curr);
        }
        audioViewManager.playTask(curr);
    }

    public void playPrevious(AudioViewManager audioViewManager) {
        audioViewManager.pause();
        Task.LeadReadingTask curr = currentTask.getValue();
        if (ObjectUtils.isNotEmpty(curr) && ObjectUtils.isNotEmpty(readyTasks)) {
            int index = readyTasks.indexOf(curr);
            // Covers both the first task and a task not in readyTasks (index -1): with [A, B, C],
            // current A goes to C.
            if (index <= 0) {
                curr = readyTasks.get(readyTasks.size() - 1);
            } else {
                curr = readyTasks.get(index - 1);
            }
            currentTask.postValue(curr);
        }
        audioViewManager.playTask(curr);
    }

    public void loadTaskList(int currentId) {
        // Loading is signalled as true here and set back to false when the request ends.
        loadingListener.accept(true);
        KaoyanLeadStudyApis.create(courseName)
                .getLeadReadingTaskList(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> loadingListener.accept(false))
                .subscribe(new ApiObserverNew<BaseRsp<List<Task.LeadReadingTask>>>() {
                    @Override
                    public void onData(BaseRsp<List<Task.LeadReadingTask>> rsp) {
                        // The order matters: readyTasks is derived from tasks, and the selection
                        // searches the freshly filled tasks.
                        tasks.clear();
                        tasks.addAll(rsp.getData());
                        updateReadyTasks();
                        findAndSelectTask(currentId);
                    }
                });
    }

    private void updateReadyTasks() {
        readyTasks.clear();
        for (Task.LeadReadingTask task : tasks) {
            // Only tasks with status above 0 take part in next and previous.
            if (task.getStatus() > 0) {
                readyTasks.add(task);
            }
        }
    }

    /**
     * Ignores modelClass and always builds a ReadingTaskViewModel from the stored course name,
     * plan id and loading listener.
     */
    public static class ReadingTaskViewModelFactory implements ViewModelProvider.Factory {
        private final String courseName;
        private final int planId;
        private final ValueConsumer<Boolean> loadingListener;

        public ReadingTaskViewModelFactory(String courseName, int planId, ValueConsumer<Boolean> loadingListener) {
            this.courseName = courseName;
            this.planId = planId;
            this.loadingListener = loadingListener;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ReadingTaskViewModel(this.courseName, this.planId, this.loadingListener);
        }
    }
}
