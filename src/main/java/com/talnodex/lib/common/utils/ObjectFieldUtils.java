/*
 * Reaches private fields and methods by reflection. The lookup walks from the object's own class
 * up through each superclass until it finds a declaration of that name, then makes it accessible.
 * A field read gives null when the target, the field or access is missing, and a write is skipped
 * then.
 */
package com.talnodex.lib.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and writes fields, and calls methods, that a library keeps private. The field or method is
 * looked up on the object's class and its superclasses; a failure gives null (or is ignored).
 */
public class ObjectFieldUtils {

    private ObjectFieldUtils() {
    }

    private static Field findField(Class<?> type, String name) {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field field = findField(target.getClass(), name);
        try {
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setField(Object target, String name, Object value) {
        Field field = target == null ? null : findField(target.getClass(), name);
        if (field != null) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The target must not be null here, unlike in the field methods. The method must be declared
     * with exactly argTypes. A method that is found but fails when called, including by throwing
     * itself, is printed and gives null. That is the same result as a method that is never found,
     * or a void one.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] argTypes, Object[] args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, argTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
