/*
 * Reads and writes Android system properties by calling SystemProperties through reflection; a
 * failed read returns the caller's default, and a failed write is only logged by the reflection
 * helper.
 */
package com.cyroren.android;

class SystemPropertiesUtils {
	public static void setProp(String key, String value) {
		ReflectionUtils.invokeMethod("android.os.SystemProperties",
				null, "set",
				new Class[]{String.class, String.class},
				new Object[]{key, value});
	}

	public static boolean getBooleanProp(String key, boolean def) {
		boolean result = def;
		Object value = ReflectionUtils.invokeMethod("android.os.SystemProperties",
				null, "getBoolean",
				new Class[]{String.class, boolean.class},
				new Object[]{key, def});
		// the reflective call yields null on failure; keep the default then
		if (value != null) {
			result = (Boolean) value;
		}

		return result;
	}
}
