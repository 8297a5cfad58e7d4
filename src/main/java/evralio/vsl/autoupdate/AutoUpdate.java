package evralio.vsl.autoupdate;

public class AutoUpdate extends Thread {
    public void performUpgrade() {}
}
