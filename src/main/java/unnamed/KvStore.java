/*
 * String key-value store over an ORMLite table of DbBean key/value rows, reached through
 * DatabaseHelper's shared DAO, so DatabaseHelper.init must run before any instance is built. Every
 * value is stored as text: numbers as their digits, objects and lists as Gson JSON. Each getter
 * decodes that text and falls back to its default when the key is absent or the DAO call throws.
 */
package unnamed;

import com.vallenix.android.module.shenlun.storage.db.table.KvDbBean;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KvStore {
    private RuntimeExceptionDao dao;

    public <Bean extends DbBean> KvStore(Class<Bean> clazz) {
        dao = DatabaseHelper.getRuntimeDao(clazz);
    }

    public static KvStore create() {
        return new KvStore(KvDbBean.class);
    }

    public boolean putLong(String key, long value) {
        return putString(key, value + "");
    }

    public boolean putString(String key, String value) {
        try {
            DbBean bean = new KvDbBean(key, value);
            // Inserts a row for key or overwrites the existing one, so a second write to a key
            // keeps only the latest value.
            dao.createOrUpdate(bean);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean putObject(String key, Object value) {
        return putString(key, JsonUtils.getSerializingGson().toJson(value));
    }

    public String getString(String key, String defValue) {
        try {
            DbBean bean = (DbBean) dao.queryForId(key);
            return bean == null ? defValue : bean.getValue();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        String value = getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            // Parsed through Double so decimal text also reads back, truncated toward zero: "12.9"
            // returns 12.
            return Double.valueOf(value).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String value = getString(key, null);
        if (value == null) {
            // A missing key gives null here rather than a default.
            return null;
        }
        return JsonUtils.getGson().fromJson(value, clazz);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        String value = getString(key, null);
        if (value == null) {
            return new ArrayList<>();
        }
        Gson gson = JsonUtils.getGson();
        List<T> objectList = new ArrayList<>();
        try {
            // Each array element is turned back into JSON text and decoded alone; on a parse error
            // the rows decoded so far are returned, so a missing key or unparseable value yields
            // an empty list, never null.
            JSONArray jsonArray = JsonUtils2.parseArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                objectList.add(gson.fromJson(jsonArray.get(i).toString(), clazz));
            }
        } catch (DecodeResponseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectList;
    }

}
