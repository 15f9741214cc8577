/*
 * Key-value storage in a database table through an ORMLite RuntimeExceptionDao, with every value
 * kept as a string. Integers are stored as decimal text and objects are read back from JSON with
 * Gson. Write errors yield false, and read errors yield the caller's default.
 */
package unnamed;

import com.vallenix.android.storage.kvdb.KvBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.lang.reflect.Type;

public class KvStore3 {

    private RuntimeExceptionDao dao;

    public <Bean extends KvBean> KvStore3(Class<Bean> clazz) {
        dao = AppDatabaseHelper.getRuntimeDao(clazz);
    }

    public static KvStore3 getDefault() {
        return new KvStore3(KvDbBean.class);
    }

    public boolean putInt(String key, int value) {
        // Stores e.g. 42 as the text "42".
        return putString(key, "" + value);
    }

    public boolean putString(String key, String value) {
        try {
            // createOrUpdate inserts a new row or replaces the row with the same key.
            dao.createOrUpdate(new KvDbBean(key, value));
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getString(String key, String defaultValue) {
        String value;
        try {
            KvBean kvDbBean = (KvBean) dao.queryForId(key);
            if (kvDbBean == null) {
                return defaultValue;
            }
            // A row whose value is null returns null, not the default.
            value = kvDbBean.getValue();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value;
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // E.g. "12" gives 12, while "12a" fails to parse and gives the default.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public <T> T getObject(String key, Type type) {
        String value = getString(key, null);
        // Gson errors on malformed stored text are not caught here and reach the caller.
        return value == null ? null : JsonUtils.getGson().fromJson(value, type);
    }
}
