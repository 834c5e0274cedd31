/*
 * Small helpers that read, write and call members through Java reflection, making each member
 * accessible with setAccessible before use. Lookups use getDeclaredField and getDeclaredMethod, so
 * they find only members declared on the exact class, not inherited ones. Lookup and access
 * exceptions pass up to the caller. newObj instead catches every failure, logs it and returns
 * null.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 此类是用来进行反射的
 */
public class ReflectionUtils {
    public static String TAG = "QMOSDK::ReflectionUtils";

    // 获取私有成员变量
    public static Object getPrivateField(Object obj, String target)
            throws NoSuchFieldException, IllegalAccessException {
        // Looks the field up on the runtime class of obj. A field declared only in a superclass
        // throws NoSuchFieldException here; the overload that takes target_class handles that
        // case.
        final Field field = obj.getClass().getDeclaredField(target);
        field.setAccessible(true);
        return field.get(obj);
    }

    // 获取私有成员变量
    public static Object getPrivateField(Object obj, Class<?> target_class,
                                         String target) throws NoSuchFieldException, IllegalAccessException {
        final Field field = target_class.getDeclaredField(target);
        field.setAccessible(true);
        return field.get(obj);
    }

    // 获取私有静态成员变量
    public static Object getStaticPrivateField(Class<?> clazz, String target)
            throws NoSuchFieldException, IllegalAccessException {
        final Field field = clazz.getDeclaredField(target);
        field.setAccessible(true);
        // For a static field, Field.get ignores its object argument, so passing the Class has no
        // effect on the result.
        return field.get(clazz);
    }

    // 设置私有成员变量
    public static void setPrivateField(Object obj, String target, Object object)
            throws NoSuchFieldException, IllegalAccessException {
        final Field field = obj.getClass().getDeclaredField(target);
        field.setAccessible(true);
        field.set(obj, object);
    }

    public static Object invokePrivateMethod(Object object, String methodName,
                                             Class[] paramClass, Object... parms) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // paramClass must match the declared parameter types exactly, for example int.class rather
        // than Integer.class for a primitive parameter.
        final Method method = object.getClass().getDeclaredMethod(methodName,
                paramClass);
        method.setAccessible(true);
        return method.invoke(object, parms);
    }


    public static Object newObj(String className, Object... parms) {
        Object object = null;
        // Constructor parameter types are taken from the runtime classes of the arguments. An
        // Integer argument therefore matches only an Integer parameter, not int, and a parameter
        // declared as an interface or superclass will not match.
        Class[] parmClass = new Class[parms.length];
        for (int i = 0; i < parmClass.length; i++) {
            if (parms[i] == null) {
                parmClass[i] = null;
            } else {
                parmClass[i] = parms[i].getClass();
            }
        }

        try {
            // getConstructor finds only public constructors. Any failure here leaves object null,
            // and null is returned.
            object = Class.forName(className).getConstructor(parmClass).newInstance(parms);
        } catch (Exception e) {
            Log.e(TAG, "初始化类失败,className:" + className);
            e.printStackTrace();
        }

        return object;
    }
}
