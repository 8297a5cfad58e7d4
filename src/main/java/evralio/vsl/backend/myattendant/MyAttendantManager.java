package evralio.vsl.backend.myattendant;

public class MyAttendantManager {

    public MyAttendantManager() {
    }

    public void load() throws Exception {
    }
}
