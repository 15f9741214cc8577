package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Task types whose tasks page is the task list (JPBTasksFragment): the types the list's header
 * (TasksHeaderView.TaskHeadConfig) is styled for. Every other type opens the statistics page.
 */
public final class TaskTypeSets {
    public static final Set<Integer> TASK_LIST_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            5, 7, 10, 6, 9, 11, 102, 103, 13, 199, 14, 15, 16, 17, 104, 18, 19)));

    private TaskTypeSets() {
    }
}
