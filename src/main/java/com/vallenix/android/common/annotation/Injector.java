/*
 * Walks the target's class and each superclass up to, but not including, Object, and for every
 * field marked with ViewId stores the view of that id found in the source. findView picks the
 * lookup by the source's type, so the same annotated fields can be filled from an activity, a
 * dialog or a view.
 */
package com.vallenix.android.common.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @ViewId fields of a target with the views found in a source (an activity, a dialog
 * or a view), the target's superclasses included.
 */
public class Injector {
    public static void inject(Object target, Object source) {
        // Fields are taken from every class level, private ones included, so a subclass and its
        // parents can each declare their own views.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                // An id that matches no view sets the field to null; a source of any other type
                // throws at the first annotated field.
                View view = findView(source, viewId.value());
                try {
                    // Needed to write private fields.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }

    private static View findView(Object source, int id) {
        if (source instanceof Activity) {
            return ((Activity) source).findViewById(id);
        }
        if (source instanceof Dialog) {
            return ((Dialog) source).findViewById(id);
        }
        if (source instanceof View) {
            return ((View) source).findViewById(id);
        }
        // Reached only when the source is none of the three supported types.
        throw new IllegalArgumentException("cannot find views in " + source);
    }
}
