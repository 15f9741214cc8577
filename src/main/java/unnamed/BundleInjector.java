/*
 * Copies Bundle values into a target object's fields marked with RequestParam or PathVariable,
 * using reflection. injectFields walks the fields, injectField picks the key through resolveKey
 * and writes the value according to the field's declared type. Values stored as strings are parsed
 * with the shared Router Gson into non-String fields, which is how the string-only extras built by
 * routing become ints, lists or objects. Failures while writing a field are printed and leave that
 * field unchanged.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

class BundleInjector {
    static void injectFields(Bundle bundle, Object target) {
        if (bundle == null) {
            return;
        }

        for (Field field : ReflectUtils.getFields(target.getClass())) {
            // RequestParam is tried first; PathVariable is checked only when the field has no
            // RequestParam, because injectField reports true whenever the annotation exists, even
            // if the bundle lacks the key.
            if (!injectField(field, RequestParam.class, target, bundle)) {
                injectField(field, PathVariable.class, target, bundle);
            }
        }
    }

    /**
     * Returns false only when the annotation is missing; with the annotation present it returns
     * true whether or not a value was written, and an absent key leaves the field untouched rather
     * than reset.
     */
    private static boolean injectField(Field field, Class<? extends Annotation> annotationClass, Object target, Bundle bundle) {
        Annotation annotation = field.getAnnotation(annotationClass);
        if (annotation == null) {
            return false;
        }

        String key = resolveKey(field, bundle, annotation);
        Class<?> type = field.getType();

        if (!bundle.containsKey(key)) {
            return true;
        }

        // Inaccessible fields are opened here and closed again in the finally block, so
        // accessibility ends as it began.
        boolean accessible = field.isAccessible();
        if (!accessible) {
            field.setAccessible(true);
        }

        try {
            // This runs before every type branch: Bundle.getString returns null for non-String
            // values, so only string-stored values reach Gson. Example: key age holding "42" and
            // an int field gives Gson 42, which is unboxed into the field.
            if (bundle.getString(key) != null && type != String.class) {
                field.set(target, Router.getGson().fromJson(bundle.getString(key), field.getGenericType()));
            } else if (type == boolean.class) {
                // The key is known to exist, so the zero or false default appears only when the
                // stored value has another type.
                field.setBoolean(target, bundle.getBoolean(key, false));
            } else if (type == boolean[].class) {
                field.set(target, bundle.getBooleanArray(key));
            } else if (type == byte.class) {
                field.setByte(target, bundle.getByte(key, (byte) 0));
            } else if (type == byte[].class) {
                field.set(target, bundle.getByteArray(key));
            } else if (type == char.class) {
                field.setChar(target, bundle.getChar(key, (char) 0));
            } else if (type == char[].class) {
                field.set(target, bundle.getCharArray(key));
            } else if (type == short.class) {
                field.setShort(target, bundle.getShort(key, (short) 0));
            } else if (type == short[].class) {
                field.set(target, bundle.getShortArray(key));
            } else if (type == int.class) {
                field.setInt(target, bundle.getInt(key, 0));
            } else if (type == int[].class) {
                field.set(target, bundle.getIntArray(key));
            } else if (type == long.class) {
                field.setLong(target, bundle.getLong(key, 0L));
            } else if (type == long[].class) {
                field.set(target, bundle.getLongArray(key));
            } else if (type == float.class) {
                field.setFloat(target, bundle.getFloat(key, 0.0f));
            } else if (type == float[].class) {
                field.set(target, bundle.getFloatArray(key));
            } else if (type == double.class) {
                field.setDouble(target, bundle.getDouble(key, 0.0d));
            } else if (type == double[].class) {
                field.set(target, bundle.getDoubleArray(key));
            } else if (type.isAssignableFrom(CharSequence.class)) {
                field.set(target, bundle.getCharSequence(key));
            } else if (type == String.class) {
                field.set(target, bundle.getString(key));
            } else if (type == String[].class) {
                field.set(target, bundle.getStringArray(key));
            } else if (type == Bundle.class) {
                field.set(target, bundle.getBundle(key));
            } else if (Parcelable.class.isAssignableFrom(type)) {
                field.set(target, bundle.getParcelable(key));
            } else if (Parcelable[].class.isAssignableFrom(type)) {
                field.set(target, bundle.getParcelableArray(key));
            } else if (Serializable.class.isAssignableFrom(type)) {
                field.set(target, bundle.getSerializable(key));
            } else if (type.isAssignableFrom(List.class)) {
                ParameterizedType genericType = (ParameterizedType) field.getGenericType();
                Type[] actualTypeArguments = genericType.getActualTypeArguments();
                if (actualTypeArguments.length > 0) {
                    Class<?> cls = (Class<?>) actualTypeArguments[0];
                    if (cls == Integer.class) {
                        field.set(target, bundle.getIntegerArrayList(key));
                    } else if (cls == String.class) {
                        field.set(target, bundle.getStringArrayList(key));
                    } else if (Parcelable.class.isAssignableFrom(cls)) {
                        field.set(target, bundle.getParcelableArrayList(key));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (!accessible) {
                field.setAccessible(false);
            }
        }
        return true;
    }

    /**
     * PathVariable fields always use the field name. For RequestParam the order is value if
     * non-empty and present, then the field name, then each alternate in order; if none is present
     * the field name comes back and injectField skips the field. Example: value uid, alternate
     * user_id, field userId, bundle holding only user_id gives user_id.
     */
    private static String resolveKey(Field field, Bundle bundle, Annotation annotation) {
        if (!(annotation instanceof RequestParam)) {
            return field.getName();
        }

        RequestParam requestParam = (RequestParam) annotation;

        String key = requestParam.value();
        if (!TextUtils.isEmpty(key) && bundle.containsKey(key)) {
            return key;
        }

        if (bundle.containsKey(field.getName())) {
            return field.getName();
        }

        if (requestParam.alternate() == null || requestParam.alternate().length == 0) {
            return field.getName();
        }

        for (String alternative : requestParam.alternate()) {
            if (bundle.containsKey(alternative)) {
                return alternative;
            }
        }

        return field.getName();
    }
}
