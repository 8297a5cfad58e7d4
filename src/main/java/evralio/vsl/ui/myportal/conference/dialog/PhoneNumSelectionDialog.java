/*
 * Builds a modal OK/Cancel prompt that lets the user pick one of a contact's phone numbers and
 * returns that number without its label. The constructor fills a combo box with one localized
 * "label + number" entry for each non-empty number, can add fax numbers, and wraps the contact
 * name and combo box in a JOptionPane. getPhoneNum then shows that pane as a modal dialog, reads
 * the chosen entry and cuts off everything up to the colon. The constructor creates both the pane
 * and the combo box, so getPhoneNum relies on it having run.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class PhoneNumSelectionDialog {

	/** The Parent component */
	private Component			_parent;

	/** The prompt */
	private JOptionPane			_datePrompt	= null;

	/** The dialog */
	private JDialog				_dateDialog	= null;

	/**
	 * Holds display strings, not raw numbers; getPhoneNum recovers the number by splitting the
	 * selected string at its colon.
	 */
	private JComboBox<String>	cboPhoneIndex;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            The parent component
	 * @param ci
	 *            The contact whose numbers are offered
	 * @param includeFax
	 *            Whether fax numbers are offered too
	 */
	public PhoneNumSelectionDialog(Component parent, ContactItem ci, boolean includeFax) {
		_parent = parent;
		cboPhoneIndex = new JComboBox<String>();

		// A number is offered only when the entry exists and its display number is non-empty. The
		// order of these checks sets the combo order, and JComboBox selects the first item added,
		// so the extension wins by default when present.
		if (ci.getContactPhoneExtension() != null && ci.getContactPhoneExtension().getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_extension", ci.getContactPhoneExtension().getDisplayNumber()));
		}
		if (ci.getContactPhoneMobile() != null && ci.getContactPhoneMobile().getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_mobile", ci.getContactPhoneMobile().getDisplayNumber()));
		}
		if (ci.getContactPhoneBusiness(0) != null && ci.getContactPhoneBusiness(0).getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_business1", ci.getContactPhoneBusiness(0).getDisplayNumber()));
		}
		if (ci.getContactPhoneBusiness(1) != null && ci.getContactPhoneBusiness(1).getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_business2", ci.getContactPhoneBusiness(1).getDisplayNumber()));
		}
		if (ci.getContactPhoneHome(0) != null && ci.getContactPhoneHome(0).getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("right_context_menu_home1", ci.getContactPhoneHome(0).getDisplayNumber()));
		}
		if (ci.getContactPhoneHome(1) != null && ci.getContactPhoneHome(1).getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_home2", ci.getContactPhoneHome(1).getDisplayNumber()));
		}
		if (ci.getContactPhoneCompany() != null && ci.getContactPhoneCompany().getDisplayNumber().length() != 0) {
			cboPhoneIndex.addItem(Controller.getInstance().getDictionary()
					.getPhrase("personal_contact_context_menu_company", ci.getContactPhoneCompany().getDisplayNumber()));
		}
		// The office fax is offered whenever it exists and is pre-selected unless the parent is a
		// ParticipantAddDialog. The home fax is offered only for other parents and is selected
		// only if the office fax was not. Example: a non-ParticipantAddDialog parent with both
		// faxes ends with the office fax selected. Fax entries join the phrase and number directly
		// rather than formatting the phrase with the number.
		if (includeFax) {
			boolean faxSelected = false;
			if (ci.getContactPhoneOfficeFax() != null && ci.getContactPhoneOfficeFax().getDisplayNumber().length() != 0) {
				cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_businessfax")
						+ ci.getContactPhoneOfficeFax().getDisplayNumber());
				if (!(parent instanceof ParticipantAddDialog)) {
					cboPhoneIndex.setSelectedIndex(cboPhoneIndex.getItemCount() - 1);
					faxSelected = true;
				}
			}

			if (!(parent instanceof ParticipantAddDialog) && ci.getContactPhoneHomeFax() != null
					&& ci.getContactPhoneHomeFax().getDisplayNumber().length() != 0) {
				cboPhoneIndex.addItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_homefax")
						+ ci.getContactPhoneHomeFax().getDisplayNumber());
				if (!faxSelected) {
					cboPhoneIndex.setSelectedIndex(cboPhoneIndex.getItemCount() - 1);
				}
			}
		}

		JPanel pnlPhone = new JPanel();
		pnlPhone.add(
				new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_new_particpant_contact")));
		pnlPhone.add(cboPhoneIndex);
		Object message[] = { ci.getContactFullName(), " ", pnlPhone, " ", null, null };
		// The pane is built once per instance with the question icon, so getPhoneNum reads its
		// value after the dialog closes.
		_datePrompt = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
				(Icon) UIManager.get("OptionPane.questionIcon"));
	}

	/**
	 * Shows the dialog and returns the selected phone number, or an empty string
	 */
	public String getPhoneNum() {
		// A fresh dialog is created on each call. Because it is modal, setVisible blocks until the
		// user closes it, and dispose then frees it.
		_dateDialog = _datePrompt.createDialog(_parent,
				Controller.getInstance().getDictionary().getPhrase("conference_active_new_particpant_title"));
		_dateDialog.setModal(true);
		_dateDialog.setVisible(true);
		_dateDialog.dispose();
		// JOptionPane reports null when the window is closed without pressing a button; this is
		// treated like cancel.
		if (_datePrompt.getValue() == null) {
			return "";
		}
		int returnValue = (int) _datePrompt.getValue();
		if (returnValue == JOptionPane.OK_OPTION) {
			// The index is -1 when no numbers were added, so an empty combo yields an empty string
			// even after OK.
			if (cboPhoneIndex.getSelectedIndex() != -1) {
				String strNum = (String) cboPhoneIndex.getSelectedItem();
				// strip the label before the (ASCII or full-width) colon
				if (strNum.contains(":") || strNum.contains("：")) {
					// The ASCII colon takes precedence and the full-width colon is used only when
					// no ASCII one exists. Example: "Mobile: 555 100" gives index 6, substring "
					// 555 100", trimmed to "555 100".
					int index = strNum.indexOf(":");
					if (index == -1) {
						index = strNum.indexOf("：");
					}
					strNum = strNum.substring(index + 1);
				}
				return strNum.trim();
			} else
				return "";
		}
		return "";
	}
}
