/*
 * Returns the Class itself as its Type, with no generic lookup.
 */
package com.eltator.gamesdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class ReflectionUtils {

    public static Type discoverType(Class<?> clazz) {
        return clazz;
    }
}
