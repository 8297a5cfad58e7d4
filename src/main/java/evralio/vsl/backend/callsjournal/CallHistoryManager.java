package evralio.vsl.backend.callsjournal;

public class CallHistoryManager {

    public CallHistoryManager() {
    }

    public void load() throws Exception {
    }
}
