/*
 * Creates one DefaultExecutorProvider with the given pool size and hands back that same instance.
 */
package unnamed;

public class ExecutorHolder {
    private final ExecutorProvider executorProvider;

    public ExecutorHolder(int taskPoolSize) {
        executorProvider = new DefaultExecutorProvider(taskPoolSize);
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }
}
