/*
 * Pairs a phone number with the index of the contact slot it came from, so a chosen number can be
 * traced back to its field on the contact. The static getContactPhoneNumbers turns a contact's
 * non-empty numbers into such pairs, and toString supplies the text shown for an entry.
 */
package evralio.vsl.ui.callslist.model;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.util.Vector;

public class ContactPhoneNumber
{
    private PhoneNumber phoneNumber;
    /**
     * When built by getContactPhoneNumbers, this is one of the ContactItem.ContactPhoneIndexes
     * values and names the slot the number was read from.
     */
    private int phoneIdex;

    public ContactPhoneNumber(PhoneNumber num, int index)
    {
        phoneNumber = num;
        phoneIdex = index;
    }

    public int getPhoneIdex()
    {
        return phoneIdex;
    }

    public void setPhoneIdex(int phoneIdex)
    {
        this.phoneIdex = phoneIdex;
    }

    public PhoneNumber getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Slots are checked in a fixed order: extension, business 1 and 2, mobile, home 1 and 2, then
     * assistant. A slot is skipped when it is null or its display number is empty. For a contact
     * with only a mobile and a first home number, the result has two entries tagged cpiMobile then
     * cpiHome1. A contact with no numbers gives an empty vector.
     */
    public static Vector<ContactPhoneNumber> getContactPhoneNumbers(ContactItem ci)
    {
        Vector<ContactPhoneNumber> result = new Vector<ContactPhoneNumber>();

        if (ci.getContactPhoneExtension() != null && ci.getContactPhoneExtension().getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneExtension(), ContactItem.ContactPhoneIndexes.cpiExtension));
        }

        if (ci.getContactPhoneBusiness(0) != null && ci.getContactPhoneBusiness(0).getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneBusiness(0), ContactItem.ContactPhoneIndexes.cpiBusiness1));
        }

        if (ci.getContactPhoneBusiness(1) != null && ci.getContactPhoneBusiness(1).getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneBusiness(1), ContactItem.ContactPhoneIndexes.cpiBusiness2));
        }

        if (ci.getContactPhoneMobile() != null && ci.getContactPhoneMobile().getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneMobile(), ContactItem.ContactPhoneIndexes.cpiMobile));
        }

        if (ci.getContactPhoneHome(0) != null && ci.getContactPhoneHome(0).getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneHome(0), ContactItem.ContactPhoneIndexes.cpiHome1));
        }

        if (ci.getContactPhoneHome(1) != null && ci.getContactPhoneHome(1).getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneHome(1), ContactItem.ContactPhoneIndexes.cpiHome2));
        }

        if (ci.getContactPhoneAssistant() != null && ci.getContactPhoneAssistant().getDisplayNumber().length() > 0)
        {
            result.add(new ContactPhoneNumber(ci.getContactPhoneAssistant(),
                    ContactItem.ContactPhoneIndexes.cpiAssistant));
        }

        return result;
    }

    /**
     * The description comes from GraphicsTools, which receives this whole pair; without a number
     * the text is empty.
     */
    public String toString()
    {
        if (phoneNumber != null)
            return GraphicsTools.getPhoneNumberDesc(this);

        return "";
    }
}
