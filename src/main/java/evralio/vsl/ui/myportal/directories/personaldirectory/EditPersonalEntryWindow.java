/*
 * A modal dialog that loads one personal-source ContactItem into a grid of text fields, lets the
 * user change them, and copies them back into that same object. The constructor only builds the
 * layout and wires the buttons; editPersonalContact must then be called to bind the contact, fill
 * the fields, set up the subscribe button and block until the dialog is hidden, returning whether
 * Save ended it. Save checks the XMPP ID text and then copies every field into the contact through
 * writePersonalContactData, without writing to the database itself. The subscribe button also
 * copies the fields, then persists the contact with writeToDatabase and subscribes or unsubscribes
 * it through the XMPP manager. The button's current label, "subcribe" or "unsubcribe" from the
 * dictionary, is the only record of which action it performs next.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.vsl.hm550.VSLException;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;

/**
 * EditPersonalEntryWindow is used to add personal directory entries to the
 * VSL Portal.
 */
public class EditPersonalEntryWindow extends JDialog
{
	private static final long serialVersionUID = -6484547995594100655L;
	/**
	 * Determines whether a user selected Save or Cancel
	 */
	private boolean _returnValue = false;

	/**
	 * The contact data
	 */
	private ContactItem _currentContact = null;

	/**
	 * The main panel containing all control panels
	 */
	private JPanel _mainPanel = null;

	/* All text fields */
	private LimitedTextField _txtTitle;
	private LimitedTextField _txtFirstname;
	private LimitedTextField _txtSurname;
	private LimitedTextField _txtCompany;

	private LimitedTextField _txtAddress01;
	private LimitedTextField _txtAddress02;
	private LimitedTextField _txtAddress03;

	// Postal address fields
	private LimitedTextField _txtState;
	private LimitedTextField _txtPostCode;
	private JTextField _txtCity;
	private JTextField _txtCountry;

	private LimitedTextField _txtExtension;

	private LimitedTextField _txtBusiness01;
	private LimitedTextField _txtBusiness02;
	private LimitedTextField _txtBusinessFax;
	private LimitedTextField _txtCompanyNo;
	private LimitedTextField _txtAssistantNo;

	private LimitedTextField _txtHome01;
	private LimitedTextField _txtHome02;
	private LimitedTextField _txtHomeFax;

	private LimitedTextField _txtMobile;
	private LimitedTextField _txtPager;

	private LimitedTextField _txtEmail;

	private LimitedTextField _txtXMPPID;
	/**
	 * Its label text doubles as state: the handler compares it with the "subcribe" phrase to
	 * choose between subscribing and unsubscribing, so any relabelling must keep using exactly
	 * those two dictionary phrases.
	 */
	private JButton btnSubcribe;

	/**
	 * Save button
	 */
	private JButton _btnSave;
	/**
	 * Cancel button
	 */
	private JButton _btnClose;
	/**
	 * Default Size
	 */
	private Dimension _dimSize ;
	
	/**
	 * The constructor. This only creates the UI components, which will then be
	 * populated with the contact data.
	 */
	public EditPersonalEntryWindow()
	{
		super(Application.getInstance().getMainWindow());
		// Shared 200x18 minimum and preferred size for the short fields; fields that never get it
		// (company, addresses, email) keep their natural size and stretch across the rest of their
		// row instead.
		_dimSize = new Dimension(200, 18); 
		getContentPane().setLayout(new BorderLayout());

		// Create and initialize the main panel
		_mainPanel = new JPanel();
		GridBagLayout _gridLayout = new GridBagLayout();
		// One constraints object is reused for every component; this works because
		// GridBagLayout.setConstraints stores a clone, so later changes to _c do not affect
		// components already placed.
		GridBagConstraints _c = new GridBagConstraints();
		_mainPanel.setLayout(_gridLayout);
		_c.fill = GridBagConstraints.BOTH;
		_c.insets = new Insets(2, 0, 2, 0);
		_c.weighty = 0.0f;

		IDictionary d = Controller.getInstance().getDictionary();

		_c.weightx = 0.0f;
		JLabel lblTitle = new JLabel(d.getPhrase("personal_directory_add_title"));
		_gridLayout.setConstraints(lblTitle, _c);
		lblTitle.setHorizontalTextPosition(SwingConstants.CENTER);
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		_mainPanel.add(lblTitle);

		_c.weightx = 1.0f;
		_txtTitle = new LimitedTextField(50);
		_txtTitle.setMinimumSize(_dimSize);
		_txtTitle.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtTitle, _c);
		_mainPanel.add(_txtTitle);
		// Setting REMAINDER only after the title field makes the following blank label the last
		// cell of the first row, so the next component starts a new row.
		_c.gridwidth = GridBagConstraints.REMAINDER;

		_c.weightx = 0.0f;

		JLabel lblTitle01 = new JLabel(" ");
		_gridLayout.setConstraints(lblTitle01, _c);
		_mainPanel.add(lblTitle01);

		// Most rows follow the same five-cell pattern: label, field, blank gap label, label, then
		// a field with REMAINDER that closes the row; gridwidth is reset to 1 at the start of each
		// row.
		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblFirst = new JLabel(d.getPhrase("table_headings_first_name") + ":");
		_gridLayout.setConstraints(lblFirst, _c);
		_mainPanel.add(lblFirst);

		// Both name fields get weight 0.5, so extra width is split evenly between them.
		_c.weightx = 0.5f;
		_txtFirstname = new LimitedTextField(50);
		_txtFirstname.setMinimumSize(_dimSize);
		_txtFirstname.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtFirstname, _c);
		_mainPanel.add(_txtFirstname);

		_c.weightx = 0.0f;
		// A label made only of spaces holds the horizontal gap between the two label and field
		// pairs of a row.
		JLabel lblFirst01 = new JLabel("     ");
		_gridLayout.setConstraints(lblFirst01, _c);
		_mainPanel.add(lblFirst01);

		_c.weightx = 0.0f;
		JLabel lblSurname = new JLabel(d.getPhrase("setup_personalDetails_Surname"));
		_gridLayout.setConstraints(lblSurname, _c);
		_mainPanel.add(lblSurname);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 0.5f;
		_txtSurname = new LimitedTextField(50);
		_txtSurname.setMinimumSize(_dimSize);
		_txtSurname.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtSurname, _c);
		_mainPanel.add(_txtSurname);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblCompany = new JLabel(d.getPhrase("personal_directory_add_companyname"));
		_gridLayout.setConstraints(lblCompany, _c);
		_mainPanel.add(lblCompany);

		// Company spans the rest of its row (label plus one field), so it is as wide as the whole
		// form.
		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtCompany = new LimitedTextField(255);
		_gridLayout.setConstraints(_txtCompany, _c);
		_mainPanel.add(_txtCompany);

		// Spacer
		JLabel lblSpacer01 = new JLabel();
		// An empty label with REMAINDER forms its own row; with zero text its height is roughly
		// the 2 plus 2 pixels of insets, giving a small vertical gap between groups.
		_gridLayout.setConstraints(lblSpacer01, _c);
		_mainPanel.add(lblSpacer01);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblAddress01 = new JLabel(d.getPhrase("personal_directory_add_address1"));
		_gridLayout.setConstraints(lblAddress01, _c);
		_mainPanel.add(lblAddress01);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtAddress01 = new LimitedTextField(50);
		_gridLayout.setConstraints(_txtAddress01, _c);
		_mainPanel.add(_txtAddress01);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblAddress02 = new JLabel(d.getPhrase("personal_directory_add_address2"));
		_gridLayout.setConstraints(lblAddress02, _c);
		_mainPanel.add(lblAddress02);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtAddress02 = new LimitedTextField(50);
		_gridLayout.setConstraints(_txtAddress02, _c);
		_mainPanel.add(_txtAddress02);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblAddress03 = new JLabel(d.getPhrase("personal_directory_add_address3"));
		_gridLayout.setConstraints(lblAddress03, _c);
		_mainPanel.add(lblAddress03);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtAddress03 = new LimitedTextField(50);
		_gridLayout.setConstraints(_txtAddress03, _c);
		_mainPanel.add(_txtAddress03);

		// Spacer
		JLabel lblSpacer02 = new JLabel();
		_gridLayout.setConstraints(lblSpacer02, _c);
		_mainPanel.add(lblSpacer02);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblState = new JLabel(d.getPhrase("personal_directory_add_state"));
		_gridLayout.setConstraints(lblState, _c);
		_mainPanel.add(lblState);

		_c.weightx = 1.0f;
		// State and postcode follow the five-cell pattern; postcode accepts at most 10 characters
		// while the other address parts accept 50.
		_txtState = new LimitedTextField(50);
		_txtState.setMinimumSize(_dimSize);
		_txtState.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtState, _c);
		_mainPanel.add(_txtState);

		_c.weightx = 0.0f;
		JLabel lblState01 = new JLabel("     ");
		_gridLayout.setConstraints(lblState01, _c);
		_mainPanel.add(lblState01);

		_c.weightx = 0.0f;
		JLabel lblPostCode = new JLabel(d.getPhrase("personal_directory_add_postcode"));
		_gridLayout.setConstraints(lblPostCode, _c);
		_mainPanel.add(lblPostCode);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtPostCode = new LimitedTextField(10);
		_txtPostCode.setMinimumSize(_dimSize);
		_txtPostCode.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtPostCode, _c);
		_mainPanel.add(_txtPostCode);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblCity = new JLabel(d.getPhrase("city"));
		_gridLayout.setConstraints(lblCity, _c);
		_mainPanel.add(lblCity);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		// Unlike the other fields, city keeps weight 0 and no fixed size, so it takes its natural
		// width and no share of extra space.
		_txtCity = new LimitedTextField(50);
		_gridLayout.setConstraints(_txtCity, _c);
		_mainPanel.add(_txtCity);

		_c.weightx = 0.0f;
		JLabel lblCity011 = new JLabel("     ");
		_gridLayout.setConstraints(lblCity011, _c);
		_mainPanel.add(lblCity011);

		_c.weightx = 0.0f;
		JLabel lblCountry = new JLabel(d.getPhrase("personal_directory_add_country"));
		_gridLayout.setConstraints(lblCountry, _c);
		_mainPanel.add(lblCountry);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtCountry = new LimitedTextField(50);
		_gridLayout.setConstraints(_txtCountry, _c);
		_mainPanel.add(_txtCountry);

		// Spacer
		JLabel lblSpacer03 = new JLabel();
		// Spacer row separating the postal address block from the telephone numbers.
		_gridLayout.setConstraints(lblSpacer03, _c);
		_mainPanel.add(lblSpacer03);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblExtention = new JLabel(d.getPhrase("setup_personalDetails_Extension"));
		_gridLayout.setConstraints(lblExtention, _c);
		_mainPanel.add(lblExtention);

		// Extension is the only field in its row; the blank label after it carries REMAINDER to
		// close the row.
		_c.weightx = 1f;
		_txtExtension = new LimitedTextField(25);
		_txtExtension.setMinimumSize(_dimSize);
		_txtExtension.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtExtension, _c);
		_mainPanel.add(_txtExtension);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 0.0f;
		JLabel lblExtention01 = new JLabel(" ");
		_gridLayout.setConstraints(lblExtention01, _c);
		_mainPanel.add(lblExtention01);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblBusiness01 = new JLabel(d.getPhrase("personal_directory_add_business1"));
		_gridLayout.setConstraints(lblBusiness01, _c);
		_mainPanel.add(lblBusiness01);

		_c.weightx = 1.0f;
		// Phone number fields all accept at most 25 characters.
		_txtBusiness01 = new LimitedTextField(25);
		_txtBusiness01.setMinimumSize(_dimSize);
		_txtBusiness01.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtBusiness01, _c);
		_mainPanel.add(_txtBusiness01);

		_c.weightx = 0.0f;
		JLabel lblBusinessGap = new JLabel("     ");
		_gridLayout.setConstraints(lblBusinessGap, _c);
		_mainPanel.add(lblBusinessGap);

		_c.weightx = 0.0f;
		JLabel lblBusiness02 = new JLabel(d.getPhrase("personal_directory_add_business2"));
		_gridLayout.setConstraints(lblBusiness02, _c);
		_mainPanel.add(lblBusiness02);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtBusiness02 = new LimitedTextField(25);
		_txtBusiness02.setMinimumSize(_dimSize);
		_txtBusiness02.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtBusiness02, _c);
		_mainPanel.add(_txtBusiness02);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblBusinessFax = new JLabel(d.getPhrase("personal_directory_add_businessfax"));
		_gridLayout.setConstraints(lblBusinessFax, _c);
		_mainPanel.add(lblBusinessFax);

		_c.weightx = 1.0f;
		_txtBusinessFax = new LimitedTextField(25);
		_txtBusinessFax.setMinimumSize(_dimSize);
		_txtBusinessFax.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtBusinessFax, _c);
		_mainPanel.add(_txtBusinessFax);

		_c.weightx = 0.0f;
		JLabel lblFaxGap = new JLabel("     ");
		_gridLayout.setConstraints(lblFaxGap, _c);
		_mainPanel.add(lblFaxGap);

		_c.weightx = 0.0f;
		// Normalise the label so it ends with a colon
		String strCompanyNo = d.getPhrase("company_phone");
		if (strCompanyNo.endsWith("."))
		{
			strCompanyNo = strCompanyNo.substring(0, strCompanyNo.length() - 1) + ":";
		}
		if (!strCompanyNo.endsWith(":"))
		{
			strCompanyNo = strCompanyNo + ":";
		}
		JLabel lblCompanyNo = new JLabel(strCompanyNo);
		_gridLayout.setConstraints(lblCompanyNo, _c);
		_mainPanel.add(lblCompanyNo);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtCompanyNo = new LimitedTextField(25);
		_txtCompanyNo.setMinimumSize(_dimSize);
		_txtCompanyNo.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtCompanyNo, _c);
		_mainPanel.add(_txtCompanyNo);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblAssistant = new JLabel(d.getPhrase("personal_directory_add_assistant"));
		_gridLayout.setConstraints(lblAssistant, _c);
		_mainPanel.add(lblAssistant);

		_c.weightx = 1.0f;
		_txtAssistantNo = new LimitedTextField(25);
		_txtAssistantNo.setMinimumSize(_dimSize);
		_txtAssistantNo.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtAssistantNo, _c);
		_mainPanel.add(_txtAssistantNo);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 0.0f;
		JLabel lblAssistant01 = new JLabel(" ");
		_gridLayout.setConstraints(lblAssistant01, _c);
		_mainPanel.add(lblAssistant01);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblHome01 = new JLabel(d.getPhrase("personal_directory_add_home1"));
		_gridLayout.setConstraints(lblHome01, _c);
		_mainPanel.add(lblHome01);

		_c.weightx = 1.0f;
		_txtHome01 = new LimitedTextField(25);
		_txtHome01.setMinimumSize(_dimSize);
		_txtHome01.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtHome01, _c);
		_mainPanel.add(_txtHome01);

		_c.weightx = 0.0f;
		JLabel lblHomeGap = new JLabel("     ");
		_gridLayout.setConstraints(lblHomeGap, _c);
		_mainPanel.add(lblHomeGap);

		_c.weightx = 0.0f;
		JLabel lblHome02 = new JLabel(d.getPhrase("personal_directory_add_home2"));
		_gridLayout.setConstraints(lblHome02, _c);
		_mainPanel.add(lblHome02);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtHome02 = new LimitedTextField(25);
		_txtHome02.setMinimumSize(_dimSize);
		_txtHome02.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtHome02, _c);
		_mainPanel.add(_txtHome02);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblHomeFax = new JLabel(d.getPhrase("personal_directory_add_homefax"));
		_gridLayout.setConstraints(lblHomeFax, _c);
		_mainPanel.add(lblHomeFax);

		_c.weightx = 1.0f;
		_txtHomeFax = new LimitedTextField(25);
		_txtHomeFax.setMinimumSize(_dimSize);
		_txtHomeFax.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtHomeFax, _c);
		_mainPanel.add(_txtHomeFax);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 0.0f;
		JLabel lblHomeFax01 = new JLabel(" ");
		_gridLayout.setConstraints(lblHomeFax01, _c);
		_mainPanel.add(lblHomeFax01);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;

		// The mobile label gets the same trailing-colon normalisation as the company number label.
		String strMobileNo = d.getPhrase("personal_directory_add_mobile");
		if (strMobileNo.endsWith("."))
		{
			strMobileNo = strMobileNo.substring(0, strMobileNo.length() - 1) + ":";
		}
		if (!strMobileNo.endsWith(":"))
		{
			strMobileNo = strMobileNo + ":";
		}
		JLabel lblMobile = new JLabel(strMobileNo);
		_gridLayout.setConstraints(lblMobile, _c);
		_mainPanel.add(lblMobile);

		_c.weightx = 1.0f;
		_txtMobile = new LimitedTextField(25);
		_txtMobile.setMinimumSize(_dimSize);
		_txtMobile.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtMobile, _c);
		_mainPanel.add(_txtMobile);

		_c.weightx = 0.0f;
		JLabel lblMobileGap = new JLabel("     ");
		_gridLayout.setConstraints(lblMobileGap, _c);
		_mainPanel.add(lblMobileGap);

		_c.weightx = 0.0f;
		JLabel lblPager = new JLabel(d.getPhrase("personal_directory_add_pager"));
		_gridLayout.setConstraints(lblPager, _c);
		_mainPanel.add(lblPager);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtPager = new LimitedTextField(25);
		_txtPager.setMinimumSize(_dimSize);
		_txtPager.setPreferredSize(_dimSize);
		_gridLayout.setConstraints(_txtPager, _c);
		_mainPanel.add(_txtPager);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		JLabel lblEmail = new JLabel(d.getPhrase("conference_active_add_direct_email"));
		_gridLayout.setConstraints(lblEmail, _c);
		_mainPanel.add(lblEmail);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_txtEmail = new LimitedTextField(255);
		_gridLayout.setConstraints(_txtEmail, _c);
		_mainPanel.add(_txtEmail);

		_c.gridwidth = 1;
		_c.weightx = 0.0f;
		// The XMPP label, field and subscribe button are always created and constrained, but only
		// added to the panel when Versions.V2R7_FROZEN is true; the handlers and
		// editPersonalContact use them in both cases.
		JLabel lblXMPPID = new JLabel(d.getPhrase("xmppid") + ":");
		_gridLayout.setConstraints(lblXMPPID, _c);
		if(Versions.V2R7_FROZEN)
		_mainPanel.add(lblXMPPID);

		_c.gridwidth = 15;
		_c.weightx = 1.0f;
		_txtXMPPID = new LimitedTextField(70);
		_gridLayout.setConstraints(_txtXMPPID, _c);
		if(Versions.V2R7_FROZEN)
		_mainPanel.add(_txtXMPPID); 

		_c.gridwidth = 1;
		_c.weightx = 1.0f;
		// Blank label with weight 1.0 placed between the XMPP field and the subscribe button.
		JLabel lbl = new JLabel("    ");
		_gridLayout.setConstraints(lbl, _c);
		_mainPanel.add(lbl);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		btnSubcribe = new JButton(Controller.getInstance().getDictionary().getPhrase("subcribe"));
		_gridLayout.setConstraints(btnSubcribe, _c);
		if(Versions.V2R7_FROZEN)
		_mainPanel.add(btnSubcribe);

		// The action buttons
		_btnSave = new JButton(d.getPhrase("generic_save"));
		_btnClose = new JButton(d.getPhrase("generic_close"));
		_btnSave.setPreferredSize(new Dimension(90, 30));
		_btnClose.setPreferredSize(new Dimension(90, 30));
		JPanel pnl = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		pnl.setLayout(fl);
		pnl.add(_btnSave);
		pnl.add(_btnClose);

		_c.gridwidth = GridBagConstraints.REMAINDER;
		_c.weightx = 1.0f;
		_gridLayout.setConstraints(pnl, _c);
		_mainPanel.add(pnl);

		// The panel is transparent so the white content pane background set below shows behind the
		// form.
		_mainPanel.setOpaque(false);

		getContentPane().setBackground(new ColorUIResource(255, 255, 255));
		getContentPane().add(_mainPanel, BorderLayout.CENTER);
		// Blank labels on all four BorderLayout edges act as a margin around the grid.
		getContentPane().add(new JLabel(" "), BorderLayout.NORTH);
		getContentPane().add(new JLabel(" "), BorderLayout.SOUTH);
		getContentPane().add(new JLabel("   "), BorderLayout.EAST);
		getContentPane().add(new JLabel("   "), BorderLayout.WEST);
		setTitle(d.getPhrase("personal_directory_add_personal_contact"));
		setResizable(false);
		// pack computes the height the grid needs; the width is then fixed at 620 pixels and
		// resizing is turned off, so the layout never gets more or less horizontal space than
		// that.
		pack();
		setSize(620, getHeight());

		// Center the window on screen
		GraphicsTools.centerWindow(this);
		// Closing from the title bar disposes the dialog without touching _returnValue, so
		// editPersonalContact returns whatever value it already holds, false unless Save set it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Finally, hook events to all action buttons
		hookEvents();
	}

	/**
	 * Hook events to buttons
	 */
	private void hookEvents()
	{
		// Close button
		_btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Hiding the modal dialog releases the blocked setVisible(true) in
				// editPersonalContact, which then returns false.
				_returnValue = false;
				setVisible(false);
			}
		});

		// Save button
		_btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
			
				// An empty XMPP ID is accepted; a non-empty one must contain the exact,
				// case-sensitive text "xmpp:" and an "@", so "xmpp:user@host" passes while
				// "user@host" and "XMPP:user@host" are rejected here.
				if(_txtXMPPID.getText().length() > 0 && (!(_txtXMPPID.getText().contains("xmpp:")) ||  !(_txtXMPPID.getText().toLowerCase().contains("@"))) ) 
				{
					JOptionPane.showMessageDialog(
							EditPersonalEntryWindow.this,
							Controller.getInstance().getDictionary().getPhrase("error_xmppid_format"),						
							Controller.getInstance().getDictionary().getPhrase("generic_error"),							
							JOptionPane.ERROR_MESSAGE);

					// Returning leaves the dialog open and the contact unchanged so the user can
					// correct the ID.
					return;
					
				}
				
				
				// With no bound contact (editPersonalContact never called) Save does nothing;
				// writePersonalContactData returns true, so otherwise the fields are copied into
				// the caller's object and the dialog is hidden with a true result.
				if (_currentContact != null && writePersonalContactData())
				{

					_returnValue = true;
					setVisible(false);

				}
			}
		});
		
		// Subscribe / unsubscribe button
		btnSubcribe.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent e) 
			{
				
				try
				{
					// This check lower-cases the text, so "XMPP:" is accepted here although Save
					// rejects it, and there is no "@" check; an empty field fails because it has
					// no "xmpp:".
					if(!_txtXMPPID.getText().toLowerCase().contains("xmpp:"))
					{
						JOptionPane.showMessageDialog(
								EditPersonalEntryWindow.this,
								Controller.getInstance().getDictionary().getPhrase("error_xmppid_format"),               
								Controller.getInstance().getDictionary().getPhrase("generic_error"),               
								JOptionPane.ERROR_MESSAGE);

						return;
					}
					// Subscribing needs the local user to have a non-empty nickname; a null or
					// empty one stops here with an error before anything is written.
					if(Controller.getInstance().getUserManager().getLocalUser().getNickName() == null ||Controller.getInstance().getUserManager().getLocalUser().getNickName().length() == 0 )
					{
						JOptionPane.showMessageDialog(
								EditPersonalEntryWindow.this,
								Controller.getInstance().getDictionary().getPhrase("no_xmpp_id"),               
								Controller.getInstance().getDictionary().getPhrase("generic_error"),               
								JOptionPane.ERROR_MESSAGE);

						return;
					}
					// The form is copied into the contact before the XMPP calls so they see the
					// current ID; together with writeToDatabase below, this means a later Close
					// still leaves these edits in the contact object.
					writePersonalContactData();
					
					// Duplicate checking applies only when the label says subscribe; unsubscribing
					// skips it.
					if(btnSubcribe.getText().equals(Controller.getInstance().getDictionary().getPhrase("subcribe")))
					{
						if(Controller.getInstance().getXmppManager().inMySubcribeList(_currentContact))
						{	
							JOptionPane.showMessageDialog(
									EditPersonalEntryWindow.this,
									Controller.getInstance().getDictionary().getPhrase("duplicate_xmpp_id"),               
									Controller.getInstance().getDictionary().getPhrase("generic_error"),               
									JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					
					// The contact is persisted before the XMPP call, so a subscribe that then
					// fails still leaves the saved contact in the database.
					_currentContact.writeToDatabase();
					
					if(btnSubcribe.getText().equals(Controller.getInstance().getDictionary().getPhrase("subcribe")))
					{	
						try
						{
							// On failure the user sees an error and the method returns early,
							// leaving the label and field editability as they were.
							Controller.getInstance().getXmppManager().subcribeContact(_currentContact);
						}
						catch(Exception e3)
						{
							JOptionPane.showMessageDialog(
									EditPersonalEntryWindow.this,
									Controller.getInstance().getDictionary().getPhrase("failed_subscribe"),                 
									Controller.getInstance().getDictionary().getPhrase("generic_error"),                 
									JOptionPane.ERROR_MESSAGE);
							e3.printStackTrace();
							return;
						}
					}
					else 
					{
						try
						{
							// An unsubscribe failure is only printed; execution continues to the
							// refresh below, which then shows whatever membership the manager
							// reports.
							Controller.getInstance().getXmppManager().unsubcribeContact(_currentContact);
						}
						catch(Exception e2)
						{
							e2.printStackTrace();
						}
					}
					
					// The button and field are refreshed from actual list membership rather than
					// from the action just tried: if the ID is in the list the field is locked and
					// the button offers unsubscribe, otherwise the field is editable and it offers
					// subscribe.
					if(_currentContact.getXMPPID() != null && _currentContact.getXMPPID().length() != 0  && Controller.getInstance().getXmppManager().inMySubcribeList(_currentContact))
					{
						_txtXMPPID.setEditable(false);
						btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("unsubcribe"));
					}
					else
					{
						_txtXMPPID.setEditable(true);
						btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
					}
			
				}
				catch(Exception e1)
				{
					// Any other failure is reported to the user and printed, and the dialog stays
					// open in whatever state it had reached.
					JOptionPane.showMessageDialog(
							EditPersonalEntryWindow.this,
							Controller.getInstance().getDictionary().getPhrase("failed_subscribe"),
							Controller.getInstance().getDictionary().getPhrase("generic_error"),
							JOptionPane.ERROR_MESSAGE);
					// Any other exception, including from the nickname lookup or writeToDatabase,
					// ends up here.
					e1.printStackTrace();
				}				
			}			
		});
	}

	/**
	 * Write the form data to the personal contact
	 * 
	 * @return always true
	 */
	private boolean writePersonalContactData()
	{
		
		// Every field is copied back, overwriting all earlier values; addresses use slots 0 to 2,
		// business and home numbers slots 0 and 1.
		_currentContact.setContactAddress(0, _txtAddress01.getText());
		_currentContact.setContactAddress(1, _txtAddress02.getText());
		_currentContact.setContactAddress(2, _txtAddress03.getText());
		_currentContact.setContactCompany(_txtCompany.getText());
		_currentContact.setContactCountry(_txtCountry.getText());
		_currentContact.setContactEmail(_txtEmail.getText());
		
		_currentContact.setXMPPID(_txtXMPPID.getText());
		
		_currentContact.setContactFirstname(_txtFirstname.getText());
		// Each phone field is wrapped in a new PhoneNumber even when empty, so an emptied field
		// replaces the old number rather than clearing it to null.
		_currentContact.setContactPhoneAssistant(new PhoneNumber(_txtAssistantNo.getText()));
		_currentContact.setContactPhoneBusiness(0, new PhoneNumber(_txtBusiness01.getText()));
		_currentContact.setContactPhoneBusiness(1, new PhoneNumber(_txtBusiness02.getText()));
		_currentContact.setContactPhoneCompany(new PhoneNumber(_txtCompanyNo.getText()));
		_currentContact.setContactPhoneExtension(new PhoneNumber(_txtExtension.getText()));
		_currentContact.setContactPhoneHome(0, new PhoneNumber(_txtHome01.getText()));
		_currentContact.setContactPhoneHome(1, new PhoneNumber(_txtHome02.getText()));
		_currentContact.setContactPhoneHomeFax(new PhoneNumber(_txtHomeFax.getText()));
		_currentContact.setContactPhoneMobile(new PhoneNumber(_txtMobile.getText()));
		_currentContact.setContactPhoneOfficeFax(new PhoneNumber(_txtBusinessFax.getText()));
		_currentContact.setContactPhonePager(new PhoneNumber(_txtPager.getText()));
		_currentContact.setContactPostCode(_txtPostCode.getText());
		_currentContact.setContactState(_txtState.getText());
		_currentContact.setContactSurname(_txtSurname.getText());
		_currentContact.setContactTitle(_txtTitle.getText());
		_currentContact.setCity(_txtCity.getText());

		return true;
	}

	/**
	 * Shows the dialog modally for editing the given personal contact.
	 * 
	 * @param contact the personal contact to edit
	 * @return true if the user saved the contact, false otherwise
	 * @throws Exception if the contact is null or not a personal contact
	 */
	public boolean editPersonalContact(ContactItem contact) throws Exception
	{
		// Both checks run before any state changes, so a rejected contact leaves the dialog
		// unbound and untouched.
		if (contact == null)
		{
			throw new VSLException(18);
		}

		// Only personal contacts (source 1) can be edited here
		if (contact.getContactSource() != ContactItem.ContactSources.SOURCE_PERSONAL) throw new VSLException(20);

		// The reference is kept rather than copied, so Save and subscribe modify the caller's own
		// ContactItem.
		_currentContact = contact;

		_txtAddress01.setText(contact.getContactAddress(0));
		_txtAddress02.setText(contact.getContactAddress(1));
		_txtAddress03.setText(contact.getContactAddress(2));
		// A null phone number is shown as an empty field; otherwise its display form is shown.
		_txtAssistantNo.setText((contact.getContactPhoneAssistant() == null ? "" : contact.getContactPhoneAssistant().getDisplayNumber()));
		_txtBusiness01.setText((contact.getContactPhoneBusiness(0) == null ? "" : contact.getContactPhoneBusiness(0).getDisplayNumber()));
		_txtBusiness02.setText((contact.getContactPhoneBusiness(1) == null ? "" : contact.getContactPhoneBusiness(1).getDisplayNumber()));
		_txtBusinessFax.setText((contact.getContactPhoneOfficeFax() == null ? "" : contact.getContactPhoneOfficeFax().getDisplayNumber()));
		_txtCompany.setText(contact.getContactCompany());
		_txtCompanyNo.setText((contact.getContactPhoneCompany() == null ? "" : contact.getContactPhoneCompany().getDisplayNumber()));
		_txtCountry.setText(contact.getContactCountry());
		_txtCity.setText(contact.getCity());
		_txtEmail.setText(contact.getContactEmail());
		_txtXMPPID.setText(contact.getXMPPID());
	
		_txtExtension.setText((contact.getContactPhoneExtension() == null ? "" : contact.getContactPhoneExtension().getDisplayNumber()));
		_txtFirstname.setText(contact.getContactFirstname());
		_txtHome01.setText((contact.getContactPhoneHome(0) == null ? "" : contact.getContactPhoneHome(0).getDisplayNumber()));
		_txtHome02.setText((contact.getContactPhoneHome(1) == null ? "" : contact.getContactPhoneHome(1).getDisplayNumber()));
		_txtHomeFax.setText((contact.getContactPhoneHomeFax() == null ? "" : contact.getContactPhoneHomeFax().getDisplayNumber()));
		_txtMobile.setText((contact.getContactPhoneMobile() == null ? "" : contact.getContactPhoneMobile().getDisplayNumber()));
		_txtPager.setText((contact.getContactPhonePager() == null ? "" : contact.getContactPhonePager().getDisplayNumber()));
		_txtPostCode.setText(contact.getContactPostCode());
		_txtState.setText(contact.getContactState());
		_txtTitle.setText(contact.getContactTitle());
		_txtCompanyNo.setText((contact.getContactPhoneCompany() == null ? "" : contact.getContactPhoneCompany().getDisplayNumber()));
		_txtSurname.setText(contact.getContactSurname());
				
		// While typing, the subscribe button is enabled only when the ID field is non-empty and
		// the XMPP manager reports subscribing as enabled.
		_txtXMPPID.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) 
			{
			
			
				if(_txtXMPPID.getText().length() > 0 && Controller.getInstance().getXmppManager().isSubscribeEnabled())
				{
					btnSubcribe.setEnabled(true);
				}
				else 
				{
					btnSubcribe.setEnabled(false);
				}
			}
			
		});
		// Check whether the contact is in the subscribe list and whether it is pending
		if(_txtXMPPID.getText().length() == 0 )
		{
			_txtXMPPID.setEditable(true);
			btnSubcribe.setEnabled(false);
			btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
		}
		else if(contact.getXMPPID() != null && contact.getXMPPID().length() != 0  && Controller.getInstance().getXmppManager().inMySubcribeList(contact))
		{
			
			// Check whether the contact is allowed to edit
			XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionByContect(contact);
			
			// A subscription whose incoming status is STATUS_NONE is treated as not subscribed:
			// the ID stays editable and the button offers subscribe again. A null subscription
			// falls to the locked, unsubscribe branch.
			if(sub != null && sub.getSubStatusIn() == XMPPSubscription.STATUS_NONE)
			{
				_txtXMPPID.setEditable(true);
				btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
				if(Controller.getInstance().getXmppManager().isSubscribeEnabled())
					btnSubcribe.setEnabled(true);
				else 
					btnSubcribe.setEnabled(false);
			}
			else
			{
				// Otherwise the ID is locked so it cannot drift from the subscription, and the
				// button offers unsubscribe.
				_txtXMPPID.setEditable(false);
				btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("unsubcribe"));
				if(Controller.getInstance().getXmppManager().isSubscribeEnabled())
					btnSubcribe.setEnabled(true);
				else 
					btnSubcribe.setEnabled(false);
			}
			
		}
		else
		{	
			// A non-empty ID not in the subscribe list stays editable and the button offers
			// subscribe, enabled only when the manager allows subscribing.
			_txtXMPPID.setEditable(true);
			btnSubcribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
			if(Controller.getInstance().getXmppManager().isSubscribeEnabled())
				btnSubcribe.setEnabled(true);
			else 
				btnSubcribe.setEnabled(false);
		}
		

		// setVisible(true) on a modal dialog blocks here until Save, Close or the window close
		// hides it.
		setModal(true);
		setVisible(true);

		// True only when Save hid the dialog; Close sets false, and a title-bar close returns the
		// value already held.
		return _returnValue;
	}
}
