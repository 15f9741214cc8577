/*
 * Bundles a topic and a session id with the log entries that are uploaded together under them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一主题下一次上传的一组日志
 */
public class LogGroup {

    private String topic;

    private String sessionId;

    /**
     * Entries keep the order in which addEntry was called.
     */
    private final List<LogEntry> entries = new ArrayList<>();

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void addEntry(LogEntry entry) {
        entries.add(entry);
    }

    public List<LogEntry> getEntries() {
        // Returns the live list, not a copy.
        return entries;
    }
}
