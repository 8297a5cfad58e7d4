/*
 * Turns the inherited glossy button into a toggle: each press flips the inherited mouseDown flag,
 * which isSelected reports and setSelected overwrites, and each change refreshes the look and then
 * repaints the parent.
 */
package evralio.vsl.ui.components.glossybutton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class GlossyToggleButton extends GlossyButton  {

	public GlossyToggleButton(int rx, int ry, Color bgColor, int style) {
		super(rx, ry, bgColor, style);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

	}
	
	/**
	 * One press toggles the state and fires the action event; the parent is repainted after
	 * updateUI when one is attached.
	 */
	public void mousePressed(MouseEvent evt) {
		mouseDown = !mouseDown;

		/**
		 * Fire action event
		 */
		fireActionEvent();

		/**
		 * Update user interface
		 */
		updateUI();

		if (getParent() != null) {
			getParent().repaint();
		}
	}	
	
	/**
	 * Empty, so releasing the mouse keeps the state the press set.
	 */
	public void mouseReleased(MouseEvent evt) {

	}	
	
	public void mouseEntered(MouseEvent evt) {
		mouseIn = true;

		/**
		 * Update user interface
		 */
		updateUI();

		if (getParent() != null) {
			getParent().repaint();
		}
	}		
	
	public void mouseExited(MouseEvent evt) {
		mouseIn = false;

		/**
		 * Update user interface
		 */
		updateUI();

		if (getParent() != null) {
			getParent().repaint();
		}
	}		
	
	public boolean isSelected() {
		return mouseDown;
	}
	
	public void setSelected(boolean selected) {
		mouseDown = selected;
		
		/**
		 * Update user interface
		 */
		updateUI();

		if (getParent() != null) {
			getParent().repaint();
		}		
	}
}
