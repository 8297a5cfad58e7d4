/*
 * Wraps a UserItem so that a table cell exposes its absolute state, its extension state and its
 * extension display number. toString returns that display number, and every getter reads the
 * wrapped user live, so setUser changes what is shown.
 */
package evralio.vsl.ui.myportal.directories;

import evralio.vsl.backend.users.UserItem;

public class UserStatusNumber {
    private UserItem _user;

    public UserStatusNumber(UserItem user) {
        _user = user;
    }

    public void setUser(UserItem user) {
        _user = user;
    }

    public int getStatus() {
        return _user.getUserAbsolouteState();
    }

    public int getExtStatus() {
        return _user.getExtStatus();
    }

    public String getExtension() {
        return _user.getUserExtension().getDisplayNumber();
    }

    public String toString() {
        return _user.getUserExtension().getDisplayNumber();
    }

    public UserItem getUserItem() {
        return _user;
    }
}
