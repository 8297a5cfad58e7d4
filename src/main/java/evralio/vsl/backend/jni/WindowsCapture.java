package evralio.vsl.backend.jni;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Vector;

/**
 * Java side of the native capture library ("capture"): system-wide hot keys, mouse moves, the
 * text selected in other programs (desktop dial) and window flashing. The native methods are
 * implemented by that library; init loads it and sets loaded. Only one client of a user session
 * may hook the desktop, so init first takes a lock on a file in the temporary folder; the lock is
 * released by JNIManager.stop. The library calls back onMouseMoved, onKeyPressed and
 * onWordSelected, which are handed to the registered listeners.
 */
public class WindowsCapture {

	public static boolean loaded = false;
	public static File lockFile;
	public static FileOutputStream fos;
	public static FileLock lock;

	private static ILoggingSystem logger;

	private final Vector<NativeEventListener> listeners = new Vector<NativeEventListener>();

	/**
	 * Takes the capture lock and loads the native library for the given system ("MAC" or
	 * "WINDOWS"). When another client holds the lock, or the library cannot be loaded (as on any
	 * other platform), loaded stays false and the capture is not used.
	 */
	public static synchronized void init(String os, ILoggingSystem log) {
		logger = log;
		if (loaded) {
			return;
		}
		try {
			lockFile = new File(System.getProperty("java.io.tmpdir"), "myPortalCapture.lock");
			fos = new FileOutputStream(lockFile);
			lock = fos.getChannel().tryLock();
			if (lock == null) {
				logger.LogStandard(WindowsCapture.class, "init", "capture is held by another client");
				return;
			}
			System.loadLibrary("capture");
			loaded = true;
			logger.LogStandard(WindowsCapture.class, "init", "capture library loaded for " + os);
		} catch (Throwable t) {
			logger.LogStandard(WindowsCapture.class, "init", "capture library not available: " + t);
		}
	}

	public native void setServerAddress(String address);

	public native void start();

	public native int getResult();

	public native void startMouseCaptureEx();

	public native void startKeyCaptureEx();

	public native void startWordCaptureEx(int key, int mouse);

	public native void stopMouseCaptureEx();

	public native void stopKeyCaptureEx();

	public native void stopWordCapture();

	public native void stopHookEx();

	/** The text selected in the window under the mouse. */
	public native String getText();

	public native String getOutlookVersion();

	/** Flashes the window with the given native handle; returns the library's result. */
	public static native long flashChatWindow(long hwnd);

	public void addListener(NativeEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NativeEventListener listener) {
		listeners.remove(listener);
	}

	protected void onMouseMoved(int x, int y) {
		for (NativeEventListener l : new Vector<NativeEventListener>(listeners)) {
			l.mouseMoved(x, y);
		}
	}

	protected void onKeyPressed(String key, int flag, int code) {
		for (NativeEventListener l : new Vector<NativeEventListener>(listeners)) {
			l.keyPressed(key, flag, code);
		}
	}

	protected void onWordSelected(String text) {
		for (NativeEventListener l : new Vector<NativeEventListener>(listeners)) {
			l.wordSelected(text);
		}
	}
}
