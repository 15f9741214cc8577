/*
 * Reads and writes SharedPreferences files by name through the Application given to
 * setApplication, which must happen before any other call. String, Integer, Boolean, Float and
 * Long values keep their native type; anything else is stored as JSON text and read back with
 * getJsonValue. Every write goes through EditorApplier, which uses apply when it can and commit
 * otherwise.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

public class PreferenceUtils {

    private static Application application;

    public static void setApplication(Application application) {
        PreferenceUtils.application = application;
    }

    public static void putValue(String name, String key, Object value) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, null included, are stored as the string JsonUtils3.toJson returns for
            // them.
            editor.putString(key, JsonUtils3.toJson(value));
        }
        EditorApplier.applyChanges(editor);
    }

    public static SharedPreferences getPreferences(String name) {
        return application.getSharedPreferences(name, Application.MODE_PRIVATE);
    }

    public static <T> T getValue(String name, String key, T def) {
        SharedPreferences preferences = getPreferences(name);
        // The stored type is chosen from def's runtime class: a null or unsupported def returns
        // def without reading. A key stored with a different type makes the platform getter throw
        // ClassCastException.
        if (def instanceof String) {
            String sValue = preferences.getString(key, (String) def);
            return (T) sValue;
        } else if (def instanceof Integer) {
            int iValue = preferences.getInt(key, (Integer) def);
            return (T) (Integer) iValue;
        } else if (def instanceof Boolean) {
            boolean bValue = preferences.getBoolean(key, (Boolean) def);
            return (T) (Boolean) bValue;
        } else if (def instanceof Float) {
            float fValue = preferences.getFloat(key, (Float) def);
            return (T) (Float) fValue;
        } else if (def instanceof Long) {
            long lValue = preferences.getLong(key, (Long) def);
            return (T) (Long) lValue;
        } else {
            return def;
        }
    }

    public static <T> T getJsonValue(String name, String key, Type type) {
        SharedPreferences preferences = getPreferences(name);
        String json = preferences.getString(key, "");
        // A missing key and an empty stored string both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils3.fromJson(json, type);
    }

    public static void removeValue(String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        EditorApplier.applyChanges(editor);
    }

    public static void clearPreferences(String name) {
        SharedPreferences preferences = getPreferences(name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        EditorApplier.applyChanges(editor);
    }

    public static void deletePreferences(String name) {
        // From API 24 the whole file is deleted; earlier versions can only empty it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            application.deleteSharedPreferences(name);
        } else {
            clearPreferences(name);
        }
    }

    public static boolean containsKey(String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        return preferences.contains(key);
    }

    public static Map<String, ?> getAllValues(String name) {
        SharedPreferences preferences = getPreferences(name);
        return preferences.getAll();
    }

    /**
     * 通过反射调用 Editor 的 apply 方法来修改 preference，找不到或调用失败时使用 commit。
     */
    static class EditorApplier {

        /**
         * Looked up once when the class loads; null if the Editor has no apply method.
         */
        private final static Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyChanges(SharedPreferences.Editor editor) {
            // apply updates memory at once and writes disk in the background; if the reflective
            // call throws, commit writes synchronously instead. A successful apply returns early,
            // skipping commit.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
