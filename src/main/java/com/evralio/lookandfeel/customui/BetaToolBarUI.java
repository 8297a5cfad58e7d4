/*
 * update paints the gradient and then the tool bar's children through paint, and leaves any other
 * case to the basic update.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

/** Tool bar filled with "ToolBar.background", a colour or a gradient of three colours. */
public class BetaToolBarUI extends BasicToolBarUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaToolBarUI();
	}

	public void update(Graphics g, JComponent c) {
		Object background = UIManager.get("ToolBar.background");
		// A tool bar that is not opaque, or a key holding fewer than three colours, goes to the
		// basic update; colours past the third are ignored.
		if (c.isOpaque() && background instanceof Color[] && ((Color[]) background).length >= 3) {
			Color[] colors = (Color[]) background;
			GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0f, colors[0], colors[1], colors[2], null);
			// paint is called directly, skipping the basic background fill that would cover the
			// gradient.
			paint(g, c);
		} else {
			super.update(g, c);
		}
	}
}
