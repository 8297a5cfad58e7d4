package evralio.vsl.backend.contacts;

public class ContactManager {

    public ContactManager() {
    }

    public void load() throws Exception {
    }
}
