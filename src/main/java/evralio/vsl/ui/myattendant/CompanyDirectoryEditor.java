/*
 * Shows a non-modal dialog for creating or editing one company directory contact through thirteen
 * labelled text fields placed by absolute position. The constructor builds the form and, when
 * given an existing contact, fills the fields from it. Save and Cancel both go to actionPerformed.
 * On Save the XMPP and email fields are checked first. Then either a new row is inserted under a
 * fresh sequence ID or the existing row is updated by its entry ID, the contact object and the
 * table model are updated, and a directory-updated message is sent over the controller's
 * connection. A successful save or a cancel closes the dialog, while a failed check or a database
 * error leaves it open.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyContactModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class CompanyDirectoryEditor extends JDialog implements ActionListener
{
	private SFGLabel lblFirstname, lblSurname, lblTitle, lblCompany, lblBusiness1, lblBusiness2, lblMobile, lblHome, lblFax, lblEmail, lblXmpp, lblCity, lblAddress;

	private JTextField txtFirstname, txtSurname, txtTitle, txtCompany, txtBusiness1, txtBusiness2, txtMobile, txtHome, txtFax, txtEmail, txtXmpp, txtCity, txtAddress;
	private SFGButton btnSave, btnCancel;
	/**
	 * Contact being edited. When it is null or its entry ID is "-1", Save inserts a new row, and
	 * after an insert this field refers to the newly built contact.
	 */
	private ContactItem ci;
	/**
	 * Table to refresh after a save. It may be null, and only a CompanyContactModel also gets a
	 * newly inserted contact added to its data vector.
	 */
	private DefaultTableModel tableModel;

	/**
	 * Passing null for ci opens an empty form for a new contact.
	 */
	public CompanyDirectoryEditor(JFrame parentFrame, ContactItem ci, DefaultTableModel tableModel)
	{
		super(parentFrame);
		this.ci = ci;
		this.tableModel = tableModel;
		setTitle(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
		setIconImage(((ImageIcon) UIManager.getIcon("Skin.iconCompany")).getImage());
		setSize(650, 310);
		setModal(false);
		GraphicsTools.centerWindow(this);

		JDesktopPane pnl = new JDesktopPane();
		pnl.setOpaque(true);
		setContentPane(pnl);
		// With the null layout every component needs explicit bounds. The form is two columns of
		// label/field pairs on 30-pixel rows starting at y=10, with labels at x=10 and x=320 and
		// fields at x=160 and x=470, each 150 wide.
		pnl.setLayout(null);

		lblFirstname = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"));
		lblSurname = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"));
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_title"));
		lblCompany = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_company"));
		lblBusiness1 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business1"));
		lblBusiness2 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business2"));
		lblMobile = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"));
		lblHome = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_home1"));
		lblFax = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_fax"));
		lblEmail = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		lblXmpp = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("xmppid"));
		lblCity = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("city"));
		lblAddress = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("postal_address"));

		txtFirstname = new JTextField();
		txtSurname = new JTextField();
		// Only the title field is a LimitedTextField, built with 20; the others are plain
		// JTextFields.
		txtTitle = new LimitedTextField(20);
		txtCompany = new JTextField();
		txtBusiness1 = new JTextField();
		txtBusiness2 = new JTextField();
		txtMobile = new JTextField();
		txtHome = new JTextField();
		txtFax = new JTextField();
		txtEmail = new JTextField();
		txtXmpp = new JTextField();
		txtCity = new JTextField();
		txtAddress = new JTextField();

		btnSave = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		lblFirstname.setBounds(10, 10, 150, 20);
		txtFirstname.setBounds(160, 10, 150, 20);
		lblSurname.setBounds(320, 10, 150, 20);
		txtSurname.setBounds(470, 10, 150, 20);

		lblTitle.setBounds(10, 40, 150, 20);
		txtTitle.setBounds(160, 40, 150, 20);
		lblCompany.setBounds(320, 40, 150, 20);
		txtCompany.setBounds(470, 40, 150, 20);

		lblBusiness1.setBounds(10, 70, 150, 20);
		txtBusiness1.setBounds(160, 70, 150, 20);
		lblBusiness2.setBounds(320, 70, 150, 20);
		txtBusiness2.setBounds(470, 70, 150, 20);

		lblMobile.setBounds(10, 100, 150, 20);
		txtMobile.setBounds(160, 100, 150, 20);
		lblHome.setBounds(320, 100, 150, 20);
		txtHome.setBounds(470, 100, 150, 20);

		lblFax.setBounds(10, 130, 150, 20);
		txtFax.setBounds(160, 130, 150, 20);
		lblEmail.setBounds(320, 130, 150, 20);
		txtEmail.setBounds(470, 130, 150, 20);

		lblXmpp.setBounds(10, 160, 150, 20);
		txtXmpp.setBounds(160, 160, 150, 20);
		lblCity.setBounds(320, 160, 150, 20);
		txtCity.setBounds(470, 160, 150, 20);

		// The address pair sits alone on the seventh row at y=190, leaving the right column empty
		// there.
		lblAddress.setBounds(10, 190, 150, 20);
		txtAddress.setBounds(160, 190, 150, 20);

		// Buttons sit at y=240, below the last field row, in the right half of the 650-wide
		// dialog.
		btnSave.setBounds(400, 240, 90, 30);
		btnCancel.setBounds(500, 240, 90, 30);

		pnl.add(lblFirstname);
		pnl.add(txtFirstname);
		pnl.add(lblSurname);
		pnl.add(txtSurname);

		pnl.add(lblTitle);
		pnl.add(txtTitle);
		pnl.add(lblCompany);
		pnl.add(txtCompany);

		pnl.add(lblBusiness1);
		pnl.add(txtBusiness1);
		pnl.add(lblBusiness2);
		pnl.add(txtBusiness2);

		pnl.add(lblMobile);
		pnl.add(txtMobile);
		pnl.add(lblHome);
		pnl.add(txtHome);

		pnl.add(lblFax);
		pnl.add(txtFax);
		pnl.add(lblEmail);
		pnl.add(txtEmail);

		pnl.add(lblXmpp);
		pnl.add(txtXmpp);
		pnl.add(lblCity);
		pnl.add(txtCity);

		pnl.add(lblAddress);
		pnl.add(txtAddress);

		pnl.add(btnSave);
		pnl.add(btnCancel);

		// Fields are filled only for an existing contact. Only the first address and the first
		// home number are shown, and the second business number gets its own field.
		if (ci != null)
		{
			txtFirstname.setText(ci.getContactFirstname());
			txtSurname.setText(ci.getContactSurname());
			txtTitle.setText(ci.getContactTitle());
			txtCompany.setText(ci.getContactCompany());
			txtBusiness1.setText(ci.getContactPhoneBusiness(0).getDisplayNumber());
			txtBusiness2.setText(ci.getContactPhoneBusiness(1).getDisplayNumber());
			txtMobile.setText(ci.getContactPhoneMobile().getDisplayNumber());
			txtHome.setText(ci.getContactPhoneHome(0).getDisplayNumber());
			txtFax.setText(ci.getContactPhoneOfficeFax().getDisplayNumber());
			txtEmail.setText(ci.getContactEmail());
			txtXmpp.setText(ci.getXMPPID());
			txtCity.setText(ci.getCity());
			txtAddress.setText(ci.getContactAddress(0));
		}

		// Both buttons share this dialog as their listener, and actionPerformed tells them apart
		// by event source.
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);

	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnSave)
		{
			// An empty XMPP value is allowed; otherwise it must contain "xmpp:" in any letter
			// case. So "XMPP:ann@host" passes, while "ann@host" is rejected and the dialog stays
			// open with nothing saved.
			if (txtXmpp.getText().length() > 0 && !(txtXmpp.getText().toLowerCase().contains("xmpp:")))
			{
				JOptionPane
						.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("error_xmppid_format"),
								Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The email check only looks for an @, so "bob" is rejected while "bob@x" and an empty
			// field pass. The XMPP check runs first, so at most one error shows per click.
			if (txtEmail.getText().length() > 0 && !(txtEmail.getText().toLowerCase().contains("@")))
			{
				JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("invalid_email"),
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The null test short-circuits before getEntryID. A contact whose ID is "-1" counts as
			// unsaved, and a failed insert below marks the object that way so the next Save tries
			// the insert again.
			if (ci == null || ci.getEntryID().equals("-1"))
			{
				// A fresh ContactItem is built even when ci was non-null with ID "-1", so this
				// path never reuses the old object. Its fields are set from the form before the
				// database is touched.
				ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
						Controller.getInstance().getUserManager());
				ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
				ci.setContactFirstname(txtFirstname.getText());
				ci.setContactSurname(txtSurname.getText());
				ci.setContactTitle(txtTitle.getText());
				ci.setContactCompany(txtCompany.getText());
				ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusiness1.getText()));
				ci.setContactPhoneBusiness(1, new PhoneNumber(txtBusiness2.getText()));
				ci.setContactPhoneHome(0, new PhoneNumber(txtHome.getText()));
				ci.setContactPhoneMobile(new PhoneNumber(txtMobile.getText()));
				ci.setXMPPID(txtXmpp.getText());
				ci.setCity(txtCity.getText());
				ci.setContactPhoneOfficeFax(new PhoneNumber(txtFax.getText()));
				ci.setContactEmail(txtEmail.getText());
				ci.setContactAddress(0, txtAddress.getText());
				try
				{
					// The ID is taken from the sequence before the insert so the same number can
					// be stored on the contact, written as customer_id, and sent in the update
					// message.
					long id = Controller.getInstance().getDatabase().getNextSequenceValue("tblcustomers_customer_id_seq");
					ci.setEntryID(Long.toString(id));
					// Each text value goes into an E'' literal after backslashes are doubled and
					// then single quotes are backslash-escaped. The order matters: O'Brien becomes
					// O\'Brien, whereas escaping quotes first would give O\\'Brien, where the
					// doubled backslash is a literal and the quote closes the string. The
					// customer_external_id, customer_external_source and customer_last_modified
					// columns are written as 0.
					String sql = "INSERT INTO tblcustomers (customer_id,customer_business,customer_business2,customer_home,customer_mobile,customer_title,customer_firstname,customer_surname,customer_company,customer_external_id,customer_external_source,customer_last_modified,customer_city,customer_fax,customer_email,customer_street_address,customer_xmppid) VALUES ("
							+ id
							+ ","
							+ "E'"
							+ txtBusiness1.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtBusiness2.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtHome.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtMobile.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtTitle.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtFirstname.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtSurname.getText().replace("\\", "\\\\").replace("'", "\\'")
							+ "',"
							+ "E'"
							+ txtCompany.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + 0 + "," + 0 + "," + 0 + "," + "E'" + txtCity.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "E'" + txtFax.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "E'" + txtEmail.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "E'" + txtAddress.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "E'" + txtXmpp.getText().replace("\\", "\\\\").replace("'", "\\'") + "'" + ")";
					Controller.getInstance().getDatabase().execute(sql);
					if (tableModel != null)
					{
						// Only a CompanyContactModel gets the new contact appended to its data
						// vector; any other model only receives the change notification.
						if (tableModel instanceof CompanyContactModel)
						{
							((CompanyContactModel) tableModel).getDataVector().add(ci);
						}
						tableModel.fireTableDataChanged();
					}

					// The directory-updated message carries the external source and the new ID as
					// text, and it is sent after the row and the model have been updated.
					HM550Message msg = Controller.getInstance().getConnection().Request_Directory_DirectoryUpdated(ContactItem.ContactSources.SOURCE_EXTERNAL, Long.toString(id));
					Controller.getInstance().getConnection().SendData(msg);

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// An exception from the sequence, insert, model or message step resets the ID
					// to "-1" and returns before dispose. The dialog stays open, and another Save
					// takes the insert branch again with a new sequence value.
					ci.setEntryID("-1");
					JOptionPane.showMessageDialog(this, ex.toString(), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			else
			{
				// update
				try
				{
					// This uses the same escaping as the insert. The WHERE ID is parsed as a long,
					// so a non-numeric entry ID throws NumberFormatException before any SQL runs,
					// and the catch below reports it. Unlike the insert, the ID and the three
					// zeroed columns are not written.
					String sql = "UPDATE tblcustomers SET customer_business=E'" + txtBusiness1.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_business2=E'" + txtBusiness2.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_home=E'" + txtHome.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_mobile=E'" + txtMobile.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_title=E'" + txtTitle.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_firstname=E'" + txtFirstname.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_surname=E'" + txtSurname.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_company=E'" + txtCompany.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_city=E'" + txtCity.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_fax=E'" + txtFax.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_email=E'" + txtEmail.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_street_address=E'" + txtAddress.getText().replace("\\", "\\\\").replace("'", "\\'") + "'," + "customer_xmppid=E'" + txtXmpp.getText().replace("\\", "\\\\").replace("'", "\\'") + "'" + " WHERE customer_id=" + Long.parseLong(ci.getEntryID()) + "";
					// The full statement, field values included, goes to standard output.
					System.out.println(sql);
					Controller.getInstance().getDatabase().execute(sql);
					// The in-memory contact changes only after the database call returns, so a
					// failed update leaves ci holding its old values.
					ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
					ci.setContactFirstname(txtFirstname.getText());
					ci.setContactSurname(txtSurname.getText());
					ci.setContactTitle(txtTitle.getText());
					ci.setContactCompany(txtCompany.getText());
					ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusiness1.getText()));
					ci.setContactPhoneBusiness(1, new PhoneNumber(txtBusiness2.getText()));
					ci.setContactPhoneHome(0, new PhoneNumber(txtHome.getText()));
					ci.setContactPhoneMobile(new PhoneNumber(txtMobile.getText()));
					ci.setXMPPID(txtXmpp.getText());
					ci.setCity(txtCity.getText());
					ci.setContactPhoneOfficeFax(new PhoneNumber(txtFax.getText()));
					ci.setContactEmail(txtEmail.getText());
					ci.setContactAddress(0, txtAddress.getText());
					// The update does not add ci to the model's data vector; it only fires a
					// change notification.
					if (tableModel != null)
					{
						tableModel.fireTableDataChanged();
					}
					HM550Message msg = Controller.getInstance().getConnection().Request_Directory_DirectoryUpdated(ContactItem.ContactSources.SOURCE_EXTERNAL, ci.getEntryID());
					Controller.getInstance().getConnection().SendData(msg);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// The dialog stays open with the user's edits intact so Save can be tried
					// again.
					JOptionPane.showMessageDialog(this, ex.toString(), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// Reached only when both checks passed and the chosen database branch finished without
			// an exception.
			this.dispose();
		}
		else if (e.getSource() == btnCancel)
		{
			// Cancel discards form edits, and nothing is written to ci, the database or the model.
			this.dispose();
		}
	}
}
