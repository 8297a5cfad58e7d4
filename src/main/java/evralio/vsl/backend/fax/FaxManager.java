package evralio.vsl.backend.fax;

public class FaxManager {

    public FaxManager() {
    }

    public void load() throws Exception {
    }
}
