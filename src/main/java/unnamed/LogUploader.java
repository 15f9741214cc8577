/*
 * Buffers log entries per topic and passes them in batches to the subclass's buildGroup and
 * uploadGroup. A topic is flushed at once when it reaches maxBatchSize entries; otherwise an
 * IntervalChecker thread sleeps flushIntervalMs and then drains every pending topic. While
 * disabled, logging drops entries. Enabling starts the checker, and disabling asks it to stop.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LogUploader {

    /**
     * Concurrent collections are used because callers append entries while the checker thread
     * drains them.
     */
    Map<String, List<LogEntry>> pendingLogs = new ConcurrentHashMap<>();
    boolean enabled = false;
    /**
     * 10 seconds between timed flushes.
     */
    private int flushIntervalMs = 10 * 1000;
    private int maxBatchSize = 10;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            startChecker();
        } else {
            stopChecker();
        }
    }

    /**
     * 记录带有模块信息的日志
     *
     * @param topic    日志主题
     * @param logClass 日志类别
     * @param tags     日志标签
     * @param message  日志内容
     */
    public void logWithModule(String topic, String logClass, Map<String, String> tags, String message) {
        if (null == tags) {
            tags = new HashMap<>();
        }

        // The module goes in as the "module" tag, which modifies a map the caller passes in.
        tags.put("module", logClass);
        log(topic, tags, message);
    }

    /** The same as logWithModule: a log of one topic from one module. */
    public void log(String topic, String module, Map<String, String> tags, String message) {
        logWithModule(topic, module, tags, message);
    }

    /**
     * 记录日志
     *
     * @param topic   日志主题
     * @param tags    日志标签
     * @param message 日志内容
     */
    public void log(String topic, Map<String, String> tags, String message) {
        // Every exception is swallowed, so logging never throws into the caller.
        try {
            addLog(topic, tags, message);
        } catch (Exception e) {
        }
    }

    private void addLog(String topic, Map<String, String> tags, String message) {
        // While disabled, entries are discarded rather than buffered.
        if (!enabled) {
            return;
        }

        LogEntry item = new LogEntry();
        if (null != tags) {
            Set<String> keys = tags.keySet();
            for (String key : keys) {
                item.put(key, tags.get(key));
            }
        }
        // Added after the tags, so a tag named "message" is overwritten by the message.
        item.put("message", message);

        // compute runs atomically per key, so concurrent first adds to one topic do not create two
        // lists.
        pendingLogs.compute(topic, (k, v) -> {
            if (null == v) {
                v = new CopyOnWriteArrayList<>();
            }
            v.add(item);
            return v;
        });

        // Example: with a batch size of 10, the tenth entry for a topic uploads all ten and
        // removes the topic.
        flushTopic(topic);

        if (pendingLogs.size() > 0) {
            startChecker();
        }
    }

    /**
     * Smaller batches stay pending until the interval checker drains them.
     */
    void flushTopic(String topic) {
        List<LogEntry> items = pendingLogs.get(topic);
        if (null != items && items.size() >= maxBatchSize) {
            pendingLogs.remove(topic);
            LogGroup logGroup = buildGroup(topic, items);
            uploadGroup(logGroup);
        }
    }

    protected abstract void uploadGroup(LogGroup logGroup);

    protected abstract LogGroup buildGroup(String topic, List<LogEntry> items);

    /**
     * Each thread does one sleep and one pass over the topics, then marks itself stopped. If
     * logging is still enabled and entries remain, it starts a fresh checker, so each interval
     * runs on a new thread.
     */
    public class IntervalChecker extends Thread {
        private volatile boolean stopped;
        private AtomicInteger intervalMs = new AtomicInteger(1000);

        public IntervalChecker(int intervalMs) {
            super("LogUploader.IntervalChecker");
            this.intervalMs.set(intervalMs);
        }

        @Override
        public void run() {
            super.run();
            try {
                sleep(intervalMs.get());
                Set<String> topics = pendingLogs.keySet();
                for (String topic : topics) {
                    // requestStop does not cut the sleep short; a stop made during the sleep is
                    // seen here, before the first topic, so nothing is uploaded.
                    if (stopped) {
                        break;
                    }

                    List<LogEntry> items = pendingLogs.get(topic);
                    pendingLogs.remove(topic);

                    if (null != items && items.size() > 0) {
                        LogGroup logGroup = buildGroup(topic, items);
                        uploadGroup(logGroup);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marked stopped before restarting, so startChecker's isStopped test lets a new thread
            // be created.
            stopped = true;
            if (enabled && !pendingLogs.isEmpty()) {
                startChecker();
            }
        }

        public boolean isStopped() {
            return stopped;
        }

        public void requestStop() {
            stopped = true;
        }
    }

    private IntervalChecker checker;

    /**
     * Synchronized so concurrent logging calls cannot start two checkers at once.
     */
    private synchronized void startChecker() {
        if (checker == null || checker.isStopped()) {
            checker = new IntervalChecker(flushIntervalMs);
            checker.start();
        }
    }

    private void stopChecker() {
        if (null != checker) {
            checker.requestStop();
        }
    }
}
