/*
 * update swaps the basic opaque fill for a gradient when the key holds two or more colours, then
 * draws the columns with paint.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/** Table header filled with "TableHeader.background", a colour or a gradient of two or three colours. */
public class BetaTableHeaderUI extends BasicTableHeaderUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaTableHeaderUI();
	}

	public void update(Graphics g, JComponent c) {
		Object background = UIManager.get("TableHeader.background");
		if (background instanceof Color[] && ((Color[]) background).length >= 2) {
			Color[] colors = (Color[]) background;
			// With two colours the middle and the last are the same, so the lower half is flat;
			// colours between the second and the last are ignored.
			Color last = colors[colors.length - 1];
			GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, c.getWidth(), c.getHeight(), 0.5f, 0f, colors[0], colors[1], last, null);
			// paint is called directly so that the basic update cannot fill over the gradient.
			paint(g, c);
		} else {
			super.update(g, c);
		}
	}
}
