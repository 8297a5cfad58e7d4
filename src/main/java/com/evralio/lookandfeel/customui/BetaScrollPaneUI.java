package com.evralio.lookandfeel.customui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/** Scroll pane that lets the skin's painted panels show through when "ScrollPane.background" is not a plain colour. */
public class BetaScrollPaneUI extends BasicScrollPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaScrollPaneUI();
	}

	protected void installDefaults(JScrollPane scrollpane) {
		super.installDefaults(scrollpane);
		if (!(UIManager.get("ScrollPane.background") instanceof Color)) {
			scrollpane.setOpaque(false);
			scrollpane.getViewport().setOpaque(false);
		}
	}
}
