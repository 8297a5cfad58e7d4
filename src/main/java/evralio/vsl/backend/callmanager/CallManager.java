package evralio.vsl.backend.callmanager;

public class CallManager {

    public CallManager() {
    }

    public void load() throws Exception {
    }
}
