/*
 * Runs a native SIP softphone stack so the local user's extension can be registered, used for
 * calls, and tracked by the call manager. getSIPInfo asks the server for the user's SIP profile
 * and blocks until a SIPInfoAdapter parses the reply or the wait runs out. registerSIP takes that
 * adapter, checks the database for another device on the extension, and runs init once if needed:
 * init loads the native library, starts the stack and applies the stored audio devices. It then
 * registers against the internal or external address. A registration records registeredExt,
 * registeredInternal and registeredSipAdapter, which makeCall reads later, and SIP listeners are
 * told each time the registration changes. Native callbacks from the stack come back through the
 * PJSIPSuaListener methods at the end of the class.
 */
package evralio.vsl.sipphone;

import com.evralio.jpjsip.PJSIPSua;
import com.evralio.jpjsip.PJSIPSuaListener;
import com.evralio.jpjsip.exception.PJSIPException;
import com.evralio.jpjsip.media.audio.AudioDeviceInfo;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;

import evralio.vsl.application.Application;
import evralio.vsl.application.LoggerStream;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.jni.WindowsCapture;
import evralio.vsl.backend.tools.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.util.Vector;

public class SIPManager implements PJSIPSuaListener {

    /**
     * Native stack singleton, assigned only inside init; it stays null until registerSIP first
     * runs init, so getSua and unregisterSIP see null before that.
     */
    private PJSIPSua pjsua;
    /**
     * Decided once in the constructor; init, registerSIP, unregisterSIP, dispose and
     * resetAudioDevice all return early when it is false.
     */
    private boolean sipPhoneSupported = false;
    /**
     * True only after initPJSIP returned without throwing; registerSIP calls init again on every
     * attempt while this is false, and resetAudioDevice does nothing until it is true.
     */
    private boolean inited = false;
    private ILoggingSystem logger;

    /**
     * Guarded by explicit synchronized blocks on the vector itself in add, remove and fire, so
     * iteration and mutation never interleave.
     */
    private Vector<SIPListener> listeners;

    /**
     * Extension of the last successful registration; reset to "" on unregister, dispose, an
     * already-running stack, or when another device holds the extension.
     */
    private String registeredExt = "";
    /**
     * Selects which address pair of registeredSipAdapter makeCall dials through: true for
     * internal, false for external.
     */
    private boolean registeredInternal = false;
    /**
     * Profile used by the last successful registration; makeCall reads it, and unregisterSIP and
     * dispose leave it in place.
     */
    private SIPInfoAdapter registeredSipAdapter;

    /**
     * Support is decided once: Controller.systemType must equal 9 and the lower-cased os.name must
     * contain "windows" or "mac". For example "Mac OS X" becomes "mac os x" and qualifies, while
     * "Linux" does not.
     */
    public SIPManager(ILoggingSystem logger) {
        this.logger = logger;
        
        if (Controller.systemType == 9 && (System.getProperty("os.name").toLowerCase().contains("windows") || System.getProperty("os.name").toLowerCase().contains("mac"))) {
            sipPhoneSupported = true;
        } else {
            sipPhoneSupported = false;
        }
        listeners = new Vector<>();
    }

    /**
     * Returns false without touching the stack when SIP is unsupported, or on Windows when
     * pjsua.init reports false. It throws only when the macOS library cannot be prepared. Errors
     * during stack start-up are logged, and init still returns true with inited left false.
     */
    private boolean init(String extension, String strStun) throws Exception {
        
        if (!sipPhoneSupported) {
            return false;
        }
        pjsua = PJSIPSua.getInst();
        logger.LogStandard(getClass(), "pjsua.init", "set logger for pjsua");
        pjsua.setLogger(logger);
        String runningPath = Tools.getRunningPath();
        if(!Versions.mac){
	        // Points the library path property at the running directory; the DLL itself is then
	        // loaded by absolute path, so the load does not depend on that property.
	        System.setProperty("java.library.path", runningPath);
	        // The JVM's data model property is "32" or "64", and it picks which of the two DLL
	        // files is loaded from the running directory.
	        if (System.getProperty("sun.arch.data.model").equals("32")) {
	            System.load(runningPath + "\\PJSUADLL.dll");
	        } else {
	            System.load(runningPath + "\\PJSUADLL64.dll");
	        }
	        try {
	            // Builds the parent of the running directory. Example: "C:\App\bin\" loses its
	            // trailing backslash to become "C:\App\bin", then is cut at the last backslash to
	            // "C:\App", so ring.wav is expected at "C:\App\ring.wav".
	            String tPath = runningPath;
	            if (tPath.endsWith("\\")) {
	                tPath = runningPath.substring(0, tPath.length() - 1);
	            }
	            int index = tPath.lastIndexOf("\\");
	            tPath = tPath.substring(0, index);
	            // A false return from pjsua.init is read as another instance already running;
	            // registeredExt is cleared and false is returned, so registerSIP stops without
	            // registering.
	            boolean alreadyRunning = !pjsua.init(tPath + "\\", Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber());
	            if (alreadyRunning) {
	                registeredExt = "";
	                return false;
	            }
	            String strProxy = "sip:" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":5060;hide";

	            // STUN host and proxy travel to initPJSIP as one "stun@proxy" string; with no STUN
	            // host the string starts with "@".
	            strStun = strStun + "@" + strProxy;
	            Controller.getInstance().getLogger().LogStandard(getClass(), "init", "initPJSIP logpath:" + ((LoggerStream) Controller.getInstance().getLogger()).getPJSIPLogFileName());
	            pjsua.initPJSIP(tPath + "\\ring.wav", strStun, ((LoggerStream) Controller.getInstance().getLogger()).getPJSIPLogFileName());
	            inited = true;
	            resetAudioDevice();
	        } catch (Exception ex) {
	            Controller.getInstance().getLogger().LogException(ex);
	        }
        }
        else{
        	String user_home_path = System.getProperty("user.home");
			
			// macOS path: the copy in the per-user library folder is deleted first so that
			// checkNativeLibrary always writes a fresh one from the bundled resource.
			File user_home = new File(user_home_path + "/Library/");
			new File(user_home_path + "/Library/myPortal/libPJSUADLL.jnilib").delete();
			// The per-user folder is tried first, then the working directory
			// (checkNativeLibrary(null) uses "."). If both fail, the exception thrown below
			// reaches registerSIP's Throwable handler and is only logged.
			boolean libExists = checkNativeLibrary(new File(user_home, "myPortal"));
			if(libExists){
				// loadLibrary resolves the name through java.library.path, which
				// checkNativeLibrary extended with the per-user folder when it passed a folder.
				System.loadLibrary("PJSUADLL");
				logger.LogStandard(getClass(), "init", "PJSUADLL loaded");
			} else{
				libExists = checkNativeLibrary(null);
				if(libExists){
					System.loadLibrary("PJSUADLL");
					logger.LogStandard(getClass(), "init", "PJSUADLL loaded");
				} else{
					throw new Exception("Failed to load native PJSUADLL");
				}
			}
			try{
				// On macOS the result of pjsua.init is only logged; unlike the Windows branch, it
				// never stops initialisation.
				boolean result = pjsua.init("","");
				logger.LogStandard(getClass(), "pjsua.init", "result:" + result);
				logger.LogStandard(getClass(), "pjsua.init", "calling pjsua.initPJSIP("+user_home_path+"/Library/myPortal/ring.wav"+",," + ((LoggerStream) Controller.getInstance().getLogger()).getPJSIPLogFileName()+")");
				String strProxy = "sip:" + Controller.getInstance().getConnection().getServerAddress().toString().substring(1) + ":5060;hide";

	            strStun = strStun + "@" + strProxy;
				// The ring file path points at the per-user folder that checkNativeLibrary copied
				// ring.wav into.
				pjsua.initPJSIP(user_home_path+"/Library/myPortal/ring.wav",strStun , ((LoggerStream) Controller.getInstance().getLogger()).getPJSIPLogFileName());
				inited = true;
				resetAudioDevice();
			}catch(Exception ex){
				Controller.getInstance().getLogger().LogException(ex);
			}
        }
        // Registered after either platform branch, so call, media and registration callbacks reach
        // this instance even when initPJSIP failed.
        pjsua.addListener(this);
        return true;
    }

    /**
     * Applies three device ids stored in client settings: alerting, capture and talking, in that
     * order. Each id must parse as an int and match an enumerated device of the required type, or
     * it is only logged. A parse failure skips just that device. Each change is followed by a
     * one-second sleep, so a full reset can block the caller for about three seconds.
     */
    public void resetAudioDevice() {
        if (isSIPSupported() && inited) {

            // Devices are enumerated once and that one list is used for all three lookups.
            Vector<AudioDeviceInfo> devices = pjsua.getAudioDevices();
            if (Application.getInstance().getClientSettings().getString("alerting_dev_id") != null && Application.getInstance().getClientSettings().getString("alerting_dev_id").length() > 0) {
                try {
                    // For example "3" selects device 3, while "abc" throws NumberFormatException,
                    // which the catch below logs.
                    int devid = Integer.parseInt(Application.getInstance().getClientSettings().getString("alerting_dev_id"));
                    Controller.getInstance().getLogger().LogStandard(getClass(), "init", "set PJSUA_AUDIO_DEVICE_TYPE_ALERTING:" + devid);
                    boolean found = false;
                    for (int i = 0; i < devices.size(); i++) {
                        // The alerting id is accepted only if a device with that id is listed with
                        // the render type.
                        if (devices.get(i).getId() == devid && devices.get(i).getType() == PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_REDNER) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        pjsua.setAudioDevices(PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_ALERTING, devid);
                        // Blocks the calling thread for one second after each applied device
                        // before the next setting is read.
                        Thread.sleep(1000);
                    } else {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "init", "REDNER_DEVICE:" + devid + ", not found");
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
            if (Application.getInstance().getClientSettings().getString("microphone_dev_id") != null && Application.getInstance().getClientSettings().getString("microphone_dev_id").length() > 0) {
                try {
                    int devid = Integer.parseInt(Application.getInstance().getClientSettings().getString("microphone_dev_id"));
                    Controller.getInstance().getLogger().LogStandard(getClass(), "init", "set PJSUA_AUDIO_DEVICE_TYPE_CAPTURE:" + devid);
                    boolean found = false;
                    for (int i = 0; i < devices.size(); i++) {
                        // The microphone id must match a device listed with the capture type; an
                        // id listed only as a render device is rejected.
                        if (devices.get(i).getId() == devid && devices.get(i).getType() == PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_CAPTURE) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        pjsua.setAudioDevices(PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_CAPTURE,devid); //capture
                        Thread.sleep(1000);
                    } else {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "init", "CAP_DEVICE:" + devid + ", not found");
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
            if (Application.getInstance().getClientSettings().getString("talking_dev_id") != null && Application.getInstance().getClientSettings().getString("talking_dev_id").length() > 0) {
                try {
                    int devid = Integer.parseInt(Application.getInstance().getClientSettings().getString("talking_dev_id"));
                    Controller.getInstance().getLogger().LogStandard(getClass(), "init", "set PJSUA_AUDIO_DEVICE_TYPE_REDNER:" + devid);
                    boolean found = false;
                    for (int i = 0; i < devices.size(); i++) {
                        // The talking id is matched against render-type devices, the same test
                        // used for the alerting id.
                        if (devices.get(i).getId() == devid && devices.get(i).getType() == PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_REDNER) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        pjsua.setAudioDevices(PJSIPSua.PJSUA_AUDIO_DEVICE_TYPE_REDNER, devid);
                        Thread.sleep(1000);
                    } else {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "init", "REDNER_DEVICE:" + devid + ", not found");
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }
    }

    // Escapes a value for use inside a PostgreSQL E'...' string literal.
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Doubles backslashes and single quotes, so a\b'c becomes a\\b''c and cannot close the
        // E'...' literal early.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * The adapter is added as a connection listener before the request is sent, so the reply
     * cannot arrive unobserved. The caller then waits up to 6000 ms on the adapter's monitor.
     * success is read afterwards whether the wait ended by notify or by timeout. Any exception,
     * including an interrupted wait, returns null.
     */
    public SIPInfoAdapter getSIPInfo(String localExt) {
        try {
            Controller.getInstance().getLogger().LogStandard(SIPManager.class, "getSIPInfo", "before get sip info:" + localExt);
            HM550Message msg = Controller.getInstance().getConnection().Request_User_GetSIPInfo(localExt);
            SIPInfoAdapter adapter = new SIPInfoAdapter(msg.getRequestID());
            Controller.getInstance().getConnection().addListener(adapter);
            Controller.getInstance().getConnection().SendData(msg);
            synchronized (adapter) {
                adapter.wait(6000);
            }
            // On timeout the adapter never removed itself, so it is removed here; a parsed reply
            // has already done that.
            if (!adapter.success) {
                Controller.getInstance().getLogger().LogStandard(SIPManager.class, "getServerConnectivityProfile", "Failed to get SIP info");
                Controller.getInstance().getConnection().removeListener(adapter);
                return null;
            } else {
                // "!UNKNOWN!" means the reply had no user_agent entry. If a cloud_version row
                // exists, the agent becomes "". Otherwise the agent of another registration for
                // this extension is used, or "" if there is none. Without a database connection
                // the value stays "!UNKNOWN!".
                if (adapter.userAgent.equals("!UNKNOWN!") && Controller.getInstance().getConnection().getDBConnection() != null) {

                    String sql = "SELECT * FROM tblconfig WHERE cf_param_name='cloud_version'";
                    IResultSet rs = Controller.getInstance().getConnection().getDBConnection().getRS(sql);
                    if (rs.next()) {
                        adapter.userAgent = "";
                    } else {
                        sql = "SELECT user_agent FROM sip_registrations WHERE sip_user=E'" + escapeSqlLiteral(localExt) + "' AND user_agent<>'IMXPhone'";
                        rs = Controller.getInstance().getConnection().getDBConnection().getRS(sql);
                        if (rs.next()) {
                            adapter.userAgent = rs.getString("user_agent");
                        } else {
                            adapter.userAgent = "";
                        }
                    }
                }
                return adapter;
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            return null;
        }
    }

    /**
     * Shuts down the native stack, clears the SIP listeners and registeredExt. pjsua and inited
     * keep their values, and the SIPDevice setting is not touched here.
     */
    public void dispose() {
        
        if (!sipPhoneSupported) {
            return;
        }
        Controller.getInstance().getLogger().LogStandard(getClass(), "SIPManager", "dispose started");
        
        try {
            if (pjsua != null) {
                pjsua.dispose();
            }

            if (listeners != null) {
                listeners.clear();
            }
            registeredExt = "";
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Order of steps: check that another device does not hold the extension, make sure SIP is
     * enabled, pick the internal or external profile, run init if needed, then register. Only a
     * register call that does not throw updates the registration fields, saves SIP_DEVICE and
     * fires the listeners. Every failure is logged and leaves the registration fields as they
     * were.
     */
    public void registerSIP(String extension, SIPInfoAdapter adapter) {
        
        if (!sipPhoneSupported) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter != null)
            logger.LogStandard(getClass(), "registerSIP", "User internalAddr is:"+adapter.internalAddr);
        try {

            // The presence of a cloud_version row picks the check: cloud systems trust the agent
            // value in the adapter, and other systems query sip_registrations directly.
            String sql = "SELECT * FROM tblconfig WHERE cf_param_name='cloud_version'";
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

            if (rs.next()) {
                // Any non-empty agent other than the excluded one aborts. For example an adapter
                // still holding "!UNKNOWN!" (getSIPInfo had no database connection) aborts, while
                // "" continues.
                if (!adapter.userAgent.isEmpty() && !adapter.userAgent.equals("IMXPhone")) {
                	logger.LogStandard(getClass(), "registerSIP", "User Agent is:"+adapter.userAgent+" return!");
                    return;
                }
            } else {
                sql = "SELECT user_agent FROM sip_registrations WHERE sip_user=E'" + escapeSqlLiteral(extension) + "' AND user_agent<>'IMXPhone'";
                rs = Controller.getInstance().getDatabase().getRS(sql);
                // Any row found means another device agent is registered for this extension, so
                // registeredExt is cleared and no registration is attempted.
                if (rs.next()) {
                    String device = rs.getString("user_agent");
                    registeredExt = "";
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "imx phone registered with " + device + " can't start imx phone");
                    return;
                }
            }

            // A missing or empty enableSIP setting is first stored as "1", so the boolean check
            // below reads that default rather than an empty value.
            if (Application.getInstance().getClientSettings().getString("enableSIP") == null || Application.getInstance().getClientSettings().getString("enableSIP").length() == 0) {
                Application.getInstance().getClientSettings().setString("enableSIP", "1");
            }
            if (!Application.getInstance().getClientSettings().getBoolean("enableSIP")) {
                logger.LogStandard(getClass(), "registerSIP", "SIP not enabled! skip register");
                return;
            }

            boolean success;
            String strID, strURI, realm, userName, password;
            String serverIP;

            // use the external profile when one is configured and the internal address is unreachable
            if (adapter.externalAddr.trim().length() != 0 && !InetAddress.getByName(adapter.internalAddr).isReachable(3000)) {
                // Only reached when externalAddr is non-blank and the internal address does not
                // answer isReachable within 3000 ms; that probe alone can block the caller for
                // three seconds.
                if (!inited) {
                    String strSTUN = "";
                    // External STUN choice: "" or "0" use the server-supplied stunAddr, "1" uses a
                    // fixed host, "2" and any other value leave it empty.
                    if (!Application.getInstance().getClientSettings().getString("stunSettings").equals("")
                            && !Application.getInstance().getClientSettings().getString("stunSettings").equals("0")) {
                        if (Application.getInstance().getClientSettings().getString("stunSettings").equals("1")) {
                            strSTUN = "stun.vendor.example";
                        } else if (Application.getInstance().getClientSettings().getString("stunSettings").equals("2")) {
                            strSTUN = "";
                        }
                    } else {
                        strSTUN = adapter.stunAddr;
                    }
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "stun flag is:" + Application.getInstance().getClientSettings().getString("stunSettings") + ", STUN server is:" + strSTUN);
                    // init runs only while inited is false; when it returns false, registration is
                    // abandoned without logging.
                    success = init(extension, strSTUN);
                    if (!success) {
                        return;
                    }
                }
                Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "stun server :" + adapter.stunAddr);
                serverIP = adapter.externalAddr;
                strID = "sip:" + Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber() + "@" + serverIP + ":" + adapter.externalPort;
                strURI = "sip:" + serverIP + ":" + adapter.externalPort;
                realm = serverIP;
                userName = Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber();
                password = adapter.password;
                Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "register with external addr:" + serverIP + adapter.externalPort);
                try {
                    // State is updated only after register returns; a throwing register leaves
                    // registeredExt, the adapter and SIP_DEVICE as they were.
                    pjsua.register(strID, strURI, realm, userName, password);
                    registeredExt = extension;
                    registeredSipAdapter = adapter;
                    registeredInternal = false;
                    Application.getInstance().getClientSettings().setString("SIP_DEVICE", extension);
                    Application.getInstance().getClientSettings().save();
                    fireRegisteredChangedEvent();
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "registered to external profile");
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "Failed to register to internal profile");
                    Controller.getInstance().getLogger().LogException(ex);
                }
            } else {
                // set default stun server when registering with the internal address
                if (!inited) {
                    String strSTUN = "";
                    // Internal STUN choice: only "1" selects a fixed host; "", "0", "2" and every
                    // other value give no STUN server.
                    if (!Application.getInstance().getClientSettings().getString("stunSettings").equals("")
                            && !Application.getInstance().getClientSettings().getString("stunSettings").equals("0")
                            && !Application.getInstance().getClientSettings().getString("stunSettings").equals("2")) {
                        if (Application.getInstance().getClientSettings().getString("stunSettings").equals("1")) {
                            strSTUN = "stun.sipgate.net";
                        }
                    } else {
                        strSTUN = "";
                    }
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "stun flag is" + Application.getInstance().getClientSettings().getString("stunSettings") + ", STUN server is:" + strSTUN);
                    success = init(extension, strSTUN);
                    if (!success) {
                        return;
                    }
                }
                serverIP = adapter.internalAddr;
                strID = "sip:" + extension + "@" + serverIP + ":" + adapter.internalPort;
                strURI = "sip:" + serverIP + ":" + adapter.internalPort;
                realm = serverIP;
                userName = extension;
                password = adapter.password;
                Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "register with internal addr:" + serverIP + ":" + adapter.internalPort);
                try {
                    pjsua.register(strID, strURI, realm, userName, password);
                    registeredExt = extension;
                    registeredSipAdapter = adapter;
                    // Marks the internal profile as current, so makeCall dials internalAddr and
                    // internalPort.
                    registeredInternal = true;
                    Application.getInstance().getClientSettings().setString("SIP_DEVICE", extension);
                    Application.getInstance().getClientSettings().save();
                    fireRegisteredChangedEvent();
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "registerSIP", "Failed to register to internal profile");
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        } catch (Throwable ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * registeredExt is cleared before the native unregister, so it reads "" even if that call
     * throws. If init never ran, pjsua is null and the call throws. The exception is then only
     * logged, and SIP_DEVICE and the listeners are left unchanged.
     */
    public void unregisterSIP() {
        try {

            if (!sipPhoneSupported) {
                return;
            }
            registeredExt = "";
            pjsua.unregister();
            Application.getInstance().getClientSettings().setString("SIP_DEVICE", "");
            Application.getInstance().getClientSettings().save();
            fireRegisteredChangedEvent();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * One instance per profile request, matched to its reply by reqID. Keys absent from the reply
     * keep their defaults, and userAgent starts as the sentinel "!UNKNOWN!" that getSIPInfo tests
     * for.
     */
    public class SIPInfoAdapter extends UserAdapter {

        private long reqID;
        protected boolean success = false;
        protected String password = "";
        public String internalAddr = "";
        public int internalPort = 0;
        public String externalAddr = "";
        public int externalPort = 0;
        public String codec = "";
        public String stunAddr = "";
        public String userAgent = "!UNKNOWN!";

        SIPInfoAdapter(long reqID) {
            this.reqID = reqID;
        }

        /**
         * Parses replies shaped like "[name=value],[name=value]": it splits on "],[" and trims the
         * outer brackets of the first and last parts. Each part is then cut at its first '=', so a
         * value containing '=' keeps the rest. For example "[internal_sip_port=5060]" sets
         * internalPort to 5060. A part without '=' makes substring throw, and the listener then
         * neither removes itself nor notifies.
         */
        @Override
        public synchronized void OnResult_User_GetSIPInfo(long request_id, String info) {
            if (reqID == request_id) {
                // The logged copy masks the password: "user_password=abc]" is logged as
                // "user_password=***]", because the match stops at the next ']'.
                Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "INFO:" + info.replaceAll("(?i)(user_password=)[^\\]]*", "$1***"));
                if (info.length() > 0) {
                    String[] arr = info.split("\\],\\[");
                    if (arr.length > 0) {
                        for (int i = 0; i < arr.length; i++) {
                            if (arr[i].startsWith("[")) {
                                arr[i] = arr[i].substring(1);
                            }
                            if (arr[i].endsWith("]")) {
                                arr[i] = arr[i].substring(0, arr[i].length() - 1);
                            }
                            String[] tmp = new String[2];
                            int idx = arr[i].indexOf('=');
                            tmp[0] = arr[i].substring(0, idx);
                            tmp[1] = arr[i].substring(idx + 1);
                            if (tmp.length == 2) {
                                String name = tmp[0];
                                String value = tmp[1];
                                if (name.equalsIgnoreCase("user_password")) {
                                    password = value.trim();
                                } else if (name.equalsIgnoreCase("internal_sip_ip_address")) {
                                    internalAddr = value.trim();
                                } else if (name.equalsIgnoreCase("internal_sip_port")) {
                                    // The internal port is parsed without a length check, so an
                                    // empty value throws. An empty external port is skipped below
                                    // and stays 0.
                                    internalPort = Integer.parseInt(value.trim());
                                } else if (name.equalsIgnoreCase("external_sip_ip_address")) {
                                    externalAddr = value.trim();
                                } else if (name.equalsIgnoreCase("external_sip_port")) {
                                    if (value.length() > 0) {
                                        externalPort = Integer.parseInt(value.trim());
                                    }
                                } else if (name.equalsIgnoreCase("global_codecs")) {
                                    codec = value.trim();
                                } else if (name.equalsIgnoreCase("stun_server")) {
                                    stunAddr = value.trim();
                                } else if (name.equalsIgnoreCase("user_agent")) {
                                    userAgent = value.trim();
                                }
                            }
                        }
                        // Set once the loop completes, even if no recognised key appeared, so the
                        // caller may receive an adapter with default values.
                        success = true;
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO internalAddr:" + internalAddr);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO internalPort:" + internalPort);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO externalAddr:" + externalAddr);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO externalPort:" + externalPort);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO externalPort:" + externalPort);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO codec:" + codec);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO stunAddr:" + stunAddr);
                        Controller.getInstance().getLogger().LogStandard(getClass(), "OnResult_User_GetSIPInfo", "SIP INFO user agent:" + userAgent);
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
                // The listener removes itself once its own reply arrives. If no reply comes,
                // getSIPInfo removes it after the wait.
                Controller.getInstance().getConnection().removeListener(this);
                // Runs inside this synchronized method, so it holds the monitor that getSIPInfo
                // waits on and wakes that waiting thread.
                notifyAll();
            }
        }
    }

    /**
     * Null until init has run at least once.
     */
    public PJSIPSua getSua() {
        return pjsua;
    }

    /**
     * Returns "" when nothing is registered.
     */
    public String getRegisteredExt() {
        return registeredExt;
    }

    public boolean isSIPSupported() {
        return sipPhoneSupported;
    }

    public void makeCall(String strNumber, boolean offerVideo) throws PJSIPException {
        String url = "";
        if (registeredInternal) {
            url = "SIP:" + strNumber + "@" + registeredSipAdapter.internalAddr + ":" + registeredSipAdapter.internalPort;
        } else {
            url = "SIP:" + strNumber + "@" + registeredSipAdapter.externalAddr + ":" + registeredSipAdapter.externalPort;
        }
        getSua().makeCall(url, offerVideo);
    }

    /**
     * Duplicates are detected with equals, so the same listener is notified only once.
     */
    public void addListener(SIPListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SIPListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Callbacks run on the caller's thread while the list lock is held, so listeners added or
     * removed from other threads wait until all callbacks return.
     */
    public void fireRegisteredChangedEvent() {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).SIPRegisterStatusChanged();
            }
        }
    }
    
    /**
     * For a given folder, its absolute path is appended to java.library.path unless it is already
     * an exact ':'-separated entry. ClassLoader.sys_paths is then cleared through reflection so
     * the next loadLibrary reads the new path. After that the bundled library and ring.wav are
     * copied into the folder. The result needs both a finished library copy and an existing wav
     * file.
     */
    private boolean checkNativeLibrary(File libFolder) {

        if (libFolder == null) {
            libFolder = new File(".");
        } else {
            String javaLibPath = System.getProperty("java.library.path");
            String libPath = libFolder.getAbsolutePath();

            // For example, with the path "/usr/lib:/home/u/lib" the folder "/home/u/lib" matches
            // the endsWith test and nothing changes. A folder "/home/u/li" is contained in that
            // path but matches no entry, so it is appended.
            if (!javaLibPath.contains(libPath) || (!javaLibPath.equals(libPath)
                    && !javaLibPath.startsWith(libPath + ":")
                    && !javaLibPath.endsWith(":" + libPath)
                    && !javaLibPath.contains(":" + libPath + ":"))) {

                if (javaLibPath.length() == 0) {
                    javaLibPath = libPath;
                } else {
                    javaLibPath += ":" + libPath;
                }
                System.setProperty("java.library.path", javaLibPath);
                logger.LogStandard(WindowsCapture.class, "checkNativeLibrary", "INFO[libPJSUADLL] New Lib path:" + System.getProperty("java.library.path"));

                try {
                    // Any reflection failure is logged and the copying below still runs.
                    Field sysPathsField = ClassLoader.class
                            .getDeclaredField("sys_paths");
                    sysPathsField.setAccessible(true);
                    sysPathsField.set(null, null);
                } catch (Exception e) {
                    logger.LogException(e);
                }
            }
        }
        // With a null argument the working directory "." is used and java.library.path is left
        // unchanged.
        logger.LogStandard(WindowsCapture.class, "checkNativeLibrary", "Library dir:" + libFolder.getAbsolutePath());
        
        // A mkdirs failure is ignored; the file writes below then fail and are logged.
        if (!libFolder.exists()) {
            try {
                libFolder.mkdirs();
            } catch (Exception e) {
            }
        }        
        File lib = new File(libFolder, "libPJSUADLL.jnilib");

        
        try {
            lib.createNewFile();
        } catch (Exception e) {
            logger.LogException(e);
        }
        
        // The resource is looked up by absolute path through another class. If it is missing,
        // urlLib is null and openStream throws, which the catch turns into libCopied false.
        URL urlLib = WindowsCapture.class.getResource("/evralio/vsl/backend/jni/libPJSUADLL.jnilib");
        boolean libCopied = false;
        try {
            InputStream is = urlLib.openStream();
            BufferedOutputStream fOut = null;
            try {
                fOut = new BufferedOutputStream(new FileOutputStream(lib));
                byte[] buffer = new byte[32 * 1024];
                int bytesRead = 0;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fOut.write(buffer, 0, bytesRead);
                }
                // Set only after the whole stream is written. An exception from close in the
                // finally still reaches the catch, which resets it to false.
                libCopied = true;
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            libCopied = false;
            logger.LogException(e);
        }
        logger.LogStandard(WindowsCapture.class, "checkNativeLibrary", "INFO[checkNativeLibrary]: Library [" + lib.getAbsolutePath() + "] exists: " + lib.exists() + ",size:" + lib.length());

        // The wav copy has no success flag of its own. createNewFile above already makes
        // lib.exists() true, so the final result mostly depends on the library copy.
        lib = new File(libFolder, "ring.wav");
        try {
            lib.createNewFile();
        } catch (Exception e) {
            logger.LogException(e);
        }
        urlLib = WindowsCapture.class.getResource("/evralio/vsl/backend/jni/ring.wav");
        try {
            InputStream is = urlLib.openStream();
            BufferedOutputStream fOut = null;
            try {
                fOut = new BufferedOutputStream(new FileOutputStream(lib));
                byte[] buffer = new byte[32 * 1024];
                int bytesRead = 0;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fOut.write(buffer, 0, bytesRead);
                }
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            logger.LogException(e);
        }        
        logger.LogStandard(WindowsCapture.class, "checkNativeLibrary", "INFO[checkNativeLibrary]: wav [" + lib.getAbsolutePath() + "] exists: " + lib.exists() + ",size:" + lib.length());
        // The result reports whether the library copy completed and the wav file exists.
        return libCopied && lib.exists();

    }

    /**
     * Maps PJSIP invite states to call status codes: calling gives 4, incoming 1, confirmed 2,
     * disconnected 3. Early and connecting depend on direction, so an inbound early call gives 1
     * and an outbound one gives 4. Null and any unlisted state give 0.
     */
    private int sipCallStatusToCtiCallStatus(int sipStatus, boolean inbound) {

        int result = 0;

        switch (sipStatus) {
            case 0: // PJSIP_INV_STATE_NULL
                
                break;
            case PJSIPSua.PJSIP_INV_STATE_CALLING:
                result = 4;
                break;
            case PJSIPSua.PJSIP_INV_STATE_INCOMING:
                result = 1;
                break;
            case PJSIPSua.PJSIP_INV_STATE_EARLY:
            case PJSIPSua.PJSIP_INV_STATE_CONNECTING:
                if (inbound) {
                    result = 1;
                } else {
                    result = 4;
                }
                break;
            case PJSIPSua.PJSIP_INV_STATE_CONFIRMED:
                result = 2;
                break;
            case PJSIPSua.PJSIP_INV_STATE_DISCONNECTED:
                result = 3;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Caller and callee come from the direction: for inbound calls the remote URI is the caller,
     * otherwise the local URI is. The mapped status is only logged; the call manager receives just
     * the call id and both numbers.
     */
    @Override
    public void onCallStateChanged(int accid, int callID, int sipStatus, int mediaCount, String strLocal, String strRemote, boolean inbound) {
        String strCalling;
        String strCalled;
        if (inbound) {
            strCalling = PhoneNumber.SIPURIToNumber(strRemote);
            strCalled = PhoneNumber.SIPURIToNumber(strLocal);
        } else {
            strCalling = PhoneNumber.SIPURIToNumber(strLocal);
            strCalled = PhoneNumber.SIPURIToNumber(strRemote);
        }

        int status = sipCallStatusToCtiCallStatus(sipStatus, inbound);

        logger.LogStandard(getClass(), "onCallStateChanged", "SIP call status changed:   id="+ callID+ ",     status="+ status+ ",mediaCount:"+mediaCount+",   CTI call status:" + status+ ",local:"+strLocal+",remote:"+strRemote+",inbound:"+inbound);
        Controller.getInstance().getCallManager().findUpdateSIPCall(callID, new PhoneNumber(strCalling),new PhoneNumber(strCalled));
    }

    /**
     * Only logs media changes; no call or registration state is updated here.
     */
    @Override
    public void onMediaStateChanged(int accid, int callID, int mediaCount, int mediaStatusAudio, int mediaStatusVideo) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "onMediaStateChanged", "accid:" + accid + ",callID:" + callID + ",mediaCount:" + mediaCount + ",mediaStatusAudio:" + mediaStatusAudio + ",mediaStatusVideo:" + mediaStatusVideo);
    }

    /**
     * Only logs the registration state. registeredExt and the listeners change through registerSIP
     * and unregisterSIP, not through this callback.
     */
    @Override
    public void onRegisterStateChanged(int accID, int status, int code, String strReason) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "onRegisterStateChanged", "accid:" + accID + ",status:" + status + ",code:" + code + ",strReason:" + strReason);
    }

}
