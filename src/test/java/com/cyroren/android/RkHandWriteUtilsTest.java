/*
 * Tests hand-write sessions on the singleton RkHandWriteUtils: entering and exiting, one session
 * at a time, the JSON results a stroke gives, touch disabling, commands sent with no session, a
 * failed helper-process start, and quick enter/exit cycles. Each result the listener gets is
 * queued so a test can take the results in order. The @After method exits after every test so no
 * session outlives it.
 */
package com.cyroren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemProperties;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RkHandWriteUtilsTest {
	/**
	 * Results can arrive on other threads, so a blocking queue lets the test thread wait for each
	 * one in arrival order.
	 */
	private final BlockingQueue<JSONObject> mResults = new LinkedBlockingQueue<>();
	/**
	 * The same instance serves every test, which is why exit runs after each one.
	 */
	private final RkHandWriteUtils mUtils = RkHandWriteUtils.getInstance();

	private boolean enter() {
		return mUtils.enterHandWriteMode(mResults::add, new Rect(0, 0, 100, 100));
	}

	/**
	 * poll returns null once ten seconds pass with no result, and the assertion turns that timeout
	 * into a test failure.
	 */
	private JSONObject nextResult() throws InterruptedException {
		JSONObject result = mResults.poll(10, TimeUnit.SECONDS);
		assertNotNull("no touch result", result);
		return result;
	}

	@After
	public void exit() {
		mUtils.exitHandWriteMode();
	}

	@Test
	public void sessionReportsStrokeAndTouchUp() throws Exception {
		assertTrue(enter());
		assertEquals("1", SystemProperties.get("debug.property.enable"));
		assertEquals("8", SystemProperties.get("debug.mode"));
		mUtils.setPenWidth(4);
		mUtils.addRect(3, new Rect(200, 200, 300, 300));
		mUtils.addPoint("210,220,150");
		mUtils.addPoint("211,222,160");
		// Both results keep lastX and lastY at the first point, 210,220, while x and y follow each
		// point. rect_id is the 3 given to addRect, pen_width is the 4 set earlier, and all values
		// are strings.
		assertEquals("{\"rect_id\":\"3\",\"lastX\":\"210\",\"lastY\":\"220\",\"x\":\"210\",\"y\":\"220\","
				+ "\"touch_type\":\"1\",\"touch_pressure\":\"150\",\"pen_width\":\"4\"}", nextResult().toString());
		assertEquals("{\"rect_id\":\"3\",\"lastX\":\"210\",\"lastY\":\"220\",\"x\":\"211\",\"y\":\"222\","
				+ "\"touch_type\":\"1\",\"touch_pressure\":\"160\",\"pen_width\":\"4\"}", nextResult().toString());
		mUtils.addPoint("211,222,0");
		// A pressure of 0 gives a result holding only the touchUp key, with no coordinates.
		assertEquals("{\"touchUp\":\"1\"}", nextResult().toString());
		mUtils.exitHandWriteMode();
		assertEquals("0", SystemProperties.get("debug.property.enable"));
	}

	@Test
	public void onlyOneSessionAtATime() throws Exception {
		assertTrue(enter());
		// A second enter while a session is open returns false, and the first session still
		// delivers results.
		assertFalse(enter());
		mUtils.addPoint("10,10,1");
		nextResult();
		mUtils.exitHandWriteMode();
		assertTrue(enter());
		mUtils.addPoint("20,30,1");
		// Reading x as 20 shows that the new session delivers results for its own points.
		assertEquals("20", nextResult().getString(RkHandWriteUtils.JSON_KEY_X));
	}

	@Test
	public void disabledTouchGivesNoResult() throws Exception {
		assertTrue(enter());
		// The point sent while touch is disabled gives no result, so the first queued result comes
		// from the point sent after re-enabling.
		mUtils.setDisableTouch(true);
		mUtils.addPoint("10,10,1");
		mUtils.setDisableTouch(false);
		mUtils.addPoint("20,30,1");
		assertEquals("20", nextResult().getString(RkHandWriteUtils.JSON_KEY_X));
	}

	@Test
	public void commandsWithNoSessionAreDropped() throws Exception {
		// Pen width set with no session open is dropped: the later result reports pen_width 1, not
		// 9.
		mUtils.setPenWidth(9);
		assertTrue(enter());
		mUtils.addPoint("10,10,1");
		assertEquals("1", nextResult().getString(RkHandWriteUtils.JSON_KEY_PEN_WIDTH));
	}

	@Test
	public void failedStartEndsTheSession() throws Exception {
		File process = new File("/system/bin/drawpath-eink-thread");
		// Clearing the execute bit on the helper binary makes the start fail, and enter must then
		// return false and reset debug.property.enable to 0.
		assertTrue(process.setExecutable(false, false));
		try {
			assertFalse(enter());
			assertEquals("0", SystemProperties.get("debug.property.enable"));
		} finally {
			// Restored in finally, so the enter below, and later tests, can start the process
			// again.
			process.setExecutable(true, false);
		}
		assertTrue(enter());
	}

	@Test
	public void exitRightAfterEnterCrashesNoListener() throws Exception {
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on other threads are collected here instead of lost, and the previous handler
		// comes back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		try {
			for (int i = 0; i < 10; i++) {
				assertTrue(enter());
				mUtils.exitHandWriteMode();
			}
			// The listener threads have no name.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().isEmpty()) {
					// Each join waits at most ten seconds, so a late listener crash is recorded
					// before the list of errors is checked.
					thread.join(10000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(Collections.emptyList(), errors);
	}
}
