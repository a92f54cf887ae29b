/*
 * Checks that WflExtManager's disableKeyEvent and disableTouchEvent write their boolean argument
 * as the string "true" or "false" to sys.emode.key_test and sys.emode.touch_test, and that a later
 * false overwrites an earlier true.
 */
package com.cyroren.android;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WflExtManagerTest {
	@Test
	public void disablesAndEnablesKeyAndTouchEvents() {
		WflExtManager manager = WflExtManager.getInstance();
		manager.disableKeyEvent(true);
		manager.disableTouchEvent(true);
		assertEquals("true", SystemProperties.get("sys.emode.key_test"));
		assertEquals("true", SystemProperties.get("sys.emode.touch_test"));
		manager.disableKeyEvent(false);
		manager.disableTouchEvent(false);
		assertEquals("false", SystemProperties.get("sys.emode.key_test"));
		assertEquals("false", SystemProperties.get("sys.emode.touch_test"));
	}
}
