/*
 * Pairs a phone number with an optional contact for display and adds the contact's full name only
 * when a contact is set.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

public class PhoneNumberData {
  private ContactItem ci = null;
  /**
   * The default empty PhoneNumber is replaced by whatever the constructor receives, including
   * null.
   */
  private PhoneNumber phoneNumber = new PhoneNumber();

  public PhoneNumberData(ContactItem ci, PhoneNumber phonenumber) {
    this.ci =  ci;
    this.phoneNumber = phonenumber;
  }

  public void setContact(ContactItem ci)
  {
    this.ci =  ci;
  }

  public String getFullName() {
    if( ci != null)
      return ci.getContactFullName();
    else
      return "";
  }

  public PhoneNumber getPhoneNumber() {
    return phoneNumber;
  }

  /**
   * Gives the canonical number alone when there is no contact; otherwise gives the number, a space
   * and the full name.
   */
  public String toString() {
    if( ci == null) {
      return phoneNumber.getCanonicalNumber();
    }
    return phoneNumber.getCanonicalNumber() + " " + ci.getContactFullName();
  }

  public ContactItem getContact() {
    return ci;
  }

}
