/*
 * Builds and caches per-user feature licences (LicenseInfo) keyed by user ID. load reads feature
 * rows from tbluseracl when Controller.systemType is 3. If no row was read, it derives licences
 * from system data instead: conference from a licence-type request or from specific_system_type,
 * key programming from disabled_features, and every other feature enabled for each known user.
 * load also registers LicensingAdapter on the connection; it rebuilds one user's entry on each
 * licence-update event and notifies the registered LicensingListeners. getUserLicenseInfo creates
 * an all-enabled entry for users not yet cached, and dispose clears the cache and listeners and
 * unregisters the adapter.
 */
package evralio.vsl.backend.licensing;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class LicensingManager {
    /**
     * Keyed by user ID; filled by load, by licence-update events and by getUserLicenseInfo.
     * Hashtable methods are synchronized, so the event thread and callers can use it concurrently.
     */
    private Hashtable<Integer, LicenseInfo> licenseInfo = new Hashtable<Integer, LicenseInfo>();
    private LicensingAdapter adapter;
    private Vector<LicensingListener> listeners = new Vector<LicensingListener>();
    
    /**
     * Static, so each constructor or setLogger call replaces these for every instance.
     */
    private static ILoggingSystem logger;
    private static IHM550Connection conn;
    private static IUserManager userManager;
    
    /**
     * Results of the fallback in load; conferenceEnabled is also written by the licence-type
     * callback on the connection's thread.
     */
    private boolean conferenceEnabled = false;
    private boolean keyProgrammingEnabled = false;
    
    public LicensingManager(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager) {
        this.logger = logger;
        this.conn = conn;
        this.userManager = userManager;
        
        // Created here but added to the connection only in load, once both connection checks pass.
        adapter = new LicensingAdapter();
    }
    
    public void load() {
        try {
            if (conn == null) {
                logger.LogWarning(this.getClass(), "load", "Cannot load license info because no connection to the system (VSL)!");
                return;
            }
            if (conn.getDBConnection() == null) {
                logger.LogWarning(this.getClass(), "load", "Cannot load license info because no connection to the system database!");
                return;
            }

            conn.addListener(adapter);

            // Set once any ACL row is read; it decides whether the system-data fallback below
            // runs.
            boolean aclIsThere = false;

            try {
                String sql = "SELECT uacl_user_id,uacl_feature FROM tbluseracl";
                // Other system types skip the table, so aclIsThere stays false and the fallback
                // always runs for them.
                if (Controller.systemType == 3) {
                    IResultSet rs = conn.getDBConnection().getRS(sql);
                    while (rs.next()) {
                        aclIsThere = true;

                        int userID = rs.getInt("uacl_user_id");

                        LicenseInfo info = null;
                        // Get-or-create, so several rows for one user add flags to the same entry.
                        // For example, rows (5,"VoiceMail") and (5,"IM") give user 5 one
                        // LicenseInfo with both set; unknown feature names are ignored.
                        if (licenseInfo.get(userID) == null) {
                            info = new LicenseInfo();
                            licenseInfo.put(userID, info);
                        }

                        info = licenseInfo.get(userID);
                        String feature = rs.getString("uacl_feature");
                        if (feature.equals("VoiceMail")) {
                            info.setVmEnabled(true);
                        } else if (feature.equals("FaxIn")) {
                            info.setInboundFaxEnabled(true);
                        } else if (feature.equals("FaxOut")) {
                            info.setOutboundFaxEnabled(true);
                        } else if (feature.equals("OLI")) {
                            info.setOliEnabled(true);
                        } else if (feature.equals("VisualFone")) {
                            info.setVfEnabled(true);
                        } else if (feature.equals("Attendant")) {
                            info.setAttendantEnabled(true);
                        } else if (feature.equals("Agent")) {
                            info.setAgentEnabled(true);
                        } else if (feature.equals("Conference")) {
                            info.setConferenceEnabled(true);
                        } else if (feature.equals("Collaboration")) {
                            info.setCollaborationEnabled(true);
                        } else if (feature.equals("IM")) {
                            info.setImEnabled(true);
                        } else if (feature.equals("KeyProgramming")) {
                            info.setKeyProgrammingEnabled(true);
                        } else if (feature.equals("CallCenterIntrude")) {
                            info.setCcIntrudeEnabled(true);
                        }
                    }
                }
            } catch (Throwable ex) {
                logger.LogException(ex);
            }

            if (!aclIsThere) {
                if (userManager.getUserSettings().getSystemData("specific_system_type").equals(Integer.toString(2))) {
                    // The request is built first so the callback can match its request ID; the
                    // listener is added before SendData so the reply has a receiver.
                    final HM550Message msg = conn.Request_User_GetLicenseType();
                    UserAdapter adapter = new UserAdapter() {
                        @Override
                        public synchronized void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type) {
                            // Replies to other requests are ignored. A match wakes the waiting
                            // caller through notifyAll, which is legal here because the method is
                            // synchronized on this same adapter.
                            if (msg.getRequestID() == request_id) {
                                if (license_type == 2) { // license no 2 has Conference
                                    conferenceEnabled = true;
                                } else {
                                    conferenceEnabled = false;
                                }
                                this.notifyAll();
                                conn.removeListener(this);
                            }
                        }
                    };
                    conn.addListener(adapter);
                    conn.SendData(msg);
                    synchronized (adapter) {
                            // Blocks load for at most five seconds; without a reply,
                            // conferenceEnabled keeps its previous value, which is false
                            // initially.
                            adapter.wait(5000);
                    }
                    // Removed here as well because the callback removes itself only when a
                    // matching reply arrives.
                    conn.removeListener(adapter);
                } else if (userManager.getUserSettings().getSystemData("specific_system_type").equals(Integer.toString(1))) {
                    conferenceEnabled = false;
                } else {
                    conferenceEnabled = true;
                }
                
                // A substring test on the setting's text: for example, "3,9" disables key
                // programming for every user.
                if (userManager.getUserSettings().getSystemData("disabled_features").contains("9")) {
                    keyProgrammingEnabled = false;
                } else {
                    keyProgrammingEnabled = true;
                }

                // One entry per known user, replacing whatever the cache held for that ID.
                for (UserItem ui : userManager.getUserList()) {
                    LicenseInfo info = new LicenseInfo();
                    info.setVmEnabled(true);
                    info.setInboundFaxEnabled(true);
                    info.setOutboundFaxEnabled(true);
                    info.setOliEnabled(true);
                    info.setVfEnabled(true);
                    info.setAttendantEnabled(true);
                    info.setAgentEnabled(true);
                    info.setConferenceEnabled(conferenceEnabled);
                    info.setCollaborationEnabled(true);
                    info.setImEnabled(true);
                    info.setKeyProgrammingEnabled(keyProgrammingEnabled);
                    info.setCcIntrudeEnabled(true);

                    licenseInfo.put((int) ui.getUserID(), info);
                }
            }
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }
    
    /**
     * Unknown users get an all-enabled entry, which is stored so later calls return the same
     * object.
     */
    public LicenseInfo getUserLicenseInfo(int userID) {
        if (licenseInfo.get(userID) != null) {
            return licenseInfo.get(userID);
        }

        LicenseInfo info = new LicenseInfo();
        info.setVmEnabled(true);
        info.setInboundFaxEnabled(true);
        info.setOutboundFaxEnabled(true);
        info.setOliEnabled(true);
        info.setVfEnabled(true);
        info.setAttendantEnabled(true);
        info.setAgentEnabled(true);
        info.setConferenceEnabled(true);
        info.setCollaborationEnabled(true);
        info.setImEnabled(true);
        info.setKeyProgrammingEnabled(true);
        info.setCcIntrudeEnabled(true);

        licenseInfo.put(userID, info);
        return licenseInfo.get(userID);
    }
    
    public void dispose(){
        if(licenseInfo != null) licenseInfo.clear();
        
        // Removes the adapter even if load returned before adding it.
        if(adapter != null) conn.removeListener(adapter);
        
        listeners.clear();
    }
    
    private class LicensingAdapter extends UserAdapter{
        @Override
        public void OnEvent_User_LicenseUpdated(final int user_id) {
            try {
                // The user's entry is replaced with a fresh LicenseInfo before reading, so flags
                // from the previous entry are not carried over.
                LicenseInfo info = new LicenseInfo();
                licenseInfo.put(user_id, info);

                String sql = "SELECT uacl_user_id,uacl_feature FROM tbluseracl WHERE uacl_user_id=" + user_id;
                IResultSet rs = conn.getDBConnection().getRS(sql);
                while (rs.next()) {
                    int userID = rs.getInt("uacl_user_id");

                    // Every row belongs to user_id, so info1 is the same object as info; that is
                    // why info is read after the loop.
                    LicenseInfo info1 = licenseInfo.get(userID);
                    String feature = rs.getString("uacl_feature");
                    if (feature.equals("VoiceMail")) {
                        info1.setVmEnabled(true);
                    } else if (feature.equals("FaxIn")) {
                        info1.setInboundFaxEnabled(true);
                    } else if (feature.equals("FaxOut")) {
                        info1.setOutboundFaxEnabled(true);
                    } else if (feature.equals("OLI")) {
                        info1.setOliEnabled(true);
                    } else if (feature.equals("VisualFone")) {
                        info1.setVfEnabled(true);
                    } else if (feature.equals("Attendant")) {
                        info1.setAttendantEnabled(true);
                    } else if (feature.equals("Agent")) {
                        info1.setAgentEnabled(true);
                    } else if (feature.equals("Conference")) {
                        info1.setConferenceEnabled(true);
                    } else if (feature.equals("Collaboration")) {
                        info1.setCollaborationEnabled(true);
                    } else if (feature.equals("IM")) {
                        info1.setImEnabled(true);
                    } else if (feature.equals("KeyProgramming")) {
                        info1.setKeyProgrammingEnabled(true);
                    } else if(feature.equals("CallCenterIntrude"))
                    	info1.setCcIntrudeEnabled(true);
                }
                // Users unknown to the user manager still have their cache entry rebuilt, but get
                // no voice-mail update and no listener event.
                UserItem ui = userManager.getUser(user_id);
                if(ui != null){
                    logger.LogStandard(this.getClass(), "setUserHasVocieMail", "userID:" + ui.getUserID() + ",vmEnabled:" + info.isVmEnabled());
                    
                    ui.setUserHasVocieMail(info.isVmEnabled());
                    
                    fireLicensingUpdatedEvent(ui, info);
                }
            } catch (Exception ex) {
                logger.LogException(ex);
            }
        }
    }
    
    public synchronized void addLicensingListener(LicensingListener li){
        // Duplicates are ignored, so a listener gets each event once.
        if(!listeners.contains(li))
            listeners.add(li);
    }
    
    public synchronized void removeLicensingListener(LicensingListener li){
        try{
            listeners.remove(li);
        }catch(Exception e){
        	logger.LogWarning(this.getClass(), "removeLicensingListener", "error:" + e.getMessage());
        }
    }
    
    /**
     * Synchronized with add and remove, so those methods cannot change the list while it is
     * iterated. An exception from one listener is logged and skips the remaining listeners for
     * that event.
     */
    public synchronized void fireLicensingUpdatedEvent(UserItem ui, LicenseInfo info){
        logger.LogStandard(this.getClass(), "fireLicensingUpdatedEvent", "userID:" + ui.getUserID() + ",vmEnabled:" + info.isVmEnabled() + ",\n"
                + "inboundFaxEnabled:" + info.isInboundFaxEnabled() + "\n"
                + "outboundFaxEnabled:" + info.isOutboundFaxEnabled() + "\n"
                + "oliEnabled:" + info.isOliEnabled() + "\n"
                + "vfEnabled:" + info.isVfEnabled() + "\n"
                + "attendantEnabled:" + info.isAttendantEnabled() + "\n"
                + "agentEnabled:" + info.isAgentEnabled() + "\n"
                + "conferenceEnabled:" + info.isConferenceEnabled() + "\n"
                + "collaborationEnabled:" + info.isCollaborationEnabled() + "\n"
                + "imEnabled:" + info.isImEnabled() + "\n"
                + "keyProgrammingEnabled:" + info.isKeyProgrammingEnabled()+ "\n"
                + "ccIntrudeEnabled:" + info.isCcIntrudeEnabled());
        
        try{
            Iterator<LicensingListener> iterator = listeners.iterator();
            while(iterator.hasNext()){
                LicensingListener li = iterator.next();
                if(li != null) li.licensingUpdated(ui, info);
            }
        }catch(Exception e){
        	logger.LogWarning(this.getClass(), "fireLicensingUpdatedEvent", "error:" + e.getMessage());
        }
    }
    
    /**
     * Set logger
     * @param logger
     */
    public void setLogger(ILoggingSystem logger){
        // The field is static, so this changes the logger for every instance.
        this.logger = logger;
    }
}
