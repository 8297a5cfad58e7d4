/*
 * Backs one settings row for desktop dialling: a checkbox and two combo boxes, built once in the
 * constructor and placed by getComponent. load copies the three settings-file values into the
 * controls and save writes them back. The key and mouse combos map to stored codes through
 * index-aligned tables, so each table's order must match its combo's entries.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Desktop dialling by word capture (Windows): a modifier key held while a mouse button is
 * clicked on a number dials it. Kept in the settings file as desktop_dial_enabled,
 * desktop_dial_key (virtual key code of the modifier) and desktop_dial_mouse (button flag); the
 * native capture is started with these at the next start.
 */
public class DesktopDialConfigItem extends ConfigItem {

	/**
	 * Same order as KEY_NAMES: the combo index is the table index, so reordering one without the
	 * other changes what gets stored.
	 */
	private final static int[] KEY_CODES = { 17, 18, 16 };
	private final static String[] KEY_NAMES = { "Ctrl", "Alt", "Shift" };
	/**
	 * Index-aligned with the three mouse phrases added in the constructor, in the order left,
	 * right, middle.
	 */
	private final static int[] MOUSE_CODES = { 1, 2, 16 };

	private JCheckBox chkEnabled;
	private JComboBox<String> cboKey;
	private JComboBox<String> cboMouse;

	public DesktopDialConfigItem(String name, String text, String key) {
		super(name, text, ConfigSource.INIFILE, key, UIType.OTHER);
		chkEnabled = new JCheckBox(text);
		chkEnabled.setOpaque(false);
		cboKey = new JComboBox<String>(KEY_NAMES);
		cboMouse = new JComboBox<String>(new String[] {
				Controller.getInstance().getDictionary().getPhrase("mouse_left"),
				Controller.getInstance().getDictionary().getPhrase("mouse_right"),
				Controller.getInstance().getDictionary().getPhrase("mouse_middle") });
	}

	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setOpaque(false);
		// The checkbox takes this share of the row after the gap. For example, width 500, gap 10
		// and 40 percent give 490*40/100 = 196 pixels; the combos start one gap further right and
		// are centred vertically at 25 pixels high.
		int lblWidth = (int) (1.0 * (layout.getWidth() - layout.getGap()) * layout.getPercentage() / 100);
		chkEnabled.setBounds(0, 0, lblWidth, layout.getHeight());
		int x = lblWidth + layout.getGap();
		cboKey.setBounds(x, (layout.getHeight() - 25) / 2, 90, 25);
		cboMouse.setBounds(x + 100, (layout.getHeight() - 25) / 2, 150, 25);
		pnl.add(chkEnabled);
		pnl.add(cboKey);
		pnl.add(cboMouse);
		chkEnabled.setEnabled(!locked);
		cboKey.setEnabled(!locked);
		cboMouse.setEnabled(!locked);
		return pnl;
	}

	/**
	 * Unknown codes fall back to index 0, so a stored key of 99 shows the first entry, and the
	 * next save stores that entry's code.
	 */
	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code)
				return i;
		}
		return 0;
	}

	public void load() {
		ClientSettings cs = Application.getInstance().getClientSettings();
		chkEnabled.setSelected(cs.getBoolean("desktop_dial_enabled"));
		cboKey.setSelectedIndex(indexOf(KEY_CODES, cs.getInt("desktop_dial_key")));
		cboMouse.setSelectedIndex(indexOf(MOUSE_CODES, cs.getInt("desktop_dial_mouse")));
		// value and oldValue follow only the checkbox, as "1" or "0"; the key and mouse choices
		// live only in the controls.
		value = chkEnabled.isSelected() ? "1" : "0";
		oldValue = value;
	}

	public void save() {
		ClientSettings cs = Application.getInstance().getClientSettings();
		cs.setBoolean("desktop_dial_enabled", chkEnabled.isSelected());
		// Math.max turns an empty selection (-1) into the first entry.
		cs.setInt("desktop_dial_key", KEY_CODES[Math.max(0, cboKey.getSelectedIndex())]);
		cs.setInt("desktop_dial_mouse", MOUSE_CODES[Math.max(0, cboMouse.getSelectedIndex())]);
		value = chkEnabled.isSelected() ? "1" : "0";
		oldValue = value;
	}
}
