/*
 * Stand-in for the macOS address book library (corny.addressbook), a native bridge to the system's
 * contacts that only exists on macOS. Called members only. The book holds the contacts put into it;
 * with no native address book behind it, it starts empty.
 */
package corny.addressbook;

import corny.addressbook.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class NativeAddressBook {

    private static NativeAddressBook instance;

    private final List<Contact> contacts = new ArrayList<Contact>();

    public static synchronized NativeAddressBook instance() {
        if (instance == null) {
            instance = new NativeAddressBook();
        }
        return instance;
    }

    public synchronized List<Contact> getEveryone() {
        return new ArrayList<Contact>(contacts);
    }

    public synchronized Object getRecord(String uid) {
        for (Contact c : contacts) {
            if (c.getUID().equals(uid)) {
                return c;
            }
        }
        return null;
    }
}
