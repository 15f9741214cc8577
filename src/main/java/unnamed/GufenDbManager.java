/*
 * Process-wide singleton, created on the first getInstance call, whose init opens the shared gufen
 * database helper.
 */
package unnamed;

import android.content.Context;

/**
 * 数据库管理
 * 
 */
public class GufenDbManager {
    private static GufenDbManager instance;

    private GufenDbManager() {
    }

    public static GufenDbManager getInstance() {
        if (instance == null) {
            synchronized (GufenDbManager.class) {
                if (instance == null) {
                    instance = new GufenDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before anything calls GufenDbHelper.getInstance, which returns null until then.
     */
    public void init(Context context) {
        GufenDbHelper.init(context);
    }
}
