package unnamed;

import com.vallenix.android.uni.storage.sensitive.CourseTable;

/**
 * The uni screens' data source: the stores their tables keep in step (the course list of each quiz).
 */
public class DataSource {

    private static DataSource instance;

    public final CourseTable courseCache = new CourseTable();

    public static synchronized DataSource getInstance() {
        if (instance == null) {
            instance = new DataSource();
        }
        return instance;
    }
}
