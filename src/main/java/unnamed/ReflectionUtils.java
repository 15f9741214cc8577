/*
 * Reads and writes a named field of an object by reflection, including private fields and fields
 * declared in superclasses. findField walks up from the runtime class, and both accessors make the
 * found field accessible before using it.
 */
package unnamed;

import java.lang.reflect.Field;

public class ReflectionUtils {
    public static void setFieldValue(Object inst, String fieldName, Object fieldValue)
            throws NoSuchFieldException, IllegalAccessException {
        Class<?> inter = inst.getClass();
        Field field = findField(inter, fieldName);
        field.setAccessible(true);
        field.set(inst, fieldValue);
    }

    public static Object getFieldValue(Object inst, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Class<?> inter = inst.getClass();
        Field field = findField(inter, fieldName);
        field.setAccessible(true);
        return field.get(inst);
    }

    /**
     * The first class that declares the name wins, so a subclass field hides a same-named one
     * higher up. If no class up to the root declares it, the root's NoSuchFieldException is
     * rethrown.
     */
    public static Field findField(Class<?> s, String name) throws NoSuchFieldException {
        try {
            return s.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            if (s.getSuperclass() != null) {
                return findField(s.getSuperclass(), name);
            }
            throw e;
        }
    }
}
