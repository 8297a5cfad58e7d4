/*
 * A contact input form with first-name, last-name, business-phone and XMPP ID fields for entering
 * a personal contact by hand. Key releases in either name field report readiness through
 * fireReadyStatusChanged, which is true once either name is non-empty. The getters turn the field
 * text into a ContactItem only under that same condition and return null otherwise. Labels and
 * fields sit at fixed pixel positions set on each resize.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.contacts.ContactInputPanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputFavContactPanel
        extends ContactInputPanel
        implements ComponentListener {
  private SFGLabel lblFirstName;
  private JTextField txtFirstName;
  private SFGLabel lblLastName;
  private JTextField txtLastName;
  private SFGLabel lblBusinessPhone;
  private JTextField txtBusinessPhone;
  private SFGLabel lblXmppID;
  private JTextField txtXmppID;

  public InputFavContactPanel() {
    setOpaque(false);
    // ui
    lblFirstName = new SFGLabel(Controller.getInstance().getDictionary().
                                getPhrase("table_headings_first_name"));
    txtFirstName = new JTextField();
    lblLastName = new SFGLabel(Controller.getInstance().getDictionary().
                               getPhrase("table_headings_last_name"));
    txtLastName = new JTextField();
    lblBusinessPhone = new SFGLabel(Controller.getInstance().getDictionary().
                                    getPhrase("business_phone"));
    txtBusinessPhone = new JTextField();
    lblXmppID = new SFGLabel(Controller.getInstance().getDictionary().
                             getPhrase("xmppid"));
    txtXmppID = new JTextField();
    // layout
    setLayout(null);
    add(lblFirstName);
    add(txtFirstName);
    add(lblLastName);
    add(txtLastName);
    add(lblBusinessPhone);
    add(txtBusinessPhone);
    add(lblXmppID);
    add(txtXmppID);

    addComponentListener(this);

    // Only key releases in the two name fields are watched, so the phone and XMPP ID fields never
    // change the ready state. Text that changes without a key release does not fire it either.
    KeyAdapter keyAdapter = new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        if (txtFirstName.getText().length() > 0 ||
            txtLastName.getText().length() > 0) {
          fireReadyStatusChanged(true);
        }
        else {
          fireReadyStatusChanged(false);
        }
      }
    };

    txtFirstName.addKeyListener(keyAdapter);
    txtLastName.addKeyListener(keyAdapter);

  }

  /**
   * Returns null when both names are empty. Otherwise it returns a new SOURCE_PERSONAL contact
   * with id "-1" built from the current field text, with the phone stored at business slot 0. An
   * empty phone or XMPP field is still passed through as empty text.
   */
  public ContactItem getSelectItem() {
    if (txtFirstName.getText().length() <= 0 &&
        txtLastName.getText().length() <= 0) {
      return null;
    }
    else {
      ContactItem ci = new ContactItem("-1",
                                       Controller.getInstance().getLogger(),
                                       Controller.getInstance().
                                       getConnection(),
                                       Controller.getInstance().
                                       getUserManager());
      ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
      ci.setContactFirstname(txtFirstName.getText());
      ci.setContactSurname(txtLastName.getText());
      ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusinessPhone.
              getText()));
      ci.setXMPPID(txtXmppID.getText());
      return ci;
    }
  }

  /**
   * Builds the same contact as getSelectItem, constructed with "" as its id instead of "-1",
   * inside a one-element Vector. It returns null rather than an empty Vector when both names are
   * empty.
   */
  public Vector<ContactItem> getSelectItems() {
    if (txtFirstName.getText().length() <= 0 &&
        txtLastName.getText().length() <= 0) {
      return null;
    }
    else {
      Vector<ContactItem> result = new Vector<ContactItem> ();
      ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(),
                                       Controller.getInstance().
                                       getConnection(),
                                       Controller.getInstance().
                                       getUserManager());
      ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
      ci.setContactFirstname(txtFirstName.getText());
      ci.setContactSurname(txtLastName.getText());
      ci.setContactPhoneBusiness(0, new PhoneNumber(txtBusinessPhone.
              getText()));
      ci.setXMPPID(txtXmppID.getText());
      result.add(ci);
      return result;
    }
  }

  /**
   * Enabling also moves focus to the first-name field, while disabling leaves focus where it is.
   */
  public void setPanelEnable(boolean enabled) {
    if (enabled) {
      setFocus();
    }
    txtFirstName.setEnabled(enabled);
    txtLastName.setEnabled(enabled);
    txtBusinessPhone.setEnabled(enabled);
    txtXmppID.setEnabled(enabled);
  }

  public JPanel getPanel() {
    return this;
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  /**
   * Lays out a fixed grid of two rows 30 pixels apart, with each label and field 100 pixels wide.
   * The panel's own size is ignored, so the right-hand fields always span x 320 to 420.
   */
  public void componentResized(ComponentEvent e) {
    lblFirstName.setBounds(10, 10, 100, 20);
    txtFirstName.setBounds(110, 10, 100, 20);

    lblLastName.setBounds(220, 10, 100, 20);
    txtLastName.setBounds(320, 10, 100, 20);

    lblBusinessPhone.setBounds(10, 40, 100, 20);
    txtBusinessPhone.setBounds(110, 40, 100, 20);

    lblXmppID.setBounds(220, 40, 100, 20);
    txtXmppID.setBounds(320, 40, 100, 20);
  }

  public void componentShown(ComponentEvent e) {
  }

  public void setFocus() {
    txtFirstName.requestFocus();
  }
}
