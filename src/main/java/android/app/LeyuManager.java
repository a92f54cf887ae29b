/*
 * Singleton whose constructor and both request methods only write warning log entries and do
 * nothing else; the EPD constants are plain integers a caller may pass as the mode.
 */
package android.app;

import android.util.Log;

public class LeyuManager {
	public static final int EPD_NULL = -1;
	public static final int EPD_A2 = 2;

	private static String TAG = "LeyuManager";
	private static LeyuManager sInstance;

	public static LeyuManager getInstance() {
		if (sInstance == null) {
			synchronized (LeyuManager.class) {
				if (sInstance == null) {
					sInstance = new LeyuManager();
				}
			}
		}

		return sInstance;
	}

	private LeyuManager() {
		Log.w(TAG, "no LeyuManager in system");
	}

	public void doAppFlash(int mode) {
		Log.w(TAG, "doAppFlash, mode:" + mode);
	}

	public void requestEpdMode(int mode) {
		Log.w(TAG, "requestEpdMode, mode:" + mode);
	}
}
