/*
 * Checks that getBooleanProp returns the default for an unset key and otherwise parses the stored
 * "true" or "false" string. It also checks that ReflectionUtils.invokeMethod returns null, rather
 * than throwing, when the class or the method cannot be found.
 */
package com.cyroren.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesUtilsTest {
	@Test
	public void getBooleanPropReadsSetValueElseDefault() {
		assertTrue(SystemPropertiesUtils.getBooleanProp("test.unset", true));
		SystemPropertiesUtils.setProp("test.flag", "true");
		assertTrue(SystemPropertiesUtils.getBooleanProp("test.flag", false));
		SystemPropertiesUtils.setProp("test.flag", "false");
		// Passing a default of true while the stored value is "false" shows that the stored value
		// wins over the default.
		assertFalse(SystemPropertiesUtils.getBooleanProp("test.flag", true));
	}

	@Test
	public void invokeMethodGivesNullForUnknownClassOrMethod() {
		assertNull(ReflectionUtils.invokeMethod("no.such.Class", null, "get",
				new Class[]{String.class}, new Object[]{"x"}));
		assertNull(ReflectionUtils.invokeMethod("android.os.SystemProperties", null, "noSuchMethod",
				new Class[]{String.class}, new Object[]{"x"}));
	}
}
