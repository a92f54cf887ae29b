/*
 * Checks that a hand-write session logs each command it sends, under the RkHandWriteUtils tag,
 * when the debug.handwrite property is true: it enters a session, adds one point, waits for its
 * touch result, exits, then searches the captured log for the add_point command.
 */
package com.cyroren.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemProperties;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/** A looper mode of its own gives this class a sandbox of its own, where RkHandWriteUtils loads afresh. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class DebugLogTest {
	@Test
	public void logsEachLineOfTheProcess() throws Exception {
		// Set before the instance is first obtained and the session starts, so the debug setting
		// is already in place when the point is sent.
		SystemProperties.set("debug.handwrite", "true");
		CountDownLatch drawn = new CountDownLatch(1);
		RkHandWriteUtils utils = RkHandWriteUtils.getInstance();
		assertTrue(utils.enterHandWriteMode(results -> drawn.countDown(), new Rect(0, 0, 100, 100)));
		utils.addPoint("10,20,5");
		// The touch result shows the point was handled, so its command line is in the log before
		// the log is read.
		assertTrue(drawn.await(10, TimeUnit.SECONDS));
		utils.exitHandWriteMode();
		assertTrue(ShadowLog.getLogsForTag("RkHandWriteUtils").stream()
				.anyMatch(log -> log.msg.equals("cmd add_point:10,20,5")));
	}
}
