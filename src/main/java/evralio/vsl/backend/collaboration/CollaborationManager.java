package evralio.vsl.backend.collaboration;

public class CollaborationManager {

    public CollaborationManager() {
    }

    public void load() throws Exception {
    }
}
