/*
 * Main window of the portal client: it builds a toolbar, a favorites list in a split pane and four
 * dockable panels (call journal, voicemail, fax, directories) hosted in a FlexDock docking port.
 * init() must run before load() and the other accessors, because it creates every panel and
 * restores their arrangement from a per-user layout file. Which panels appear is decided by a
 * stored visibility bitmask combined with the local user's license, and a licensing listener
 * re-applies that rule when licenses change. stopMainWindow() writes bounds, sort orders, the
 * selected tab, floating panels and the layout back so the next init() can restore them.
 */
package evralio.vsl.ui.myportal;

import evralio.vsl.application.Application;
import evralio.vsl.application.MemoryMonitor;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.NativeEventListener;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.licensing.LicensingListener;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.ui.ChooseVideoDialog;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.callslist.IMXCallHistoryTable;
import evralio.vsl.ui.callslist.model.CallHistoryFilter;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
import evralio.vsl.ui.mainwindow.FloatingFrame;
import evralio.vsl.ui.mainwindow.IToolsbar;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.directories.ComponentDirectories;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentInternalDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;
import evralio.vsl.ui.myportal.favorite.FavoriteList;
import evralio.vsl.ui.myportal.fax.ComponentFax;
import evralio.vsl.ui.myportal.statusbar.DirectoryStatusBar;
import evralio.vsl.ui.myportal.toolsbar.Toolbar;
import evralio.vsl.ui.myportal.voicemail.ComponentVoiceMail;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.CallConfirmDlg;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.TransferDialog;
import evralio.vsl.ui.traypop.TraypopManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.docking.DockingPort;
import org.flexdock.docking.defaults.DefaultDockingPort;
import org.flexdock.docking.defaults.DockableComponentWrapper;
import org.flexdock.docking.event.DockingEvent;
import org.flexdock.docking.event.DockingListener;
import org.flexdock.util.SwingUtility;

/**
 * Also receives docking events from the main port, its own window events, and native events (mouse
 * movement drives the favorites popup at the screen edge).
 */
public class MyPortalMainWindow extends MainWindow implements WindowListener,
		DockingListener, NativeEventListener {
	private Toolbar toolsbar;
	private JSplitPane mainSp;
	private FavoriteList fList;
	private ComponentCallsJournal journal;
	private ComponentVoiceMail voicemails;
	private ComponentFax faxes;
	/**
	 * Directory panel container; getCompanyDirectiory, getInternalDirectory, getPersonalDirectory
	 * and getSearchDirectory delegate to it.
	 */
	private ComponentDirectories dicectories;
	private DirectoryStatusBar statusbar;
	private KeyShortCutListener keyListener;

	/**
	 * Docking port in the right half of the split pane; panels docked to its CENTER_REGION end up
	 * as tabs of its first child.
	 */
	private DefaultDockingPort mainPort;
	/**
	 * Floating windows created by showFloatingDlg, appended in creation order; the last entry
	 * positions the next frame, and stopMainWindow reads the list to save which panels float.
	 */
	private Vector<FloatingFrame> dockingFrames = new Vector<FloatingFrame>();

	/**
	 * Handles returned by DockingManager.registerDockable in init; show and hide calls work
	 * through these rather than the raw components.
	 */
	private Dockable dockJournal;
	private Dockable dockVM;
	private Dockable dockFax;
	private Dockable dockDirectory;

	private SetupWindow setupDlg;
	/**
	 * Undecorated, always-on-top popup that shows the favorites list at a screen edge when the
	 * list is not pinned in the split pane; mouseMoved shows and hides it.
	 */
	private JDialog facDlg = new JDialog();
	private TraypopManager traypopManagerNew;

	private LicensingHandler licensingHandler;
	private TransferDialog transferDialog;
	/**
	 * Favorites placement read from user settings: 0 keeps the list pinned in the split pane, 1
	 * pops it up at the left screen edge, 2 at the right edge.
	 */
	private int favPos = 0;
	private MemoryMonitor memoryMonitor;

	/**
	 * Registers the licensing handler before init runs, so license updates reach
	 * setComponentVisibile, which needs the panels init creates.
	 */
	public MyPortalMainWindow() {
		traypopManagerNew = new TraypopManager(this);
		licensingHandler = new LicensingHandler();
		Controller.getInstance().getLicensingManager().addLicensingListener(
				licensingHandler);
		this.addComponentListener(new ComponentListener() {

			public void componentHidden(ComponentEvent e) {
			}

			// Closes the toolbar dropdown whenever the frame moves; toolsbar stays null until
			// init, hence the check.
			public void componentMoved(ComponentEvent e) {
				if (toolsbar != null)
					toolsbar.hideDropDown();
			}

			public void componentResized(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
			}
		});
	}

	/**
	 * init main frame
	 */

	public void init() {

		// Builds the frame in a fixed order: bounds and icon, toolbar and panels, docking
		// registration, layout restore or default docking, tab selection, then the key listener
		// and memory monitor.
		Controller.getInstance().getLogger().LogStandard(getClass(), "init()",
				"start init main frame");

		// load bounds
		Rectangle rect = Application.getInstance().getClientSettings().getRect(
				"mainwindow");
		// On first start no rectangle is stored, so the screen rectangle is used and saved at once
		// to give later starts a value.
		if (rect == null) {

			rect = GraphicsTools.getScreenRectangle(this);
			Application.getInstance().getClientSettings().setRect("mainwindow",
					rect);
		}
		this.setBounds(rect);
		// Closing is handled only by windowClosing, which stops the whole application instead of
		// disposing this frame.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);

		// icon
		if (Versions.mac) {
			setIconImage(GraphicsTools.loadResourceImage("titleMac.png")
					.getImage());
		} else {
			setIconImage(GraphicsTools.loadResourceImage("title.png")
					.getImage());
		}
		// title
		setTitle(Versions.app_name);
		getContentPane().setBackground(Color.white);

		// toolsbar
		toolsbar = new Toolbar();
		toolsbar.setPreferredSize(new Dimension(500, 100));
		toolsbar.setLayout(new BorderLayout());

		// add toolsbar and panels
		mainSp = new JSplitPane();
		mainSp.setBorder(null);
		mainSp.setOpaque(false);
		fList = new FavoriteList();
		fList.initalise();

		journal = new ComponentCallsJournal();
		voicemails = new ComponentVoiceMail(Controller.getInstance()
				.getUserManager().getLocalUser().getUserID());
		faxes = new ComponentFax(Controller.getInstance().getUserManager()
				.getLocalUser().getUserID(), -1);
		dicectories = new ComponentDirectories();
		dicectories.init();

		statusbar = new DirectoryStatusBar();
		statusbar.setPreferredSize(new Dimension(300, 20));

		mainSp.setLeftComponent(fList);
		// favPos must be loaded before the pinned check below; if loading fails, the field keeps
		// its previous value (0 on first call).
		reloadFavoritePos();

		int fWidth = Application.getInstance().getClientSettings().getInt(
				"fav_list_width");
		// Pinned mode uses the saved divider width, falling back to 150 when the setting reads 0;
		// the other modes collapse the divider to 0 and leave the list to the popup.
		if (favPos == 0) {
			if (fWidth == 0)
				fWidth = 150;
			mainSp.setDividerLocation(fWidth);
			fList.setPined(true);
		} else {
			mainSp.setDividerLocation(0);
			fList.setPined(false);
		}

		mainPort = new DefaultDockingPort("mainport");
		mainPort.setMinimumSize(new Dimension(850, 500));
		mainPort.addDockingListener(this);
		// Allows a tab strip even when only one panel is docked, so the tabbed-pane lookups below
		// and in stopMainWindow can find a JTabbedPane.
		DockingManager.setSingleTabsAllowed(true);
		mainPort.setOpaque(false);

		DockingManager.setFloatingEnabled(true);
		// The localized titles given here are the same phrases isFloatingDockingPort compares
		// against to recognise a floating panel window.
		dockJournal = DockingManager.registerDockable(journal, Controller
				.getInstance().getDictionary().getPhrase("components_calls_journal"));
		dockVM = DockingManager.registerDockable(voicemails,Controller
				.getInstance().getDictionary().getPhrase("components_voicemail"));
		dockFax = DockingManager.registerDockable(faxes,Controller
				.getInstance().getDictionary().getPhrase("components_faxes"));
		dockDirectory = DockingManager.registerDockable(dicectories,Controller
				.getInstance().getDictionary().getPhrase("components_directories"));
		mainSp.setRightComponent(mainPort);
		getContentPane().add(toolsbar, BorderLayout.NORTH);
		getContentPane().add(mainSp, BorderLayout.CENTER);
		getContentPane().add(statusbar, BorderLayout.SOUTH);

		statusbar = new DirectoryStatusBar();
		statusbar.setPreferredSize(new Dimension(300, 20));

		try {

			// The layout file sits in the user's home directory and is named after the
			// application; stopMainWindow stores to the same path and DockingManager uses it as
			// its persistence key.
			String filaName = Tools.getHomeDirectory() + "/"
					+ Versions.app_name + ".layout";
			File layoutFile = new File(filaName);

			DockingManager.setDefaultPersistenceKey(filaName);

			int localUserID = -1;

			if (Controller.getInstance().getUserManager() != null
					&& Controller.getInstance().getUserManager().getLocalUser() != null) {
				localUserID = (int) Controller.getInstance().getUserManager()
						.getLocalUser().getUserID();

			}

			// Throwing here jumps to the catch at the end of this block, which only logs it, so
			// layout restore and tab selection are skipped and the empty-dockables check later may
			// fall back to resetLayout.
			if (localUserID == -1)
				throw new Exception("Attention: Critical issue"
						+ ", unknown local user!");

			LicenseInfo info = Controller.getInstance().getLicensingManager()
					.getUserLicenseInfo(localUserID);
			// A missing license record is replaced by a default LicenseInfo so the isVmEnabled and
			// isInboundFaxEnabled calls below cannot hit null.
			if (info == null) {
				info = new LicenseInfo();

			}

			// With a saved layout, FlexDock rebuilds the previous docking arrangement; otherwise
			// the else branch docks all four panels as tabs.
			if (layoutFile.exists()) {
				DockingManager.getLayoutManager().restore(true);

				// Visibility filtering applies only when the controller reports system type 3.
				if (Controller.systemType == 3) {
					boolean showJournal = true;
					boolean showVM = true;
					boolean showFax = true;
					boolean showDir = true;

					// The initial 0x0F is replaced by the stored value. Bits: 0x01 journal, 0x02
					// voicemail, 0x04 fax, 0x08 directories; for example 0x05 shows the journal
					// and fax and hides voicemail and directories.
					int intCompVis = 0x0F;
					intCompVis = Application.getInstance().getClientSettings()
							.getInt("comp_visibility");

					showJournal = ((intCompVis & 0x01) == 0x01);
					showVM = ((intCompVis & 0x02) == 0x02);
					showFax = ((intCompVis & 0x04) == 0x04);
					showDir = ((intCompVis & 0x08) == 0x08);

					Controller.getInstance()
							.getLogger()
							.LogStandard(
									getClass(),
									"init",
									"showJournal:" + showJournal + ",showDir:"
											+ showDir + ",showVM:" + showVM
											+ ",showFax:" + showFax
											+ ",isVmEnabled:"
											+ info.isVmEnabled()
											+ ",isFaxEnabled:"
											+ info.isInboundFaxEnabled());

					if (!showJournal) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set journal invisible");

						setComponentVisibile("journal", false);
					}

					if (!showDir) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set dir invisible");

						setComponentVisibile("directories", false);
					}

					// Voicemail and fax are hidden when either the user's bit is cleared or the
					// license lacks the feature.
					if (!showVM || !info.isVmEnabled()) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set vm invisible");

						setComponentVisibile("voicemail", false);
					}

					if (!showFax || !info.isInboundFaxEnabled()) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set fax invisible");

						setComponentVisibile("faxes", false);
					}

					Controller.getInstance().getLogger().LogStandard(
							getClass(),
							"init",
							"isComponentCallsJournalVisible:"
									+ isComponentCallsJournalVisible()
									+ ",isComponentDirectoriesVisible:"
									+ isComponentDirectoriesVisible());

					// Second pass re-docks panels that should be visible but are missing from the
					// restored layout; voicemail and fax rely on setComponentVisibile's
					// containsFlex check to avoid docking twice.
					if (!isComponentCallsJournalVisible() && showJournal)
						setComponentVisibile("journal", true);

					if (!isComponentDirectoriesVisible() && showDir)
						setComponentVisibile("directories", true);

					if (showVM && info.isVmEnabled())
						setComponentVisibile("voicemail", true);

					if (showFax && info.isInboundFaxEnabled())
						setComponentVisibile("faxes", true);
				}

				// Panel names in floatlist are the same strings stopMainWindow writes; voicemail
				// and fax only float again while still licensed, and unknown names are ignored.
				if (Application.getInstance().getClientSettings().getBoolean(
						"floating")) {
					Vector<String> compList = Application.getInstance()
							.getClientSettings().getVector("floatlist");
					for (String name : compList) {
						if (name.equalsIgnoreCase("callhistory")) {
							journal.setFloating(true);
							showFloatingDlg(dockJournal);
						} else if (name.equalsIgnoreCase("voicemail")) {

							if (info.isVmEnabled()) {
								voicemails.setFloating(true);
								showFloatingDlg(dockVM);
							}
						} else if (name.equalsIgnoreCase("fax")) {
							if (info.isInboundFaxEnabled()) {
								faxes.setFloating(true);
								showFloatingDlg(dockFax);
							}
						} else if (name.equalsIgnoreCase("directory")) {
							dicectories.setFloating(true);
							showFloatingDlg(dockDirectory);
						}
					}
				}
			} else {
				// Without a layout file all four panels are docked into the centre region, where
				// they become tabs, and unlicensed voicemail or fax is removed again afterwards.
				mainPort.dock(journal, DockingManager.CENTER_REGION);
				mainPort.dock(voicemails, DockingManager.CENTER_REGION);
				mainPort.dock(faxes, DockingManager.CENTER_REGION);
				mainPort.dock(dicectories, DockingManager.CENTER_REGION);
				if (Controller.systemType == 3) {

					if (!info.isVmEnabled()) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set vm invisible");

						setComponentVisibile("voicemail", false);
					}

					if (!info.isInboundFaxEnabled()) {
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "init", "set fax invisible");

						setComponentVisibile("faxes", false);
					}
				}
			}

			// Stored tab index: 0 journal, 1 voicemail, 2 fax, 3 directories. The first child of
			// the port is selected from only when it is a JTabbedPane that actually holds the
			// wanted panel; for example a stored 1 without a voicemail license selects nothing,
			// leaving the restored selection.
			int idx = 3;

			idx = Application.getInstance().getClientSettings().getInt(
					"myPortalSelectedTab");
			if (idx == 0) {
				if (mainPort.getComponents() != null
						&& mainPort.getComponents().length > 0
						&& mainPort.getComponents()[0] != null
						&& mainPort.getComponents()[0] instanceof JTabbedPane) {
					JTabbedPane tab = (JTabbedPane) mainPort.getComponents()[0];
					boolean found = false;
					for (int i = 0; i < tab.getComponentCount(); i++) {
						if (tab.getComponents()[i] == journal) {
							found = true;
							break;
						}
					}
					if (found)
						tab.setSelectedComponent(journal);
				}
			} else if (info.isVmEnabled() && idx == 1) {
				if (mainPort.getComponents() != null
						&& mainPort.getComponents().length > 0
						&& mainPort.getComponents()[0] != null
						&& mainPort.getComponents()[0] instanceof JTabbedPane) {
					JTabbedPane tab = (JTabbedPane) mainPort.getComponents()[0];
					boolean found = false;
					for (int i = 0; i < tab.getComponentCount(); i++) {
						if (tab.getComponents()[i] == voicemails) {
							found = true;
							break;
						}
					}
					if (found)
						tab.setSelectedComponent(voicemails);
				}
			} else if (info.isInboundFaxEnabled() && idx == 2) {
				if (mainPort.getComponents() != null
						&& mainPort.getComponents().length > 0
						&& mainPort.getComponents()[0] != null
						&& mainPort.getComponents()[0] instanceof JTabbedPane) {
					JTabbedPane tab = (JTabbedPane) mainPort.getComponents()[0];
					boolean found = false;
					for (int i = 0; i < tab.getComponentCount(); i++) {
						if (tab.getComponents()[i] == faxes) {
							found = true;
							break;
						}
					}
					if (found)
						tab.setSelectedComponent(faxes);
				}
			}
			// Directories are checked separately; since idx cannot be 3 and 0 to 2 at once, it
			// behaves like a further else branch.
			if (idx == 3) {
				if (mainPort.getComponents() != null
						&& mainPort.getComponents().length > 0
						&& mainPort.getComponents()[0] != null
						&& mainPort.getComponents()[0] instanceof JTabbedPane) {
					JTabbedPane tab = (JTabbedPane) mainPort.getComponents()[0];
					boolean found = false;
					for (int i = 0; i < tab.getComponentCount(); i++) {
						if (tab.getComponents()[i] == dicectories) {
							found = true;
							break;
						}
					}
					if (found)
						tab.setSelectedComponent(dicectories);
				}
			}

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}

		// add favorite floating dlg
		facDlg.setUndecorated(true);
		facDlg.setAlwaysOnTop(true);

		keyListener = new KeyShortCutListener();
		// If no docking port in the window holds any panel, for example after a failed restore,
		// the default tabbed layout is rebuilt.
		if (getDockables().size() == 0)
			resetLayout();

		// Registered globally, so every key event in the application reaches the shortcut
		// listener, not only those for this frame.
		Toolkit.getDefaultToolkit().addAWTEventListener(keyListener,
				AWTEvent.KEY_EVENT_MASK);

		setMinimumSize(new Dimension(950, 500));

		// add memory monitor
		memoryMonitor = new MemoryMonitor();
		// The memory monitor is driven by the controller's timer callbacks.
		Controller.getInstance().addTimmerListener(memoryMonitor);

	}

	/**
	 * handle changing pos
	 */
	public void reloadFavoritePos() {
		try {
			Controller.getInstance().getUserManager().getLocalUser();

			favPos = Integer.parseInt(Controller.getInstance()
					.getUserManager().getUserSettings().getUserData(127));
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"reloadFavoritePos", "pos:" + favPos);
		} catch (Exception ex) {

		}
	}

	/**
	 * load components data
	 */
	public void load() {
		dicectories.load();
		voicemails.load();
		faxes.load();
		journal.load();
		ConferenceWindow.getInstance();
		Controller.getInstance().sendInitQuery();
		Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_SYSTEM, "7777");

	}

	/**
	 * Overridden only to log when the window is shown.
	 */
	public void setVisible(boolean visable) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"setVisible", "myPortal main window shown!!!");
		super.setVisible(visable);
	}

	/**
	 * hide favorite if shown
	 */
	public void hideFavorite() {
		if (facDlg != null && facDlg.isVisible())
			facDlg.setVisible(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public ComponentCallsJournal getCallshistory() {
		return journal;
	}

	public ComponentFax getFaxes() {
		return faxes;
	}

	public KeyShortCutListener getKeyListener() {
		return keyListener;
	}

	/**
	 * {@inheritDoc}
	 */
	public IToolsbar getToolBar() {
		return toolsbar;
	}

	public ComponentVoiceMail getVoiceMails() {
		return voicemails;
	}

	/**
	 * get favorite list
	 */
	public FavoriteList getFavoriteList() {
		return fList;
	}

	/**
	 * {@inheritDoc}
	 */
	public void showVoiceMail() {
		DockingManager.display(dockVM);
	}

	/**
	 * Brings the voicemail panel forward and switches it to mode 0.
	 */
	public void showNewVoiceMail() {
		DockingManager.display(dockVM);
		voicemails.setMode(0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void windowClosing(WindowEvent e) {
		Application.getInstance().stopApp();
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * Hides any call-history tooltip so it does not stay on screen while the frame is minimized.
	 */
	public void windowIconified(WindowEvent e) {
		IMXCallHistoryTable.hideToolTip();
	}

	public void windowOpened(WindowEvent e) {
	}

	public ComponentCompanyDirectory getCompanyDirectiory() {
		return dicectories.getCompanyDirectiory();
	}

	public ComponentInternalDirectory getInternalDirectory() {
		return dicectories.getInternalDirectory();
	}

	public ComponentPersonalDirectory getPersonalDirectory() {
		return dicectories.getPersonalDirectory();
	}

	public ComponentSearchDirectory getSearchDirectory() {
		return dicectories.getSearchDirectory();
	}

	public ComponentDirectories getDirectories() {
		return dicectories;
	}

	public void selectDirectories() {
		DockingManager.display(dockDirectory);
	}

	/**
	 * {@inheritDoc}
	 */
	public void showCallsJournal() {
		DockingManager.display(dockJournal);
	}

	/**
	 * Brings the journal forward and applies the OPEN filter with an empty search text.
	 */
	public void showNewCallsJournal() {
		DockingManager.display(dockJournal);
		journal.setFilterMode(CallHistoryFilter.OPEN, "");
	}

	public JSplitPane getSplitPane() {
		return mainSp;
	}

	/**
	 * {@inheritDoc}
	 */
	public void showSearch() {
		DockingManager.display(dockDirectory);
		dicectories.selectSearchPanel();

	}

	/**
	 * {@inheritDoc}
	 */
	public void startSearch(String searchTxt) {
		showSearch();
		getSearchDirectory().startSearch(searchTxt);
	}

	public DirectoryStatusBar getStatusBar() {
		return statusbar;
	}

	public void dockingCanceled(DockingEvent arg0) {

	}

	/**
	 * Any component newly docked into a port gets a white background so it matches the frame's
	 * content pane.
	 */
	public void dockingComplete(DockingEvent evt) {
		if (evt.getNewDockingPort().getDockedComponent() instanceof JComponent) {
			JComponent sp = (JComponent) evt.getNewDockingPort()
					.getDockedComponent();
			sp.setBackground(Color.white);

			sp.repaint();
		}
	}

	public void dragStarted(DockingEvent evt) {
	}

	public void dropStarted(DockingEvent arg0) {

	}

	public void undockingComplete(DockingEvent arg0) {

	}

	public void undockingStarted(DockingEvent arg0) {

	}

	public DefaultDockingPort getDockingPort() {
		return mainPort;
	}

	/**
	 * return vector of floating windows
	 */
	public Vector<FloatingFrame> getDockingFrames() {
		return dockingFrames;
	}

	/**
	 * return all docking ports for all components
	 */
	public Vector<DockingPort> getDockingPorts() {
		return getDockingPorts(getContentPane());
	}

	/**
	 * Depth-first search: a component is collected when it is a DockingPort and is then also
	 * descended into, so ports nested inside other ports are found too.
	 */
	private Vector<DockingPort> getDockingPorts(Container c) {
		Vector<DockingPort> result = new Vector<DockingPort>();

		// If there are no components, just return nothing
		if (c.getComponentCount() == 0)
			return result;

		// Otherwise, recursealy trawl the tree of components
		// looking for containers implementing DockingPort
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof DockingPort) {
				result.add((DockingPort) c.getComponent(i));
			}
			if (c.getComponent(i) instanceof Container) {
				Vector<DockingPort> tmp = getDockingPorts((Container) c
						.getComponent(i));
				for (DockingPort p : tmp)
					result.add(p);
			}
		}
		return result;
	}

	/**
	 * return all dockables
	 */
	public Vector<Dockable> getDockables() {
		// Get all the docking ports we can find
		Vector<Dockable> result = new Vector<Dockable>();
		Vector<DockingPort> ports = getDockingPorts();
		for (DockingPort p : ports) {
			for (Iterator<Dockable> i = p.getDockables().iterator(); i
					.hasNext();
					result.add(i.next()))
				;
		}
		return result;
	}

	/**
	 * return docking component of dockable
	 */
	public DockingPort findDockable(Dockable comp) {
		Vector<DockingPort> ports = getDockingPorts();

		for (DockingPort d : ports) {

			if (d.getDockables().contains(comp)) {

				return d;
			}
		}

		return null;
	}

	/**
	 * check if docking port is floating
	 */
	public JFrame isFloatingDockingPort(DefaultDockingPort port) {
		Container cont = port;
		while (!(cont instanceof JFrame) && cont != null) {
			cont = cont.getParent();
		}
		String title = ((JFrame) cont).getTitle();

		if (cont != null
				&& cont instanceof JFrame
				&& (title.equals(Controller.getInstance().getDictionary()
						.getPhrase("components_calls_journal")) || title
						.equals(Controller.getInstance().getDictionary()
								.getPhrase("components_voicemail"))
						|| title.equals(Controller.getInstance().getDictionary()
								.getPhrase("components_faxes")) || title
						.equals(Controller.getInstance().getDictionary()
								.getPhrase("components_directories")))) {

			return (JFrame) cont;
		}

		return null;
	}

	/**
	 * reset frames layout
	 */
	public void resetLayout() {
		mainPort.clear();
		for (FloatingFrame f : dockingFrames) {
			f.dispose();
		}

		journal.setFloating(false);
		voicemails.setFloating(false);
		faxes.setFloating(false);
		dicectories.setFloating(false);

		mainPort.dock(journal, DockingManager.CENTER_REGION);
		if (Controller
				.getInstance()
				.getLicensingManager()
				.getUserLicenseInfo(
						(int) Controller.getInstance().getUserManager()
								.getLocalUser().getUserID()).isVmEnabled()) {
			mainPort.dock(voicemails, DockingManager.CENTER_REGION);
		}

		if (Controller
				.getInstance()
				.getLicensingManager()
				.getUserLicenseInfo(
						(int) Controller.getInstance().getUserManager()
								.getLocalUser().getUserID()).isInboundFaxEnabled()) {
			mainPort.dock(faxes, DockingManager.CENTER_REGION);
		}

		mainPort.dock(dicectories, DockingManager.CENTER_REGION);
	}

	/**
	 * These four checks scan getDockables for a panel of the given type, so a panel counts as
	 * visible only while docked inside this frame's content pane.
	 */
	public boolean isComponentCallsJournalVisible() {
		for (Dockable d : getDockables()) {
			if (d.getComponent() instanceof ComponentCallsJournal)
				return true;
		}
		return false;
	}

	public boolean isComponentVoiceMailVisible() {
		for (Dockable d : getDockables()) {
			if (d.getComponent() instanceof ComponentVoiceMail)
				return true;
		}
		return false;
	}

	public boolean isComponentFaxVisible() {
		for (Dockable d : getDockables()) {
			if (d.getComponent() instanceof ComponentFax)
				return true;
		}
		return false;
	}

	public boolean isComponentDirectoriesVisible() {
		for (Dockable d : getDockables()) {
			if (d.getComponent() instanceof ComponentDirectories)
				return true;
		}
		return false;
	}

	/**
	 * Accepts "journal" in any case or exactly "callhistory", "voicemail", "faxes", and
	 * "directories" or "directory"; other names change nothing. Showing clears the floating flag
	 * and docks into the main port; hiding undocks from whatever port holds the panel and disposes
	 * that port's window when it is a floating panel frame.
	 */
	public void setComponentVisibile(String compName, boolean visibile) {

		Controller
				.getInstance()
				.getLogger()
				.LogStandard(getClass(), "setComponentVisibile",
						"visible:" + visibile);
		DockingPort port;

		boolean showVM = true;
		boolean showFax = true;

		int intCompVis = 0x0F;
		intCompVis = Application.getInstance().getClientSettings().getInt(
				"comp_visibility");

		showVM = ((intCompVis & 0x02) == 0x02);
		showFax = ((intCompVis & 0x04) == 0x04);

		if (compName.equalsIgnoreCase("journal")
				|| compName.equals("callhistory")) {
			if (visibile) {
				journal.setFloating(false);
				mainPort.dock(dockJournal, DockingManager.CENTER_REGION);
			} else {
				port = findDockable(dockJournal);
				if (port != null) {
					port.undock(dockJournal.getComponent());
					if (isFloatingDockingPort((DefaultDockingPort) port) != null)
						isFloatingDockingPort((DefaultDockingPort) port)
								.dispose();
				}
			}
		} else if (compName.equalsIgnoreCase("voicemail")) {

			if (visibile) {

				voicemails.setFloating(false);
				// Voicemail and fax are docked only when no dockable in the main port already has
				// a matching persistent id, so repeated calls from init and the licensing handler
				// do not add the panel twice.
				if (!containsFlex("voicemail"))
					mainPort.dock(dockVM, DockingManager.CENTER_REGION);
			} else {

				port = findDockable(dockVM);
				if (port != null) {
					port.undock(dockVM.getComponent());
					if (isFloatingDockingPort((DefaultDockingPort) port) != null)
						isFloatingDockingPort((DefaultDockingPort) port)
								.dispose();
				}
			}
		} else if (compName.equalsIgnoreCase("faxes")) {
			if (visibile) {
				faxes.setFloating(false);
				if (!containsFlex("fax"))
					mainPort.dock(dockFax, DockingManager.CENTER_REGION);
			} else {
				port = findDockable(dockFax);
				if (port != null) {
					port.undock(dockFax.getComponent());
					if (isFloatingDockingPort((DefaultDockingPort) port) != null)
						isFloatingDockingPort((DefaultDockingPort) port)
								.dispose();
				}
			}
		} else if (compName.equalsIgnoreCase("directories")
				|| compName.equalsIgnoreCase("directory")) {
			if (visibile) {

				dicectories.setFloating(false);
				mainPort.dock(dockDirectory, DockingManager.CENTER_REGION);
			} else {
				port = findDockable(dockDirectory);
				if (port != null) {
					port.undock(dockDirectory.getComponent());
					if (isFloatingDockingPort((DefaultDockingPort) port) != null)
						isFloatingDockingPort((DefaultDockingPort) port)
								.dispose();
				}
			}
		}
	}

	/**
	 * Lower-cases each dockable's persistent id and tests for the key as a substring; every
	 * dockable of the main port is cast to DockableComponentWrapper.
	 */
	private boolean containsFlex(String key) {
		DockableComponentWrapper wp;
		Object[] arr = mainPort.getDockables().toArray();

		for (int i = 0; i < arr.length; i++) {
			wp = (DockableComponentWrapper) arr[i];
			if (wp.getPersistentId().toString().toLowerCase().contains(key))
				return true;
		}

		return false;
	}

	/**
	 * Pins the favorites: closes the edge popup, puts the list back into the split pane, opens the
	 * divider to 200 and re-enables dragging.
	 */
	public void showFav() {
		facDlg.setVisible(false);
		fList.setOpaque(false);
		mainSp.setLeftComponent(fList);
		mainSp.setDividerLocation(200);
		mainSp.setEnabled(true);
	}

	/**
	 * Collapses the favorites side to width 0 and disables the split pane so the divider cannot be
	 * dragged open.
	 */
	public void hideFav() {
		mainSp.setDividerLocation(0);
		mainSp.setEnabled(false);
	}

	public void setFavWidth(int width) {
		mainSp.setDividerLocation(width);
	}

	/**
	 * Undocks the panel from the main port and hosts it in a new 950x500 frame. The first frame is
	 * centered; each later one is offset by 20 pixels from the last frame in the list, so a last
	 * frame at (100, 80) places the new one at (120, 100). The frame is shown before the dockable
	 * is added, then recorded in dockingFrames.
	 */
	public FloatingFrame showFloatingDlg(Dockable dockable) {
		mainPort.undock(dockable.getComponent());
		FloatingFrame frame = null;

		frame = new FloatingFrame();
		frame.setBackground(Color.white);
		frame.setTitle("FloatingWindow");
		// Setting decoration is allowed only before the frame becomes displayable, hence the
		// visibility guard.
		if (!frame.isVisible())
			frame.setUndecorated(false);

		frame.setSize(950, 500);
		frame.setMinimumSize(new Dimension(950, 500));
		System.out.println(dockingFrames.size());
		if (dockingFrames.size() == 0) {
			SwingUtility.centerOnScreen(frame);
		} else {
			Point p = dockingFrames.get(dockingFrames.size() - 1).getLocation();
			p.x += 20;
			p.y += 20;
			frame.setLocation(p);
			System.out.println(p);

		}
		frame.setVisible(true);

		frame.addDockable(dockable);
		frame.validate();

		dockingFrames.add(frame);
		return frame;

	}

	public int getFavWidth() {
		return mainSp.getDividerLocation();
	}

	public JDialog getFavDialog() {
		return facDlg;
	}

	/**
	 * Docks the journal into the main port first so the filter applies to a visible panel.
	 */
	public void showJournal(int filter) {
		setComponentVisibile("journal", true);
		journal.setFilterMode(filter, "");
	}

	/**
	 * The settings window is created on first request and the same instance is returned
	 * afterwards.
	 */
	public SetupWindow getSetupWindow() {
		if (setupDlg == null) {
			setupDlg = new SetupWindow();
		}
		return setupDlg;
	}

	public void showFax() {
		DockingManager.display(dockFax);
	}

	/**
	 * Brings the fax panel forward and selects folder 3; showNewFax selects folder 0 instead.
	 */
	public void showSpoolJob() {
		DockingManager.display(dockFax);
		faxes.setFolder(3);
	}

	public void showNewFax() {
		DockingManager.display(dockFax);
		faxes.setFolder(0);
	}

	/**
	 * Appends the count to the journal tab title when positive, e.g. 4 gives the title followed by
	 * " (4)", and restores the plain title for 0 or less; in test mode titles are left unchanged.
	 */
	public void setJournalNumber(int num) {
		if (Versions.testmode)
			return;
		if (num > 0) {
			setComponentText(journal, Controller.getInstance().getDictionary().getPhrase(
					"components_calls_journal")
					+ " (" + num + ")");
		} else
			setComponentText(journal, Controller.getInstance().getDictionary().getPhrase(
					"components_calls_journal"));

	}

	public void setVoicemailNumber(int num) {
		if (Versions.testmode)
			return;
		if (num > 0) {
			setComponentText(voicemails, Controller.getInstance().getDictionary().getPhrase(
					"components_voicemail")
					+ " (" + num + ")");
		} else {
			setComponentText(voicemails, Controller.getInstance().getDictionary().getPhrase(
					"components_voicemail"));
		}
	}

	public void setFaxNumber(int num) {
		if (Versions.testmode)
			return;
		if (num > 0) {
			setComponentText(faxes, Controller.getInstance().getDictionary().getPhrase(
					"components_faxes")
					+ " (" + num + ")");
		} else {
			setComponentText(faxes, Controller.getInstance().getDictionary().getPhrase(
					"components_faxes"));

		}
	}

	/**
	 * Climbs from the component through every ancestor; at each JTabbedPane it renames the tab
	 * holding the current child, so a panel wrapped in intermediate containers is still found. The
	 * walk ends when a parent is null.
	 */
	private void setComponentText(Component comp, String text) {
		if (comp == null)
			return;
		Container container = comp.getParent();
		if (container != null) {
			if (container instanceof JTabbedPane) {
				JTabbedPane tab = (JTabbedPane) container;
				for (int i = 0; i < tab.getTabCount(); i++) {
					if (tab.getComponentAt(i) == comp) {
						tab.setTitleAt(i, text);
						break;
					}
				}
			}
			comp = container;
			container = comp.getParent();
		}
	}

	/**
	 * The modal dialog blocks until closed, after which its choice is returned.
	 */
	public boolean isInternal() {
		CallConfirmDlg dlg = new CallConfirmDlg();
		dlg.setModal(true);
		dlg.setVisible(true);
		return dlg.isInternal();
	}

	/** {@inheritDoc} */
	public void transferStarted() {

	}

	/** {@inheritDoc} */
	public void transferFailed(CallEntry call) {

		Controller.getInstance().getLogger().LogStandard(getClass(),
				"transferFailed", "transfer failed:" + call);
		if (transferDialog != null)
			transferDialog.setVisible(false);
		JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase(
				"unable_to_transfer_text"), Controller.getInstance().getDictionary().getPhrase(
				"unable_to_transfer"), JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Any previous transfer dialog is disposed first, so only one exists; the new modal dialog
	 * blocks until closed and its result is returned.
	 */
	public int askTransferCall(CallEntry call) {
		if (transferDialog != null) {
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"transferCompleted", "hide old transfer window");
			transferDialog.setVisible(false);
			transferDialog.dispose();
			transferDialog = null;
		}
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"transferCompleted", "show new transfer window");
		transferDialog = new TransferDialog();
		transferDialog.setModal(true);
		transferDialog.setVisible(true);

		return transferDialog.getResult();
	}

	/** {@inheritDoc} */
	public void transferCompleted(CallEntry call) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"transferCompleted", "transfer completed:" + call);
		if (transferDialog != null)
			transferDialog.setVisible(false);
	}

	/**
	 * Opens the session in the application's chat window and always returns null.
	 */
	public XMPPChannel addMessageSession(ContactItem item) {
		Application.getInstance().getChatWindow().addMessageSession(item);
		return null;
	}

	public ITraypopManager getTrayPopManager() {
		return traypopManagerNew;
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopMainWindow() {

		if (traypopManagerNew != null) {
			traypopManagerNew.removeAll();
		}

		// store
		Application.getInstance().getClientSettings().setRect("mainwindow",
				getBounds());
		if (getInternalDirectory() != null) {
			Application.getInstance().getClientSettings().setInt(
					"SortInternal",
					getInternalDirectory().getSortedIndex());
			Application
					.getInstance()
					.getClientSettings()
					.setBoolean("DescInternal",
							getInternalDirectory().isSortDescOrder());
		}

		if (getCompanyDirectiory() != null) {
			Application.getInstance().getClientSettings().setInt(
					"SortCompany",
					getCompanyDirectiory().getSortedIndex());
			Application
					.getInstance()
					.getClientSettings()
					.setBoolean("DescCompany",
							getCompanyDirectiory().isSortDescOrder());
		}

		if (getPersonalDirectory() != null) {
			Application.getInstance().getClientSettings().setInt(
					"SortPersonal",
					getPersonalDirectory().getSortedIndex());
			Application
					.getInstance()
					.getClientSettings()
					.setBoolean("DescPersonal",
							getPersonalDirectory().isSortDescOrder());
		}

		if (getCallshistory() != null) {
			Application.getInstance().getClientSettings().setInt(
					"SortCallHistory",
					getCallshistory().getSortedIndex());
			Application
					.getInstance()
					.getClientSettings()
					.setBoolean("DescCallHistory",
							getCallshistory().isSortDescOrder());
		}

		if (mainPort.getComponents() != null
				&& mainPort.getComponents().length > 0
				&& mainPort.getComponents()[0] != null
				&& mainPort.getComponents()[0] instanceof JTabbedPane) {
			JTabbedPane tab = (JTabbedPane) mainPort.getComponents()[0];
			// Inverse of the mapping init uses for myPortalSelectedTab; any other selection keeps
			// the default 3 (directories). Nothing is stored when the port's first child is not a
			// tab pane.
			int idx = 3;
			if (tab.getSelectedComponent() instanceof ComponentCallsJournal)
				idx = 0;
			else if (tab.getSelectedComponent() instanceof ComponentVoiceMail)
				idx = 1;
			else if (tab.getSelectedComponent() instanceof ComponentFax)
				idx = 2;
			else if (tab.getSelectedComponent() instanceof ComponentDirectories)
				idx = 3;
			Application.getInstance().getClientSettings().setInt(
					"myPortalSelectedTab", idx);
		}

		// Always-on-top is cleared on the conference window and floating frames while shutting
		// down.
		if (ConferenceWindow.getInstance().isVisible())
			ConferenceWindow.getInstance().setAlwaysOnTop(false);

		Vector<FloatingFrame> vct = getDockingFrames();
		for (FloatingFrame f : vct) {
			f.setAlwaysOnTop(false);

		}

		try {
			Application.getInstance().getClientSettings().setInt(
					"fav_list_width", getFavWidth());

			// Each floating frame is mapped to the name init's floatlist loop expects; the list is
			// rewritten after every frame, so the last write holds all of them.
			if (this.getDockingFrames().size() > 0) {
				Application.getInstance().getClientSettings().setBoolean(
						"floating", true);
				Vector<String> list = new Vector<String>();
				Vector<FloatingFrame> vctFrames = getDockingFrames();
				for (FloatingFrame f : vctFrames) {
					if (f.getDockable().getComponent() instanceof ComponentCallsJournal)
						list.add("callhistory");
					else if (f.getDockable().getComponent() instanceof ComponentVoiceMail)
						list.add("voicemail");
					else if (f.getDockable().getComponent() instanceof ComponentFax)
						list.add("fax");
					else if (f.getDockable().getComponent() instanceof ComponentDirectories)
						list.add("directory");
					Application.getInstance().getClientSettings().setVector(
							"floatlist", list);
				}
			} else {

				Vector<String> list = new Vector<String>();
				Application.getInstance().getClientSettings().setBoolean(
						"floating", false);
				Application.getInstance().getClientSettings().setVector(
						"floatlist", list);
			}

			Application.getInstance().getClientSettings().save();
			DockingManager.getLayoutManager().store(
					Tools.getHomeDirectory() + "/" + Versions.app_name
							+ ".layout");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Native mouse handler for the unpinned favorites popup. With favPos 1 it opens a 300x600
	 * popup at (0, 120) when x is under 10; with favPos 2 it opens at the right edge when x is
	 * within 10 of the desktop width. On a 1920-wide desktop the right popup opens for x above
	 * 1910 at x 1620 and closes once x drops below 1620.
	 */
	public void mouseMoved(int x, int y) {
		try {
			// Dialog and list are fetched through the application's main window, which shadows the
			// fields of the same names.
			MyPortalMainWindow mpw = (MyPortalMainWindow) Application
					.getInstance().getMainWindow();
			JDialog facDlg = mpw.getFavDialog();
			FavoriteList fList = mpw.getFavoriteList();
			int screenWidth = (int) GraphicsTools.getDesktopBounds(
					Application.getInstance().getMainWindow()
							.getGraphicsConfiguration()).getWidth();
			if (favPos != 0) {

				if (x < 10 && mpw.getFavWidth() == 0 && favPos == 1) {
					if (!facDlg.isVisible()) {
						facDlg.setContentPane(fList);
						facDlg.setBounds(0, 120, 300, 600);
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "onMouseMoved",
								"Set visibile:" + x + "," + y + ",favPos:"
										+ favPos);
						facDlg.setVisible(true);
					}
				} else if (x > screenWidth - 10 && mpw.getFavWidth() == 0
						&& favPos == 2) {
					if (!facDlg.isVisible()) {
						facDlg.setContentPane(fList);
						facDlg.setBounds(screenWidth - 300, 120, 300, 600);
						Controller.getInstance().getLogger().LogStandard(
								getClass(), "onMouseMoved",
								"Set visibile:" + x + "," + y + ",favPos:"
										+ favPos);
						facDlg.setVisible(true);
					}

				}
			}
			// The left popup closes once the pointer moves beyond its 300-pixel width; the divider
			// is set to 300 before hiding it.
			if (favPos == 1 && x > 300 && facDlg.isVisible()) {
				mpw.setFavWidth(300);
				Controller.getInstance().getLogger().LogStandard(getClass(),
						"onMouseMoved",
						"Set hide:" + x + "," + y + ",favPos:" + favPos);
				facDlg.setVisible(false);
			}
			if (favPos == 2 && x < screenWidth - 300 && facDlg.isVisible()) {
				mpw.setFavWidth(300);
				Controller.getInstance().getLogger().LogStandard(getClass(),
						"onMouseMoved",
						"Set hide:" + x + "," + y + ",favPos:" + favPos);
				facDlg.setVisible(false);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void keyPressed(String key, int flag, int code) {

	}

	/** {@inheritDoc} */
	public void showScheduleCall() {
		this.showJournal(CallHistoryFilter.OPEN);
		journal.getSheduleCallButton().doClick();
	}

	public void wordSelected(String text) {
	}

	/**
	 * Inner class handling licencing event's
	 */
	private class LicensingHandler implements LicensingListener {

		/**
		 * {@inheritDoc}
		 */
		public void licensingUpdated(UserItem ui, LicenseInfo info) {

			boolean showVM = true;
			boolean showFax = true;

			Controller
					.getInstance()
					.getLogger()
					.LogStandard(
							getClass(),
							"licensingUpdated",
							showVM + ",showFax:" + showFax + ",isVmEnabled:"
									+ info.isVmEnabled() + ",isFaxEnabled:"
									+ info.isInboundFaxEnabled());
			int intCompVis = 0x0F;

			intCompVis = Application.getInstance().getClientSettings().getInt(
					"comp_visibility");

			showVM = ((intCompVis & 0x02) == 0x02);
			showFax = ((intCompVis & 0x04) == 0x04);

			int localUserID = (int) Controller.getInstance().getUserManager()
					.getLocalUser().getUserID();

			if (ui.getUserID() == localUserID) {

				setComponentVisibile("voicemail", info.isVmEnabled()
						&& showVM);

				setComponentVisibile("faxes", info.isInboundFaxEnabled()
						&& showFax);
			}
		}

	}

	/**
	 * On macOS it returns 0 without asking; elsewhere a video-choice dialog supplies the result
	 * for the given type.
	 */
	public int isVideo(int type) {
		if (Versions.mac)
			return 0;

		ChooseVideoDialog dlg = new ChooseVideoDialog(this);
		return dlg.getResult(type);

	}

	/**
	 * Ignored before init has created the toolbar.
	 */
	public void notifyUnreadInstantMessages(int unread) {
		if(toolsbar != null)
			toolsbar.notifyUnreadInstantMessages(unread);
	}
}
