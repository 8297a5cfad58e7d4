/*
 * Builds a fixed-position form of labelled text fields for an advanced directory search, with a
 * row of radio buttons that picks a hit limit and a search button. Each key released in a field
 * calls getKeys, which pairs every non-empty field with its numeric key through the index-aligned
 * keyArray and txtsArray. The search button is enabled only while that map is non-empty, and Enter
 * clicks it. The listener given to the constructor receives the button's "search" action and can
 * then read getKeys and getLimit.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as the ActionListener for the hit-limit radio buttons and as the KeyListener for every text
 * field in txtsArray, while search clicks go to the listener passed in from outside.
 */
public class AdvSearchFieldPanel extends JPanel implements ActionListener, KeyListener {

    //. begin variable decarationt

    private SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_name_title") + ":");
    private LimitedTextField txtTitle = new LimitedTextField(10);

    private SFGLabel lblFax = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactFax"));
    private LimitedTextField txtFax = new LimitedTextField(50);

    private SFGLabel lblFirstName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name") + ":");
    private LimitedTextField txtFirstName = new LimitedTextField(50);

    private SFGLabel lblLastName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name") + ":");
    private LimitedTextField txtLastName = new LimitedTextField(50);

    private SFGLabel lblCompany = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_company") + ":");
    private LimitedTextField txtCompany = new LimitedTextField(100);

    private SFGLabel lblExtension = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_extension") + ":");
    private LimitedTextField txtExtension = new LimitedTextField(20);

    private SFGLabel lblCompanyPhone = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("company_phone") + ":");
    private LimitedTextField txtCompanyPhone = new LimitedTextField(50);

    private SFGLabel lblBusiness1 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business1") + ":");
    private LimitedTextField txtBusiness1 = new LimitedTextField(50);

    private SFGLabel lblBusiness2 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business2") + ":");
    private LimitedTextField txtBusiness2 = new LimitedTextField(50);

    private SFGLabel lblHome1 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_home1"));
    private LimitedTextField txtHome1 = new LimitedTextField(50);

    private SFGLabel lblHome2 = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_home2"));
    private LimitedTextField txtHome2 = new LimitedTextField(50);

    private SFGLabel lblMobile = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactMobile"));
    private LimitedTextField txtMobile = new LimitedTextField(50);

    private SFGLabel lblCity = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("city"));
    private LimitedTextField txtCity = new LimitedTextField(50);

    private SFGLabel lblPA = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("postal_address"));
    private LimitedTextField txtPA = new LimitedTextField(50);

    private SFGLabel lblEmail = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
    private LimitedTextField txtEmail = new LimitedTextField(100);

    private SFGLabel lblXmpp = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("xmppid"));
    private LimitedTextField txtXmpp = new LimitedTextField(100);

    private SFGLabel lblMaxHit = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("max_hits"));
    /**
     * Holds the five radio buttons and the search button, and actionPerformed walks these children
     * to clear the radio selection.
     */
    private JPanel pnlHits = new JPanel();
    private JRadioButton rbt50 = new JRadioButton("50");
    private JRadioButton rbt100 = new JRadioButton("100");
    private JRadioButton rbt200 = new JRadioButton("200");
    private JRadioButton rbt300 = new JRadioButton("300");
    private JRadioButton rbtAll = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("all"));

    private SFGButton btnSearch = new SFGButton(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));

    // search field keys, index-aligned with txtsArray
    private Integer[] keyArray = {
        1,
        2,
        3,
        4,
        9,
        14,
        12,
        13,
        15,
        16,
        18,
        25,
        5,
        10,
        20,
        24};

    /**
     * Must stay in the same order and length as keyArray, because getKeys pairs them by index:
     * txtTitle at index 0 sends key 1, txtFax at index 14 sends key 20 and txtXmpp at index 15
     * sends key 24. A new field needs an entry at the same position in both arrays.
     */
    private LimitedTextField[] txtsArray = {
        txtTitle,
        txtFirstName,
        txtLastName,
        txtCompany,
        txtExtension,
        txtCompanyPhone,
        txtBusiness1,
        txtBusiness2,
        txtHome1,
        txtHome2,
        txtMobile,
        txtCity,
        txtPA,
        txtEmail,
        txtFax,
        txtXmpp};

    //. end variable declaration


    //. begin constructor
    public AdvSearchFieldPanel(ActionListener listener) {

        // With opacity off, the panel's own background shows through behind each radio button.
        rbt50.setOpaque(false);
        rbt100.setOpaque(false);
        rbt200.setOpaque(false);
        rbt300.setOpaque(false);
        rbtAll.setOpaque(false);

        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.LEFT);
        // FlowLayout honours the preferred size, so the button keeps 90x28 inside pnlHits.
        btnSearch.setPreferredSize(new Dimension(90, 28));

        pnlHits.setLayout(fl);
        pnlHits.add(rbt50);
        pnlHits.add(rbt100);
        pnlHits.add(rbt200);
        pnlHits.add(rbt300);
        pnlHits.add(rbtAll);
        pnlHits.add(btnSearch);
        // The outer listener can tell this event apart by the "search" action command.
        btnSearch.setActionCommand("search");

        // Under a null layout a component only appears at the bounds set below. Rows step by 25
        // px, labels sit at x=10 or 330 and fields at x=170 or 490, and the 470-wide fields span
        // both columns, ending at x=640.
        this.setLayout(null);

        lblTitle.setBounds(10, 10, 150, 20);
        txtTitle.setBounds(170, 10, 150, 20);
        lblFax.setBounds(330, 10, 150, 20);
        txtFax.setBounds(490, 10, 150, 20);

        lblFirstName.setBounds(10, 35, 150, 20);
        txtFirstName.setBounds(170, 35, 150, 20);
        lblLastName.setBounds(330, 35, 150, 20);
        txtLastName.setBounds(490, 35, 150, 20);

        lblCompany.setBounds(10, 60, 150, 20);
        txtCompany.setBounds(170, 60, 470, 20);

        lblExtension.setBounds(10, 85, 150, 20);
        txtExtension.setBounds(170, 85, 150, 20);

        lblCompanyPhone.setBounds(330, 85, 150, 20);
        txtCompanyPhone.setBounds(490, 85, 150, 20);

        lblBusiness1.setBounds(10, 110, 150, 20);
        txtBusiness1.setBounds(170, 110, 150, 20);
        lblBusiness2.setBounds(330, 110, 150, 20);
        txtBusiness2.setBounds(490, 110, 150, 20);

        lblHome1.setBounds(10, 135, 150, 20);
        txtHome1.setBounds(170, 135, 150, 20);
        lblHome2.setBounds(330, 135, 150, 20);
        txtHome2.setBounds(490, 135, 150, 20);

        lblMobile.setBounds(10, 160, 150, 20);
        txtMobile.setBounds(170, 160, 150, 20);
        
        // Bounds are set here in every case, but these two components are only added when
        // Versions.V2R7_FROZEN is true.
        lblXmpp.setBounds(330, 160, 150, 20);
        txtXmpp.setBounds(490, 160, 150, 20);

        // When systemType is 3, a city and postal-address row goes in at y=185, which moves email
        // down to 210 and the hit row to 235. In other cases email sits at 185 and the hit row at
        // 210.
        if (Controller.systemType == 3) {
            lblCity.setBounds(10, 185, 150, 20);
            txtCity.setBounds(170, 185, 150, 20);
            lblPA.setBounds(330, 185, 150, 20);
            txtPA.setBounds(490, 185, 150, 20);

            lblEmail.setBounds(10, 210, 150, 20);
            txtEmail.setBounds(170, 210, 470, 20);

            lblMaxHit.setBounds(10, 235, 150, 20);
            pnlHits.setBounds(170, 235, 470, 40);
        } else {
            lblEmail.setBounds(10, 185, 150, 20);
            txtEmail.setBounds(170, 185, 470, 20);

            lblMaxHit.setBounds(10, 210, 150, 20);
            pnlHits.setBounds(170, 210, 470, 40);
        }

        add(lblTitle);
        add(txtTitle);
        add(lblFax);
        add(txtFax);

        add(lblFirstName);
        add(txtFirstName);
        add(lblLastName);
        add(txtLastName);

        add(lblCompany);
        add(txtCompany);

        add(lblExtension);
        add(txtExtension);
        add(lblCompanyPhone);
        add(txtCompanyPhone);

        add(lblBusiness1);
        add(txtBusiness1);
        add(lblBusiness2);
        add(txtBusiness2);

        add(lblHome1);
        add(txtHome1);
        add(lblHome2);
        add(txtHome2);

        add(lblMobile);
        add(txtMobile);

        // txtCity and txtPA stay in txtsArray even when they are not added here, so they cannot be
        // typed into and add no key to getKeys.
        if (Controller.systemType == 3) {
            add(lblCity);
            add(txtCity);
            add(lblPA);
            add(txtPA);
        }
        
        add(lblEmail);
        add(txtEmail);
        
        if (Versions.V2R7_FROZEN) {
            add(lblXmpp);
            add(txtXmpp);
        }
        

        add(lblMaxHit);
        add(pnlHits);

        // Radio clicks come back to actionPerformed, which keeps a single button selected.
        rbt50.addActionListener(this);
        rbt100.addActionListener(this);
        rbt200.addActionListener(this);
        rbt300.addActionListener(this);
        rbtAll.addActionListener(this);

        // "All" is the default, so getLimit returns 0 until the user picks another limit.
        rbtAll.setSelected(true);

        // The search button reports to the caller's listener, not to this panel, and it starts
        // disabled because every field begins empty.
        btnSearch.addActionListener(listener);
        btnSearch.setEnabled(false);

        // Key listeners go on every field in txtsArray, including fields left off the panel.
        for (int i = 0; i < txtsArray.length; i++) {
            txtsArray[i].addKeyListener(this);
        }
    }

    //. end constructor
    public void actionPerformed(ActionEvent evt) {
        // Only the radio buttons are registered with this listener, and the check keeps any other
        // source from being cast.
        if (evt.getSource() instanceof JRadioButton) {
            JRadioButton selectedBtn = (JRadioButton) evt.getSource();

            // Every radio button in pnlHits is cleared, and the search button is skipped by the
            // instanceof test. The clicked button is then selected again, so even a click that
            // turned it off leaves exactly one selected.
            for (int i = 0; i < pnlHits.getComponentCount(); i++) {
                if (pnlHits.getComponent(i) instanceof JRadioButton) {
                    ((JRadioButton) pnlHits.getComponent(i)).setSelected(false);
                }
            }

            selectedBtn.setSelected(true);
            // updateUI refreshes the hit panel so the changed selection states are drawn.
            pnlHits.updateUI();
        }
    }

    /**
     * Builds a new map on each call and skips fields whose text is empty. Text is not trimmed, so
     * a field holding only spaces still counts. For example, typing "Ann" into first name alone
     * gives {2="Ann"}.
     */
    public Hashtable<Integer, String> getKeys() {
        Hashtable<Integer, String> htb = new Hashtable<Integer, String>();

        for (int i = 0; i < txtsArray.length; i++) {
            if (txtsArray[i].getText().length() > 0) {
                htb.put(keyArray[i], txtsArray[i].getText());
            }
        }

        return htb;
    }

    /**
     * Checks the buttons in order and returns the first selected value, so choosing 200 gives 200.
     * Both "All" and the case where no button is selected give 0.
     */
    public int getLimit() {
        int limit = 0;

        if (rbt50.isSelected()) {
            limit = 50;
        } else if (rbt100.isSelected()) {
            limit = 100;
        } else if (rbt200.isSelected()) {
            limit = 200;
        } else if (rbt300.isSelected()) {
            limit = 300;
        } else if (rbtAll.isSelected()) {
            limit = 0;
        }

        return limit;
    }

    /** Invoked when a key has been released.*/
    public void keyReleased(KeyEvent evt) {
        // Runs after every key release, so deleting the last character in the last filled field
        // disables the button again.
        if (getKeys().keySet().size() > 0) {
            btnSearch.setEnabled(true);
        } else {
            btnSearch.setEnabled(false);
        }

        // Enter starts a search only when some field has text. doClick fires the caller's listener
        // just as a mouse click would.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && getKeys().keySet().size() > 0) {
            btnSearch.doClick();
        }
    }

    /** Invoked when a key has been pressed.*/
    public void keyPressed(KeyEvent evt) {
    }

    /** Invoked when a key has been typed.*/
    public void keyTyped(KeyEvent evt) {
    }

    /**
     * Returns the same button instance whose action events go to the constructor's listener.
     */
    public SFGButton getBtnSearch() {
        return btnSearch;
    }
}
