/*
 * Singleton that turns key and touch event blocking on or off by writing the string true or false
 * to one of two system properties; it keeps no state besides its instance.
 */
package com.cyroren.android;

public class WflExtManager {
	private static WflExtManager sInstance;

	public static WflExtManager getInstance() {
		if (sInstance == null) {
			synchronized (WflExtManager.class) {
				if (sInstance == null) {
					sInstance = new WflExtManager();
				}
			}
		}

		return sInstance;
	}

	/**
	 * 禁用按键消息
	 * @param disable
	 */
	public void disableKeyEvent(boolean disable) {
		SystemPropertiesUtils.setProp("sys.emode.key_test", disable ? "true" : "false");
	}

	/**
	 * 禁用点触消息
	 * @param disable
	 */
	public void disableTouchEvent(boolean disable) {
		SystemPropertiesUtils.setProp("sys.emode.touch_test", disable ? "true" : "false");
	}
}
