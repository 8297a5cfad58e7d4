/*
 * Stand-in for a contact of the macOS address book library (corny.addressbook.data.Contact).
 * Called members only: the name fields and the multi-value properties MACSearchProvider reads.
 */
package corny.addressbook.data;

/**
 * Nothing in this stub assigns the uid, the names or any phone, address, email or chat value, so
 * every getter returns null. The library's contacts carry the values of the system address book
 * entry.
 */
public class Contact {

    public static class Phone {
        private final String[] mobile = new String[1], home = new String[2], work = new String[2];

        public Object getFirstMobileValue() { return mobile[0]; }
        public Object getFirstHomeValue() { return home[0]; }
        public Object getSecondHomeValue() { return home[1]; }
        public Object getFirstWorkValue() { return work[0]; }
        public Object getSecondWorkValue() { return work[1]; }
    }

    public static class Address {
        private String street, city;

        public String getFirstAddressValue() { return street; }
        public String getFirstAddressCityValue() { return city; }
    }

    public static class Email {
        private String first;

        public Object getFirstValue() { return first; }
    }

    public static class Chat {
        private String first;

        public String getFirstChatValue() { return first; }
    }

    private String uid, firstName, lastName, organization;
    private final Phone phone = new Phone();
    private final Address address = new Address();
    private final Email email = new Email();
    private final Chat chat = new Chat();

    public String getUID() { return uid; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getOrganization() { return organization; }
    public Phone getPhone() { return phone; }
    public Address getAddress() { return address; }
    public Email getEmail() { return email; }
    public Chat getChat() { return chat; }
}
