/*
 * Reflects over the declared fields of one class and turns their values into strings in a map
 * meant for form fields.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a bean into request fields.
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * One entry per instance field of the bean's class: field name → String value. Static and
     * synthetic fields are skipped, and so are null values (Retrofit's FieldMap rejects them).
     */
    public static Map<String, String> format(Object bean) {
        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        // getDeclaredFields covers only the bean's own class, so fields inherited from a
        // superclass are left out. Field order is not defined, which the HashMap makes irrelevant.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    // String.valueOf uses toString, so an Integer 6 becomes "6".
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                // setAccessible(true) was called, so this is not expected.
            }
        }
        return map;
    }
}
