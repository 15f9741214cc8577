/*
 * Builds the executors once, in the constructor: a fixed-size priority task pool whose threads run
 * at Android background priority, a single-thread executor and a main-thread executor. The getters
 * return these same instances on every call.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutorProvider implements ExecutorProvider {

    private final PriorityTaskExecutor taskPool;
    private final Executor singleExecutor;
    private final Executor mainExecutor;

    DefaultExecutorProvider(int taskPoolSize) {
        PriorityThreadFactory factory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        taskPool = new PriorityTaskExecutor(taskPoolSize, factory);
        singleExecutor = Executors.newSingleThreadExecutor();
        mainExecutor = new MainThreadExecutor();
    }

    @Override
    public PriorityTaskExecutor getTaskPool() {
        return taskPool;
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
