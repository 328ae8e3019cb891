/*
 * Walks the target's class chain upward from its own class and sets the first declared field with
 * the given name, even a private one.
 */
package com.meltavio.sdk.library.utils;

import java.lang.reflect.Field;

/**
 * Sets a field by name, looking in the class of the target and its superclasses.
 */
public class ReflectUtil {

    private ReflectUtil() {}

    /** Does nothing if the field is not found or cannot be set. */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        if (target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees only this class's own fields, so the loop climbs to the
                // superclasses; when a name is shadowed, the nearest declaration wins.
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Other failures, such as a value of the wrong type, are logged and end the search
                // without trying the superclasses.
                LogUtil.i("ReflectUtil", "setFieldValue " + fieldName + " failed: " + e);
                return;
            }
        }
    }
}
