/*
 * Builds a java.lang.reflect.Proxy for one interface: the handler answers equals, hashCode and
 * toString by object identity, and any other call with the empty value of its return type. create
 * wires the handler; defaultValue maps a return type to that value.
 */
package unnamed;

import java.lang.reflect.Proxy;

/**
 * Makes an object of an interface whose methods do nothing: each returns null, zero or false (for
 * a listener slot that must be filled but needs no reaction).
 */
public final class ProxyFactory {

    private ProxyFactory() {
    }

    public static <T> T create(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            // Equal only to the very same proxy instance, so two proxies made by
                            // create are never equal.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return type.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                        default:
                            // Void methods and all reference return types get null here.
                            return defaultValue(method.getReturnType());
                    }
                }));
    }

    /**
     * A null result for a primitive return would fail when the proxy unboxes it, so each of the
     * eight primitives gets its boxed zero; for example, an int method returns Integer 0.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return '\0';
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return null;
    }
}
