package evralio.vsl.backend.myattendant;

public class ExternalImageManager {

    public ExternalImageManager() {
    }

    public void load() throws Exception {
    }
}
