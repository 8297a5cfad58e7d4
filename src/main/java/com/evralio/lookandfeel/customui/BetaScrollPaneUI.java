package com.evralio.lookandfeel.customui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Scroll pane that lets the skin's painted panels show through: the pane itself is not opaque (the
 * lists make their viewports transparent too), and when "ScrollPane.background" is not a plain
 * colour the viewport is not opaque either.
 */
public class BetaScrollPaneUI extends BasicScrollPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaScrollPaneUI();
	}

	protected void installDefaults(JScrollPane scrollpane) {
		super.installDefaults(scrollpane);
		LookAndFeel.installProperty(scrollpane, "opaque", Boolean.FALSE);
		if (!(UIManager.get("ScrollPane.background") instanceof Color)) {
			scrollpane.getViewport().setOpaque(false);
		}
	}
}
