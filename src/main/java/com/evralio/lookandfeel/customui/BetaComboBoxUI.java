package com.evralio.lookandfeel.customui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/** Combo box of the skins; its colours, font and border come from the "ComboBox.*" keys. */
public class BetaComboBoxUI extends BasicComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new BetaComboBoxUI();
	}
}
