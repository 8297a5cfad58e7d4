/*
 * Shows a button that draws a small alert icon near its right edge, either steadily or flashing.
 * The constructors fetch the icon from the look-and-feel defaults and register the button with the
 * controller's timer. The timer callback flips a visibility flag only while flashing, and painting
 * reads that flag. Call dispose to unregister from the timer.
 */
package evralio.vsl.ui.components;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;

import java.awt.Graphics;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AlertButton
	extends ColorBorderButton
	implements ITimmerListener {

	public static final int MODE_NONE = 0;
	public static final int MODE_ALERT = 1;
	public static final int MODE_FLASHING = 2;

	/**
	 * Holds one of the MODE constants; any other value paints the plain button with no icon.
	 */
	private int mode = MODE_NONE;
	private ImageIcon icon;
	private boolean on = false;

	public AlertButton() {
		super();
		icon = (ImageIcon) UIManager.getIcon("Skin.smallalert");

		Controller.getInstance().addTimmerListener(this);
	}

	public AlertButton(int arcRadius) {
		super(arcRadius);
		icon = (ImageIcon) UIManager.getIcon("Skin.smallalert");

		Controller.getInstance().addTimmerListener(this);

	}

	public void setMode(int _mode) {
		Controller
			.getInstance()
			.getLogger()
			.LogStandard(this.getClass(), "setMode", "mode: " + _mode);
		mode = _mode;
		repaint();
	}

	public int getMode() {
		return mode;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (mode == MODE_ALERT) {

			// The icon's left edge is 21 pixels in from the right (6 plus 15) and its top is 9
			// pixels down, so a 100-pixel-wide button draws it at x = 79.
			if (icon.getImage() != null)
				g.drawImage(
					icon.getImage(),
					getWidth() - 6 - 15,
					9,
					this);

		} else if (mode == MODE_FLASHING) {
			// While flashing, the icon is drawn only on ticks where the flag is true, so it shows
			// on every second tick.
			if (on) {
				if (icon.getImage() != null)
					g.drawImage(
						icon.getImage(),
						getWidth() - 6 - 15,
						9,
						this);

			}
		}
	}

	/**
	 * In other modes the flag keeps its last value, so flashing can resume with the icon either
	 * shown or hidden.
	 */
	public void timmerFired() {
		if (mode == MODE_FLASHING) {
			on = !on;
			repaint();
		}

	}

	public void dateShifted(Date arg0, Date arg1) {
		//do nothing	
	}

	public int getTimmerInterval() {
		return 1;
	}
	
	/**
	 * Without this call the controller keeps a reference to the button and keeps calling
	 * timmerFired.
	 */
	public void dispose() {
		Controller.getInstance().removeTimmerListener(this);
	}

}
