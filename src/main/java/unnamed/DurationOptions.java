/*
 * Parallel arrays: each duration in seconds shares its index with its label, giving 600, 3600,
 * 43200 and 86400 seconds.
 */
package unnamed;

public class DurationOptions {
    public static final long[] durationSeconds = new long[]{600, 60 * 60, 60 * 60 * 12, 60 * 60 * 24};
    public static final String[] durationLabels = new String[]{"10分钟", "1小时", "12小时", "1天"};
}
