package evralio.vsl.backend.callsjournal;

public class CallHistoryItem {
}
