/*
 * Calls a method by class name and method name through reflection, returning its result or null
 * when the class or method cannot be found or the call throws; each failure is printed and logged.
 * Only methods declared directly on the named class are found, not inherited ones.
 */
package com.cyroren.android;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectionUtils {
	private static final String TAG = "ReflectionUtils";

	/**
     * @param className 类名称
     * @param instance 某对象的实例
     * @param methodName 方法名称
     * @param argsClass 参数类型
     * @param args 参数
     * @return 方法的返回值
     */
	public static Object invokeMethod(String className, Object instance, String methodName,
			Class[] argsClass, Object[] args) {
		Object result = null;
		Class invokeClass = null;

		try {
			invokeClass = Class.forName(className);
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "get class error:" + e);
			return result;
		}

		Method method = null;
		if (invokeClass != null) {
			try {
				// Parameter types must match exactly, so a primitive parameter needs boolean.class
				// rather than Boolean.class.
				method = invokeClass.getDeclaredMethod(methodName, argsClass);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Log.e(TAG, "get method error:" + e);
				return result;
			}
		}

		if (method != null) {
			try {
				// instance is null for static methods; a void method also yields null, the same
				// value returned on failure.
				result = method.invoke(instance, args);
		    } catch (IllegalAccessException e) {
		      e.printStackTrace();
		      Log.e(TAG, "method invoke error1:" + e);
		      return result;
		    } catch (InvocationTargetException e) {
		      e.printStackTrace();
		      Log.e(TAG, "method invoke error2:" + e);
		      return result;
		    }
		}

		return result;
	}
}
