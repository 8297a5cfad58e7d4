package evralio.vsl.backend.xmpp;

public class XMPPManager {

    public XMPPManager() {
    }

    public void load() throws Exception {
    }
}
