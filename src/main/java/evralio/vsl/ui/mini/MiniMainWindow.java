/*
 * Main window of the compact client: an undecorated Swing frame that builds its own title bar,
 * toolbar, dial area, tabbed main area, favorites panel and status bar. It lays them out by hand
 * with absolute bounds. init picks a collapsed or expanded layout from saved settings, and setPos
 * re-places every child after each move, resize, show or setBounds. Window bounds, mode and
 * selected tab are read from the client settings in init and written back in stopMainWindow. load
 * shows or hides tabs according to the local user's license, and starts a background thread that
 * waits for local contact providers before refreshing contacts and favorites. It also manages a
 * tray icon, which it finds by an action command equal to the application name.
 */
package evralio.vsl.ui.mini;

import com.sun.jna.platform.WindowUtils;

import evralio.vsl.application.Application;
import evralio.vsl.application.MemoryMonitor;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.NativeEventListener;
import evralio.vsl.backend.jni.contact.OutlookSearchProviderNew;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.licensing.LicensingListener;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.ui.ChooseVideoDialog;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.components.ColoredBackgroundPanel;
import evralio.vsl.ui.components.GlossyPanel;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
import evralio.vsl.ui.mainwindow.IToolsbar;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.mini.conference.ConferencePanel;
import evralio.vsl.ui.mini.fax.FaxPanel;
import evralio.vsl.ui.mini.im.IMPanel;
import evralio.vsl.ui.mini.maintab.MainTab;
import evralio.vsl.ui.mini.minifavbar.FavoritePanel;
import evralio.vsl.ui.mini.toolsbar.TopPanel;
import evralio.vsl.ui.mini.voicemail.VoicemailPanel;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.WindowResizer;
import evralio.vsl.ui.traypop.CallConfirmDlg;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.TransferDialog;
import evralio.vsl.ui.traypop.TraypopManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.flexdock.docking.event.DockingEvent;
import org.flexdock.docking.event.DockingListener;

public class MiniMainWindow extends MainWindow implements DockingListener,
		NativeEventListener, ComponentListener, LicensingListener {
	

	private JPanel windowBar;
	private JPanel menuBar;
	private ColoredBackgroundPanel bgPanel;

	private TopPanel topPanel;
	private MainTab mainTab;
	private GlossyPanel mainPanel;
	private GlossyPanel favoriteBgPanel;
	private FavoritePanel favPanel;

	private MiniStatusBar statusBar;

	private SetupWindow setupWindow;

	private TraypopManager traypopManagerNew;
	

	/**
	 * Remembered expanded-mode size used by init(MODE_EXPAN). init() replaces it with the saved
	 * bounds, and toCollapsedMode stores the current size here before shrinking. The 340x540
	 * default is below minSize; because the minimum is set first, AWT enlarges the window to at
	 * least 400x680.
	 */
	private int w = 340;
	private int h = 540;
	public static final int MODE_COLLAPSED = 0;
	public static final int MODE_EXPAN = 1;
	/**
	 * Decides which layout branch init and setPos use, and whether stopMainWindow saves "tiny" as
	 * 1 or 0.
	 */
	private int mode = MODE_EXPAN; // MODE_COLLAPSED or MODE_EXPAN
	/**
	 * Minimum size in expanded mode only. The collapsed mode sets its own fixed 400x190 minimum.
	 */
	private Dimension minSize = new Dimension(400, 680);

	private TrayIcon ti;
	
	private MemoryMonitor memoryMonitor;
	
	/**
	 * Holds at most one transfer dialog. askTransferCall disposes the previous one before creating
	 * another, and the completion and failure callbacks hide it.
	 */
	private TransferDialog transferDialog;

	public MiniMainWindow() {
		this.setUndecorated(true);
		// The frame is undecorated, so resizing is handled by a WindowResizer that receives every
		// mouse and mouse-motion event in the application through the toolkit.
		WindowResizer r = new WindowResizer(this);
		Toolkit.getDefaultToolkit().addAWTEventListener(
				r,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		// Mac gets its own window bar and toolbar, and every other platform gets the MS variants.
		// Both receive a MiniSystemMenu, and setPos places them differently per platform.
		if (Versions.mac) {
			windowBar = new MACWindowBar(this);
			menuBar = new MACToolsBar(this, true);
			((MACToolsBar) menuBar).setMainMenu(new MiniSystemMenu());
		} else {
			windowBar = new MSWindowBar(this);
			menuBar = new MSToolsBar(this, true);
			((MSToolsBar) menuBar).setMainMenu(new MiniSystemMenu());
		}

		this.topPanel = new TopPanel();
		mainPanel = new GlossyPanel();

		bgPanel = new ColoredBackgroundPanel(UIManager
				.getColor("LoginWindowDark"), UIManager
				.getColor("LoginWindowLight"), 400, 600, 400);

		this.favoriteBgPanel = new GlossyPanel();

		mainTab = new MainTab(this);

		// The SIP area needs more room, so the expanded minimum width grows from 400 to 440.
		if (mainTab.isSIPVisible()) {
			minSize = new Dimension(440, 680);
		}

		statusBar = new MiniStatusBar();
		traypopManagerNew = new TraypopManager(this);
		// The frame listens to its own component events, so that moves, resizes and shows all run
		// setPos.
		this.addComponentListener(this);

		// The favorites panel is owned by mainTab but is placed inside favoriteBgPanel with
		// absolute layout. setPos adds it back whenever that container has been left empty.
		this.favPanel = mainTab.getFavoritePanel();
		favoriteBgPanel.setLayout(null);
		favoriteBgPanel.add(favPanel);

		this.setTitle(Versions.app_name);
		
		memoryMonitor = new MemoryMonitor();
		Controller.getInstance().addTimmerListener(memoryMonitor);

		// Before the frame's default close action exits the process, the windowClosing listener
		// runs and calls stopApp.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "windowClosing", "Closing mainWindow");
				Application.getInstance().stopApp();
			}
		});
	}

	public String getDialText() {
		return this.topPanel.getDialText();
	}

	public void setDialText(String txt) {
		this.topPanel.setDialText(txt);
	}

	public void keyPressed(String str, int mod, int code) {
		return;
	}

	public void dockingCanceled(DockingEvent evt) {
	}

	public void dockingComplete(DockingEvent evt) {
	}

	public void dragStarted(DockingEvent evt) {
	}

	public void dropStarted(DockingEvent evt) {
	}

	public void undockingComplete(DockingEvent evt) {
	}

	public void undockingStarted(DockingEvent evt) {
	}

	/**
	 * The compact window provides no key shortcut listener and no toolbar object, so callers get
	 * null from both.
	 */
	public KeyShortCutListener getKeyListener() {
		return null;
	}

	public IToolsbar getToolBar() {
		return null;
	}

	public void showVoiceMail() {
	}

	public void showFax() {
	}

	public void showNewFax() {
	}

	/**
	 * The fax tab is brought forward only in expanded mode. The spool view is opened on the fax
	 * panel in both modes.
	 */
	public void showSpoolJob() {
		if (this.mode != MODE_COLLAPSED) {
			this.mainTab.showTab(MainTab.ID_FAX);
		}
		this.mainTab.getFaxPanel().showSpool();
	}

	public void showCallsJournal() {
	}

	public void showSearch() {
		if (this.mode != MODE_COLLAPSED) {
			this.mainTab.showTab(MainTab.ID_SEARCH);
		}
	}

	/**
	 * Switches to the search tab if it is allowed, then passes the text to the search panel.
	 */
	public void startSearch(String searchTxt) {
		showSearch();
		this.mainTab.getSearchPanel().startSearch(searchTxt);
	}

	/**
	 * Restores the saved "miniRect" bounds and copies them into w and h, so expanded mode reuses
	 * that size. With no saved rectangle, the window is sized to minSize, centered, and its bounds
	 * are saved at once. The saved "tiny" flag then decides the starting mode, applied to mainTab
	 * and to the frame alike.
	 */
	public void init() {
		if (Application.getInstance().getClientSettings().getRect("miniRect") != null) {
			this.setBounds(Application.getInstance().getClientSettings()
					.getRect("miniRect"));
			this.w = this.getWidth();
			this.h = this.getHeight();
		}
		else {
		this.setSize(this.minSize);

		GraphicsTools.centerWindow(this);
		Application.getInstance().getClientSettings().setRect("miniRect", this.getBounds());
		}

		if (Application.getInstance().getClientSettings().getInt("tiny") == 1) {
			Controller.getInstance().getLogger()
			.LogStandard(this.getClass(), "init", "set window to tiny mode");
			this.mainTab.setMode(MainTab.MODE_COLLAPSED);
			init(MODE_COLLAPSED);
		} else {
			Controller.getInstance().getLogger()
			.LogStandard(this.getClass(), "init", "set window to normal mode");
			this.mainTab.setMode(MainTab.MODE_EXPAN);
			init(MODE_EXPAN);
		}

	}

	/**
	 * Rebuilds the content pane for the given mode. bgPanel is emptied first so that switching
	 * modes repeatedly never adds the same children twice. SetupWindow is created once, on the
	 * first call.
	 */
	public synchronized void init(int mode) {

		Controller.getInstance()
		.getLogger()
		.LogStandard(
				this.getClass(),
				"init",
				"init main window for mini client with mode:"
				+ mode);

		this.mode = mode;

		if (bgPanel != null) {
			bgPanel.removeAll();
		}

		if (setupWindow == null) {
			setupWindow = new SetupWindow();
		}

		// Collapsed mode is a fixed 400x190, non-resizable window holding only the bars, the dial
		// area and mainTab. Favorites, mainPanel and the status bar are left out.
		if (mode == MiniMainWindow.MODE_COLLAPSED) {
			bgPanel.setPaintHighLight(false);
			this.setMinimumSize(new Dimension(400, 190));
			this.setSize(new Dimension(400, 190));
			this.setContentPane(bgPanel);
			getContentPane().setLayout(null);
			getContentPane().add(windowBar);
			getContentPane().add(menuBar);
			getContentPane().add(topPanel);
			getContentPane().add(mainTab);
			this.setResizable(false);

		} else if (mode == MiniMainWindow.MODE_EXPAN) {
			// Expanded mode restores the remembered w x h, clamped to minSize. Adding mainTab to
			// mainPanel takes it out of bgPanel, where collapsed mode had placed it.
			this.setResizable(true);
			bgPanel.setPaintHighLight(true);
			this.setMinimumSize(new Dimension((int) minSize.getWidth(),
					(int) minSize.getHeight()));
			this.setSize(new Dimension(w, h));
			mainPanel.setLayout(null);
			mainPanel.add(mainTab);
			this.setContentPane(bgPanel);
			getContentPane().setLayout(null);
			getContentPane().add(windowBar);
			getContentPane().add(menuBar);
			getContentPane().add(topPanel);
			getContentPane().add(favoriteBgPanel);
			getContentPane().add(mainPanel);
			getContentPane().add(statusBar);

		}
		// The new children have no bounds until setPos runs.
		setPos();

		if (Versions.mac)
			this
					.setIconImage(GraphicsTools.loadResourceImage("titleMac.png")
							.getImage());
		else
			this.setIconImage(GraphicsTools
					.loadResourceImage("title.png").getImage());

	}
	
	public int getMode(){
		return this.mode;
	}
	

	/**
	 * this implementation not open any window
	 */
	public void showJournal(int journalType) {
	}

	/**
	 * The modal dialog blocks until the user closes it, and only then is its choice read.
	 */
	public boolean isInternal() {
		CallConfirmDlg dlg = new CallConfirmDlg();
		dlg.setModal(true);
		dlg.setVisible(true);

		return dlg.isInternal();

	}

	/**
	 * The dialog is hidden but still referenced, so askTransferCall can dispose it later. The
	 * error box uses the dictionary's localized phrases.
	 */
	public void transferFailed(CallEntry call) {
		Controller.getInstance().getLogger()
				.LogStandard(
						this.getClass(),
						"transferFailed",
						"transfer failed:"
								+ call);

		if (transferDialog != null) {
			transferDialog.setVisible(false);
		}

		JOptionPane.showMessageDialog(Application.getInstance()
				.getMainWindow(),
				Controller.getInstance().getDictionary().getPhrase(
						"unable_to_transfer_text"),
				Controller.getInstance().getDictionary().getPhrase(
						"unable_to_transfer"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * show form to choose how process transfer
	 */
	public int askTransferCall(CallEntry call) {
		// Any earlier dialog is hidden and disposed before a new one is made. The new dialog is
		// modal, so getResult is read only after the user has answered.
		if (transferDialog != null) {
			Controller.getInstance()
					.getLogger()
					.LogStandard(this.getClass(), "transferCompleted",
							"hide old transfer window");
			transferDialog.setVisible(false);
			transferDialog.dispose();
			transferDialog = null;
		}

		Controller.getInstance().getLogger().LogStandard(this.getClass(),
				"transferCompleted", "show new transfer window");
		transferDialog = new TransferDialog();
		transferDialog.setModal(true);
		transferDialog.setVisible(true);

		return transferDialog.getResult();		
	}

	public void transferCompleted(CallEntry call) {
		Controller.getInstance().getLogger()
				.LogStandard(
						this.getClass(),
						"transferCompleted",
						"transfer completed:"
								+ call);

		if (transferDialog != null) {
			transferDialog.setVisible(false);
		}
	}

	/**
	 * Opens the IM session and switches to the IM tab. It always returns null, so callers get no
	 * XMPPChannel from this window.
	 */
	public XMPPChannel addMessageSession(ContactItem contact) {
		this.mainTab.getIMPanel().addMessageSession(contact);
		this.mainTab.showTab(MainTab.ID_IM);
		return null;
	}

	/**
	 * The compact window has no directory or calls-journal components, so each of these getters
	 * returns null.
	 */
	public ComponentPersonalDirectory getPersonalDirectory() {
		return null;
	}

	public ComponentCompanyDirectory getCompanyDirectiory() {
		return null;
	}

	public ComponentSearchDirectory getSearchDirectory() {
		return null;
	}

	public ComponentCallsJournal getCallshistory() {
		return null;
	}

	public SetupWindow getSetupWindow() {
		return setupWindow;
	}

	public ITraypopManager getTrayPopManager() {
		return traypopManagerNew;
	}

	public VoicemailPanel getVoicemailPanel() {
		return this.mainTab.getVoicemailPanel();
	}

	public FaxPanel getFaxPanel() {
		return this.mainTab.getFaxPanel();
	}

	/**
	 * Sends the initial query, then sets tab visibility from the local user's license and restores
	 * the saved tab. Finally it starts the contact-loading thread and subscribes to license
	 * changes. Failures in the inner tab block are swallowed, so the thread still starts. Failures
	 * elsewhere are logged.
	 */
	public void load() {
		Controller.getInstance().getLogger()
			.LogStandard(getClass(), "load", "load started");
		
		Controller.getInstance().sendInitQuery();
		
		try {
		// show tabs according to the user's license
		try {
			int userId = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			// Each license flag shows or hides one tab. Index 3 follows the voicemail flag, and
			// index 4 is shown when either fax direction is enabled.
			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isConferenceEnabled()) {
				this.mainTab.showTabVisable(MainTab.ID_CONFERENCE);
			} else {
				this.mainTab.hideTab(MainTab.ID_CONFERENCE);
			}

			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isVmEnabled()) {
				this.mainTab.showTabVisable(3);
			} else {
				this.mainTab.hideTab(3);
			}

			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isImEnabled()) {
				this.mainTab.showTabVisable(MainTab.ID_IM);
			} else {
				this.mainTab.hideTab(MainTab.ID_IM);
			}

			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isInboundFaxEnabled()
					|| Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isOutboundFaxEnabled()) {
				this.mainTab.showTabVisable(4);
			} else {
				this.mainTab.hideTab(4);
			}

			// A negative saved index leaves the current selection unchanged. Otherwise the tab is
			// selected through setSelectedNoExpan.
			int idx = Application.getInstance().getClientSettings().getInt(
					"selectedMiniTab");
			if (idx >= 0) {
				this.mainTab.setSelectedNoExpan(idx);
			}
		} catch (Exception e) {
		}

		// Waiting for contacts happens on its own thread, so the caller is not blocked by the
		// one-second polling loops below. Neither loop has a timeout.
		new Thread() {
			public void run() {
				Controller.getInstance()
						.getLogger()
						.LogStandard(this.getClass(), "load",
								"wait to load outlook contacts");

				while (Controller.getInstance().getJNIManager().getLocalSearchProvider() == null) {

					try {
						sleep(1000);
					} catch (Exception e) {
					}
				}

				Controller.getInstance().getLogger()
						.LogStandard(this.getClass(), "load",
								"before load outlook contacts");

				// Outlook contacts are imported only when the setting is on and the platform is
				// not Mac. A failure is reported with a yes/no dialog whose answer is not used.
				if (Application.getInstance().getClientSettings()
						.isImportOutlookContacts()
						&& !Versions.mac) {
					try {

						Controller.getInstance().getJNIManager()
								.startLoadLocalContacts();

					} catch (Exception ex) {

						JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
								Controller.getInstance().getDictionary().getPhrase("outlook_error"),
								Controller.getInstance().getDictionary().getPhrase("generic_error"),
								JOptionPane.YES_NO_OPTION);
					}
				}

				// Every provider of the Outlook type is marked ready, and the next loop logs each
				// provider's search availability by its index.
				Vector<SearchProvider> providers = Controller
						.getInstance().getContactManager().getProviders();
				for (int i = 0; i < providers.size(); i++) {

					if (providers.get(i) instanceof OutlookSearchProviderNew) {
						OutlookSearchProviderNew t = (OutlookSearchProviderNew) providers
								.get(i);
						t.ready();
					}
				}

				for (int i = 0; i < providers.size(); i++) {
					Controller
							.getInstance()
							.getLogger()
							.LogStandard(
									this.getClass(),
									"loadFinished",
									"ready for search ("
											+ i
											+ ") "
											+ providers.get(i)
													.isAvailableSearch());
				}

				// update contacts for local providers
				if (Application.getInstance().getClientSettings()
						.isImportOutlookContacts()) {
					// After the import, waits until the local provider can search, then refreshes
					// call-history contacts and the local user's favorites.
					while (!Controller.getInstance().getJNIManager()
							.getLocalSearchProvider().isAvailableSearch()) {
						try {
							sleep(1000);
						} catch (Exception e) {
						}
					}
					Controller.getInstance().getCallHistoryManager()
							.updateContacts();

					Controller
							.getInstance()
							.getFavoriteManager()
							.updateFavorite(
									Controller.getInstance()
											.getUserManager().getLocalUser().getUserID());
				}

				Controller.getInstance().getLogger()
						.LogStandard(this.getClass(), "load",
								"after load outlook contacts");

			}
		}.start();
		Controller.getInstance().getLicensingManager().addLicensingListener(this);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Counterpart to init(): it saves the bounds, the tiny flag (1 when collapsed, 0 otherwise)
	 * and the selected tab index, then writes the settings.
	 */
	public void stopMainWindow() {

		Application.getInstance().getClientSettings().setRect("miniRect",
				this.getBounds());

		if (this.mode == MODE_COLLAPSED) {
			Application.getInstance().getClientSettings().setInt("tiny", 1);
		} else {
			Application.getInstance().getClientSettings().setInt("tiny", 0);
		}

		int idx = this.mainTab.getSelectedIndex();
		Application.getInstance().getClientSettings().setInt(
				"selectedMiniTab", idx);

		Application.getInstance().getClientSettings().save();

	}

	/**
	 * setPos is reached from setBounds and from component events, which can occur before the
	 * constructor has created windowBar. The null guard skips layout until then.
	 */
	public void setPos() {
		if (windowBar == null) {
			return;
		}

		if (Versions.mac) {
			windowBar.setBounds(10, 1, 105, 24);
			menuBar.setBounds(0, 0, this.getWidth(), 35);
		} else {
			// On non-Mac platforms the window buttons sit at the right edge. For example, a width
			// of 400 puts them at x = 290.
			windowBar.setBounds(this.getWidth() - 110, 1, 105, 24);
			menuBar.setBounds(0, 0, this.getWidth(), 20);
		}

		if (this.mode == MiniMainWindow.MODE_COLLAPSED) {
			// For the collapsed 400x190 window, the dial area is 400x100 at y = 20, and mainTab is
			// 380x50 at (6, 126).
			topPanel.setBounds(0, 20, this.getWidth(), 100);
			topPanel.setPos();
			mainTab.setBounds(6, 126, this.getWidth() - 20,
					this.getHeight() - 140);
			bgPanel.setPos(this.getWidth(), this.getHeight(), 300);
		} else {
			// Up to 850 pixels wide the layout is a single column, with favorites reached as a
			// tab. For 400x680, mainPanel is 380x510 at (10, 130) and mainTab is 376x490.
			if (this.getWidth() <= 850) {
				topPanel.setBounds(0, 20, this.getWidth(), 100);
				topPanel.setPos();

				favoriteBgPanel.setVisible(false);
				this.mainPanel.setVisible(true);

				this.mainPanel.setBounds(10, 130, this.getWidth() - 20, this
						.getHeight() - 170);
				mainTab.setBounds(-4, -4, mainPanel.getWidth() - 4, mainPanel
						.getHeight() - 20);

				mainTab.showTab(MainTab.ID_FAV);
				mainTab.setSelected(mainTab.getCurrentIndex());
				bgPanel.setPos(this.getWidth(), this.getHeight(), 300);

			} else {
				// A component can have only one parent, so if favoriteBgPanel has lost favPanel it
				// is added back before the two-column layout is used.
				if (favoriteBgPanel.getComponentCount() == 0) {
					favPanel.setVisible(true);
					favoriteBgPanel.add(favPanel);
				}

				topPanel.setBounds(0, 20, this.getWidth(), 70);
				topPanel.setPos();

				favoriteBgPanel.setVisible(true);
				this.mainPanel.setVisible(true);

				// Wider than 850, the layout has two columns. For 1000x700, favorites take 400x560
				// at (10, 100), favPanel is 384x536 inside it, and mainPanel is 570x560 at (420,
				// 100). Tab 0 is hidden.
				favoriteBgPanel.setBounds(10, 100, 400, this.getHeight() - 140);
				favPanel.setBounds(8, 12, 400 - 16, this.getHeight() - 140 - 24);
				this.mainPanel.setBounds(420, 100, this.getWidth() - 430, this
						.getHeight() - 140);
				mainTab.setBounds(-4, -4, mainPanel.getWidth() - 4, mainPanel
						.getHeight() - 20);

				mainTab.hideTab(0);
				bgPanel.setPos(400, this.getHeight(), 400);
			}
		}

		// The status bar always fills the bottom 30 pixels, whatever the mode.
		statusBar.setBounds(0, this.getHeight() - 30, this.getWidth(), 30);

		favoriteBgPanel.updateUI();
		favPanel.updateUI();
		bgPanel.updateUI();
	}

	public void componentHidden(ComponentEvent evt) {

	}

	public void componentMoved(ComponentEvent evt) {
		setPos();
	}

	/**
	 * On non-Mac platforms the window is reshaped after each resize, through JNA, to a rectangle
	 * with 20-pixel rounded corners that matches the new size.
	 */
	public void componentResized(ComponentEvent evt) {
		setPos();
		if (!Versions.mac) {
			RoundRectangle2D.Float f = new RoundRectangle2D.Float(0, 0, this.getWidth(), this
					.getHeight(), 20, 20);
			WindowUtils.setWindowMask(this, f);
		}
	}

	public void componentShown(ComponentEvent evt) {
		setPos();
	}

	/**
	 * Every bounds change, including the ones made in init, also lays out the children again.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		setPos();
	}

	
	//
	// NATIVE EVENT LISTENER
	public void mouseMoved(int x, int y) {
	}

	public void wordSelected(String word) {
	}

	// -----------------

	public boolean showComponent(int component) {
		return true;
	}

	/**
	 * Stores the main window's current size in w and h, so that toExpanedMode can return to it,
	 * then switches mainTab and the frame to collapsed mode.
	 */
	public void toCollapsedMode() {
		this.w = (int) Application.getInstance().getMainWindow().getBounds()
				.getWidth();
		this.h = (int) Application.getInstance().getMainWindow().getBounds()
				.getHeight();

		mainTab.setMode(MainTab.MODE_COLLAPSED);
		init(MODE_COLLAPSED);
	}

	public void toExpanedMode() {
		
		mainTab.setMode(MainTab.MODE_EXPAN);
		init(MODE_EXPAN);
	}

		
	public ConferencePanel getConferencePanel() {
		return this.mainTab.getConferencePanel();
	}

	/**
	 * Opens the journal tab and selects entry 3 in the journal panel.
	 */
	public void showScheduleCall() {
		this.mainTab.showTab(MainTab.ID_JOURNAL);
		this.mainTab.getJournalPanel().setSelection(3);
	}

	public IMPanel getIMPanel() {
		return this.mainTab.getIMPanel();
	}
	public MainTab getMainTab(){
		return this.mainTab;
	}
	

	/**
	 * The icon is identified by an action command equal to the application name, which
	 * addToSystemTray sets. Icons without an action command are skipped.
	 */
	public boolean isInSystemTray() {

		TrayIcon[] arr = SystemTray.getSystemTray().getTrayIcons();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getActionCommand() != null
					&& arr[i].getActionCommand().equals(Versions.app_name))
				return true;
		}

		return false;
	}

	public void addToSystemTray() {
		

		SystemTrayMenu menu = new SystemTrayMenu();
		// A double click with the left button shows the main window and removes this icon from the
		// tray. The tray menu stays reachable through the icon.
		ti = new TrayIcon(GraphicsTools.loadResourceImage("tray.png").getImage(),
				Versions.app_name, menu);
		ti.setActionCommand(Versions.app_name);
		ti.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
					Application.getInstance().getMainWindow().setVisible(true);
					((MiniMainWindow) Application.getInstance()
							.getMainWindow()).removeFromSystemTray();
				}
			}
		});
		// Adding to the system tray can throw, for example when no tray is available. Such errors
		// are logged, and the window keeps running without an icon.
		try {
			SystemTray.getSystemTray().add(ti);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Removes only the first icon whose action command matches, then shows the main window.
	 */
	public void removeFromSystemTray() {

		TrayIcon[] arr = SystemTray.getSystemTray().getTrayIcons();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getActionCommand().equals(Versions.app_name)) {
				SystemTray.getSystemTray().remove(arr[i]);
				Application.getInstance().getMainWindow().setVisible(true);
				return;
			}
		}
	}

	public TrayIcon getSystemTrayItem() {
		TrayIcon[] arr = SystemTray.getSystemTray().getTrayIcons();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getActionCommand().equals(Versions.app_name))
				return arr[i];
		}
		return null;
	}

	public void transferStarted() {
	}

	/**
	 * If user licensing changed, update tabs.
	 */
	public void licensingUpdated(UserItem user, LicenseInfo newLicense) {
		int userId = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(); 
		
		if (user.getUserID() == userId) {
			if (newLicense != null && newLicense.isConferenceEnabled()) {
				this.mainTab.showTabVisable(MainTab.ID_CONFERENCE);
			} else {
				this.mainTab.hideTab(MainTab.ID_CONFERENCE);
			}

			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isVmEnabled()) {
				this.mainTab.showTabVisable(3);
			} else {
				this.mainTab.hideTab(3);
			}

			if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isImEnabled()) {
				this.mainTab.showTabVisable(MainTab.ID_IM);
			} else {
				this.mainTab.hideTab(MainTab.ID_IM);
			}

			if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isInboundFaxEnabled()
					&& !Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isOutboundFaxEnabled()) {
				this.mainTab.hideTab(4);
			} else {
				this.mainTab.showTabVisable(4);
			}
		}
	}

	/**
	 * On Mac, 0 is returned and no dialog is shown. Elsewhere the choice comes from a video dialog
	 * for the given col.
	 */
	public int isVideo(int col) {
		if (Versions.mac)
			return 0;
		ChooseVideoDialog dlg = new ChooseVideoDialog(this);
		return dlg.getResult(col);
	}
	
	/**
	 * Highlights the IM tab if there are unread messages.
	 */
	public void notifyUnreadInstantMessages(int newMessages) {
		if (this.mainTab != null) {
			this.mainTab.alertTabIM(newMessages > 0);	
		}
	}
}
