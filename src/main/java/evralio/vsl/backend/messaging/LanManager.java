package evralio.vsl.backend.messaging;

public class LanManager {

    public LanManager() {
    }

    public void load() throws Exception {
    }
}
