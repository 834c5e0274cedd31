/*
 * Reflection helpers that read fields and call methods by name, making private members accessible
 * first.
 */
package app.device;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    /**
     * 取值
     */
    public static Object getField(Object obj, String name)
            throws IllegalAccessException, NoSuchFieldException {
        // Searches only the fields declared on obj's runtime class. For a field declared in a
        // superclass, use getFieldFrom with that class.
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static Object getFieldFrom(Object obj, Class<?> from, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = from.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 调用对象的方法
     *
     * @param obj    方法所在的对象
     * @param name   方法名
     * @param values 参数列表
     * @return 方法返回值
     */
    public static Object invokeMethod(Object obj, String name, Object... values)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Parameter types are taken from the arguments' runtime classes, so only an exact match is
        // found. An Integer argument finds a method taking Integer but not one taking int or
        // Object. The method must be declared on obj's runtime class itself.
        Class<?>[] types = new Class<?>[values.length];
        for (int i = 0; i < types.length; i++) {
            if (values[i] == null) {
                types[i] = null;
            } else {
                types[i] = values[i].getClass();
            }
        }

        Method method = obj.getClass().getDeclaredMethod(
                name, types);
        method.setAccessible(true);

        return method.invoke(obj, values);
    }

    /**
     * 调用静态方法
     *
     * @param className  方法所在的类名
     * @param methodName 方法名
     * @param paramClass 参数类型
     * @param value      参数值
     */
    public static Object invokeStaticMethod(String className, String methodName, Class paramClass, Object value) {
        // Unlike the other helpers, this one logs and swallows failures. A null result can
        // therefore mean an error, a void method or a null return. Because invoke gets a null
        // target, an instance method fails and gives null.
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramClass);
            result = method.invoke(null, value);
        } catch (Exception e) {
            Log.e("QMOSDK::ReflectionUtils", "invokeStaticMethod,className:" + className + "\n" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

}
