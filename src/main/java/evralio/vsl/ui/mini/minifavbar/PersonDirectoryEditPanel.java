/*
 * Builds a fixed-position form for entering or editing one personal directory contact, and turns
 * the form's text back into a ContactItem. The constructor creates a dictionary-labelled text
 * field for each contact attribute and fills the fields from a given contact. It then registers
 * the panel as its own ComponentListener, so componentResized can place every component, since no
 * layout manager is used. A key listener on the two name fields reports readiness. getSelectItem,
 * called directly or through getSelectItems, copies all fields into the shared ci field, creating
 * that contact on first use.
 */
package evralio.vsl.ui.mini.minifavbar;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.contacts.ContactInputPanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Serves as a ContactInputPanel whose getPanel is the panel itself, and listens to its own
 * component events so it can lay out its children on resize.
 */
public class PersonDirectoryEditPanel extends ContactInputPanel implements ComponentListener
{
    /**
     * Each attribute has one text field here and a matching label below; the constructor fills the
     * field from ci and getSelectItem writes it back.
     */
    private LimitedTextField txtTitle;
    private LimitedTextField txtFirstname;
    private LimitedTextField txtSurname;
    private LimitedTextField txtCompany;
    private LimitedTextField txtAddress01;
    private LimitedTextField txtAddress02;
    private LimitedTextField txtAddress03;
    private LimitedTextField txtState;
    private LimitedTextField txtPostCode;
    private LimitedTextField txtCountry;
    private LimitedTextField txtCity;
    private LimitedTextField txtExtension;
    private LimitedTextField txtBusiness01;
    private LimitedTextField txtBusiness02;
    private LimitedTextField txtBusinessFax;
    private LimitedTextField txtCompanyNo;
    private LimitedTextField txtAssistantNo;
    private LimitedTextField txtHome01;
    private LimitedTextField txtHome02;
    private LimitedTextField txtHomeFax;
    private LimitedTextField txtMobile;
    private LimitedTextField txtPager;
    private LimitedTextField txtEmail;
    private LimitedTextField txtXMPPID;
    
    /**
     * Placed beside the XMPP field by componentResized; this class attaches no action to it.
     */
    private ColorBorderButton btnSubcribe;
    
    private SFGLabel lblTitle;
    private SFGLabel lblFirst;
    private SFGLabel lblSurname;
    private SFGLabel lblCompany;
    private SFGLabel lblAddress01;
    private SFGLabel lblAddress02;
    private SFGLabel lblAddress03;
    private SFGLabel lblState;
    private SFGLabel lblPostCode;
    private SFGLabel lblCountry;
    private SFGLabel lblCity;
    private SFGLabel lblExtention;
    private SFGLabel lblBusiness01;
    private SFGLabel lblBusiness02;
    private SFGLabel lblBusinessFax;
    private SFGLabel lblCompanyNo;
    private SFGLabel lblAssistant;
    private SFGLabel lblHome01;
    private SFGLabel lblHome02;
    private SFGLabel lblHomeFax;
    private SFGLabel lblMobile;
    private SFGLabel lblPager;
    private SFGLabel lblEmail;
    private SFGLabel lblXMPPID;
    
    /**
     * Contact being edited, or null until getSelectItem first builds one; getSelectItem and
     * getSelectItems both assign it.
     */
    private ContactItem ci;
    
    /**
     * ci may be null. In that case getSelectItem creates a new ContactItem the first time both
     * name fields are not empty. Otherwise the fields start with the data of ci.
     */
    public PersonDirectoryEditPanel(ContactItem ci)
    {
        // Not opaque, so the parent's background shows through around the fields.
        setOpaque(false);
        this.ci = ci;
        // With a null layout no child has a size until componentResized sets explicit bounds.
        setLayout(null);
        
        // Label text comes from the controller's dictionary by phrase key; some keys get a ':'
        // appended here, others are shown as returned.
        lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_title"));
		txtTitle = new LimitedTextField(5);
		lblFirst = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name")+":");
		txtFirstname = new LimitedTextField(50);
		lblSurname = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Surname"));
		txtSurname = new LimitedTextField(50);
		lblCompany = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_companyname"));
		txtCompany = new LimitedTextField(255);
		lblAddress01 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_address1"));
		txtAddress01 = new LimitedTextField(50);
		lblAddress02 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_address2"));
		txtAddress02 = new LimitedTextField(50);
		lblAddress03 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_address3"));
		txtAddress03 = new LimitedTextField(50);
		lblState = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_state"));
		txtState = new LimitedTextField(50);
		lblPostCode = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_postcode"));
		txtPostCode = new LimitedTextField(10);
		lblCountry = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_country"));
		txtCountry = new LimitedTextField(50);
		lblCity = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("city")+":");
		txtCity = new LimitedTextField(25);
		lblExtention = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Extension"));
		txtExtension = new LimitedTextField(25);
		lblBusiness01 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_business1"));
		txtBusiness01 = new LimitedTextField(25);
		lblBusiness02 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_business2"));
		txtBusiness02 = new LimitedTextField(25);
		lblBusinessFax = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_businessfax"));
		txtBusinessFax = new LimitedTextField(25);
		
		// Shared by both name fields. Readiness is true as soon as either trimmed name has a
		// character. For example, first name '  ' with an empty surname reports false, and first
		// name 'A' reports true. Nothing is fired during construction, so the first report follows
		// the first key release in a name field.
		KeyAdapter kAdapter = new KeyAdapter()
		{
		    @Override
            public void keyReleased(KeyEvent evt)
		    {
		        if (txtFirstname.getText().trim().length() <= 0 && txtSurname.getText().trim().length() <= 0)
		        {
		            fireReadyStatusChanged(false);
		        }
		        else
		        {
		            fireReadyStatusChanged(true);
		        }
		    }
		};
		txtFirstname.addKeyListener(kAdapter);
		txtSurname.addKeyListener(kAdapter);
		
		// Makes the label end in exactly one colon: a trailing '.' is swapped for ':', and a
		// missing colon is appended. For example, 'Phone.' becomes 'Phone:', 'Phone' becomes
		// 'Phone:', and 'Phone:' is left as it is.
		String strCompanyNo = Controller.getInstance().getDictionary().getPhrase("company_phone");
		if(strCompanyNo.endsWith("."))
		    strCompanyNo = strCompanyNo.substring(0, strCompanyNo.length()-1) +":";
		if(!strCompanyNo.endsWith(":"))
		    strCompanyNo += ":";
		lblCompanyNo = new SFGLabel(strCompanyNo);
		txtCompanyNo = new LimitedTextField(25);
		lblAssistant = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_assistant"));
		txtAssistantNo = new LimitedTextField(25);
		lblHome01 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home1"));
		txtHome01 = new LimitedTextField(25);
		lblHome02 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_home2"));
		txtHome02 = new LimitedTextField(25);
		lblHomeFax = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_homefax"));
		txtHomeFax = new LimitedTextField(25);
				
		// Same colon handling as for the company number label above.
		String strMobileNo = Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile");
		if(strMobileNo.endsWith("."))
		    strMobileNo = strMobileNo.substring(0, strMobileNo.length()-1) + ":";
		if(!strMobileNo.endsWith(":"))
		    strMobileNo += ":";
		lblMobile = new SFGLabel(strMobileNo);
		txtMobile = new LimitedTextField(25);
		lblPager = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_pager"));
		txtPager = new LimitedTextField(25);
		lblEmail = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_email"));
		txtEmail = new LimitedTextField(255);
		lblXMPPID = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("xmppid")+":");
		txtXMPPID = new LimitedTextField(70);
		btnSubcribe = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("subcribe"));
		
		// A contact to edit fills the fields, so getSelectItem writes back its own data.
		if (ci != null)
		{
		    txtTitle.setText(ci.getContactTitle());
		    txtFirstname.setText(ci.getContactFirstname());
		    txtSurname.setText(ci.getContactSurname());
		    txtCompany.setText(ci.getContactCompany());
		    txtAddress01.setText(ci.getContactAddress(0));
		    txtAddress02.setText(ci.getContactAddress(1));
		    txtAddress03.setText(ci.getContactAddress(2));
		    txtState.setText(ci.getContactState());
		    txtPostCode.setText(ci.getContactPostCode());
		    txtCountry.setText(ci.getContactCountry());
		    txtCity.setText(ci.getCity());
		    // A missing number shows as empty text and a present one as its display form;
		    // getSelectItem later builds a new PhoneNumber from whatever text is left.
		    txtExtension.setText(ci.getContactPhoneExtension() == null ? "" : ci.getContactPhoneExtension().getDisplayNumber());
		    txtBusiness01.setText(ci.getContactPhoneBusiness(0) == null ? "" : ci.getContactPhoneBusiness(0).getDisplayNumber());
		    txtBusiness02.setText(ci.getContactPhoneBusiness(1) == null ? "" : ci.getContactPhoneBusiness(1).getDisplayNumber());
		    txtBusinessFax.setText(ci.getContactPhoneOfficeFax() == null ? "" : ci.getContactPhoneOfficeFax().getDisplayNumber());
		    txtCompanyNo.setText(ci.getContactPhoneCompany() == null ? "" : ci.getContactPhoneCompany().getDisplayNumber());
		    txtAssistantNo.setText(ci.getContactPhoneAssistant() == null ? "" : ci.getContactPhoneAssistant().getDisplayNumber());
		    txtHome01.setText(ci.getContactPhoneHome(0) == null ? "" : ci.getContactPhoneHome(0).getDisplayNumber());
		    txtHome02.setText(ci.getContactPhoneHome(1) == null ? "" : ci.getContactPhoneHome(1).getDisplayNumber());
		    txtHomeFax.setText(ci.getContactPhoneHomeFax() == null ? "" : ci.getContactPhoneHomeFax().getDisplayNumber());
		    txtMobile.setText(ci.getContactPhoneMobile() == null ? "" : ci.getContactPhoneMobile().getDisplayNumber());
		    txtPager.setText(ci.getContactPhonePager() == null ? "" : ci.getContactPhonePager().getDisplayNumber());
		    txtEmail.setText(ci.getContactEmail());
		    txtXMPPID.setText(ci.getXMPPID());
		}
		
		// Components are only added here; with no layout manager their positions come solely from
		// componentResized.
		add(lblTitle);
		add(txtTitle);
		add(lblFirst);
		add(txtFirstname);
		add(lblSurname);
		add(txtSurname);
		add(lblCompany);
		add(txtCompany);
		add(lblAddress01);
		add(txtAddress01);
		add(lblAddress02);
		add(txtAddress02);
		add(lblAddress03);
		add(txtAddress03);
		add(lblState);
		add(txtState);
		add(lblPostCode);
		add(txtPostCode);
		add(lblCountry);
		add(txtCountry);
		add(lblCity);
		add(txtCity);
		add(lblExtention);
		add(txtExtension);
		add(lblBusiness01);
		add(txtBusiness01);
		add(lblBusiness02);
		add(txtBusiness02);
		add(lblBusinessFax);
		add(txtBusinessFax);
				
		add(lblCompanyNo);
		add(txtCompanyNo);
		add(lblAssistant);
		add(txtAssistantNo);
		
		add(lblHome01);
		add(txtHome01);
		add(lblHome02);
		add(txtHome02);
		add(lblHomeFax);
		add(txtHomeFax);
		
		add(lblMobile);
		add(txtMobile);
		add(lblPager);
		add(txtPager);
		
		add(lblEmail);
		add(txtEmail);
		add(lblXMPPID);
		add(txtXMPPID);
		add(btnSubcribe);
		
		// Registered after every component exists and is added, so the first resize event can
		// place them all.
		addComponentListener(this);
    }
    
    /**
     * Returns null when both name fields are empty, compared without trimming, so a name made only
     * of spaces passes here. Otherwise it reuses ci, or creates a personal-source ContactItem from
     * the controller's logger, connection and user manager. It then overwrites every attribute
     * from the fields, so repeated calls update and return the same object.
     */
    @Override
    public ContactItem getSelectItem()
    {
        if (txtFirstname.getText().length() == 0 && txtSurname.getText().length() == 0) return null;
        
        // Created only once; later calls keep editing this instance rather than making another.
        if (ci == null)
        {
            ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager()); //$NON-NLS-1$
            ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
        }
        
        // Text attributes are copied as typed, with empty text stored as an empty string; the post
        // code below is the exception.
        ci.setContactAddress(0, txtAddress01.getText());
        ci.setContactAddress(1, txtAddress02.getText());
        ci.setContactAddress(2, txtAddress03.getText());
        ci.setContactCompany(txtCompany.getText());
        ci.setContactCountry(txtCountry.getText());
        ci.setContactEmail(txtEmail.getText());
        ci.setXMPPID(txtXMPPID.getText());
        ci.setContactFirstname(txtFirstname.getText());
        // An empty phone field clears that number to null, and a non-empty one becomes a new
        // PhoneNumber built from the raw text; this method does no format check.
        ci.setContactPhoneAssistant(txtAssistantNo.getText().length() == 0 ? null : new PhoneNumber(txtAssistantNo.getText(), 1));
        ci.setContactPhoneBusiness(0, txtBusiness01.getText().length() == 0 ? null : new PhoneNumber(txtBusiness01.getText(), 1));
        ci.setContactPhoneBusiness(1, txtBusiness02.getText().length() == 0 ? null : new PhoneNumber(txtBusiness02.getText(), 1));
        ci.setContactPhoneCompany(txtCompanyNo.getText().length() == 0 ? null : new PhoneNumber(txtCompanyNo.getText(), 1));
        ci.setContactPhoneExtension(txtExtension.getText().length() == 0 ? null : new PhoneNumber(txtExtension.getText(), 1));
        ci.setContactPhoneHome(0, txtHome01.getText().length() == 0 ? null : new PhoneNumber(txtHome01.getText(), 1));
        ci.setContactPhoneHome(1, txtHome02.getText().length() == 0 ? null : new PhoneNumber(txtHome02.getText(), 1));
        ci.setContactPhoneHomeFax(txtHomeFax.getText().length() == 0 ? null : new PhoneNumber(txtHomeFax.getText(), 1));
        ci.setContactPhoneMobile(txtMobile.getText().length() == 0 ? null : new PhoneNumber(txtMobile.getText(), 1));
        ci.setContactPhoneOfficeFax(txtBusinessFax.getText().length() == 0 ? null : new PhoneNumber(txtBusinessFax.getText(), 1));
        ci.setContactPhonePager(txtPager.getText().length() == 0 ? null : new PhoneNumber(txtPager.getText(), 1));
        // Unlike the other text attributes, an empty post code is stored as null rather than as an
        // empty string.
        ci.setContactPostCode(txtPostCode.getText().length() == 0 ? null : txtPostCode.getText());
        ci.setContactState(txtState.getText());
        ci.setContactSurname(txtSurname.getText());
        ci.setContactTitle(txtTitle.getText());
        ci.setCity(txtCity.getText());
        
        return ci;
    }
    
    /**
     * Wraps getSelectItem in a Vector: it is empty when both names are empty and otherwise holds
     * that single contact. The result is also stored back in ci.
     */
    @Override
    public Vector<ContactItem> getSelectItems()
    {
        Vector<ContactItem> result = new Vector<ContactItem>();
        ci = getSelectItem();
        if (ci != null)
        {
            result.add(ci);
        }
        return result;
    }
    
    @Override
    public void setPanelEnable(boolean enabled)
    {
    }
    
    /**
     * The form is its own panel, so callers embed this object directly.
     */
    @Override
    public JPanel getPanel()
    {
        return this;
    }
    
    /**
     * Focus starts in the title field, the top-left field of the form.
     */
    @Override
    public void setFocus()
    {
        txtTitle.requestFocus();
    }
    
    /**
     * Required by ComponentListener; hiding, moving and showing need no work, only resizing does.
     */
    @Override
    public void componentHidden(ComponentEvent evt)
    {
    }
    
    @Override
    public void componentMoved(ComponentEvent evt)
    {
    }
    
    /**
     * Places components on a fixed grid that ignores the panel's actual size. Rows are 30 pixels
     * apart, from y=10 to y=490, and each is 20 high. Labels sit at x=10 or x=280 and are 100
     * wide; fields start at x=120 or x=400 and are 150 wide. Full-width fields span 430 pixels,
     * from x=120 to x=550, the right edge of the second column (400+150).
     */
    @Override
    public void componentResized(ComponentEvent evt)
    {
    	lblTitle.setBounds(10,10,100,20);
    	txtTitle.setBounds(120,10,150,20);
    	lblFirst.setBounds(10,40,100,20);
    	txtFirstname.setBounds(120,40,150,20);
    	lblSurname.setBounds(280,40,100,20);
    	txtSurname.setBounds(400,40,150,20);
    	lblCompany.setBounds(10,70,100,20);
    	txtCompany.setBounds(120,70,430,20);
    	lblAddress01.setBounds(10,100,100,20);
    	txtAddress01.setBounds(120,100,430,20);
    	lblAddress02.setBounds(10,130,100,20);
    	txtAddress02.setBounds(120,130,430,20);
    	lblAddress03.setBounds(10,160,100,20);
    	txtAddress03.setBounds(120,160,430,20);
    	lblState.setBounds(10,190,100,20);
    	txtState.setBounds(120,190,150,20);
    	lblPostCode.setBounds(280,190,100,20);
    	txtPostCode.setBounds(400,190,150,20);
    	lblCountry.setBounds(10,220,100,20);
    	txtCountry.setBounds(120,220,150,20);
    	lblCity.setBounds(280,220,100,20);
    	txtCity.setBounds(400,220,150,20);
    	lblExtention.setBounds(10,250,100,20);
    	txtExtension.setBounds(120,250,150,20);
    	
    	lblBusiness01.setBounds(10,280,100,20);
    	txtBusiness01.setBounds(120,280,150,20);
    	lblBusiness02.setBounds(280,280,100,20);
    	txtBusiness02.setBounds(400,280,150,20);
    	lblBusinessFax.setBounds(10,310,100,20);
    	txtBusinessFax.setBounds(120,310,150,20);
    	
    	// The company number shares the business fax row, in the right-hand column.
    	lblCompanyNo.setBounds(280,310,100,20);
    	txtCompanyNo.setBounds(400,310,150,20);
    	lblAssistant.setBounds(10,340,100,20);
    	txtAssistantNo.setBounds(120,340,150,20);
    	
    	lblHome01.setBounds(10,370,100,20);
    	txtHome01.setBounds(120,370,150,20);
    	lblHome02.setBounds(280,370,100,20);
    	txtHome02.setBounds(400,370,150,20);
    	lblHomeFax.setBounds(10,400,100,20);
    	txtHomeFax.setBounds(120,400,150,20);
    	
    	lblMobile.setBounds(10,430,100,20);
    	txtMobile.setBounds(120,430,150,20);
    	lblPager.setBounds(280,430,100,20);
    	txtPager.setBounds(400,430,150,20);
    	lblEmail.setBounds(10,460,100,20);
    	txtEmail.setBounds(120,460,430,20);
    	
    	// The XMPP field is 290 wide and ends at x=410, where the button starts. The 40-pixel-high
    	// button runs from y=480 to y=520, centred on this row, which runs from y=490 to y=510.
    	lblXMPPID.setBounds(10,490,100,20);
    	txtXMPPID.setBounds(120,490,290,20);
    	btnSubcribe.setBounds(410,480,150,40);
    }
    
    @Override
    public void componentShown(ComponentEvent evt)
    {
    }
}
