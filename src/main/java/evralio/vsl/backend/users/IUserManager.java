/*
 * Declares what a user manager offers. It loads users for a login and a local user ID, and looks
 * up UserItem entries by ID, device number or login. It also lists users, mobile users and
 * devices, and exposes the local user's UserSettings. Listeners of type IUserEvent join and leave
 * through subscribe and unsubscribe, and the two fire methods announce device-state changes and
 * detail changes for a given UserItem.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.IContactManager;

import java.util.Hashtable;
import java.util.Vector;

public interface IUserManager {

    void dispose();

    UserItem getLocalUser();

    Vector<Device> getUserAvailableSIPDeviceList(int userID);

    void load(String userLogin, int localUserID);

    void setLogger(ILoggingSystem loggingSystem);

    Vector<UserItem> getUserList();

    Vector<UserItem> getListedUserList();

    /**
     * Takes a long ID, whereas getUserAvailableSIPDeviceList and setUserStatusText take an int, so
     * an int user ID widens implicitly here.
     */
    UserItem getUser(long userID);

    UserItem getUserByDevice(String deviceNumber);

    void setContactManager(IContactManager contactManager);

    void fireUserDeviceStateChanged(UserItem usr, int oldStatus, int newStatus);

    void fireUserDetailsChanged(UserItem usr);

    void subscribe(IUserEvent iUserEvent);

    void unsubscribe(IUserEvent iUserEvent);

    UserSettings getUserSettings();

    UserItem getUserByLogin(String text);

    int getLocalDeviceStatus();

    int getLocalSiteID();

    void setUserStatusText(int userID, int status, String statusText);

    Vector<String> getAvailablityNotificationList();

    void removeUserCallAvailibilityNotification(UserItem ui);

    void addUserCallAvailibilityNotification(UserItem ui);

    Vector<Device> getUserUADDeviceList(int deviceType);

    Vector<UserItem> getMobileUsers(String device);

    Hashtable<String, Vector<UserItem>> getSFGTalkTo();

    Vector<SystemDirectoryEntry> getSystemEntries();
}
