/*
 * Starts, runs and shuts down a desktop telephony client. main turns command-line arguments into
 * static flags, then startApp loads the local ini settings, logger, dictionary and skin, and
 * either starts the engine with saved credentials or shows a login window. The engine reports back
 * through the IEngineStateListener callbacks: loginComplete copies server-side user settings into
 * the local file, loadStarted shows progress, and loadFinished builds the main window and starts
 * the SIP, JNI and auto-update helpers. exitApp and logOffApp tear these down in a fixed order.
 * The inner ErrorHandler rebuilds the windows after a socket error, and the restarting flag,
 * guarded by the Application monitor, lets only one reconnect run at a time.
 */
package evralio.vsl.application;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;
import com.evralio.jpjsip.PJSIPSua;
import com.evralio.vsl.hm550.HM550ResponseQueue;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ErrorAdapter;
import com.sun.jna.platform.win32.Kernel32;

import evralio.vsl.autoupdate.AutoUpdate;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.collaboration.ProxyConfiguration;
import evralio.vsl.backend.jni.LogUploader;
import evralio.vsl.backend.jni.OutlookConnector;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.sipphone.SIPManager;
import evralio.vsl.ui.chat.ChatWindow;
import evralio.vsl.ui.jni.JNIManager;
import evralio.vsl.ui.login.ILoginWindow;
import evralio.vsl.ui.login.LoginWindow;
import evralio.vsl.ui.login.SplashWindow;
import evralio.vsl.ui.mainwindow.FloatingFrame;
import evralio.vsl.ui.mainwindow.InfiniteProgressPanel;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.login.MiniLoginWindow;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;
import evralio.vsl.ui.settings.model.DefaultConfigChecker;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.flexdock.docking.DockingManager;

/**
 * Process-wide entry point and listener. main creates the single instance in app, and the engine,
 * timer, and platform About/Quit menus call back into it. Most members reach shared state through
 * getInstance() and Controller.getInstance(), so they are only valid after main has run.
 */
public class Application implements IEngineStateListener, ITimmerListener, MRJAboutHandler, MRJQuitHandler {

	/**
	 * Assigned once in main before startApp, so getInstance() returns null if it is called
	 * earlier.
	 */
	private static Application app;
	/**
	 * Raw command-line arguments split at the first '=': "key=a=b" gives key "key" and value
	 * "a=b", and an argument without '=' is stored with an empty value.
	 */
	private static Hashtable<String, String> params = new Hashtable<String, String>();

	private ClientSettings settings;
    private SplashWindow splashWindow;
    private ILoginWindow loginWindow;
    private MainWindow mainWindow;
	private ErrorHandler errHandler;
   private JNIManager      jniManager;
   private SIPManager sipManager;
   private AutoUpdate autoUpdateThread;
   /**
    * Holds the thread returned by reStartEngine during a reconnect; it is only written in the
    * shown code.
    */
   private Thread restartingThread;
   /**
    * Read and written only inside synchronized (Application.this). OnSocketError sets it to true,
    * and the reconnect callback's loadFinished clears it, so socket errors that arrive in between
    * are ignored.
    */
   private boolean restarting = false;
   private ChatWindow chatWindow;
   public static ComponentTransferDirectory transferWindow = null;
   
	/**
	 * The handler is created here but only attached to the connection in loginComplete after a
	 * successful login, and again on each reconnect.
	 */
	public Application() {
		this.errHandler = new ErrorHandler();		
	}

	public static void main(String[] args) {

		// The first pass records every argument in params, including flags that the second pass
		// also interprets.
		for (int i = 0; i < args.length; i++) {
			if (args[i].contains("=")) {
				String key = args[i].substring(0, args[i].indexOf("="));
				String value = args[i].substring(args[i].indexOf("=") + 1);
				Application.params.put(key, value);
			} else {
				Application.params.put(args[i], "");
			}
		}

		// Flags are matched case-insensitively and must run before startApp, which reads the
		// Versions fields they set. -version prints and exits before any window or logger exists.
		// Versions.mode set by -mini is reassigned in startApp from the skin setting.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-version")) {
				System.out.println(Versions.app_version.replace("", ""));
				System.exit(0);
				return;
			} else if (args[i].equalsIgnoreCase("-debug")) {
				Versions.debug = true;
			} else if (args[i].equalsIgnoreCase("-dictionary")) {
				Versions.debugDictionary = true;
			} else if (args[i].equalsIgnoreCase("-testmode")) {
				Versions.testmode = true;
			} else if (args[i].equalsIgnoreCase("-mini")) {
				Versions.mode = Versions.MODE_MINI;
			} else if (args[i].equalsIgnoreCase("-debugProxy")) {
				OutlookConnector.OutlookProxyDebug = true;
			}
		}

		// The instance must be stored before startApp, because startApp already calls
		// getInstance() while it builds the logger.
		Application.app = new Application();
      Application.app.startApp();
	}

	public static Application getInstance() {
		return Application.app;
	}

	/**
	 * Also called again from logOffApp to return to the login stage, so every step here has to
	 * tolerate running a second time in the same process.
	 */
	public void startApp() {
		// Platform detection is a substring test on the lowercased os.name. The MRJ registrations
		// route the system About and Quit menu items to handleAbout and handleQuit.
		if (System.getProperty("os.name").toLowerCase().contains("mac")) {
         System.setProperty("apple.laf.useScreenMenuBar", "true");
         System.setProperty("com.apple.mrj.application.apple.menu.about.name", "myPortal");
			MRJApplicationUtils.registerAboutHandler(this);
			MRJApplicationUtils.registerQuitHandler(this);
			Versions.mac = true;
		}

		// Settings come from an ini file in the user's home directory, and loginComplete later
		// overwrites several of its keys with server values.
		this.settings = new ClientSettings(new File(Tools.getHomeDirectory() + "/" + "myPortal.ini"));
		this.settings.load();
		Versions.newFeatures = true;

		// The case-insensitive substring "mini" in the skin name selects the compact UI mode,
		// overriding any -mini argument.
		if (this.settings.getClientSkin().toLowerCase().contains("mini")) {
			Versions.mode = Versions.MODE_MINI;
		} else {
			Versions.mode = Versions.MODE_NORMAL;
		}
      
      // The controller needs the settings before the engine starts, because startEngine below
      // reads no other configuration source.
      Controller.getInstance().setClientSettings(this.settings);

		// Any exception during this setup is only printed, so a failure here can leave the
		// application with no window at all.
		try {
			// The third argument enables logging, so it is the inverse of the disable_log setting.
			// This logger is temporary and is replaced after login with one built from the
			// server's log path.
			LoggerStream logger = new LoggerStream(settings.getString("logpath"), settings.getString("username"), !Application.getInstance().getClientSettings().getBoolean("disable_log"));
			logger.setDebug(Versions.debug);
			Controller.getInstance().setLogger(logger);
			logger.LogStandard(getClass(), "startApp", Versions.app_name + " - Web Client : Started.  Version " + Versions.app_version);
			this.settings.printSettings(logger);
			Controller.getInstance().setProxy(ProxyConfiguration.getProxy());
			Tools.printProperties(logger);

			// The first language load uses the display name stored locally. loginComplete reloads
			// the dictionary with the language the server reports for the user.
			Dictionary dict = new Dictionary();
			dict.load(Dictionary.getLanguageByDisplayName(settings.getString("language")));
			Controller.getInstance().setDictionary(dict);

			GraphicsTools.setSkin(this.settings.getClientSkin(), Dictionary.getLanguageByDisplayName(settings.getString("language")), settings.getInt("branding"));

// Dock icon and attention requests use the platform's own API, and a failure only prints the
// message so startup continues.
if (Versions.mac) {
               try {
                com.apple.eawt.Application application = com.apple.eawt.Application.getApplication();
                Image image = new ImageIcon(getClass().getResource("/evralio/vsl/resources/titleMac.png")).getImage();
                application.setDockIconImage(image);
                application.requestForeground(true);
                application.requestUserAttention(true);
               } catch (Exception e) {
               System.out.println("Exception:"+e.getMessage());
             }
             
            }

			// Registers for the controller's timer. getTimmerInterval supplies the period, and
			// dateShifted is the callback that rolls the log file over.
			Controller.getInstance().addTimmerListener(this);

			// Automatic login needs all four conditions: non-empty username, server and password,
			// plus savepassword set. The port is always 8779, and this instance receives the
			// engine callbacks.
			if (settings.getString("username").length() > 0 
               && settings.getString("server").length() > 0
					&& settings.getPassword("password").length() > 0 
               && settings.getBoolean("savepassword")) {
				Controller.getInstance().startEngine(settings.getString("username"),
											         settings.getPassword("password"),
											         settings.getString("domain"),
											         settings.getString("server"),
											         8779,
                                                     settings.getInt("logintype"),
                                                     Versions.app_name + Versions.app_version,
                                                     new J2SEImageConveter(), 
                                                     this);
			} else {
				// A non-zero code sends loginComplete into its login-window branch, which creates
				// and shows the window because none exists yet.
				loginComplete(-1, "", -1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Engine callback with three outcomes. A code of 0 finishes a successful login. Any other
	 * code, with no login window yet, creates one. Any other code with an existing window passes
	 * the result to that window. On success, param carries the password that may be saved.
	 */
	public void loginComplete(int errorCode, String param, int attemptsLeft) {
		try {
			if (errorCode == 0) {
				// The connection only exists after a successful login, so socket-error and
				// duplicate-login notifications start from here.
				Controller.getInstance().getConnection().addListener(this.errHandler);
				
				// User settings are read from the server connection for the logged-in user and
				// become the source for the local settings below.
				UserSettings us = UserManager.loadLocalUserSettings(Controller.getInstance().getConnection(), settings.getString("username"));
				String logPath = us.getLogPath();
				// For login type 3 the application-name segment of the log path is swapped and
				// app_name changes to match. The same swap is repeated in dateShifted.
				if (this.settings.getInt("logintype") == 3) {
					logPath = logPath.replace("myPortal", "myAttendant");
					Versions.app_name = "myAttendant";
				}
				
				// The new logger writes to the possibly swapped path, but old logs are pruned
				// under the server's original path.
				LoggerStream logger = new LoggerStream(logPath, settings.getString("username"), !us.isDisableLogging());
				logger.removeOldLogs(us.getLogPath());

				// The server values are written into the local ini and saved, so the next
				// startApp, including one from logOffApp, starts with the server's skin, language
				// and branding.
				this.settings.setString("logpath", us.getLogPath());
				this.settings.setString("skin", us.getSkin());
				this.settings.setString("language", Controller.getInstance().getDictionary().getLanguageByShortName(us.getLanguage())
																			  .getDisplayname());
				this.settings.setInt("branding", us.getBranding());
				this.settings.setBoolean("disable_log", us.isDisableLogging());
				this.settings.setInt("system_type", us.getSystemType());
				this.settings.save();

				// The password from param is stored only when the user chose to save it; otherwise
				// the ini keeps whatever it held before.
				if (Application.getInstance().getClientSettings().getBoolean("savepassword")) {
					Application.getInstance().getClientSettings().setPassword("password", param);
					Application.getInstance().getClientSettings().save();
				}

				// The logger is swapped only after the settings are persisted, so failures above
				// are still logged to the startup logger.
				Controller.getInstance().setLogger(logger);

				// The handler looks the logger up through Controller each time, so it always
				// writes to whichever logger is current, including after dateShifted replaces it.
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread thread, Throwable ex) {
						Controller.getInstance().getLogger().LogError(Application.class, "uncaughtException:" + thread.getName());
						Controller.getInstance().getLogger().LogException(ex);
					}
				});
				
				// Custom mini skins need a background image downloaded from the server into the
				// home directory. When the server file is missing, the skin falls back to "4" both
				// in the server config and locally, and the background flag is turned off.
				if (us.getSkin().contains("MiniCustom")) {
					String path = Tools.getHomeDirectory() + "/" + "CustomBackground.jpg";
					ServerFileInputStream file = new ServerFileInputStream(Controller.getInstance().getLogger(), 
																		   Controller.getInstance().getConnection(), 
																		   0L, 
																		   0, 
																		   "conf/CustomBackground.jpg");
					if (file.exists()) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(path);
							// Reads up to 4096 bytes at a time and writes exactly n bytes through
							// a fresh copy. The loop ends on the first read that returns zero or a
							// negative count.
							byte[] buf = new byte[4096];
							int n = file.read(buf);
							while (n > 0) {
								byte[] chunk = new byte[n];
								System.arraycopy(buf, 0, chunk, 0, n);
								fos.write(chunk);
								n = file.read(buf);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							// Each stream is closed in its own try, so a failure closing the
							// server stream still lets the local file close.
							try {
								file.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						Controller.getInstance().getDatabase().setUserConfig(settings.getString("username"), 103, "4");
						settings.setClientSkin("4");
						
						UIManager.put("CustomBackground", Boolean.FALSE);
					}
				}

				// The skin is applied again with the server's branding and language, and the
				// dictionary is reloaded so later phrases use the user's language.
				int systemBranding = us.getBranding();
				GraphicsTools.setSkin(this.settings.getClientSkin(),
									  Controller.getInstance().getDictionary()
										        .getLanguageByShortName(us.getLanguage()), 
					              systemBranding);
				Controller.getInstance().getDictionary().load(Controller.getInstance().getDictionary().getLanguageByShortName(us.getLanguage()));
				
				// Login type 3 gets black selected-tab text through the defaults table, and every
				// other type gets white.
				if (this.settings.getInt("logintype") == 3) {
					UIManager.getDefaults().put("TabbedPane.selectedForeground", new ColorUIResource(0, 0, 0));
				} else {
					UIManager.put("TabbedPane.selectedForeground", new ColorUIResource(255, 255, 255));
				}

			} else if (this.loginWindow == null) {
				if (Versions.mode == Versions.MODE_MINI) {
					this.loginWindow = new MiniLoginWindow(errorCode, settings.getString("username"), settings.getString("domain"), settings.getString("server"), this.settings, this);
				} else {
					this.loginWindow = new LoginWindow(errorCode, settings.getString("username"), settings.getString("domain"), settings.getString("server"), settings.getInt("logintype"), this.settings, this);
				}
				this.loginWindow.setVisible(true);
			} else {
				this.loginWindow.setResult(errorCode, param);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Engine callback when loading begins. When automatic login skipped the login window, one is
	 * created here so that a progress view exists. The compact login window shows its own
	 * progress, while the normal one is disposed and replaced by a splash window, which
	 * loadFinished later hides.
	 */
	public void loadStarted() {		
		if (this.loginWindow == null) {
			if (Versions.mode == Versions.MODE_MINI) {
				this.loginWindow = new MiniLoginWindow(-1, settings.getString("username"), settings.getString("domain"), settings.getString("server"), this.settings, this);
			} else {
				this.loginWindow = new LoginWindow(-1, settings.getString("username"), settings.getString("domain"), settings.getString("server"), this.settings.getInt("logintype"), this.settings, this);
			}
		}
		
		if (this.loginWindow instanceof MiniLoginWindow) {
			((MiniLoginWindow) loginWindow).setVisible(true);
			((MiniLoginWindow) loginWindow).showProgress();
		} else {
			this.loginWindow.dispose();
			this.splashWindow = new SplashWindow();
			this.splashWindow.setVisible(true);
		}
	}

	/**
	 * Engine callback when loading ends. It stores license and server data, names the application,
	 * starts SIP, builds and shows the main window, then starts the helper managers.
	 * mainWindow.load() runs last, after the window, JNI manager and version-dependent loading are
	 * in place.
	 */
	public void loadFinished() {
		Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "loadFinished");
		DefaultConfigChecker checker = new DefaultConfigChecker();
		checker.checkDefaultValues();
		
		// isAttendant is stored as 1 or 0 from the local user's license entry.
		int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		settings.setInt("isAttendant", 
				Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isAttendantEnabled() ==  true? 1:0); 
		
		try {
			if (Controller.systemType == 9) {
				Controller.getInstance().getCallManager()
					.setActiveDevice(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber(), false);
			}

			// The server address is written under the same key both to the database and to the
			// in-memory user settings, so both stay in step.
			Controller.getInstance().getDatabase()
					.setUserConfig((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), 118, settings.getString("server"));
			Controller.getInstance().getUserManager().getUserSettings().putKey(118, settings.getString("server"));
			
			// app_name depends on the branding value "9" and on login type 0 or 3. Any other login
			// type leaves the current name in place.
			if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("branding").equals("9")) {
				
				if (this.settings.getInt("logintype") == 0) {
					Versions.app_name = "VisualFone";
				} else if (this.settings.getInt("logintype") == 3) {
					Versions.app_name = "VisualAttendant";
				}
				
			} else {
				
				if (this.settings.getInt("logintype") == 0) {
					Versions.app_name = "myPortal";
				} else if (this.settings.getInt("logintype") == 3) {
					Versions.app_name = "myAttendant";
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		// A SIP manager always exists after loading, which logOffApp and exitApp rely on for
		// dispose, but it registers only when systemType is 9.
		this.sipManager = new SIPManager(Controller.getInstance().getLogger());
        if (Controller.systemType == 9) {
            SIPManager.SIPInfoAdapter adapter = sipManager.getSIPInfo(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber());
            sipManager.registerSIP(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber(), adapter);
        }

		// This test uses startsWith on the lowercased skin, while startApp uses contains. For
		// example "MiniCustom" becomes "minicustom" and matches both.
		if (settings.getClientSkin().toLowerCase().startsWith("mini")) {

            if (this.settings.getInt("logintype") == 3) {
               GraphicsTools.setSkin("Gray", Dictionary.getLanguageByDisplayName(settings.getString("language")), settings.getInt("branding"));
               this.mainWindow = new MyAttendantMainWindow();
               this.chatWindow = new ChatWindow();
            } else {
                this.mainWindow = new MiniMainWindow();
            }
            this.mainWindow.init();

			// The login stage shown earlier is closed here: the compact login window is disposed
			// directly, otherwise any login window is disposed and the splash from loadStarted is
			// hidden.
			if (this.loginWindow instanceof MiniLoginWindow) {
				this.loginWindow.dispose();
			} else {
				if (this.loginWindow != null) this.loginWindow.dispose();
				this.splashWindow.setVisible(false);
			}
			this.mainWindow.setVisible(true);
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>" + settings.getClientSkin() + ", login:" + this.settings.getInt("logintype"));
		} else {
            // Normal skins choose the window by login type 0 or 3. The compact-login branch
            // differs only in not hiding a splash window, since loadStarted never created one for
            // it.
            if (this.loginWindow instanceof MiniLoginWindow) {
                if (this.settings.getInt("logintype") == 0) {
                    this.mainWindow = new MyPortalMainWindow();
                } else if (this.settings.getInt("logintype") == 3) {
                    this.mainWindow = new MyAttendantMainWindow();
                }
                this.mainWindow.init();
                loginWindow.dispose();
                loginWindow = null;
                mainWindow.setVisible(true);
            } else {
                if (this.settings.getInt("logintype") == 0) {
                    this.mainWindow = new MyPortalMainWindow();
                } else if (this.settings.getInt("logintype") == 3) {
                    this.mainWindow = new MyAttendantMainWindow();
                }
                
                this.mainWindow.init();
                loginWindow.dispose();
                loginWindow = null;
				this.splashWindow.setVisible(false);
                mainWindow.setVisible(true);
            }
            
            this.chatWindow = new ChatWindow();
		}
        
        // For systemType 9 the SIP stack's parent window is the tray-pop list, which only exists
        // once the main window is built.
        if (Controller.systemType == 9) {
            PJSIPSua.setParentWindow(this.mainWindow.getTrayPopManager().getTraypopList());
        }
        
        if (Controller.getInstance().getScheduleCallManager().getTodayScheduleCalls().size() > 0) {
        	getInstance().getMainWindow().getTrayPopManager().showScheduleCallSummary();
        }
        
        //show overview when start up
        int openCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
        int newVm = (Controller.getInstance().getVoiceMailManager().getVmNum((int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), true))[3];
        int newFax = (Controller.getInstance().getFaxManager().getFaxCount())[0];
        if (openCall > 0 || newVm > 0 || newFax >0) {
        	getInstance().getMainWindow().getTrayPopManager().doOverView(newVm, newFax, openCall);
        }
        
        // The auto-update thread only runs on the Mac platform, so getAutoUpdate returns null
        // elsewhere.
        if (Versions.mac) {
            this.autoUpdateThread = new AutoUpdate();
            this.autoUpdateThread.start();
        }
      
      // The JNI manager is given the finished main window, so it must be built after the window
      // selection above.
      this.jniManager = new JNIManager(mainWindow);
      this.jniManager.start();
      
      Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "before call getoutlook version");
      // Outside the Mac platform the version string comes from the JNI manager. The Mac platform
      // passes an empty string.
      if(!Versions.mac) {
          String strVersion = jniManager.getoutlookVersion();
          Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "strVersion:"+strVersion);
          Controller.getInstance().loadOutlook(strVersion);
      } else {
          Controller.getInstance().loadOutlook("");
      }
      
      try {
         mainWindow.load(); 
      } catch (Exception ex) {
          Controller.getInstance().getLogger().LogException(ex);
      }
	}

    public ChatWindow getChatWindow(){
        return this.chatWindow;
    }
    
    public AutoUpdate getAutoUpdate(){
        return this.autoUpdateThread;
    }
    
	public MainWindow getMainWindow() {
		return this.mainWindow;
	}
   
   public JNIManager getJNIManager(){
      return this.jniManager;
   }

   public SIPManager getSIPManager(){
      return this.sipManager;
   }
   
	public ClientSettings getClientSettings() {
		return this.settings;
	}
	
	/**
	 * Logs off and returns to the login stage. It closes popups, saves settings, disposes SIP,
	 * stops JNI, the main window and the engine, uploads logs, then calls startApp again. Any
	 * exception produces one logged error line and skips the remaining steps.
	 */
	public void logOffApp() {
		Controller.getInstance().getLogger().LogStandard(getClass(),
		            "_cmdCancel.MouseClicked()",
                    "User has opted to quit " + Versions.app_name + ".  Terminating program");
		
		try {
			getInstance().getMainWindow().getTrayPopManager().removeAll();
			getInstance().getClientSettings().save();

			// SIP disposal runs on its own thread, and the caller waits 2000 ms when a SIP manager
			// exists so shutdown does not block on it indefinitely.
			new Thread() {
				public void run() {
					if (sipManager != null) {
						Controller.getInstance().getLogger().LogStandard(getClass(),
								"_cmdCancel.MouseClicked()",
								"before sip dispose");
						sipManager.dispose();
						Controller.getInstance().getLogger().LogStandard(getClass(),
								"_cmdCancel.MouseClicked()",
								"after sip dispose");
					}
				}
			}.start();
			
			if (this.sipManager != null) {
				Thread.sleep(2000);
			}

			if (jniManager != null) {
				jniManager.stop();
			}
			
			if (this.mainWindow != null) {
				this.mainWindow.stopMainWindow();
				this.mainWindow.dispose();
			}

			Controller.getInstance().stopEngine();
			
			// Logs are uploaded only outside debug mode. An empty logpath falls back to the home
			// directory plus a backslash, and the server name is resolved to an IP address first.
			if (!Versions.debug ) {
				String logPath = Application.getInstance().getClientSettings()
						.getString("logpath");

				if (logPath.length() == 0) {
					logPath = Tools.getHomeDirectory() + "\\";
				}

				LogUploader
						.upload(InetAddress.getByName(
								getInstance().getClientSettings().getString(
										"server")).getHostAddress(),
								Versions.app_name, logPath);
			}

			Controller.getInstance().getLogger().getOutputStream().flush();
			// Clearing loginWindow makes the restarted flow build a new login window in
			// loginComplete or loadStarted.
			loginWindow = null;
			startApp();
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogError(getClass(), "CloseDown", "IOException when shutting down.");
		} 

	}

	/**
	 * Full shutdown. It follows the same order as logOffApp but disposes SIP synchronously,
	 * optionally releases test calls and exports the day's journal, and ends the process instead
	 * of restarting.
	 */
	public void exitApp() {
		Controller.getInstance().getLogger().LogStandard(getClass(), "exitApp",
				"User has opted to quit " + Versions.app_name
						+ ".  Terminating program");
		this.settings.printSettings(Controller.getInstance().getLogger());

		try {
			getInstance().getMainWindow().getTrayPopManager().removeAll();

			Controller.getInstance().getLogger().LogStandard(getClass(),
					"exitApp", "after remove traypops");
            // In test mode every call still listed by the call manager is released before the
            // engine stops.
            if (Versions.testmode == true) {
                Vector<CallEntry> calls = Controller.getInstance().getCallManager().getCalls();
                for (CallEntry entry:calls) {
                	System.out.println("Clearing call:"+entry.getConnectionID());
                    Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
                } 
            }
            
            // Only the exact value "1" enables export, and the file is
            // "<exportjournalpath>/<login>-<yyyyMMdd>.csv" for the current day. Export failures
            // are printed and do not stop shutdown.
            if ((getInstance().getClientSettings().getString("exportjournalenable").equals("1")) 
                    ) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date dt = new Date();
                File file = new File(getInstance().getClientSettings().getString("exportjournalpath") + "/" + Controller.getInstance().getUserManager().getLocalUser().getUserLogin() + "-" + sdf.format(dt) + ".csv");
                try {
                    Controller.getInstance().getCallHistoryManager().exportTodayJournal(file, dt);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"exitApp", "after exporting journal");

			
			getInstance().getClientSettings().save();

			if (sipManager != null) {

				sipManager.dispose();
			}
			if (this.mainWindow != null) {
				this.mainWindow.stopMainWindow();
				this.mainWindow.dispose();
			}
			
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"exitApp", "after main window disposed");

			if (jniManager != null) {
				jniManager.stop();
			}
			System.out.println("isTestMode:" + Versions.testmode);
			Controller.getInstance().stopEngine();

			if (!Versions.debug ) {
				System.out.println("before upload");
				String logPath = Application.getInstance().getClientSettings()
						.getString("logpath");

				if (logPath.length() == 0) {
					logPath = Tools.getHomeDirectory() + "\\";
				}

				LogUploader
						.upload(InetAddress.getByName(
								getInstance().getClientSettings().getString(
										"server")).getHostAddress(),
								Versions.app_name, logPath);
			}

			Controller.getInstance().getLogger().LogStandard(getClass(),
					"exitApp", "after log upload");

			Controller.getInstance().getLogger().getOutputStream().flush();
			
			System.out.println("before System.exit()");
			// The Mac platform just calls System.exit. Elsewhere the process deletes the jna*.dll
			// files from the temp directory, force-kills its own PID obtained through JNA's
			// Kernel32, and waits 3 s, with System.exit as the fallback if it is still alive.
			if(Versions.mac) {
                System.exit(0);
            } else {
                int pid=0;
                try {
                    if(!Versions.mac) {
                        pid = Kernel32.INSTANCE.GetCurrentProcessId();
                        System.out.println("Taskkill /PID "+pid+" /F");
                        try {
                            String strTmpPath = System.getProperty("java.io.tmpdir".toString());
                            String cmd = "cmd /C del /F /Q "+strTmpPath+"jna*.dll";
                            System.out.println(cmd);
                            Runtime.getRuntime().exec(new String[] {"cmd", "/C", "del", "/F", "/Q", strTmpPath + "jna*.dll"});
                        } catch(Throwable eee) {
                            Controller.getInstance().getLogger().LogException(eee);
                        }
                        Runtime.getRuntime().exec("Taskkill /PID "+pid+" /F");
                        Thread.sleep(3000);
                    }
                } catch(Throwable ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
			    System.exit(0);
            }
			System.out.println("after System.exit()");
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogError(getClass(), "CloseDown",
					"IOException when shutting down.");
			System.exit(0);
		} 
	}
	
	/**
	 * Shows a yes/no quit prompt owned by a throwaway dialog over the main window and returns the
	 * chosen index, where 0 means yes. Closing the prompt yields a non-zero value, so it counts as
	 * no.
	 */
	private int  logoutConfirmation() throws ClassNotFoundException, NoClassDefFoundError {
		ImageIcon exitIcon = (ImageIcon) UIManager.getIcon("OptionPane.exitIcon");
		int result = 0;
		JDialog closeFrame = new JDialog(getInstance().getMainWindow());
		if (exitIcon == null) {
			result = JOptionPane.showConfirmDialog(closeFrame, 
					Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name), Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		} else {
			result = JOptionPane.showOptionDialog(
				closeFrame, 
				Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name),
				Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name),
				JOptionPane.YES_NO_OPTION,
				result, exitIcon, 
				null, 
				null);
		}
			
		closeFrame.dispose();
		return result;
	}

	/**
	 * Handles a quit request. The conference window loses always-on-top while the prompt is shown
	 * so the prompt is not hidden behind it. If the prompt's classes cannot be loaded, the result
	 * is forced to 0 and the application exits.
	 */
	public void stopApp() {
		
		int result = 0;
		
		ConferenceWindow.getInstance().setAlwaysOnTop(false);

		try {
			result = logoutConfirmation();
		} catch (ClassNotFoundException e) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "stopApp",
					"Force exit, error: " + e.getMessage());
			result = 0;
		} catch (NoClassDefFoundError e) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "stopApp",
					"Force exit, error: " + e.getMessage());
			result = 0;
		}
		
		ConferenceWindow.getInstance().setAlwaysOnTop(true);
		if (result == 0) {
			this.exitApp();
		} else {
			// When the user declines, the floating docked frames of the normal main window get
			// always-on-top back.
			if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
				ConferenceWindow.getInstance().setAlwaysOnTop(true);
				MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
				Vector<FloatingFrame> vct = mpw.getDockingFrames();
				for (FloatingFrame f : vct) {
					f.setAlwaysOnTop(true);
				}
			}
		}
	}

	/**
	 * Timer tick with no work; date changes arrive through dateShifted instead.
	 */
	public void timmerFired() {
	}

	/**
	 * Called when the date changes. It closes the current logger and opens a new one from the
	 * saved log path, with the same type-3 name swap as loginComplete, then reloads the call
	 * history view if it exists.
	 */
	public void dateShifted(Date oldDate, Date newDate) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				                                         "run",
					                                     "Date shifted reload");
		try {
			Controller.getInstance().getLogger().LogStandard(getClass(), "run", "close old log file");
			Controller.getInstance().getLogger().close();

			String logPath = this.settings.getString("logpath");
			if (this.settings.getInt("logintype") == 3) {
				logPath = logPath.replace("myPortal", "myAttendant");
			}
			LoggerStream logger = new LoggerStream(logPath,
					                               this.settings.getString("username"),
												   !settings.getBoolean("disable_log"));
			logger.setDebug(Versions.debug);
			Controller.getInstance().setLogger(logger);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}

		if (Application.getInstance().getMainWindow().getCallshistory() != null) {
			Application.getInstance().getMainWindow().getCallshistory().reload();
		}
	}

	/**
	 * Evaluates to 3600. The controller uses it as the timer period.
	 */
	public int getTimmerInterval() {
		return 1 * 60 * 60;
	}

	/**
	 * Receives connection errors after login. A duplicate login ends the process, and a socket
	 * error starts a reconnect whose progress comes back through callback.
	 */
	private class ErrorHandler extends ErrorAdapter  {

		/**
		 * Engine listener passed to reStartEngine. Its loginComplete attaches this handler to the
		 * new connection, since the old one is gone.
		 */
		private IEngineStateListener callback = new IEngineStateListener() {
			public void loginComplete(int errorCode,String param,int attemptsLeft) { 
				Controller.getInstance().getConnection().addListener(errHandler);
			}

			public void loadStarted() {} 
			
			public void moduleLoaded(int module) {}

			// Runs when the reconnect finishes. restarting is cleared first under the Application
			// lock so a later socket error can start a new reconnect. SIP is then recreated and
			// the main window rebuilt.
			public void loadFinished() {
				Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "reconnect completed");
				synchronized (Application.this) {
					restarting = false;
				}

				sipManager = new SIPManager(Controller.getInstance().getLogger());
				SIPManager.SIPInfoAdapter adapter = sipManager.getSIPInfo(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber());
				
				try {
					if (Controller.systemType == 9) {
						sipManager.registerSIP(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber(), adapter);
					}
				} catch (Throwable eee) {
					Controller.getInstance().getLogger().LogException(eee);
				}

				// For compact skins the tray state is remembered, the old window is stopped and
				// replaced, and the relogin window from OnSocketError is hidden. The new window
				// then returns to the tray or is shown, matching where the old one was.
				if (settings.getClientSkin().toLowerCase().startsWith("mini")) {
					boolean wasInTray = false;
					if (mainWindow instanceof MiniMainWindow) {
						MiniMainWindow mw = (MiniMainWindow) mainWindow;
						if (mw.isInSystemTray()) {
							wasInTray = true;
							mw.removeFromSystemTray();
						}
					}

					Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "before close the old window");
					mainWindow.stopMainWindow();
					mainWindow.dispose();
					Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "after close the old window");

					mainWindow = null;
					mainWindow = new MiniMainWindow();
                    mainWindow.init();

                    loginWindow.setVisible(false);
                    
                    if(!Versions.mac) {
                        String strVersion = jniManager.getoutlookVersion();
                        Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "strVersion:"+strVersion);
                        Controller.getInstance().loadOutlook(strVersion);
                    } else {
                        Controller.getInstance().loadOutlook("");
                    }
                    mainWindow.load();

					if (wasInTray) {
						if (mainWindow instanceof MiniMainWindow) {
							((MiniMainWindow) mainWindow).addToSystemTray();	
						}} else {
						mainWindow.setVisible(true);
					}
				} else {
					// The old frame stays visible under the glass pane until the new window is
					// loaded. For login type 0 the docking layout is stored to
					// "<home>/<app_name>.layout" before replacement, and the chat window is
					// recreated.
					JFrame frame = mainWindow;
					if (settings.getInt("logintype") == 0) {
                        try {
                            DockingManager.getLayoutManager().store(Tools.getHomeDirectory()+"/"+Versions.app_name+".layout");
                        } catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }
						mainWindow = new MyPortalMainWindow();
					} else if (settings.getInt("logintype") == 3) {
						mainWindow = new MyAttendantMainWindow();
					}
					
					if (chatWindow != null) {
						chatWindow.dispose();
					}
					chatWindow = null;
                    if(!Versions.mac) {
                        String strVersion = jniManager.getoutlookVersion();
                        Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "strVersion:"+strVersion);
                        Controller.getInstance().loadOutlook(strVersion);
                    } else {
                        Controller.getInstance().loadOutlook("");
                    }

					mainWindow.init();
					mainWindow.load();

					// The progress pane belongs to the old frame, so its animation is stopped
					// before that frame is disposed.
					if (glassPane != null) {
						glassPane.stop();
					}
					
					frame.dispose();
					mainWindow.setVisible(true);
                    
                    chatWindow = new ChatWindow();
				}
				// Re-adds the window-capture listener that OnSocketError removed from the old
				// window.
				if(mainWindow instanceof MyPortalMainWindow && jniManager != null && jniManager.getWindowsCapture() != null) {
                    MyPortalMainWindow mw = (MyPortalMainWindow)mainWindow;
                    jniManager.getWindowsCapture().addListener(mw);
                }
				Controller.getInstance().getLogger().LogStandard(getClass(), "loadFinished", "after outlook process");
			}
		};
		
		/**
		 * Set in OnSocketError's normal-mode branch and only stopped by the reconnect callback.
		 */
		private InfiniteProgressPanel glassPane;

		public ErrorHandler() {

		}

		/**
		 * Another login took over this account. The engine stops, and after a modal warning, with
		 * literal "\n" turned into HTML line breaks, a background thread uploads logs, disposes
		 * SIP with up to a 1 s grace period, and exits.
		 */
		public void onDuplicatedLogin() {
			Controller.getInstance().stopEngine();
			JOptionPane.showMessageDialog(mainWindow, "<HTML>"
					+ Controller.getInstance().getDictionary().getPhrase(
							"disconnection_server_duplicate_user_message")
							.replace("\\n", "<br>") + "</HTML>",
					Controller.getInstance().getDictionary().getPhrase(
							"disconnection_server_duplicate_user_title"),
					JOptionPane.WARNING_MESSAGE);
			new Thread() {
				public void run() {
					if (!Versions.debug ) {
						String logPath = Application.getInstance()
								.getClientSettings().getString(
										"logpath");

						if (logPath.length() == 0) {
							logPath = Tools.getHomeDirectory()
									+ "\\";
						}

						try {
							LogUploader.upload(InetAddress
									.getByName(
											getInstance()
													.getClientSettings()
													.getString(
															"server"))
									.getHostAddress(),
									Versions.app_name, logPath);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					Controller.getInstance().getLogger().getOutputStream().flush();
					new Thread() {
						public void run() {
							if (sipManager != null) {

								sipManager.dispose();
							}
						}
					}.start();
					try {
						if (sipManager != null) {
							Thread.sleep(1000);
						}
					} catch (Exception eee) {
					}
					System.exit(0);
				}
			}.start();
		}

		/**
		 * Schedules reconnect handling on a new thread after 500 ms. The method lock only covers
		 * spawning the thread; the real single-reconnect guard is the restarting check under
		 * Application.this. For example, two errors in quick succession: the first sets
		 * restarting, and the second logs and returns.
		 */
		public synchronized void OnSocketError(String msg) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception ex) {
					}
					
					Controller.getInstance().getLogger()
					.LogStandard(
							getClass(),
							"OnSocketError",
							"HM550ResponseQueue.licenseLost:" + HM550ResponseQueue.licenseLost );

					// A lost license is not retried: the user is told, then exitApp ends the
					// process.
					if (HM550ResponseQueue.licenseLost) {
						JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), 
								Controller.getInstance().getDictionary().getPhrase("no_license").replace("\\n", ""), "", 
								JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            			Application.getInstance().exitApp();
        
            			return;
					}
					synchronized (Application.this) {
					if (restarting) {
						Controller
								.getInstance()
								.getLogger()
								.LogStandard(getClass(), "OnSocketError",
										"already restarting ingore, thread id["+this.getId()+"]");
						return;
					}

					restarting = true;
					}
					Controller.getInstance().getLogger().LogStandard(getClass(),
							"OnSocketError", "MSG:" + msg);
					// Before restarting, popups are cleared, the capture listener is removed from
					// the old window and SIP is disposed. loadFinished in callback rebuilds all
					// three.
					Application.getInstance().getMainWindow().getTrayPopManager().removeAll();

					if(Application.getInstance().getMainWindow() instanceof MyPortalMainWindow && jniManager != null && jniManager.getWindowsCapture() != null) {
						MyPortalMainWindow mw = (MyPortalMainWindow)Application.getInstance().getMainWindow();
						jniManager.getWindowsCapture().removeListener(mw);
                    }
					if (sipManager != null) {

						sipManager.dispose();
					}
					// Compact mode replaces the main window with a progress-showing login window.
					// Normal mode covers the main window with an animated glass pane sized to it.
					// Both then restart the engine on port 8779 with callback.
					if (Versions.mode == Versions.MODE_MINI) {
						Controller.getInstance().getLogger().LogStandard(getClass(), "OnSocketError", "Hide main window");
						mainWindow.setVisible(false);
						mainWindow.dispose();
						
						loginWindow = new MiniLoginWindow(-1, settings.getString("username"), settings.getString("domain"), settings.getString("server"), settings, Application.this);
						
						Controller.getInstance().getLogger().LogStandard(getClass(), "OnSocketError", "Show relogin progress");
						
						((MiniLoginWindow) loginWindow).setVisible(true);
                        ((MiniLoginWindow) loginWindow).showProgress();
                        ((MiniLoginWindow) loginWindow).setProgressText(Controller.getInstance().getDictionary().getPhrase("disconnection_network_error"));
						restartingThread = Controller.getInstance().reStartEngine(callback, new J2SEImageConveter(), 8779);
					} else {
						if (mainWindow instanceof MyPortalMainWindow) {
							((MyPortalMainWindow)mainWindow).hideFavorite();
						}
						
						Controller.getInstance().getLogger().LogStandard(getClass(), "OnSocketError", "show glass pane");

						glassPane = new InfiniteProgressPanel(
								Controller.getInstance().getDictionary().getPhrase("disconnection_network_error"));
						glassPane.setSize(Application.getInstance().getMainWindow().getWidth(), Application
								.getInstance().getMainWindow().getHeight());
						Application.getInstance().getMainWindow().setGlassPane(glassPane);
						glassPane.start();
						
						restartingThread = Controller.getInstance().reStartEngine(callback, new J2SEImageConveter(), 8779);
                        if (chatWindow != null && chatWindow.isVisible()) {
                            chatWindow.setVisible(false);
                        }
					}
				}
			}.start();
		}
	}

    /**
     * About dialog from the platform menu. The parent follows the window type, and a compact
     * window hidden in the tray uses no parent. Any other window type shows nothing.
     */
    public void handleAbout() {
        if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
            MiniMainWindow mini = (MiniMainWindow) Application.getInstance().getMainWindow();
            if (mini.isInSystemTray()) {
                JOptionPane.showMessageDialog(null, Versions.app_version, Versions.app_name, JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Versions.app_version, Versions.app_name, JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
            MyAttendantMainWindow mw = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
            JOptionPane.showMessageDialog(mw, Versions.app_version, Versions.app_name, JOptionPane.INFORMATION_MESSAGE);
        } else if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
            MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
            JOptionPane.showMessageDialog(mw, Versions.app_version, Versions.app_name, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Routes the platform Quit menu through stopApp, so quitting still asks for confirmation.
     */
    public void handleQuit() {
        Application.getInstance().stopApp();
    }

	/**
	 * Module progress is ignored, since only the start and end of loading drive the UI.
	 */
	@Override
	public void moduleLoaded(int module) {}

}
