/*
 * Shows the calling order of a session: enter with a listener and the screen area, set the pen
 * width and a rect region, feed points as "x,y,pressure" strings, then exit once the stroke has
 * ended. The last point has pressure 0 and ends the stroke, and the listener counts down the latch
 * when a result carries the touch-up key.
 */
package com.cyroren.android;

import android.graphics.Rect;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's part of a hand-write session: draws a short stroke and prints each touch result.
 * Run with: mvn test -Dtest=HandWriteExample
 */
@RunWith(RobolectricTestRunner.class)
public class HandWriteExample {
	@Test
	public void drawStroke() throws InterruptedException {
		CountDownLatch touchUp = new CountDownLatch(1);
		RkHandWriteUtils utils = RkHandWriteUtils.getInstance();
		utils.enterHandWriteMode(new RkHandWriteUtils.OnResultListener() {
			@Override
			public void onTouchResult(JSONObject results) {
				System.out.println("touch result: " + results);
				if (results.has(RkHandWriteUtils.JSON_KEY_TOUCH_UP)) {
					touchUp.countDown();
				}
			}
		}, new Rect(0, 0, 600, 800));
		utils.setPenWidth(3);
		utils.addRect(1, new Rect(100, 100, 300, 200));
		utils.addPoint("120,150,180");
		utils.addPoint("140,152,200");
		utils.addPoint("160,155,190");
		utils.addPoint("160,155,0");
		// The await result is not checked, so the session is exited after at most ten seconds even
		// if no touch-up arrives.
		touchUp.await(10, TimeUnit.SECONDS);
		utils.exitHandWriteMode();
	}
}
