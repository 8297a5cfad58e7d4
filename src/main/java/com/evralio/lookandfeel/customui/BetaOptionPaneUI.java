/*
 * installDefaults clears the opacity of the pane itself, and the two area factories clear it on
 * the panels the basic UI builds, so none of them fill over the skin's background.
 */
package com.evralio.lookandfeel.customui;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/** Option pane that, like its inner panels, is transparent, so the skin's panel background shows. */
public class BetaOptionPaneUI extends BasicOptionPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaOptionPaneUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		// installProperty leaves alone an opacity the client has already set explicitly.
		LookAndFeel.installProperty(optionPane, "opaque", Boolean.FALSE);
	}

	protected Container createMessageArea() {
		JComponent area = (JComponent) super.createMessageArea();
		area.setOpaque(false);
		return area;
	}

	protected Container createButtonArea() {
		JComponent area = (JComponent) super.createButtonArea();
		area.setOpaque(false);
		return area;
	}
}
