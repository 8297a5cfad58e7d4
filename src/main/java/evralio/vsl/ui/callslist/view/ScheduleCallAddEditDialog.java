/*
 * Lets the user create or edit a scheduled outbound call (a number, a date and time, and notes) in
 * a non-modal dialog. The constructor lays out fixed-position widgets and, when given an existing
 * item, fills them from it. Text typed into the editable number box is resolved by contact lookups
 * that run asynchronously and report back through searchFound. That callback updates the shared
 * tmpContact, tmpPhoneNumber, name and company labels, and the combo's number list. Save runs
 * checkValid, then queries the database for the item's row to decide between adding a new
 * scheduled call and updating the given one.
 */
package evralio.vsl.ui.callslist.view;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.model.ContactPhoneNumber;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.directories.searchdirectory.SearchDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;

public class ScheduleCallAddEditDialog extends JDialog
        implements ActionListener, AsynSearchable {

    /**
     * The item being edited; null means the dialog creates a new scheduled call.
     */
    private ScheduleCallItem sci;
    /**
     * Serves the combo's list from its own swappable vector while the selection itself stays in
     * DefaultComboBoxModel's storage. So the selected item can be a typed String that is not in
     * the list at all.
     */
    private class PhoneComboBoxModel extends DefaultComboBoxModel<ContactPhoneNumber> {

        /**
         * Starts empty, so a new dialog shows no listed numbers until a contact is resolved.
         */
        private Vector<ContactPhoneNumber> data = new Vector();

        @Override
        public ContactPhoneNumber getElementAt(int index) {
            return data.get(index);
        }

        @Override
        public int getIndexOf(Object obj) {
            return data.indexOf(obj);
        }

        @Override
        public int getSize() {
            return data.size();
        }

        @Override
        public Object getSelectedItem() {
            return super.getSelectedItem();
        }

        /**
         * Replaces the backing vector without firing any list-data events, so callers must make
         * the combo refresh by reinstalling the model or calling updateUI.
         */
        public void setData(Vector<ContactPhoneNumber> vInput) {
            data = vInput;
        }

        public Vector<ContactPhoneNumber> getData() {
            return data;
        }
    }
    private SFGLabel lblName = null;
    private SFGLabel lblCompany = null;
    private SFGLabel lblNumber = null;
    private JComboBox<ContactPhoneNumber> cboNumber = null;
    private PhoneComboBoxModel comboModel;
    private SFGLabel lblTime = null;
    private JDateChooser dateStart = null;
    private JSpinner spinnerStart = null;
    private SFGLabel lblNotes = null;
    private JTextArea txtNotes;
    private SFGButton btnSearch;
    private SFGButton btnSave;
    private SFGButton btnClose;
    /**
     * Contact the current selection belongs to. Set from the edited item, setInfo or searchFound,
     * and cleared whenever typed text is looked up afresh.
     */
    private ContactItem tmpContact;
    /**
     * Number resolved from the current selection or typed text; null after a name lookup starts.
     */
    private PhoneNumber tmpPhoneNumber;
    private SFGLabel lblTitle;

    public ScheduleCallAddEditDialog(ScheduleCallItem sci, JFrame parent) {

        super(parent);

        // Non-modal, so code after setVisible in the caller keeps running while the dialog is
        // open.
        setModal(false);

        this.sci = sci;

        setTitle(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
        setIconImage(((ImageIcon) UIManager.getIcon("Skin.addeditschedulecall")).getImage());
        setSize(new Dimension(520, 430));
        GraphicsTools.centerWindow(this);
        // Every widget is placed with setBounds in pixel coordinates instead of by a layout
        // manager.
        setLayout(null);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
        lblTitle.setIcon(((ImageIcon) UIManager.getIcon("Skin.addeditschedulecall")));
        lblTitle.setBounds(10, 10, 500, 40);
        Font oldFOnt = lblTitle.getFont();
        lblTitle.setFont(new Font(oldFOnt.getFamily(), Font.BOLD, 12));

        lblName = new SFGLabel();
        lblName.setFont(new Font(oldFOnt.getFamily(), Font.BOLD, 12));
        lblCompany = new SFGLabel();
        // Without a contact on the given item, the name label shows the dictionary's
        // unknown-contact phrase and the company label stays blank.
        if (sci != null && sci.getContactItem() != null) {
            lblName.setText(sci.getContactItem().getContactFullName());
            lblCompany.setText(sci.getContactItem().getContactCompany());
        } else {
            lblName.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact"));
            lblCompany.setText("");
        }
        lblName.setBounds(10, 50, 250, 30);
        lblCompany.setBounds(10, 90, 250, 30);

        lblNumber = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"));
        cboNumber = new JComboBox<ContactPhoneNumber>();
        // Editable so the user can type a raw number or a name; the selected item is then a String
        // rather than a ContactPhoneNumber.
        cboNumber.setEditable(true);
        comboModel = new PhoneComboBoxModel();
        cboNumber.setModel(comboModel);

        lblNumber.setBounds(10, 130, 150, 30);
        cboNumber.setBounds(170, 130, 310, 30);

        lblTime = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("schedule_time"));
        // 300000 ms puts the default start five minutes from now. It seeds both the time spinner
        // and the date chooser, and edit mode overwrites it further down.
        Date defaultStartTime = new Date(new Date().getTime() + 300000);
        // No minimum or maximum; the spinner arrows step the hour field.
        SpinnerDateModel smStart = new SpinnerDateModel(defaultStartTime, null, null, Calendar.HOUR_OF_DAY);
        spinnerStart = new JSpinner(smStart);
        // Strips ":ss" from the dictionary's time pattern so only hours and minutes are shown; for
        // example, "HH:mm:ss" becomes "HH:mm".
        JSpinner.DateEditor deStart = new JSpinner.DateEditor(spinnerStart, Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME").replace(":ss", ""));
        spinnerStart.setEditor(deStart);
        dateStart = new JDateChooser();
        dateStart.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
        dateStart.setDate(defaultStartTime);
        JCalendar calStart = dateStart.getJCalendar();
        calStart.setBackground(UIManager.getColor("ToolBar.background"));
        calStart.setMaxDayCharacters(1);
        calStart.setWeekOfYearVisible(false);

        lblTime.setBounds(10, 170, 150, 30);
        // The spinner supplies only the time of day and the chooser only the date; checkValid and
        // the save path join the two into one yyyy-MM-dd HH:mm value.
        spinnerStart.setBounds(170, 170, 150, 30);
        dateStart.setBounds(330, 170, 150, 30);

        lblNotes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("notes"));
        txtNotes = new JTextArea();
        JScrollPane jsp = new JScrollPane(txtNotes);
        lblNotes.setBounds(10, 210, 150, 30);
        jsp.setBounds(170, 210, 310, 140);

        btnSearch = new SFGButton(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
        btnSave = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
        btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        btnSearch.setBounds(160, 360, 100, 30);
        btnSave.setBounds(270, 360, 100, 30);
        btnClose.setBounds(380, 360, 100, 30);

        // JDesktopPane, as a JLayeredPane, has no layout manager, so the setBounds calls above are
        // honoured once it becomes the content pane.
        JDesktopPane jdp = new JDesktopPane();

        jdp.add(lblTitle);

        jdp.add(lblName);
        jdp.add(lblCompany);
        jdp.add(lblNumber);
        jdp.add(cboNumber);
        jdp.add(lblTime);
        jdp.add(spinnerStart);
        jdp.add(dateStart);
        jdp.add(lblNotes);
        jdp.add(jsp);

        jdp.add(btnSearch);
        jdp.add(btnSave);
        jdp.add(btnClose);

        jdp.setOpaque(true);

        setContentPane(jdp);

        btnSearch.addActionListener(this);
        btnSave.addActionListener(this);
        btnClose.addActionListener(this);

        if (sci != null) {
            {
                spinnerStart.setValue(sci.getScheduleTime());
                dateStart.setDate(sci.getScheduleTime());
                txtNotes.setText(sci.getNotes());
                // With no known contact but a non-empty display number, the number goes in as
                // plain text and updateContactInfo starts a lookup. Otherwise the contact's
                // numbers are listed and the one with the stored phone index is selected.
                if ((sci.getContactItem() == null || sci.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) && (sci.getPhoneNumber() != null && sci.getPhoneNumber().getDisplayNumber().length() > 0)) {
                    cboNumber.setSelectedItem(sci.getPhoneNumber().getDisplayNumber());
                    updateContactInfo();
                } else if (sci.getContactItem() != null) {
                    tmpContact = sci.getContactItem();
                    Vector<ContactPhoneNumber> vct = ContactPhoneNumber.getContactPhoneNumbers(sci.getContactItem());
                    comboModel.setData(vct);
                    // If no entry carries the stored phone index, nothing is selected and the
                    // editor stays empty.
                    for (int i = 0; i < comboModel.getData().size(); i++) {
                        if (comboModel.getData().get(i).getPhoneIdex() == sci.getPhoneIndex()) {
                            cboNumber.setSelectedItem(vct.get(i));
                            break;
                        }
                    }
                }
            }
        }


        // Any typed text is resolved when the combo editor loses focus or Enter is released.
        focusAdapter = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                updateContactInfo();
                return;
            }
        };


        keyAdapter = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    updateContactInfo();
                    return;
                }
            }
        };

        // updateUI can install a fresh editor component, so the listeners are attached only after
        // it; searchFound repeats this pair of steps for the same reason.
        cboNumber.updateUI();
        cboNumber.getEditor().getEditorComponent().addFocusListener(focusAdapter);
        cboNumber.getEditor().getEditorComponent().addKeyListener(keyAdapter);
    }
    /**
     * Kept as fields so searchFound can attach the same listeners again after it refreshes the
     * combo.
     */
    private FocusAdapter focusAdapter;
    private KeyAdapter keyAdapter;

    /**
     * Turns the current combo selection into tmpPhoneNumber, or starts an asynchronous lookup with
     * this dialog as the callback. A null selection changes nothing.
     */
    private void updateContactInfo() {
        if (cboNumber.getSelectedItem() instanceof ContactPhoneNumber) {
            ContactPhoneNumber number = (ContactPhoneNumber) cboNumber.getSelectedItem();
            tmpPhoneNumber = number.getPhoneNumber();
        } else {
            // Anything up to the first colon is dropped before the lookup; for example,
            // "Work:5551234" becomes "5551234".
            if (cboNumber.getSelectedItem() instanceof String) {
                String strNumber = (String) cboNumber.getSelectedItem();
                if (strNumber.contains(":")) {
                    int index = strNumber.indexOf(':');
                    strNumber = strNumber.substring(index + 1);
                }
                // Numeric-looking text starts a phone lookup keyed by the new PhoneNumber. Other
                // text starts a name lookup with a null key, and searchFound branches on that key.
                if (TypeCasting.isPhoneNumber(strNumber)) {
                    tmpContact = null;
                    tmpPhoneNumber = new PhoneNumber("U" + strNumber);
                    Controller.getInstance().getContactManager().findContactByPhoneAsyn(strNumber, tmpPhoneNumber, this);
                } else {
                    tmpContact = null;
                    tmpPhoneNumber = null;
                    Controller.getInstance().getContactManager().findContactByNameAsyn(strNumber, null, this);
                }
            }
        }
    }

    /**
     * phoneNumber must not be null, because it is dereferenced straight away in the log line. time
     * and notes are applied in both branches.
     */
    public void setInfo(ContactItem ci, PhoneNumber phoneNumber, Date time, String notes) {
        System.out.println("SET SCHEDULE CALL NUMBER:::" + phoneNumber.getRawNumber() + ",CI:::" + ci);
        // An unknown contact is handled like typed text: the canonical number is placed in the
        // editor and resolved through updateContactInfo.
        if (ci == null || ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
            tmpPhoneNumber = phoneNumber;
            cboNumber.setSelectedItem(phoneNumber.getCanonicalNumber());
            updateContactInfo();
        } else {
            tmpContact = ci;
            lblName.setText(ci.getContactFullName());
            lblCompany.setText(ci.getContactCompany());
            Vector<ContactPhoneNumber> vct = ContactPhoneNumber.getContactPhoneNumbers(ci);
            System.out.println("ScheduleCallAddEditDlg::setInfo::" + vct.size() + "," + ci);
            comboModel.setData(vct);
            // Installing the model again prompts the combo to reread the vector, since setData
            // fires no change events.
            cboNumber.setModel(comboModel);

            // Selects the first listed number whose pure form matches per CallManager.matchNumber;
            // if none matches, the selection is left unchanged.
            for (int i = 0; i < vct.size(); i++) {
                if (CallManager.matchNumber(vct.get(i).getPhoneNumber().getPureNumber(), phoneNumber.getPureNumber())) {
                    cboNumber.setSelectedIndex(i);
                    break;
                }
            }
        }
        spinnerStart.setValue(time);
        dateStart.setDate(time);
        txtNotes.setText(notes);
    }

    /**
     * Shows an error dialog and returns false on the first failing rule: an empty number, typed
     * text that is not a phone number, or a start time in the past.
     */
    private boolean checkValid() {
        if (cboNumber.getSelectedItem() == null || cboNumber.getSelectedItem().toString().length() == 0) {
            JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call_error_text").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call_error").replace("\\n", ""), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Typed text is normalised the same way the save path does it. For example, "Home: +1
        // (555) 123-4567" loses its prefix and every character except digits, '*' and '+', leaving
        // "+15551234567" to be tested.
        if (cboNumber.getSelectedItem() instanceof String) {
            String number = (String) cboNumber.getSelectedItem();
            if (number.contains(":")) {
                int index = number.indexOf(':');
                number = number.substring(index + 1);
            }
            String t = "";
            for (int i = 0; i < number.length(); i++) {
                if ((number.charAt(i) >= '0' && number.charAt(i) <= '9') || number.charAt(i) == '*' || number.charAt(i) == '+') {
                    t += number.charAt(i);
                }
            }
            number = t;
            if (!TypeCasting.isPhoneNumber(number)) {
                JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call_error_text").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call_error").replace("\\n", ""), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        try {

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdfTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date now = new Date();
            // Seconds are dropped by the HH:mm formats, so the compared time is minute-precise.
            String strDate = sdfDate.format(dateStart.getDate()) + " "
                    + sdfHour.format(((Date) spinnerStart.getValue()));
            Date dtStart = sdfTotal.parse(strDate);

            // A past time is rejected unless an existing item keeps exactly its stored time, so a
            // past-due call can still be saved with new notes or number.
            if (dtStart.getTime() < now.getTime() && (sci == null || sci.getScheduleTime().getTime() != dtStart.getTime())) {
                JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("scheduleTimeError").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("generic_error").replace("\\n", ""), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("scheduleTimeError").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("generic_error").replace("\\n", ""), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
    }

    /**
     * updateContactInfo runs first for every button, so typed but unconfirmed text is looked up
     * before the button's own work.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        updateContactInfo();

        if (evt.getSource() == btnSearch) {
            // After setVisible returns, a non-null selection refills the dialog with the chosen
            // contact's first available phone, a start five minutes from now, and empty notes.
            SearchDialog dlg = new SearchDialog(this, false);
            dlg.setVisible(true);
            if (dlg.getSelectedItem() != null) {
                Date now = new Date();
                Date dtStart = new Date(now.getTime() + 300000);
                setInfo(dlg.getSelectedItem(), dlg.getSelectedItem().getFirstAvailablePhone(), dtStart, "");
            }
        }

        if (evt.getSource() == btnSave) {
            // A failed sleep is only logged; saving goes on.
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }

            if (!checkValid()) {
                return;
            }

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdfTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date now = new Date();
            String strDate = sdfDate.format(dateStart.getDate()) + " "
                    + sdfHour.format(((Date) spinnerStart.getValue()));

            // sid keeps -1 unless an item is being edited.
            int sid = -1;

            boolean exist = false;
            // Checks whether the edited item still has a row. If the query fails or returns
            // nothing, exist stays false and the item is saved as a new call.
            if (sci != null) {
                sid = sci.getId();
                String sql = "SELECT * FROM tblscheduledcalls WHERE sc_id=" + sid;
                try {
                    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                    if (rs.next()) {
                        exist = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The add path builds a fresh item with id -1. The dialog closes only after
            // addScheduledCall returns; an exception is printed and leaves the dialog open.
            if (sci == null || !exist) {
                Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "ADD NEW SCHEDULE OUTBOUND CALL");
                try {
                    ScheduleCallItem item = new ScheduleCallItem();
                    item.setId(-1);
                    item.setUserID((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
                    item.setScheduleTime(sdfTotal.parse(strDate));
                    item.setNotes(txtNotes.getText());
                    // A listed number takes its object id and source from tmpContact, and its
                    // phone index from the list entry.
                    if (cboNumber.getSelectedItem() instanceof ContactPhoneNumber) {
                        ContactPhoneNumber pn = (ContactPhoneNumber) cboNumber.getSelectedItem();
                        item.setContactItem(tmpContact);
                        item.setObjID(tmpContact.getEntryID());
                        item.setSourceID(tmpContact.getContactSource());
                        item.setPhoneIndex(pn.getPhoneIdex());
                        item.setPhoneNumber(pn.getPhoneNumber());
                    } else {
                        // Typed text is stripped to digits, '*' and '+' as in checkValid, and
                        // stored with no contact, an empty object id, an unknown source and phone
                        // index -1.
                        String number = (String) cboNumber.getSelectedItem();
                        if (number.contains(":")) {
                            int index = number.indexOf(':');
                            number = number.substring(index + 1);
                        }
                        String t = "";
                        for (int i = 0; i < number.length(); i++) {
                            if ((number.charAt(i) >= '0' && number.charAt(i) <= '9') || number.charAt(i) == '*' || number.charAt(i) == '+') {
                                t += number.charAt(i);
                            }
                        }
                        number = t;
                        item.setContactItem(null);
                        item.setObjID("");
                        item.setSourceID(ContactItem.ContactSources.SOURCE_UNKNOWN);
                        item.setPhoneIndex(-1);
                        item.setPhoneNumber(new PhoneNumber("U" + number));
                    }
                    Controller.getInstance().getScheduleCallManager().addScheduledCall(item);
                    this.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (sci != null && exist) {
                try {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "UPDATE SCHEDULE CALL");
                    // A parse failure here is only printed, and the update still goes ahead.
                    Date dtStart = sdfTotal.parse(strDate);
                    if (sci.getScheduleTime().getTime() != dtStart.getTime() && dtStart.getTime() < now.getTime()) {
                        JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("scheduleTimeError"), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Fills the contact, object id, source, phone index and number the same way as
                    // the add path.
                    if (cboNumber.getSelectedItem() instanceof ContactPhoneNumber) {
                        ContactPhoneNumber pn = (ContactPhoneNumber) cboNumber.getSelectedItem();
                        sci.setContactItem(tmpContact);
                        sci.setObjID(tmpContact.getEntryID());
                        sci.setSourceID(tmpContact.getContactSource());
                        sci.setPhoneIndex(pn.getPhoneIdex());
                        sci.setPhoneNumber(pn.getPhoneNumber());
                    } else {
                        String number = (String) cboNumber.getSelectedItem();
                        if (number.contains(":")) {
                            int index = number.indexOf(':');
                            number = number.substring(index + 1);
                        }
                        String t = "";
                        for (int i = 0; i < number.length(); i++) {
                            if ((number.charAt(i) >= '0' && number.charAt(i) <= '9') || number.charAt(i) == '*' || number.charAt(i) == '+') {
                                t += number.charAt(i);
                            }
                        }
                        number = t;
                        sci.setContactItem(null);
                        sci.setObjID("");
                        sci.setSourceID(ContactItem.ContactSources.SOURCE_UNKNOWN);
                        sci.setPhoneIndex(-1);
                        sci.setPhoneNumber(new PhoneNumber("U" + number));
                    }
                    sci.setScheduleTime(sdfTotal.parse(strDate));
                    sci.setNotes(txtNotes.getText());
                    // The dialog is disposed before updateScheduledCall, so an exception from the
                    // update is only logged and the dialog stays closed.
                    this.dispose();
                    Controller.getInstance().getScheduleCallManager().updateScheduledCall(sci);
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }

            }
        } else if (evt.getSource() == btnClose) {
            this.dispose();
        }
    }

    /**
     * Wrapping the text in HTML makes the label render any markup it contains.
     */
    public void setTitleText(String text) {
        lblTitle.setText("<HTML>" + text + "</HTML>");
    }

    @Override
    public void searchFound(Object key, String searchData, ContactItem ci) {
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "searchFound", "KEY:" + (key == null ? "NULL" : key.toString()) + ",searchData:" + searchData + ",ci:" + ci);
        // A result for the same contact already shown (same source and entry id) is ignored, which
        // keeps the user's current number selection.
        if (tmpContact != null && ci != null && ci.getContactSource() == tmpContact.getContactSource() && ci.getEntryID().equals(tmpContact.getEntryID())) {
            return;
        }
        // No match, or source -1, clears the contact, its labels and its listed numbers but keeps
        // the typed number.
        if (ci == null || ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
            tmpContact = null;
            ((PhoneComboBoxModel) cboNumber.getModel()).setData(new Vector<ContactPhoneNumber>());
            lblName.setText("");
            lblCompany.setText("");
        } else {
            // A resolved contact's numbers are listed only when its first available phone has a
            // non-empty display number; otherwise just the labels change.
            tmpContact = ci;
            lblName.setText(tmpContact.getContactFullName());
            lblCompany.setText(tmpContact.getContactCompany());

            if (key == null) {
                if (ci.getFirstAvailablePhone().getDisplayNumber() != null && ci.getFirstAvailablePhone().getDisplayNumber().length() != 0) {
                    Vector<ContactPhoneNumber> phoneList = ContactPhoneNumber.getContactPhoneNumbers(tmpContact);
                    ((PhoneComboBoxModel) cboNumber.getModel()).setData(phoneList);
                    // After a name lookup, the first listed number is selected and becomes
                    // tmpPhoneNumber.
                    cboNumber.setSelectedItem(phoneList.get(0));
                    tmpPhoneNumber = phoneList.get(0).getPhoneNumber();
                }
            } else {
                // After a phone lookup, the looked-up number stays as tmpPhoneNumber even if no
                // listed entry matches it.
                PhoneNumber number = (PhoneNumber) key;
                tmpPhoneNumber = number;

                if (ci.getFirstAvailablePhone().getDisplayNumber() != null && ci.getFirstAvailablePhone().getDisplayNumber().length() != 0) {
                    Vector<ContactPhoneNumber> phoneList = ContactPhoneNumber.getContactPhoneNumbers(tmpContact);
                    ((PhoneComboBoxModel) cboNumber.getModel()).setData(phoneList);
                    // The loop does not stop at a match, so if several entries match, the last one
                    // stays selected.
                    for (ContactPhoneNumber n : phoneList) {
                        if (PhoneNumber.matches(n.getPhoneNumber(), number)) {
                            cboNumber.setSelectedItem(n);
                        }
                    }
                }
            }
        }
        // Makes the combo show the vector swapped in above; the listeners are then reattached in
        // case updateUI installed a new editor.
        cboNumber.updateUI();
        cboNumber.getEditor().getEditorComponent().addFocusListener(focusAdapter);
        cboNumber.getEditor().getEditorComponent().addKeyListener(keyAdapter);
    }
}
