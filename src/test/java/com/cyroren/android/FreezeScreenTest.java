/*
 * Checks on the shared instance that freezeScreen sets debug.property.enable to 1 and debug.mode
 * to 8, and that unFreezeScreen sets debug.property.enable back to 0.
 */
package com.cyroren.android;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreezeScreenTest {
	@Test
	public void freezesAndUnfreezes() {
		RkHandWriteUtils.getInstance().freezeScreen();
		assertEquals("1", SystemProperties.get("debug.property.enable"));
		assertEquals("8", SystemProperties.get("debug.mode"));
		RkHandWriteUtils.getInstance().unFreezeScreen();
		assertEquals("0", SystemProperties.get("debug.property.enable"));
	}
}
