package evralio.vsl.backend.conference;

public class ConferenceManager {

    public ConferenceManager() {
    }

    public void load() throws Exception {
    }
}
