package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A global hot key kept in one user setting as a number: 4096 enabled, 1024 Ctrl, 512 Alt, 256
 * Shift, plus the key code in the low 8 bits (F1-F12 112-123, digits 48-57, letters 65-90).
 * "0" means no key. The same encoding is read back by Tools.decodeKey.
 */
public class HotkeyConfigItem extends ConfigItem {

	private final static int MASK_ENABLED = 4096;
	private final static int MASK_CTRL = 1024;
	private final static int MASK_ALT = 512;
	private final static int MASK_SHIFT = 256;
	private final static int MASK_CODE = 255;

	private JCheckBox chkEnabled;
	private JCheckBox chkCtrl;
	private JCheckBox chkAlt;
	private JCheckBox chkShift;
	private JComboBox<String> cboKey;
	private Vector<Integer> keyCodes = new Vector<Integer>();
	private Vector<SetupError> errors = new Vector<SetupError>();

	public HotkeyConfigItem(String name, String text, ConfigSource source, String key) {
		super(name, text, source, key, UIType.OTHER);
		chkEnabled = new JCheckBox(text);
		chkEnabled.setOpaque(false);
		chkCtrl = new JCheckBox("Ctrl");
		chkCtrl.setOpaque(false);
		chkAlt = new JCheckBox("Alt");
		chkAlt.setOpaque(false);
		chkShift = new JCheckBox("Shift");
		chkShift.setOpaque(false);
		cboKey = new JComboBox<String>();
		cboKey.addItem("");
		keyCodes.add(0);
		for (int code = 112; code <= 123; code++) {
			cboKey.addItem("F" + (code - 111));
			keyCodes.add(code);
		}
		for (int code = 48; code <= 57; code++) {
			cboKey.addItem(Character.toString((char) code));
			keyCodes.add(code);
		}
		for (int code = 65; code <= 90; code++) {
			cboKey.addItem(Character.toString((char) code));
			keyCodes.add(code);
		}
	}

	/**
	 * {enabled "1"/"0", key name such as "Ctrl+F1"} for a stored hot key value.
	 */
	public static String[] getKey(String value) {
		return Tools.decodeKey(value == null ? "" : value);
	}

	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		pnl.setOpaque(false);
		int lblWidth = (int) (1.0 * (layout.getWidth() - layout.getGap()) * layout.getPercentage() / 100);
		chkEnabled.setBounds(0, 0, lblWidth, layout.getHeight());
		int x = lblWidth + layout.getGap();
		chkCtrl.setBounds(x, 0, 60, layout.getHeight());
		chkAlt.setBounds(x + 60, 0, 55, layout.getHeight());
		chkShift.setBounds(x + 115, 0, 65, layout.getHeight());
		cboKey.setBounds(x + 185, (layout.getHeight() - 25) / 2, 80, 25);
		pnl.add(chkEnabled);
		pnl.add(chkCtrl);
		pnl.add(chkAlt);
		pnl.add(chkShift);
		pnl.add(cboKey);
		chkEnabled.setEnabled(!locked);
		chkCtrl.setEnabled(!locked);
		chkAlt.setEnabled(!locked);
		chkShift.setEnabled(!locked);
		cboKey.setEnabled(!locked);
		if (locked) {
			SFGLabel lblLocked = new SFGLabel(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
			lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			lblLocked.setBounds(x + 275, 0, 40, layout.getHeight());
			pnl.add(lblLocked);
		}
		return pnl;
	}

	/**
	 * The value the controls show, in the stored encoding. No key gives "0".
	 */
	private String getControlValue() {
		int index = cboKey.getSelectedIndex();
		int code = index < 0 ? 0 : keyCodes.get(index);
		if (code == 0) {
			return "0";
		}
		int data = code;
		if (chkEnabled.isSelected())
			data |= MASK_ENABLED;
		if (chkCtrl.isSelected())
			data |= MASK_CTRL;
		if (chkAlt.isSelected())
			data |= MASK_ALT;
		if (chkShift.isSelected())
			data |= MASK_SHIFT;
		return Integer.toString(data);
	}

	public void load() {
		value = Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(Integer.parseInt(key));
		int data = 0;
		try {
			data = Integer.parseInt(value);
		} catch (Exception ex) {
			value = "0";
		}
		chkEnabled.setSelected((data & MASK_ENABLED) == MASK_ENABLED);
		chkCtrl.setSelected((data & MASK_CTRL) == MASK_CTRL);
		chkAlt.setSelected((data & MASK_ALT) == MASK_ALT);
		chkShift.setSelected((data & MASK_SHIFT) == MASK_SHIFT);
		int index = keyCodes.indexOf(data & MASK_CODE);
		cboKey.setSelectedIndex(index < 0 ? 0 : index);
		oldValue = value;
	}

	/**
	 * Writes the user setting only when the controls differ from the stored value. Called more
	 * than once by the duplicate check, so a second call finds nothing to write.
	 */
	public void save() {
		String newValue = getControlValue();
		if (newValue.equals(value)) {
			return;
		}
		int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		try {
			Controller.getInstance().getDatabase().setUserConfig(userID, Integer.parseInt(key), newValue);
			Controller.getInstance().getUserManager().getUserSettings().putKey(Integer.parseInt(key), newValue);
			value = newValue;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		oldValue = value;
	}

	public boolean isError() {
		return errors.size() > 0;
	}

	/**
	 * The live list: the settings root adds the duplicate-key error to it and clears it before
	 * each validation.
	 */
	public Vector<SetupError> getSetupErrors() {
		return errors;
	}
}
