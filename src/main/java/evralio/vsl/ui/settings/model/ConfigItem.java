/*
 * Each instance binds one user setting, addressed by a key in a source (the tblusers table, the
 * tbluserconfig table or the client settings), to a Swing control chosen by its UIType. The
 * constructor builds the controls, and getComponent places them in an absolutely positioned panel
 * sized from a LayoutInfo. load reads the stored value into the control and records it as
 * oldValue. save reads the control back, writes any difference as SQL or to the client settings,
 * adds security change rows for selected keys, and resets the baseline. Call load before save so
 * that oldValue holds the stored value that change records compare against.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.ResetPasswordDlg;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The key encodes the storage format: for TBLUSERCONFIG, "n:b" is bit b of numeric entry n stored
 * inverted, "n|i" is element i of a comma list, "n@x" is whether x is absent from a comma list,
 * "!n" is an inverted 0/1 entry, and a plain number is entry n as is; for TBLUSERS a leading "~"
 * marks a column whose text is JID-escaped.
 */
public class ConfigItem implements KeyListener {
	/**
	 * save builds SQL only for TBLUSERS and TBLUSERCONFIG, and writes client settings only for
	 * INIFILE; for any other source it writes nothing, and load leaves the value untouched.
	 */
	public static enum ConfigSource {
		INIFILE, TBLUSERS, TBLUSERCONFIG, TBLUSERNOTIFICATIONS, OTHER
	}

	/**
	 * OTHER creates no control, so getComponent returns a panel with only the label and save or
	 * load only move the value between memory and storage.
	 */
	public static enum UIType {
		TEXT, READONLY, COMBO, CHECKBOX, PASSWORD, FILE, OTHER
	}

	protected String name = "";
	protected String text = "";
	protected String text2 = "";

	/**
	 * value is the current in-memory setting, updated from the control by save; oldValue is the
	 * value last loaded or saved and is the "before" side of security change records.
	 */
	protected String value = "";
	protected String oldValue = "";

	protected ConfigSource source;
	protected String key = "";

	protected UIType uiType;

	/**
	 * Set by save when the control differs from value, or directly by the password dialog; cleared
	 * only at the end of a save that throws no exception.
	 */
	protected boolean changed = false;

	protected SFGLabel lbl;
	protected SFGLabel lbl2;
	protected LimitedTextField txt;
	protected ColorBorderButton resetPassword;
	protected JCheckBox chkbox;
	protected JComboBox<String> comboBox;
	protected ColorBorderButton btnBrowse;

	/**
	 * Guarded by synchronizing on the vector itself in add, remove and fire, so a listener is
	 * never added or removed while events are being delivered.
	 */
	private Vector<ConfigChangedListener> listeners = new Vector<ConfigChangedListener>();

	public ConfigItem(String name, String text, ConfigSource source, String key, UIType uiType) {
		super();
		this.name = name;
		this.text = text;
		this.source = source;
		this.key = key;
		this.uiType = uiType;

		// Text that already contains <html> is used as is; otherwise it is wrapped and given a
		// trailing colon once, for example "Mobile" becomes "<html>Mobile:</html>" and "Mobile:"
		// becomes "<html>Mobile:</html>".
		if (this.text.toLowerCase().contains("<html>")) {
			this.lbl = new SFGLabel(this.text);
		} else {
			this.lbl = new SFGLabel("<html>" + (this.text.endsWith(":") ? this.text : this.text + ":") + "</html>");
		}

		// Only TEXT fields get the key listener, so typing in READONLY or FILE fields never
		// reaches keyReleased.
		if (uiType == UIType.TEXT) {
			txt = new LimitedTextField(70);
			txt.addKeyListener(this);
		} else if (uiType == UIType.READONLY) {
			txt = new LimitedTextField(70);
			txt.setEditable(false);
		} else if (uiType == UIType.PASSWORD) {
			resetPassword = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("change"));
			resetPassword.setRd(3);
			// Preloaded so the dialog result can be compared with the current password; an
			// unchanged or cancelled (null) entry leaves changed false.
			value = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();
			resetPassword.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					ResetPasswordDlg dlg = new ResetPasswordDlg();
					String newPass = dlg.promptChangePassword();
					if (newPass != null && !newPass.equals(value)) {
						changed = true;
						value = newPass;
						// The client settings get the new password only when the user chose to
						// save it; otherwise it reaches storage only through save.
						if (Application.getInstance().getClientSettings().getBoolean("savepassword")) {
							Application.getInstance().getClientSettings().setPassword("password", newPass);
						}
					}
				}
			});
		} else if (uiType == UIType.CHECKBOX) {
			chkbox = new JCheckBox(text);
			chkbox.setOpaque(false);
		} else if (uiType == UIType.COMBO) {
			// A throwaway JLabel supplies the look-and-feel label font so the combo text matches
			// the other labels.
			JLabel lbl = new JLabel();
			Font f = lbl.getFont();
			// The display labels come from getLabelList(name), while save and load map indexes
			// through getValueList(name); both lists must keep the same order and length for index
			// i to mean the same choice.
			comboBox = new JComboBox<String>(ComboItemAdapter.getLabelList(this.name));
			comboBox.setFont(f);
		} else if (uiType == UIType.FILE) {
			// FILE replaces the label built above with an upper-case HTML tag but the same colon
			// rule.
			this.lbl = new SFGLabel("<HTML>" + (this.text.endsWith(":") ? this.text : this.text + ":") + "</HTML>");
			txt = new LimitedTextField(512);
			// The field is disabled so a path can only be set through the browse dialog.
			txt.setEnabled(false);

			btnBrowse = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("browse"));
			btnBrowse.setRd(3);
			btnBrowse.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {
					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// With a path present, the chooser opens on it; the trailing "/" makes the
					// directory itself the selection. An empty field opens the chooser at its
					// default location.
					if (txt.getText().length() > 0) {
						jfc.setSelectedFile(new File(txt.getText() + "/"));
					}
					jfc.showSaveDialog(txt);
					File file = jfc.getSelectedFile();
					// A dialog closed without a choice can still leave a selected file, so the
					// field may be updated even on cancel; a null result leaves the text
					// unchanged.
					if (file != null) {
						txt.setText(file.getAbsolutePath());
					}
				}
			});

		}
	}

	/**
	 * Adds a second label shown at the right edge of the row; unlike the main label it is wrapped
	 * in <html> without adding a colon.
	 */
	public ConfigItem(String name, String text, String text2, ConfigSource source, String key, UIType uiType) {
		this(name, text, source, key, uiType);
		this.text2 = text2;
		if (this.text2.toLowerCase().contains("<html>")) {
			lbl2 = new SFGLabel(this.text2);
		} else {
			lbl2 = new SFGLabel("<html>" + this.text2 + "</html>");
		}
	}

	/**
	 * Builds a new panel on every call but reuses the controls created in the constructor, so only
	 * one panel at a time should hold them. A locked item disables its control, sets the locked
	 * tooltip and adds a lock icon at the end of the row.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {

		System.out.println(key + " locked? " + locked);

		JPanel pnl = new JPanel();
		pnl.setLayout(null);
		// The label takes the given percentage of the width left after one gap, e.g. width 500,
		// gap 10 and 40 percent give (490 * 40 / 100) = 196 pixels.
		int lblWidth = (int) (1.0 * (layout.getWidth() - layout.getGap()) * layout.getPercentage() / 100);
		lbl.setBounds(0, 0, lblWidth, layout.getHeight());
		if (this.uiType != UIType.CHECKBOX) {
			pnl.add(lbl);
		}
		int lockWidth = 0;
		if (locked) {
			lockWidth = 40;
		}
		// The control fills the rest of the row: 500 - 10 - 196 = 294 pixels in the example above.
		int controlWidth = layout.getWidth() - layout.getGap() - lblWidth;
		// A locked row also gives up a second gap and 40 pixels for the icon: 500 - 20 - 196 - 40
		// = 244 pixels.
		if (locked) {
			controlWidth = layout.getWidth() - layout.getGap() * 2 - lblWidth - lockWidth;
		}

		// The second label takes a fixed 70 pixels at the right edge, and the control loses 80 so
		// that 10 pixels remain between them.
		if (lbl2 != null) {
			lbl2.setBounds(layout.getWidth() - 70, 0, 70, layout.getHeight());
			controlWidth -= 80;
			pnl.add(lbl2);
		}

		if (this.uiType == UIType.TEXT) {
			txt.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			// These two keys get a label 40 pixels narrower while the field keeps its position,
			// leaving empty space between label and field.
			if (key.equals("user_email") || key.equals("~user_xmpp_nickname")) {
				lbl.setBounds(0, 0, lblWidth - 40, layout.getHeight());
			}
			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			txt.setEnabled(!locked);
			pnl.add(txt);
		} else if (this.uiType == UIType.READONLY) {
			txt.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			txt.setEnabled(!locked);
			pnl.add(txt);
		} else if (this.uiType == UIType.PASSWORD) {
			System.out.println(">>getComponent: lblWidth:" + lblWidth + ", gap:" + layout.getGap() + ", width:"
					+ controlWidth + ", height: " + layout.getHeight());
			resetPassword.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			resetPassword.setBounds(lblWidth + layout.getGap() - 6, -5, controlWidth + 13, layout.getHeight() + 12);
			resetPassword.setEnabled(!locked);
			pnl.add(resetPassword);
		} else if (this.uiType == UIType.CHECKBOX) {
			chkbox.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			// The checkbox carries its own text, so it starts at x = 0 and spans the row minus two
			// gaps and the lock width; its label was not added to the panel.
			controlWidth = layout.getWidth() - layout.getGap() * 2 - lockWidth;
			chkbox.setBounds(0, 0, controlWidth, layout.getHeight());
			chkbox.setEnabled(!locked);
			pnl.add(chkbox);
		} else if (this.uiType == UIType.COMBO) {
			comboBox.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			comboBox.setBounds(lblWidth + layout.getGap(), 0, controlWidth, layout.getHeight());
			comboBox.setEnabled(!locked);
			pnl.add(comboBox);
		}

		if (this.uiType == UIType.FILE) {
			txt.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			btnBrowse.setToolTipText(locked ? Controller.getInstance().getDictionary().getPhrase("locked_options") : null);
			// The field stops 140 pixels before the end of the control area and the 130 pixel
			// button ends exactly at it, leaving 10 pixels between them.
			txt.setBounds(lblWidth + layout.getGap(), 0, controlWidth - 140, layout.getHeight());
			btnBrowse.setBounds(lblWidth + layout.getGap() + controlWidth - 130, -5, 130, layout.getHeight() + 10);
			btnBrowse.setEnabled(!locked);
			pnl.add(txt);
			pnl.add(btnBrowse);
		}

		if (locked) {
			SFGLabel lblLocked = new SFGLabel(
					GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
			lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			if (this.uiType == UIType.CHECKBOX) {
				// For a checkbox the icon sits at the end of the checkbox width; for other types
				// it follows the control after one more gap.
				lblLocked.setBounds(layout.getWidth() - layout.getGap() * 2 - lockWidth, 0, lockWidth,
						layout.getHeight());
			} else {
				lblLocked.setBounds(lblWidth + layout.getGap() + controlWidth + layout.getGap(), 0, lockWidth,
						layout.getHeight());
			}
			pnl.add(lblLocked);
		}

		return pnl;
	}

	/**
	 * Compares the control with value, writes a change to its store, then records security changes
	 * for specific keys. Any exception goes to the final catch, which skips the reset of oldValue
	 * and changed, so the next call tries the write again.
	 */
	public void save() {
		try {
			if (key.equals("user_contact_mobile")) {
				System.out.println();
			}
			// FILE and TEXT are compared as raw text; READONLY and PASSWORD are never read back
			// from a control here.
			if ((this.uiType == UIType.TEXT) && (txt != null)) {
				if (!txt.getText().equals(value)) {
					changed = true;
					value = txt.getText();
				}
			} else if ((this.uiType == UIType.CHECKBOX) && (chkbox != null)) {
				// Only "1" with a checked box or "0" with an empty box counts as unchanged; a
				// loaded "2" or "true" shows as checked but still differs, so the first save
				// writes "1".
				if (((value.equals("1")) && (chkbox.isSelected()))
						|| ((value.equals("0")) && (!chkbox.isSelected()))) {

				} else {
					changed = true;
					if (chkbox.isSelected()) {
						value = "1";
					} else {
						value = "0";
					}
				}

			} else if ((this.uiType == UIType.COMBO) && (comboBox != null)) {
				Vector<String> values = ComboItemAdapter.getValueList(name);
				// Index -1 (no selection) leaves the value alone; otherwise the choice is mapped
				// to its stored value through the parallel value list.
				if ((comboBox.getSelectedIndex() != -1) && (!values.get(comboBox.getSelectedIndex()).equals(value))) {
					changed = true;
					value = values.get(comboBox.getSelectedIndex());
				}
			} else if ((this.uiType == UIType.FILE) && (txt != null)) {
				if (!txt.getText().equals(value)) {
					changed = true;
					value = txt.getText();
				}
			}

			if (changed) {
				String sql = "";
				if (source == ConfigSource.TBLUSERS) {
					// The "~" marks the column name only, so "~user_xmpp_nickname" updates column
					// user_xmpp_nickname with the escaped value, and the escaped form also becomes
					// value and oldValue.
					if (key.startsWith("~")) {
						value = TypeCasting.escapeJID(value);
						// Backslashes are doubled before quotes are prefixed with a backslash, so
						// the quotes added in the second step are not doubled again inside the E''
						// literal.
						sql = "UPDATE tblusers SET " + key.substring(1) + "=E'" + value.replace("\\", "\\\\").replace("'", "\\'")
								+ "' WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
					} else {
						sql = "UPDATE tblusers SET " + key + "=E'" + value.replace("\\", "\\\\").replace("'", "\\'") + "' WHERE user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					}
				} else if (source == ConfigSource.TBLUSERCONFIG) {
					// The ":" test comes first, so a key such as "3:2" is never parsed as a plain
					// entry number.
					if (key.contains(":")) {
						int index = key.indexOf(":");
						String realKey = key.substring(0, index);
						int digit = Integer.parseInt(key.substring(index + 1));
						// Bit b has mask 2^(b-1): b = 1 gives 1 and b = 3 gives 4.
						int mask = (int) Math.pow(2, digit - 1);

						sql = "SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey + " AND uc_user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						// With no existing row for the entry, no UPDATE is built and sql stays the
						// SELECT text, which is then logged and executed.
						if (rs.next()) {
							int data = Integer.parseInt(rs.getString("uc_value"));
							// The bit is stored inverted: a value of "0" sets it and "1" clears
							// it. With entry 5 (binary 0101), key "n:2" and value "0", 5 | 2
							// writes 7.
							if (value.equals("0")) {
								data = data | mask;
							} else {
								data = data & (~mask);
							}
							sql = "UPDATE tbluserconfig SET uc_value=E'" + data + "' WHERE uc_entry_type=" + realKey
									+ " AND uc_user_id="
									+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
							try {
								// The cached user settings are updated along with the database;
								// failures there, such as a non-numeric entry, are ignored.
								Controller.getInstance().getUserManager().getUserSettings()
										.putKey(Integer.parseInt(realKey), Integer.toString(data));
							} catch (Exception ex) {
							}
						}
					} else if (key.contains("|")) {
						int index = key.indexOf("|");
						String realKey = key.substring(0, index);
						int digit = Integer.parseInt(key.substring(index + 1));

						sql = "SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey + " AND uc_user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next()) {
							String data = rs.getString("uc_value");
							String[] arr = data.split(",");
							// The index is 0-based: "a,b,c" with "n|1" and value "z" becomes
							// "a,z,c"; an index past the end rewrites the list unchanged.
							if (digit < arr.length) {
								arr[digit] = value;
							}
							data = "";
							for (int i = 0; i < arr.length; i++) {
								if (data.length() > 0) {
									data += ",";
								}
								data += arr[i];
							}
							sql = "UPDATE tbluserconfig SET uc_value=E'" + data.replace("\\", "\\\\").replace("'", "\\'")
									+ "' WHERE uc_entry_type=" + realKey + " AND uc_user_id="
									+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
							try {
								Controller.getInstance().getUserManager().getUserSettings()
										.putKey(Integer.parseInt(realKey), data.replace("'", "\\'"));
							} catch (Exception ex) {
							}
						}
					} else if (key.contains("@")) {
						int index = key.indexOf("@");
						String realKey = key.substring(0, index);
						String digit = key.substring(index + 1);

						sql = "SELECT uc_value FROM tbluserconfig WHERE uc_entry_type=" + realKey + " AND uc_user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
						if (rs.next()) {
							String data = rs.getString("uc_value");
							String[] arr = data.split(",");
							Vector<String> vct = new Vector<String>();
							for (int i = 0; i < arr.length; i++) {
								vct.add(arr[i]);
							}
							// A value of "1" removes the item and any other value adds it once;
							// with "2,5", item "3" and value "0" the list becomes "2,3,5".
							if (value.equals("1")) {
								vct.remove(digit);
							} else {
								if (!vct.contains(digit)) {
									vct.add(digit);
								}
							}
							// Sorting is by string, so "10" comes before "2".
							Collections.sort(vct);
							data = "";
							for (int i = 0; i < vct.size(); i++) {
								if (data.length() > 0) {
									data += ",";
								}
								data += vct.get(i);
							}
							sql = "UPDATE tbluserconfig SET uc_value=E'" + data.replace("\\", "\\\\").replace("'", "\\'")
									+ "' WHERE uc_entry_type=" + realKey + " AND uc_user_id="
									+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
							try {
								Controller.getInstance().getUserManager().getUserSettings()
										.putKey(Integer.parseInt(realKey), data.replace("'", "\\'"));
							} catch (Exception ex) {
							}
						}

					} else if (key.startsWith("!")) {
						String realkey = key.substring(1);
						String storedValue;
						// The stored 0/1 is the inverse of the shown value, matching the "!"
						// branch of load.
						if (value.equals("0")) {
							storedValue = "1";
						} else {
							storedValue = "0";
						}
						sql = "UPDATE tbluserconfig SET uc_value=E'" + storedValue.replace("\\", "\\\\").replace("'", "\\'")
								+ "' WHERE uc_entry_type=" + realkey + " AND uc_user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						try {
							Controller.getInstance().getUserManager().getUserSettings()
									.putKey(Integer.parseInt(realkey), storedValue);
						} catch (Exception ex) {
						}
					} else if (key.equals("user_password")) {
						sql = "UPDATE tblusers SET user_password=E'" + value.replace("\\", "\\\\").replace("'", "\\'") + "' WHERE user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();

					} else {
						// A plain key must be the numeric entry type; it goes into the WHERE
						// clause unquoted.
						sql = "UPDATE tbluserconfig SET uc_value=E'" + value.replace("\\", "\\\\").replace("'", "\\'")
								+ "' WHERE uc_entry_type=" + key + " AND uc_user_id="
								+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
						try {
							Controller.getInstance().getUserManager().getUserSettings()
									.putKey(Integer.parseInt(key), value);
						} catch (Exception ex) {
						}
					}
				} else if (source == ConfigSource.INIFILE) {
					// Client settings are written directly and no SQL is built, so nothing is
					// logged or executed below.
					Application.getInstance().getClientSettings().setString(key, value);
				} else {
					sql = "";
				}
				if (sql.length() > 0) {
					// The log message shows the SQL except for the password key, where it is
					// replaced by [hidden].
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "save",
							this.name + " changed:" + (key.equals("user_password") ? "[hidden]" : sql));

					Controller.getInstance().getDatabase().execute(sql);
				}
			}
			// The security change rows follow the database write, and each compares oldValue with
			// value; phone-like values are masked to their last three characters first.
			if (changed) {
				// Write to sensitivity change if password has changed
				// 0: Security Change: Password has changed
				if (key.equals("user_password")) {
					writeChangeRecord(0, "masked_password", "masked_password");
				}
				if (key.equals("user_contact_mobile")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 13: Security Change: Mobile has changed
					writeChangeRecord(13, oldVal, newVal);
				}
				if (key.equals("user_contact_home")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 14: Security Change: Home nr has changed
					writeChangeRecord(14, oldVal, newVal);
				}
				if (key.equals("user_contact_external")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 11: Security Change: External nr has changed
					writeChangeRecord(11, oldVal, newVal);
				}
				if (key.equals("user_contact_external2")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 12: Security Change: External nr 2 has changed
					writeChangeRecord(12, oldVal, newVal);
				}
				if (key.equals("user_contact_assistant")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 10: Security Change: Assistant nr has changed
					writeChangeRecord(10, oldVal, newVal);
				}
				if (key.equals("user_forward_status_1")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 50: Security Change: Forward status 1 has changed
					writeChangeRecord(50, oldVal, newVal);
				}
				if (key.equals("user_forward_status_2")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 51: Security Change: Forward status 2 has changed
					writeChangeRecord(51, oldVal, newVal);
				}
				if (key.equals("user_forward_status_3")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 52: Security Change: Forward status 3 has changed
					writeChangeRecord(52, oldVal, newVal);
				}
				if (key.equals("user_forward_status_4")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 53: Security Change: Forward status 4 has changed
					writeChangeRecord(53, oldVal, newVal);
				}
				if (key.equals("user_forward_status_5")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 54: Security Change: Forward status 5 has changed
					writeChangeRecord(54, oldVal, newVal);
				}
				if (key.equals("user_forward_status_6")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 55: Security Change: Forward status 6 has changed
					writeChangeRecord(55, oldVal, newVal);
				}
				if (key.equals("user_forward_status_7")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 56: Security Change: Forward status 7 has changed
					writeChangeRecord(56, oldVal, newVal);
				}
				if (key.equals("user_message_outbound")) {
					String oldVal = this.maskStringLastDigits(this.oldValue, 3);
					String newVal = this.maskStringLastDigits(this.value, 3);
					// 62: Security Change: Outbound message has changed
					writeChangeRecord(62, oldVal, newVal);
				}
				if (key.equals("user_access_messages")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// 101: Security Change: Message access has changed
					writeChangeRecord(101, oldVal, newVal);
				}
				if ((source == ConfigSource.TBLUSERCONFIG) && key.equals("35008")) {
					String oldVal = this.oldValue;
					String newVal = this.value;
					// Entry 35008 is logged with code 100 using the raw values.
					writeChangeRecord(100, oldVal, newVal);
				}
				// Keys "3:1" to "3:4" map to codes 22, 23, 20 and 21; Integer.parseInt on either
				// value throws for non-numeric text, which skips to the outer catch before the
				// reset below.
				if ((source == ConfigSource.TBLUSERCONFIG) & key.startsWith("3:")) {
					// 20-23: Security Change: a flag bit of config entry 3 has changed
					String oldVal = this.oldValue;
					String newVal = this.value;

					String str1 = Integer.toBinaryString(Integer.parseInt(oldVal));
					String str2 = Integer.toBinaryString(Integer.parseInt(newVal));

					// Fill string with 0's
					for (int i = 0; i < 4; i++) {
						if (str1.length() < 4) {
							str1 = "0" + str1;
						}
						if (str2.length() < 4) {
							str2 = "0" + str2;
						}
					}
					str1 = str1.substring(str1.length() - 4);
					str2 = str2.substring(str2.length() - 4);
					if (!oldVal.equals(newVal)) {
						if (key.equals("3:" + 1)) {
							writeChangeRecord(22, oldVal, newVal);
						}
					}
					if (!oldVal.equals(newVal)) {
						if (key.equals("3:" + 2)) {
							writeChangeRecord(23, oldVal, newVal);
						}
					}
					if (!oldVal.equals(newVal)) {
						if (key.equals("3:" + 3)) {
							writeChangeRecord(20, oldVal, newVal);
						}
					}
					if (!oldVal.equals(newVal)) {
						if (key.equals("3:" + 4)) {
							writeChangeRecord(21, oldVal, newVal);
						}
					}
				}
			}
			// Resetting here makes the saved value the new baseline, so a second save without
			// edits finds no difference and writes nothing.
			this.oldValue = this.value;
			changed = false;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "save()", "Saving error:" + name);
			ex.printStackTrace();
		}
	}

	/**
	 * Characters before the last num are replaced by "*": "0612345678" with 3 gives "*******678";
	 * a string of num characters or fewer is returned unmasked, and "" gives "".
	 */
	private String maskStringLastDigits(String number, int num) {
		String result = "";
		for (int i = 0; i < number.length(); i++) {
			if (i < (number.length() - num)) {
				result += "*";
			} else {
				result += number.charAt(i);
			}
		}
		return result;
	}

	private void writeChangeRecord(int sc_property, String oldValue, String newValue) {
		// The timestamp is the local clock time in the default time zone, formatted as text for
		// the E'' literal.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,"
				+ "sc_property,sc_oldvalue,sc_newvalue) VALUES(" + "nextval('tblsensitivitychanges_sc_id_seq'),"
				+ "E'" + sdf.format(new Date()) + "',3,0," + Controller.getInstance().getUserManager().getLocalUser().getUserID()
				+ "," + sc_property + "," + "E'" + Tools.toDBString(oldValue) + "',E'"
				+ Tools.toDBString(newValue) + "')";
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "writeChangeRecord", "SQL:" + sql);
		// A failed insert is logged and swallowed, so one failed record does not stop the records
		// that follow or the reset in save.
		try {
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Fills value from the item's source, copies it into the control, notifies listeners and sets
	 * oldValue. When no stored entry exists, value keeps whatever it held before, and null becomes
	 * "".
	 */
	public void load() {
		try {
			String sql = "";
			if (source == ConfigSource.TBLUSERS) {
				// "~" columns are read straight from the database and JID-unescaped, the reverse
				// of save.
				if (key.startsWith("~")) {
					sql = "SELECT " + key.substring(1) + " FROM tblusers WHERE user_id="
							+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next()) {
						value = TypeCasting.unescapeJID(rs.getString(key.substring(1)));
					}
				} else if (key.startsWith("user_forward_status_")) {
					// The suffix is 1-based: "user_forward_status_3" reads element 2 of the
					// forward status array.
					int idx = Integer.parseInt(key.replace("user_forward_status_", ""));
					value = Controller.getInstance().getUserManager().getLocalUser().getForwardStatus()[idx - 1];
				} else if (key.equals("user_login")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
				} else if (key.equals("user_extension")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber();
				} else if (key.equals("user_password")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();
				} else if (key.equals("user_firstname")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserFirstname();
				} else if (key.equals("user_surname")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserSurname();
				} else if (key.equals("user_contact_voicemail")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactVoiceMail().getDisplayNumber();
				} else if (key.equals("user_contact_mobile")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactMobile().getDisplayNumber();
				} else if (key.equals("user_contact_external")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactExternal().getDisplayNumber();
				} else if (key.equals("user_contact_external2")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactExternal2().getDisplayNumber();
				} else if (key.equals("user_contact_home")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactHome().getDisplayNumber();
				} else if (key.equals("user_contact_fax")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactFax().getDisplayNumber();
				} else if (key.equals("user_contact_assistant")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserContactAssistant().getDisplayNumber();
				} else if (key.equals("user_email")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserEmail();
				} else if (key.equals("user_xmpp_nickname")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getNickName();
				} else if (key.equals("user_profile_image")) {
					value = Controller.getInstance().getUserManager().getLocalUser().getUserPictureName();
				} else {
					// Keys not listed above are read from the column with the same name in
					// tblusers.
					sql = "SELECT " + key + " FROM tblusers WHERE user_id="
							+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
					if (rs.next()) {
						value = rs.getString(key);
					}
				}

			} else if (source == ConfigSource.TBLUSERCONFIG) {
				if (key.contains(":")) {
					// Single bit flag, stored inverted
					int index = key.indexOf(":");
					String realKey = key.substring(0, index);
					int digit = Integer.parseInt(key.substring(index + 1));
					int mask = (int) Math.pow(2, digit - 1);
					if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey)) != null) {
						int data = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey)));
						// A set bit means the option shows as off ("0"), matching the inverted
						// write in save.
						if ((data & mask) == mask) {
							value = "0";
						} else {
							value = "1";
						}
					}
				} else if (key.contains("|")) {
					int index = key.indexOf("|");
					String realKey = key.substring(0, index);
					int digit = Integer.parseInt(key.substring(index + 1));
					if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey)) != null) {

						String data = Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey));
						String[] arr = data.split(",");
						// An index past the end of the list leaves value unchanged.
						if (digit < arr.length) {
							value = arr[digit];
						}
					}
				} else if (key.contains("@")) {
					int index = key.indexOf("@");
					String realKey = key.substring(0, index);
					String digit = key.substring(index + 1);
					if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey)) != null) {
						String data = Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(realKey));

						String[] arr = data.split(",");
						Vector<String> vct = new Vector<String>();
						for (int i = 0; i < arr.length; i++) {
							vct.add(arr[i]);
						}
						// Presence in the list shows as "0" and absence as "1", the reverse of the
						// add and remove in save.
						if (vct.contains(digit)) {
							value = "0";
						} else {
							value = "1";
						}
					}
				} else if (key.startsWith("!")) {
					if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key.substring(1))) != null) {
						// Only a stored "0" (after trimming) shows as "1"; any other stored text
						// shows as "0".
						if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key.substring(1))).trim().equals("0")) {
							value = "1";
						} else {
							value = "0";
						}
					}
				} else if (key.equals("4")) {
					if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key)) != null) {
						value = Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key));
					}
					String str = Controller.getInstance().getUserManager().getUserSettings().getSystemData("cleanup_callhistory_days");
					if (str.length() > 0) {
						int max = Integer.parseInt(str);
						if (value.equals("")) {
							value = "30";
						}
						if (Integer.parseInt(value) > max) {
							value = str;
						}
					}
				} else if (Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key)) != null) {
					value = Controller.getInstance().getUserManager().getUserSettings().getUserData(Integer.parseInt(key));
				}
			} else if (source == ConfigSource.INIFILE) {
				value = Application.getInstance().getClientSettings().getString(key);
			}
			if (value == null) {
				value = "";
			}
			// TEXT, READONLY and FILE share the text field; PASSWORD has no field, so its value
			// stays in memory only.
			if (((this.uiType == UIType.READONLY) || (this.uiType == UIType.TEXT) || (this.uiType == UIType.FILE))
					&& (txt != null)) {
				txt.setText(value);
			} else if ((this.uiType == UIType.CHECKBOX) && (chkbox != null)) {
				// "2", "1" and "true" (any case) show as checked; everything else, including "",
				// is unchecked.
				if (value.equals("2") || value.equals("1") || (value.toLowerCase().equals("true"))) {
					chkbox.setSelected(true);
				} else {
					chkbox.setSelected(false);
				}
			} else if ((this.uiType == UIType.COMBO) && (comboBox != null)) {
				Vector<String> values = ComboItemAdapter.getValueList(name);
				// The loop selects the first matching value whose index also exists in the combo;
				// with no match the selection stays as it was.
				for (int i = 0; i < values.size(); i++) {
					if (values.get(i).equals(value) && i < comboBox.getModel().getSize()) {
						comboBox.setSelectedIndex(i);
						break;
					}
				}
			}
			// Only items with a text field and a non-empty value notify; right after setText, both
			// arguments are normally equal.
			if ((value != null) && (value.length() > 0) && (txt != null) && (txt.getText() != null)) {
				fireChangedEvent(value, txt.getText());
			}

			// Password values are never written to the log.
			if (this.getUiType() != UIType.PASSWORD) {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "load()", this.name + ":" + value);
			} else {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "load()", this.name + ":" + "[hidden]");
			}
			// The loaded value becomes the baseline for the next save's comparison and change
			// records.
			this.oldValue = this.value;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ConfigSource getSource() {
		return source;
	}

	public void setSource(ConfigSource source) {
		this.source = source;
	}

	public UIType getUiType() {
		return uiType;
	}

	public void setUiType(UIType uiType) {
		this.uiType = uiType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Adding a listener that is already registered has no effect, so it is notified only once per
	 * event.
	 */
	public void addChangeListener(ConfigChangedListener li) {
		synchronized (listeners) {
			if (!listeners.contains(li)) {
				listeners.add(li);
			}
		}
	}

	public void removeChangeListener(ConfigChangedListener li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * Listeners run on the caller's thread while the vector is locked, so a listener that adds or
	 * removes listeners from another thread would wait until delivery ends.
	 */
	public void fireChangedEvent(String oldValue, String newValue) {
		synchronized (listeners) {
			for (ConfigChangedListener li : listeners) {
				li.configChanged(this, oldValue, newValue);
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * On every key release, listeners receive the last loaded or saved value and the field's
	 * current text, letting them react before save is called.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (txt != null) {
			fireChangedEvent(value, txt.getText());
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// Verify this entry. Does this entry have valid information
	public boolean checkValid() {
		// Accepts every entry; no warnings, errors or setup errors are reported by this class.
		return true;
	}

	public boolean isWarning() {
		return false;
	}

	public boolean isError() {
		return false;
	}

	public Vector<SetupError> getSetupErrors() {
		return new Vector<SetupError>();
	}

	/**
	 * Returns null for CHECKBOX, COMBO, PASSWORD and OTHER items, which have no text field.
	 */
	public JTextField getTextField() {
		return txt;
	}
}
