package evralio.vsl.backend.schedulecalls;

public class ScheduleCallItem {
}
