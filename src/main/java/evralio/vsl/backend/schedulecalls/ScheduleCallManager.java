package evralio.vsl.backend.schedulecalls;

public class ScheduleCallManager {

    public ScheduleCallManager() {
    }

    public void load() throws Exception {
    }
}
