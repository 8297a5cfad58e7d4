/*
 * paint fills a stripe for each visible row before the basic painting runs, so grid lines and
 * renderers draw on top of the stripes.
 */
package com.evralio.lookandfeel.customui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table whose rows alternate the colours of "Table.rowBackground" (an array of colours) behind the
 * cells; the cells' own renderers paint on top.
 */
public class BetaTableUI extends BasicTableUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaTableUI();
	}

	public void paint(Graphics g, JComponent c) {
		Object rows = UIManager.get("Table.rowBackground");
		JTable t = (JTable) c;
		// The row height check keeps the divisions below from dividing by zero.
		if (rows instanceof Color[] && ((Color[]) rows).length > 0 && t.getRowHeight() > 0) {
			Color[] colors = (Color[]) rows;
			Rectangle clip = g.getClipBounds();
			int height = t.getRowHeight();
			// The rows come from the clip and one fixed row height. Example: clip y 50, height 40,
			// row height 16 gives rows 3 up to 6, capped at the row count.
			int first = clip == null ? 0 : clip.y / height;
			int last = clip == null ? t.getRowCount() : (clip.y + clip.height) / height + 1;
			for (int row = first; row < Math.min(last, t.getRowCount()); row++) {
				Rectangle r = t.getCellRect(row, 0, true);
				// The row index modulo the length cycles through the colours: with two colours,
				// even rows take the first and odd rows the second.
				g.setColor(colors[row % colors.length]);
				g.fillRect(0, r.y, t.getWidth(), r.height);
			}
		}
		super.paint(g, c);
	}
}
