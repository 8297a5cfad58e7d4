package evralio.vsl.ui.myportal.toolsbar;

public class UserStatusData {
}
