/*
 * The four paint hooks read their UIManager keys on every call, so a skin swap shows on the next
 * repaint without reinstalling the UI; a missing key falls back to the basic painting.
 * paintContentBorder works out the content rectangle by taking the pane's insets and then removing
 * the tab area's thickness on the side where the tabs sit, before filling it.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane of the skins: tabs filled with "TabbedPane.tabsColor" (the selected one with
 * "TabbedPane.tabsSelectionColor"), outlined with "TabbedPane.tabsBorder" /
 * "TabbedPane.tabsSelectionBorder", and the content area filled with
 * "TabbedPane.contentAreaBackground" (a colour or a gradient of three or four colours).
 */
public class BaseTabbedPaneUI extends BasicTabbedPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new BaseTabbedPaneUI();
	}

	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		// The selected flag only picks the key; a null colour from either key hands the whole tab
		// back to the basic painter.
		Color color = UIManager.getColor(isSelected ? "TabbedPane.tabsSelectionColor" : "TabbedPane.tabsColor");
		if (color == null) {
			super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
			return;
		}
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		Color color = UIManager.getColor(isSelected ? "TabbedPane.tabsSelectionBorder" : "TabbedPane.tabsBorder");
		if (color == null) {
			super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
			return;
		}
		g.setColor(color);
		// drawRect covers width + 1 by height + 1 pixels, so the minus one keeps the outline
		// inside the tab's bounds.
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * Left empty, so no focus rectangle is drawn around the selected tab's text or icon.
	 */
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect, boolean isSelected) {
	}

	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		Object background = UIManager.get("TabbedPane.contentAreaBackground");
		Insets insets = tabPane.getInsets();
		int x = insets.left, y = insets.top;
		int w = tabPane.getWidth() - insets.left - insets.right;
		int h = tabPane.getHeight() - insets.top - insets.bottom;
		// The width of the tab area is used for left and right tabs, and its height otherwise.
		// Example: a pane 200 high with no insets and a top tab area of 24 gives a content area at
		// y 24 and 176 high.
		int runs = tabPlacement == LEFT || tabPlacement == RIGHT ? calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth)
				: calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
		if (tabPlacement == TOP) {
			y += runs;
			h -= runs;
		} else if (tabPlacement == BOTTOM) {
			h -= runs;
		} else if (tabPlacement == LEFT) {
			x += runs;
			w -= runs;
		} else if (tabPlacement == RIGHT) {
			w -= runs;
		}
		// An array of one or two colours matches neither branch, so nothing is painted, not even
		// the basic border.
		if (background instanceof Color[]) {
			Color[] colors = (Color[]) background;
			if (colors.length >= 4) {
				// With four colours the upper half runs from the first to the second and the lower
				// half from the third to the fourth, split at 0.5 with no gloss; with three the
				// middle colour ends the upper half and starts the lower.
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, x, y, w, h, 0.5f, 0f, colors[0], colors[1], colors[2], colors[3], null);
			} else if (colors.length == 3) {
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, x, y, w, h, 0.5f, 0f, colors[0], colors[1], colors[2], null);
			}
		} else if (background instanceof Color) {
			g.setColor((Color) background);
			g.fillRect(x, y, w, h);
		} else {
			// Any other value, null included, keeps the basic content border.
			super.paintContentBorder(g, tabPlacement, selectedIndex);
		}
	}
}
