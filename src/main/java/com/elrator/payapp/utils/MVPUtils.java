package com.elrator.payapp.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class MVPUtils {

    /**
     * New instance of the i-th type argument of o's generic superclass. Null when the superclass
     * is raw, has no such argument, or the argument is an interface.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i >= args.length || !(args[i] instanceof Class) || ((Class<?>) args[i]).isInterface()) {
            return null;
        }
        try {
            return (T) ((Class<?>) args[i]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + args[i], e);
        }
    }
}
