package unnamed;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;

/**
 * Surefire's listener for the whole run: a test still running after {@link #LIMIT_MS} gets every
 * thread's stack printed, then its thread interrupted, so that a test stuck waiting (a start-up
 * that never ends) fails and surefire runs it again instead of the run waiting for ever. A test
 * that a busy main looper keeps from seeing the interrupt is stopped half a minute later.
 */
@RunListener.ThreadSafe
public class HangWatch extends RunListener {
    private static final long LIMIT_MS = 180_000;

    private volatile Thread testThread;
    private volatile Description test;
    private volatile long startedAt;
    private volatile boolean interrupted;

    public HangWatch() {
        Thread watcher = new Thread(this::watch, "hang-watch");
        watcher.setDaemon(true);
        watcher.start();
    }

    @Override
    public void testStarted(Description description) {
        startedAt = System.currentTimeMillis();
        interrupted = false;
        test = description;
        testThread = Thread.currentThread();
    }

    @Override
    public void testFinished(Description description) {
        testThread = null;
    }

    private void watch() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            Thread thread = testThread;
            long running = System.currentTimeMillis() - startedAt;
            if (thread != null && interrupted && running > LIMIT_MS + 30_000) {
                testThread = null;
                System.err.println("HangWatch: " + test + " did not end on the interrupt; its thread is stopped.");
                stop(thread);
            } else if (thread != null && !interrupted && running > LIMIT_MS) {
                interrupted = true;
                StringBuilder dump = new StringBuilder("HangWatch: " + test + " still running after "
                        + LIMIT_MS / 1000 + " s; its thread is interrupted. Threads:\n");
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    dump.append('"').append(entry.getKey().getName()).append("\" ")
                            .append(entry.getKey().getState()).append('\n');
                    for (StackTraceElement element : entry.getValue()) {
                        dump.append("    at ").append(element).append('\n');
                    }
                }
                System.err.println(dump);
                thread.interrupt();
            }
        }
    }

    @SuppressWarnings({"deprecation", "removal"})
    private static void stop(Thread thread) {
        try {
            thread.stop();
        } catch (UnsupportedOperationException e) {
            System.err.println("HangWatch: this JVM can't stop a thread: " + e);
        }
    }
}
