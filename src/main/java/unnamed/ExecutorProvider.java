/*
 * Exposes the shared priority task pool and an executor for main-thread work.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    PriorityTaskExecutor getTaskPool();
    Executor getMainExecutor();
}
