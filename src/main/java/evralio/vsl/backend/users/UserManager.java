package evralio.vsl.backend.users;

public abstract class UserManager implements IUserManager {
    public void load() throws Exception {}
}
