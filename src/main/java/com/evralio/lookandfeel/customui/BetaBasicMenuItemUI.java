package com.evralio.lookandfeel.customui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item that paints no background of its own unless armed, when it is filled with
 * "MenuItem.selectionBackground"; the skins' transparent menus ("MenuItem.opaque" false) rely on it.
 */
public class BetaBasicMenuItemUI extends BasicMenuItemUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaBasicMenuItemUI();
	}

	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
		if (menuItem.isOpaque() || menuItem.getModel().isArmed()) {
			super.paintBackground(g, menuItem, bgColor);
		}
	}
}
