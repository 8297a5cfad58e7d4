package evralio.vsl.backend.users;

public class UserItem {
}
