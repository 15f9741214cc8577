package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A lifecycle observer whose methods marked {@link mm} run on their events. A marked method takes
 * no argument, the owner, or the owner and the event.
 */
public interface md extends LifecycleEventObserver {

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                mm mark = method.getAnnotation(mm.class);
                if (mark == null || (mark.a() != event && mark.a() != Lifecycle.Event.ON_ANY)) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    switch (method.getParameterTypes().length) {
                        case 0:
                            method.invoke(this);
                            break;
                        case 1:
                            method.invoke(this, source);
                            break;
                        default:
                            method.invoke(this, source, event);
                            break;
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
