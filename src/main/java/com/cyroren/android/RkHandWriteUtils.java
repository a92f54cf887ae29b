/*
 * Drives a handwriting session by running a native drawing process, sending it newline-terminated
 * text commands on its stdin, and turning lines it prints to stderr into JSON touch events for a
 * listener. enterHandWriteMode sets display properties and starts the process; the setters,
 * clearScreen and addPoint take effect only while that process exists. exitHandWriteMode sends
 * exit, destroys the process, drops the listener and clears the enable property. A reader thread
 * started for each process shares the listener with exitHandWriteMode under the class lock.
 */
package com.cyroren.android;

import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RkHandWriteUtils {
	private static final String TAG = "RkHandWriteUtils";
	/**
	 * Read once at class load; when true, every stderr line from the process is logged.
	 */
	private static final boolean DEBUG = SystemPropertiesUtils.getBooleanProp("debug.handwrite", false);

	/** 触摸事件rect的id */
	public static final String JSON_KEY_RECT_ID = "rect_id";

	/** 上一次触摸点的X轴坐标 */
	public static final String JSON_KEY_LAST_X = "lastX";

	/** 上一次触摸点的Y轴坐标 */
	public static final String JSON_KEY_LAST_Y = "lastY";

	/** 当前触摸点的X轴坐标 */
	public static final String JSON_KEY_X = "x";

	/** 当前触摸点的Y轴坐标 */
	public static final String JSON_KEY_Y = "y";

	/** 触摸事件类型 */
	public static final String JSON_KEY_TOUCH_TYPE = "touch_type";

	/** 触摸点抬起的标识
	 *  touchUp=1
	 */
	public static final String JSON_KEY_TOUCH_UP = "touchUp";

	/** 触摸点压力 */
	public static final String JSON_KEY_TOUCH_PRESSURE = "touch_pressure";

	/** 画笔宽度 */
	public static final String JSON_KEY_PEN_WIDTH = "pen_width";

	private static RkHandWriteUtils sInstance;

	/**
	 * The running drawing process, null before a session and after exit; commands are written only
	 * while it is set.
	 */
	private Process mCommand = null;
	private InputStreamReader mIs = null;
	private Thread mListenThread = null;
	/**
	 * Called from the reader thread and cleared under the class lock.
	 */
	private OnResultListener mResultListener;
	/**
	 * True from the start of runRkHandwriteProcess until exitHandWriteMode, which blocks a second
	 * session.
	 */
	private boolean mIsModeStart = false;

	public static RkHandWriteUtils getInstance() {
		if (sInstance == null) {
			synchronized (RkHandWriteUtils.class) {
				if (sInstance == null) {
					sInstance = new RkHandWriteUtils();
				}
			}
		}

		return sInstance;
	}

	/**
	 * 清屏
	 */
	public void clearScreen() {
		runInCommand("clr\n");
	}

	/**
	 * 画笔画点
	 * @param point
	 */
	public void addPoint(String point) {
		// point is sent verbatim, so its format must match what the process parses, and a newline
		// inside it would split the command.
		runInCommand("add_point:" + point + "\n");
	}

	/**
	 * 画笔支持点触指定的矩形区域
	 * @param id 需要手写的区域id
	 * @param rect 需要手写的区域
	 */
	public void addRect(int id, Rect rect) {
		// For id 3 and Rect(10,20,110,220) this sends add_rect:3,10,20,110,220; a null rect sends
		// nothing.
		StringBuilder command = new StringBuilder();
		if (rect != null){
			command.append("add_rect:");
			command.append(id);
			command.append("," + rect.left);
			command.append("," + rect.top);
			command.append("," + rect.right);
			command.append("," + rect.bottom);
			runInCommand(command.toString() + "\n");
		}
	}

	/**
	 * 设置笔宽
	 * @param penWidth
	 */
	public void setPenWidth(int penWidth) {
		runInCommand("pen_width:" + penWidth + "\n");
	}

	/**
	 * 禁用点触
	 * @param disable
	 */
	public void setDisableTouch(boolean disable) {
		// Booleans are sent as 1 or 0.
		runInCommand("disable_touch:" + (disable ? 1 : 0) + "\n");
	}

	/**
	 * 禁用擦除
	 * @param disable
	 */
	public void setDisableRubber(boolean disable) {
		runInCommand("disable_rubber:" + (disable ? 1 : 0) + "\n");
	}

	/**
	 * 设置擦除宽度
	 * @param width
	 */
	public void setRubberWidth(int width) {
		runInCommand("rubber_width:" + width + "\n");
	}

	public boolean enterHandWriteMode(
			OnResultListener resultListener,
			Rect rect) {
		// The properties are written before the session check, so they are written even when a
		// session is already running and false is returned.
		freezeScreen();
		return runRkHandwriteProcess(resultListener, rect);
	}

	public void freezeScreen() {
		SystemPropertiesUtils.setProp("debug.property.enable", "1");
		SystemPropertiesUtils.setProp("debug.mode", "8");
	}

	/**
	 * Only the enable flag is cleared; debug.mode keeps its last value.
	 */
	public void unFreezeScreen() {
		SystemPropertiesUtils.setProp("debug.property.enable", "0");
	}

	public boolean runRkHandwriteProcess(OnResultListener resultListener, Rect rect) {
		// Only one session at a time. The flag is set before exec, and reset if the process fails
		// to start.
		if (mIsModeStart) {
			Log.i(TAG, "already in writemode");
			return false;
		} else {
			mIsModeStart = true;
		}

		mResultListener = resultListener;
		// With a rect this becomes e.g. /system/bin/drawpath-eink-thread --rect 0 0 600 800; exec
		// splits it on whitespace into arguments.
		StringBuilder command = new StringBuilder("/system/bin/drawpath-eink-thread");
		if (rect != null) {
			command.append(" --rect");
			command.append(" " + rect.left);
			command.append(" " + rect.top);
			command.append(" " + rect.right);
			command.append(" " + rect.bottom);
		}

		// If exec fails, startCommand calls exitHandWriteMode, which nulls mCommand, so false is
		// returned below.
		startCommand(command.toString());

		return mCommand != null;
	}

	public void exitHandWriteMode() {
		// Sent first, while mCommand is still set; afterwards runInCommand would drop it.
		runInCommand("exit\n");
		mIsModeStart = false;
		if (mCommand != null) {
			mCommand.destroy();
		}
		mCommand = null;
		// The reader thread holds this lock while calling the listener, so once this block ends no
		// further callback starts.
		synchronized (RkHandWriteUtils.class) {
			mResultListener = null;
		}

		unFreezeScreen();
	}

	private void startCommand(String command) {
		if (mCommand != null) {
			// 同时只能有一条命令在执行
			Log.i(TAG, "command is running, should exit command before!!");
			return;
		}

		try {
			mCommand = Runtime.getRuntime().exec(command);
			if (mCommand != null) {
				listenCommand();
			}

			Log.i(TAG, "startCommand:" + command);
		} catch(IOException e) {
			Log.e(TAG, "startCommand:" + command + "  /error:" + e);
			e.printStackTrace();
			// Resets the flag, listener and enable property so a later session can start.
			exitHandWriteMode();
		}
	}

	private void listenCommand() {
		// Captured so the thread keeps reading this process even after mCommand is nulled.
		final Process command = mCommand;
		new Thread("") {
			@Override
			public void run() {
				InputStreamReader is = new InputStreamReader(command.getErrorStream());
				BufferedReader errReader = new BufferedReader(is);
				String line = null;
				try {
					// The loop ends at end of stream, on a line starting with Drawpath end, or on
					// an IOException, which is swallowed.
					while((line = errReader.readLine()) != null) {
						if (DEBUG) {
							Log.i(TAG, line);
						}
						if (line.startsWith("Drawpath end")) {
							Log.i(TAG, "listenCommand end");
							return;
						} else if (line.startsWith("start drawline")) {
							synchronized (RkHandWriteUtils.class) {
								if (mResultListener != null) {
									// Expects fields after the prefix, e.g. start
									// drawline,1,10,20,12,22,0,100,3 gives rect_id 1, lastX 10,
									// lastY 20, x 12, y 22, touch_type 0, pressure 100, pen_width
									// 3, all kept as strings; with fewer than nine fields the
									// indexing throws, and nothing here catches it.
									String[] drawlineArray = line.split(",");
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put(JSON_KEY_RECT_ID, drawlineArray[1]);
										jsonObject.put(JSON_KEY_LAST_X, drawlineArray[2]);
										jsonObject.put(JSON_KEY_LAST_Y, drawlineArray[3]);
										jsonObject.put(JSON_KEY_X, drawlineArray[4]);
										jsonObject.put(JSON_KEY_Y, drawlineArray[5]);
										jsonObject.put(JSON_KEY_TOUCH_TYPE, drawlineArray[6]);
										jsonObject.put(JSON_KEY_TOUCH_PRESSURE, drawlineArray[7]);
										jsonObject.put(JSON_KEY_PEN_WIDTH, drawlineArray[8]);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Runs on the reader thread with the class lock held.
									mResultListener.onTouchResult(jsonObject);
								}
							}
						} else if (line.startsWith("touch up")) {
							synchronized (RkHandWriteUtils.class) {
								if (mResultListener != null) {
									// touch up
									JSONObject jsonObject = new JSONObject();
									try {
										// A touch-up event carries only touchUp=1 and no
										// coordinates.
										jsonObject.put(JSON_KEY_TOUCH_UP, "1");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									mResultListener.onTouchResult(jsonObject);
								}
							}
						}
					}
				} catch(IOException e) {
				}
			}
		}.start();
	}

	private void runInCommand(String command) {
		// Commands sent before a session starts or after it ends are dropped without notice.
		if (mCommand == null) {
			return;
		}

		OutputStream out = mCommand.getOutputStream();
		try {
			// Encoded with the platform default charset.
			out.write(command.getBytes());
			out.flush();
		} catch(IOException e) {
			Log.e("", "runInCommand error:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks arrive on the reader thread, not the main thread.
	 */
	public interface OnResultListener{
		public void onTouchResult(JSONObject results);
	}
}
