package evralio.vsl.backend.jni;

/**
 * Receives the events of the native capture (WindowsCapture): mouse moves, hot keys pressed and
 * words selected with the desktop-dial key and mouse combination.
 */
public interface NativeEventListener {

	public void mouseMoved(int x, int y);

	public void keyPressed(String key, int flag, int code);

	public void wordSelected(String text);
}
