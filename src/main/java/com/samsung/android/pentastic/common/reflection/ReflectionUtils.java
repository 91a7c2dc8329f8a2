/*
 * Static helpers that load classes by name, read public fields and call public methods through
 * reflection. invokeMethod and invokeStaticMethod both go through a private overload. It takes the
 * class from the target object or from the class name, works out parameter types from the runtime
 * arguments with getParamType, then looks up and invokes the matching public method.
 */
package com.samsung.android.pentastic.common.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Class<?> getClassByName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Object getStaticObjectField(Class<?> cls, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        // getField finds only public fields, inherited ones included; a null receiver works only
        // when the field is static.
        return cls.getField(fieldName).get(null);
    }

    public static Object getObjectField(Object instance, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        return instance.getClass().getField(fieldName).get(instance);
    }

    public static Object getStaticObjectField(String className, String fieldName) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        return getStaticObjectField(getClassByName(className), fieldName);
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(target, null, methodName, args);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(null, className, methodName, args);
    }

    private static Object invokeMethod(Object target, String className, String methodName, Object... args) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A null target selects the static path, so className must then name a loadable class.
        Class<?> cls = (target == null) ? getClassByName(className) : target.getClass();

        Class<?>[] params = new Class<?>[args.length];

        for (int i = 0; i < args.length; i++) {
            // Parameter types come from the argument values, so a method that declares a
            // supertype, for example Object for a String argument, is not matched; a null argument
            // makes getParamType throw NullPointerException.
            params[i] = getParamType(args[i]);
        }

        // getMethod finds only public methods whose parameter types match exactly, and throws
        // NoSuchMethodException otherwise.
        Method method = cls.getMethod(methodName, params);
        return method.invoke(target, args);
    }

    public static Class<?> getParamType(Object target) {
        // Varargs box primitive arguments, so wrapper classes are mapped back to primitive types:
        // passing 5 arrives as Integer and becomes int.class, which matches a method declared with
        // int but not one declared with Integer.
        if (target instanceof Integer) {
            return int.class;
        }
        if (target instanceof Long) {
            return long.class;
        }
        if (target instanceof Short) {
            return short.class;
        }
        if (target instanceof Byte) {
            return byte.class;
        }
        if (target instanceof Character) {
            return char.class;
        }
        if (target instanceof Boolean) {
            return boolean.class;
        }
        if (target instanceof Float) {
            return float.class;
        }
        if (target instanceof Double) {
            return double.class;
        }
        return target.getClass();
    }

    public static Object createInstanceByClassName(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> cls = getClassByName(className);

        // Class.newInstance needs an accessible constructor that takes no arguments.
        return cls.newInstance();
    }
}
