/*
 * Builds and runs the attendant's main window: a toolbar on top, a split pane with the calls panel
 * on the left and a tabbed area on the right, a key button bar, and a status bar. The right tabs
 * begin with one scrollable button panel per attendant group, followed by the calls journal and
 * the internal and personal directory tabs. Group listener callbacks keep three parallel vectors
 * in step with those first tabs. The constructor subscribes a call handler, init must run before
 * most other methods because it creates every component, and load then fills the components and
 * sends the initial query. Closing the window goes through stopApp; stopMainWindow saves bounds
 * and splitter width and compares layout backups, asking whether to keep changes.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.application.MemoryMonitor;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallEventAdapter;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendGroupListener;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.ui.ChooseVideoDialog;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.callslist.model.CallHistoryFilter;
import evralio.vsl.ui.keyshortcuts.KeyShortCutListener;
import evralio.vsl.ui.mainwindow.IToolsbar;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myattendant.messagecenter.MessageCenter;
import evralio.vsl.ui.myattendant.model.MyAttendantGroup;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.directories.ComponentDirectories;
import evralio.vsl.ui.myportal.directories.companydirectory.ComponentCompanyDirectory;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentInternalDirectory;
import evralio.vsl.ui.myportal.directories.personaldirectory.ComponentPersonalDirectory;
import evralio.vsl.ui.myportal.directories.searchdirectory.ComponentSearchDirectory;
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
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Main window for attendant mode, acting as its own window listener, attendant-group listener and
 * split-pane property listener.
 */
public class MyAttendantMainWindow extends MainWindow implements WindowListener,
		MyAttendGroupListener, PropertyChangeListener {
	private Toolbar toolsbar;

	private JSplitPane mainSp;

	private JTabbedPane mainTabs;

	private ComponentCallsJournal journal;

	private ComponentVoiceMail voicemails;

	private ComponentFax faxes;

	private ComponentDirectories dicectories;

	private MessageCenter msgCenter;

	private DirectoryStatusBar statusbar;

	private KeyShortCutListener keyListener;

	private CallsPanel callPanel;

	private KeyButtonBar keyBar;

	/**
	 * One button panel per attendant group, kept in the same order as scrollPanes, attendantGroups
	 * and the first tabs of mainTabs, so one index addresses all four.
	 */
	private Vector<AttendantButtonPanel> btnPnls;

	private Vector<JScrollPane> scrollPanes;

	/**
	 * Filled from the attendant manager in init and allGroupLoaded, and also changed by
	 * groupAdded, groupRemoved and groupAllRemoved.
	 */
	private Vector<MyAttendantGroupModel> attendantGroups;

	/**
	 * Created once in init and handed out by getSetupWindow.
	 */
	private SetupWindow setupDlg;

	/**
	 * Created when the window object is constructed, with this window passed in, so it exists
	 * before init runs.
	 */
	private TraypopManager traypopManagerNew = new TraypopManager(this);
	private CallHandler callHandler;
	/**
	 * The one transfer dialog currently held, or null; askTransferCall disposes any previous one
	 * before creating a new one.
	 */
	private TransferDialog transferDialog;

	private MemoryMonitor memoryMonitor;

	public MyAttendantMainWindow() {
		// Subscribed in the constructor, so call events reach the handler even before init has
		// built the window.
		callHandler = new CallHandler();
		Controller.getInstance().getCallManager().subscribe(callHandler);
		this.addComponentListener( new ComponentListener()
		{
			public void componentHidden(ComponentEvent e) {
			
			}
			// Moving the window hides any open toolbar drop-down; the null check covers moves that
			// happen before init creates the toolbar.
			public void componentMoved(ComponentEvent e) {
				if(toolsbar != null)
 				{
					toolsbar.hideDropDown();
 				}
			}
			public void componentResized(ComponentEvent e) {
				
			}
			public void componentShown(ComponentEvent e) {
				
			}
		});
	}

	@Override
	public void init() {
		// Bounds saved under "mainwindow" by stopMainWindow; with no saved value the window opens
		// at the origin at 800 by 600.
		Rectangle rect = Application.getInstance().getClientSettings()
				.getRect("mainwindow");
		if (rect == null)
			rect = new Rectangle(0, 0, 800, 600);

		setBounds(rect);
		// Closing does not dispose the window; windowClosing below is what reacts to the close
		// button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		if (Versions.mac)
			setIconImage(GraphicsTools.loadResourceImage("titleMac.png").getImage());
		else
			setIconImage(GraphicsTools.loadResourceImage("title.png").getImage());
		// Uses a fixed title when the branding setting equals 9, otherwise the dictionary phrase.
		if(Application.getInstance().getClientSettings().getInt( "branding" ) == 9)
			setTitle("VisualAttendant");
		else
			setTitle(Controller.getInstance().getDictionary().getPhrase(
				"myAttendant"));
		getContentPane().setBackground(Color.white);

		toolsbar = new Toolbar();
		toolsbar.setPreferredSize(new Dimension(500, 100));
		toolsbar.setLayout(new BorderLayout());

		setupDlg = new SetupWindow();

		mainSp = new JSplitPane();
		mainSp.setBorder(null);
	

		mainSp.setOpaque(false);

		journal = new ComponentCallsJournal();
		voicemails = new ComponentVoiceMail(Controller.getInstance()
				.getUserManager().getLocalUser().getUserID());
		faxes = new ComponentFax(Controller.getInstance().getUserManager()
				.getLocalUser().getUserID(), -1);
		dicectories = new ComponentDirectories();
		// Must run before the internal and personal directory components are fetched for their
		// tabs further down.
		dicectories.init();
		mainTabs = new JTabbedPane();
		mainTabs.setOpaque(false);
		mainTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		statusbar = new DirectoryStatusBar();
		statusbar.setPreferredSize(new Dimension(300, 20));
		keyListener = new KeyShortCutListener();
		// Registered with the AWT toolkit, so it sees key events from every window of the
		// application, not only this one.
		Toolkit.getDefaultToolkit().addAWTEventListener(keyListener,
				AWTEvent.KEY_EVENT_MASK);
		keyBar = new KeyButtonBar();
		keyBar.setPreferredSize(new Dimension(300, 60));
		callPanel = new CallsPanel();
		mainSp.setLeftComponent(callPanel);
		// Divider position comes from CallPnlWidth; when that is zero or less, 350 is stored and
		// used, and stopMainWindow later writes back the real calls panel width.
		if (Application.getInstance().getClientSettings().getInt( "CallPnlWidth") > 0)
			mainSp.setDividerLocation(Application.getInstance()
					.getClientSettings().getInt( "CallPnlWidth"));
		else {
			Application.getInstance().getClientSettings()
					.setInt( "CallPnlWidth", 350);
			mainSp.setDividerLocation(350);
		}
		// Divider moves fire lastDividerLocation events that propertyChange uses to fit the group
		// panels to the right side.
		mainSp.addPropertyChangeListener(this);
		attendantGroups = Controller.getInstance().getMyAttendantManager()
				.getAttendantGroup();
		btnPnls = new Vector<AttendantButtonPanel>();
		scrollPanes = new Vector<JScrollPane>();

		// Group tabs are added first, so they hold tab indices 0 to n-1 and the fixed tabs follow
		// them.
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel gp = Controller.getInstance()
					.getMyAttendantManager().getAttendantGroup().get(i);

			MyAttendantGroup pnlModel = new MyAttendantGroup();
			pnlModel.setDataModel(gp);

			final AttendantButtonPanel btnPnl = new AttendantButtonPanel(
					pnlModel);
			JScrollPane scp = new JScrollPane(btnPnl);
			scp.setOpaque(false);
			scp.getViewport().setOpaque(false);
			scp.setViewportView(btnPnl);
			// The vertical bar is always shown and horizontal scrolling is off; unit and block
			// increments both equal one button height, so a button height of 40 makes each step
			// scroll 40 pixels.
			scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scp.getVerticalScrollBar().setUnitIncrement(
					btnPnl.getButtonHeight());
			scp.getVerticalScrollBar().setBlockIncrement(
					btnPnl.getButtonHeight());
			mainTabs.add(scp, gp.getGroupName());
			scrollPanes.add(scp);
			btnPnls.add(btnPnl);
		}

		// Fixed tabs come after the group tabs; groupAdded relies on this by inserting new groups
		// at scrollPanes.size().
		mainTabs.add(journal, Controller.getInstance().getDictionary()
				.getPhrase("components_calls_journal"));
		mainTabs.add(dicectories.getInternalDirectory(), Controller
				.getInstance().getDictionary().getPhrase(
						"components_internal_directory"));
		mainTabs.add(dicectories.getPersonalDirectory(), Controller
				.getInstance().getDictionary().getPhrase(
						"components_personal_directory"));

		// Registered only after the group vectors and tabs exist, so callbacks find them
		// consistent.
		Controller.getInstance().getMyAttendantManager()
				.addMyAttendantGroupListener(this);

		mainSp.setRightComponent(mainTabs);

		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout());
		pnl.add(mainSp, BorderLayout.CENTER);
		pnl.add(keyBar, BorderLayout.SOUTH);
		getContentPane().add(toolsbar, BorderLayout.NORTH);
		getContentPane().add(pnl, BorderLayout.CENTER);
		getContentPane().add(statusbar, BorderLayout.SOUTH);

		addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
			}

			// Moves the divider one pixel left and back, for example 350 to 349 to 350; each move
			// fires lastDividerLocation, so propertyChange refits the group panels to the new
			// window width while the divider ends where it was.
			public void componentResized(ComponentEvent e) {
				int newPos = mainSp.getDividerLocation() - 1;
				mainSp.setDividerLocation(newPos);
				newPos++;
				mainSp.setDividerLocation(newPos);
			}
		});
		setMinimumSize(new Dimension(850, 600));

		// The memory monitor is driven by the controller's timer listeners.
		memoryMonitor = new MemoryMonitor();
		Controller.getInstance().addTimmerListener(memoryMonitor);

	}

	public CallsPanel getCallsPanel() {
		return callPanel;
	}

	public void startLoad() {
	}

	public ComponentCallsJournal getCallshistory() {
		return journal;
	}

	public ComponentFax getFaxes() {
		return faxes;
	}

	public KeyShortCutListener getKeyListener() {
		return keyListener;
	}

	public IToolsbar getToolBar() {
		return toolsbar;
	}

	public ComponentVoiceMail getVoiceMails() {
		return voicemails;
	}

	public void showVoiceMail() {
	}

	public void showNewVoiceMail() {
		voicemails.setMode(0);
	}

	/**
	 * The only reaction to the close button, since the default close operation does nothing.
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

	public void windowIconified(WindowEvent e) {
	}

	/**
	 * Selects the first group tab when any group exists; with no groups the default selection
	 * stays.
	 */
	public void windowOpened(WindowEvent e) {
		if (btnPnls.size() > 0)
			mainTabs.setSelectedIndex(0);
	}

	public Vector<AttendantButtonPanel> getAttendantPanels() {
		return btnPnls;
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

	/**
	 * Created lazily on first use and reused afterwards; the show methods for faxes and spool jobs
	 * share the same instance.
	 */
	public MessageCenter getMessageCenter() {
		if (msgCenter == null)
			msgCenter = new MessageCenter();
		return msgCenter;
	}

	public void showCallsJournal() {
		mainTabs.setSelectedComponent(journal);
	}

	public void showNewCallsJournal() {
		mainTabs.setSelectedComponent(journal);
		// OPEN filter with an empty text argument.
		journal.setFilterMode(CallHistoryFilter.OPEN, "");
	}

	public JSplitPane getSplitPane() {
		return mainSp;
	}

	public void showSearch() {
		KeyShortCutListener.showSearch();
	}
	
	public void startSearch( String searchTxt )
	{
		KeyShortCutListener.startSearch( searchTxt );
	}

	/**
	 * Matches by group ID rather than object identity; the list index equals the tab index because
	 * group tabs come first. With no match, -1 is passed, which JTabbedPane treats as clearing the
	 * selection.
	 */
	private void selectGroup(MyAttendantGroupModel group) {
		int index = -1;
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel g = attendantGroups.get(i);
			if (g.getGroupID() == group.getGroupID()) {
				index = i;
				break;
			}
		}
		mainTabs.setSelectedIndex(index);
	}

	/**
	 * Builds the panel and scroll pane exactly as init does for each group.
	 */
	public void groupAdded(MyAttendantGroupModel group) {
		MyAttendantGroup panelModel = new MyAttendantGroup();
		panelModel.setDataModel(group);
		AttendantButtonPanel btnPnl = new AttendantButtonPanel(panelModel);

		JScrollPane scp = new JScrollPane(btnPnl);
		scp.setOpaque(false);
		scp.getViewport().setOpaque(false);
		scp.setViewportView(btnPnl);
		scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scp.getVerticalScrollBar().setUnitIncrement(btnPnl.getButtonHeight());
		scp.getVerticalScrollBar().setBlockIncrement(btnPnl.getButtonHeight());
		// Inserts right after the last group tab and before the journal; with two groups the new
		// tab goes to index 2 and the journal moves to 3.
		mainTabs.insertTab(group.getGroupName(), null, scp, "", scrollPanes
				.size());
		// The list may already hold this group, so it is added only when contains reports it
		// absent, avoiding a duplicate entry.
		if (!attendantGroups.contains(group))
			attendantGroups.add(group);
		scrollPanes.add(scp);
		btnPnls.add(btnPnl);
		selectGroup(group);
		mainTabs.updateUI();

	}

	/**
	 * Removes group tabs by component and clears the parallel vectors; selecting index 0 then
	 * lands on the journal, now the first tab.
	 */
	public void groupAllRemoved() {
		for (int i = 0; i < scrollPanes.size(); i++) {
			mainTabs.remove(scrollPanes.get(i));
		}
		attendantGroups.clear();
		scrollPanes.clear();
		btnPnls.clear();
		mainTabs.updateUI();
		mainTabs.setSelectedIndex(0);
	}

	public void groupRemoved(MyAttendantGroupModel group) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"groupUpdated",
				"Attendant Group REMOVED," + group.getGroupID());
		// Searches the panels' models by group ID; the matching index i is also the tab and scroll
		// pane index, since group tabs come first. Only the first match is removed, and tab 0 is
		// selected afterwards whether or not anything matched.
		for (int i = 0; i < btnPnls.size(); i++) {
			MyAttendantGroupModel gpModel = btnPnls.get(i).getModel();
			if (gpModel.getGroupID() == group.getGroupID()) {
				attendantGroups.remove(gpModel);
				mainTabs.remove(i);
				scrollPanes.remove(i);
				btnPnls.remove(i);
				mainTabs.updateUI();
				break;
			}
		}
		mainTabs.setSelectedIndex(0);
	}

	/**
	 * Looks up the stored group by ID and reattaches that stored object, not the passed one, to
	 * its panel; componentResized(null) forces the panel to lay out its buttons again. With no ID
	 * match nothing changes beyond the log line.
	 */
	public void groupUpdated(MyAttendantGroupModel group) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"groupUpdated", "Attendant Group UPDATED");
		int index = -1;
		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel g = attendantGroups.get(i);
			if (g.getGroupID() == group.getGroupID()) {
				index = i;
				btnPnls.get(index).setModel(g);
				btnPnls.get(index).repaint();
				scrollPanes.get(index).getViewport().repaint();
				scrollPanes.get(index).updateUI();
				btnPnls.get(index).componentResized(null);
				break;
			}
		}

		if (index >= 0) {
			// The tab title is taken from the passed group object.
			mainTabs.setTitleAt(index, group.getGroupName());
			selectGroup(group);
			mainTabs.updateUI();
		}

	}

	/**
	 * Full rebuild: drops every group tab, refetches the group list and inserts each new tab at
	 * index i, so group tabs again precede the fixed tabs.
	 */
	public void allGroupLoaded() {
		for (int i = 0; i < scrollPanes.size(); i++) {
			mainTabs.remove(scrollPanes.get(i));
		}
		scrollPanes.clear();
		btnPnls.clear();
		attendantGroups = Controller.getInstance().getMyAttendantManager()
				.getAttendantGroup();

		for (int i = 0; i < attendantGroups.size(); i++) {
			MyAttendantGroupModel gp = Controller.getInstance()
					.getMyAttendantManager().getAttendantGroup().get(i);

			MyAttendantGroup panelModel = new MyAttendantGroup();
			panelModel.setDataModel(gp);
			AttendantButtonPanel btnPnl = new AttendantButtonPanel(panelModel);

			JScrollPane scp = new JScrollPane(btnPnl);
			scp.setOpaque(false);
			scp.getViewport().setOpaque(false);
			scp.setViewportView(btnPnl);
			scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scp.getVerticalScrollBar().setUnitIncrement(
					btnPnl.getButtonHeight());
			scp.getVerticalScrollBar().setBlockIncrement(
					btnPnl.getButtonHeight());
			mainTabs.insertTab(gp.getGroupName(), null, scp, "", i);
			scrollPanes.add(scp);
			btnPnls.add(btnPnl);
		}

		mainTabs.setSelectedIndex(0);
		mainTabs.updateUI();
	}

	/**
	 * Reacts only to lastDividerLocation events and ignores a new value of -1; for every group tab
	 * it refits the button panel to the space right of the divider.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("lastDividerLocation")) {
			if (evt.getNewValue().toString().equals("-1"))
				return;
			for (int i = 0; i < mainTabs.getTabCount(); i++) {
				// Group tabs are the JScrollPane tabs built in this class, whose viewport's first
				// child is the button panel.
				if (mainTabs.getComponentAt(i) instanceof JScrollPane) {
					JScrollPane t = (JScrollPane) mainTabs.getComponentAt(i);
					if (t == null)
						return;
					AttendantButtonPanel pnl = (AttendantButtonPanel) t
							.getViewport().getComponent(0);

					if (pnl != null) {
						// Example: split width 1000 and divider 850 give width 150; with a button
						// width of 140 the minimum is 180, so the divider moves to 820 and the
						// panel target becomes 150.
						int width = mainSp.getWidth() - mainSp.getDividerLocation();

						if (width < pnl.getButtonWidth() + 40) {
							width = pnl.getButtonWidth() + 40;
							mainSp.setDividerLocation(mainSp.getWidth() - width );
						}
						// Resizes only when the panel differs from width minus 30 by more than 10
						// pixels; a panel already 148 wide against a target of 150 is left alone.
						if (Math.abs(width - 30 - pnl.getWidth()) > 10) {
							pnl.setSize(width - 30, 100);
							pnl.setPreferredSize(new Dimension(width - 30, 100));
						}
					}
				}
			}
		}

	}

	public DirectoryStatusBar getStatusBar() {
		return statusbar;
	}

	public void showJournal(int filter) {
		mainTabs.setSelectedComponent(journal);
		journal.setFilterMode(filter, "");
	}

	public SetupWindow getSetupWindow() {
		return setupDlg;
	}

	public ComponentDirectories getDirectory() {
		return dicectories;
	}

	public KeyButtonBar getKeyBar() {
		return keyBar;
	}

	public void showFax() {
		if (msgCenter == null)
			msgCenter = new MessageCenter();
		msgCenter.setState(0);
		msgCenter.setVisible(true);
	}

	public void showSpoolJob() {
		if (msgCenter == null)
			msgCenter = new MessageCenter();
		msgCenter.setState(0);
		msgCenter.setVisible(true);
	}

	public void showNewFax() {
		if (msgCenter == null)
			msgCenter = new MessageCenter();
		msgCenter.setState(0);
		msgCenter.setVisible(true);
	}

	/**
	 * A count above zero is appended, so 3 gives the phrase followed by " (3)"; zero or less shows
	 * the bare phrase.
	 */
	public void setJournalNumber(int num) {
		if (num > 0)
			setComponentText(journal, Controller.getInstance().getDictionary()
					.getPhrase("components_calls_journal")
					+ " (" + num + ")");
		else
			setComponentText(journal, Controller.getInstance().getDictionary()
					.getPhrase("components_calls_journal"));
	}

	public void setVoicemailNumber(int num) {
		if (num > 0)
			setComponentText(voicemails, Controller.getInstance()
					.getDictionary().getPhrase("components_voicemail")
					+ " (" + num + ")");
		else
			setComponentText(voicemails, Controller.getInstance()
					.getDictionary().getPhrase("components_voicemail"));
	}

	public void setFaxNumber(int num) {
		if (num > 0)
			setComponentText(faxes, Controller.getInstance().getDictionary()
					.getPhrase("components_faxes")
					+ " (" + num + ")");
		else
			setComponentText(faxes, Controller.getInstance().getDictionary()
					.getPhrase("components_faxes"));
	}

	/**
	 * A null component is ignored. The title change runs later on the event thread via
	 * invokeLater, so callers on other threads can use it; it renames the first tab whose
	 * component is comp and does nothing if comp is not a tab.
	 */
	private void setComponentText(final Component comp, final String text) {
		if (comp == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < mainTabs.getTabCount(); i++) {
					if (mainTabs.getComponentAt(i) == comp) {
						mainTabs.setTitleAt(i, text);
						mainTabs.updateUI();
						break;
					}
				}
			}
		});
	}

	public void stopMainWindow() {
		try {
			Application.getInstance().getClientSettings().setRect("mainwindow",
					getBounds());

			//backup current layout to files
			MyAttendantBackup backup = new MyAttendantBackup();
			// Falls back to a folder under the home directory when the temp directory property is
			// null.
			String tmpDir = System.getProperty("java.io.tmpdir");
			if(tmpDir == null)
			{
				tmpDir = Tools.getHomeDirectory()+"/Hoo Logs/myPortal";
			}
			// Adds a separator when missing, so "/tmp" becomes "/tmp/".
			if ( !(tmpDir.endsWith("/")||tmpDir.endsWith("\\")))
				tmpDir+= "/";
			System.out.println ("BACKUP TO:"+tmpDir+"defaultMyAttendantBackup"+".bak");
			// The current layout is written to the "1.bak" file for the local user, with -1 and an
			// empty string as the remaining backup arguments.
			File file = new File(tmpDir+"defaultMyAttendantBackup"+"1.bak");
			FileOutputStream fos = new FileOutputStream(file);
			
			backup.Backup(fos, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), -1, "");
			fos.close();
			
			// The existing ".bak" file holds the earlier layout; both files are hashed with MD5,
			// and their streams are closed after hashing.
			FileInputStream fis1 = new FileInputStream(tmpDir+"defaultMyAttendantBackup"+".bak");
			FileInputStream fis2 = new FileInputStream(tmpDir+"defaultMyAttendantBackup"+"1.bak");
			
		     String md51 = Tools.getMD5(fis1);
		     Controller.getInstance().getLogger().LogStandard(getClass(),
						"load", "exit caculate md5 for layout old:"+md51);
		     String md52 = Tools.getMD5(fis2);
		     Controller.getInstance().getLogger().LogStandard(getClass(),
						"load", "exit caculate md5 for layout new:"+md52);
		     fis1.close();
		     fis2.close();
		     
		     // Differing digests mean the layout changed this session. Only an explicit No
		     // restores the earlier ".bak" file; Yes or closing the dialog keeps the current
		     // layout.
		     if ( !md51.equals(md52) )
		     {
		    	 int resultUndo = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
			    			  Controller.getInstance().getDictionary().getPhrase(
			    					  "warning_session_changes").replace("\\n", ""),
			    						Controller.getInstance().getDictionary().getPhrase(
			    								"chanegs_have_been_made"),JOptionPane.YES_NO_OPTION );
			       if(resultUndo == JOptionPane.NO_OPTION)
			       {
			    	   //undo
			    	   fis1 = new FileInputStream(tmpDir+"defaultMyAttendantBackup"+".bak");
			    	   backup.Restore(fis1, (int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
			    	   fis1.close();
			       }
		     }
		    // Reads the width through the application's main window cast to this class; init uses
		    // the stored value as the divider position on the next start.
		    Application.getInstance().getClientSettings().setInt(
						"CallPnlWidth",
						((MyAttendantMainWindow) Application.getInstance()
								.getMainWindow()).getCallsPanel()
								.getWidth());
			Application.getInstance().getClientSettings().save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void showScheduleCall() {
		showJournal( CallHistoryFilter.OPEN );
		// Opens the journal with the OPEN filter, then clicks its schedule-call button
		// programmatically.
		journal.getSheduleCallButton().doClick();
	}

	/**
	 * The modal dialog blocks in setVisible until closed, so the choice is read only after the
	 * user has answered.
	 */
	public boolean isInternal() {
		CallConfirmDlg dlg = new CallConfirmDlg();
		dlg.setModal( true );
		dlg.setVisible( true );
		return dlg.isInternal(); 
	}
	
	public void transferFailed( CallEntry call )
	{
		Controller.getInstance().getLogger().LogStandard(getClass(), "transferFailed",
		"transfer failed:" + call );
		// Hides any open transfer dialog before the modal error message appears.
		if( transferDialog != null )
			transferDialog.setVisible( false );
		JOptionPane.showMessageDialog( this, Controller.getInstance().getDictionary().getPhrase(
		"unable_to_transfer_text" ), Controller.getInstance().getDictionary().getPhrase(
		"unable_to_transfer" ), JOptionPane.ERROR_MESSAGE );
	}
	
	public int askTransferCall(CallEntry call) 
	{
		// Hides tooltips on every group panel and resets a hand cursor before the modal transfer
		// dialog takes focus.
		for (int i = 0; i < btnPnls.size(); i++)
		{
			btnPnls.get( i ).hideTip();
		}
		if( Application.getInstance().getMainWindow().getCursor().getType() == Cursor.HAND_CURSOR )
			Application.getInstance().getMainWindow().setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
		// Disposes any earlier dialog so that only one transfer dialog is held at a time.
		if( transferDialog != null)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"transferCompleted", "hide old transfer window" );
			transferDialog.setVisible( false );
			transferDialog.dispose();
			transferDialog = null;
		}
		Controller.getInstance().getLogger().LogStandard(getClass(),
		"transferCompleted", "show new transfer window");
		transferDialog = new TransferDialog();
		transferDialog.setModal( true );
		// Blocks until the dialog closes; its result is then returned to the caller.
		transferDialog.setVisible( true );
		return transferDialog.getResult(); 
	}

	public void transferCompleted( CallEntry call )
	{
		Controller.getInstance().getLogger().LogStandard(getClass(),
						"transferCompleted", "transfer completed:" + call );
		if( Application.getInstance().getMainWindow().getCursor().getType() == Cursor.HAND_CURSOR )
			Application.getInstance().getMainWindow().setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
		// Hides the dialog but keeps the reference; the next askTransferCall disposes it.
		if( transferDialog != null )
			transferDialog.setVisible( false );
	}
	
	public XMPPChannel addMessageSession(ContactItem item) {
		// Hands the contact to the application's chat window.
		Application.getInstance().getChatWindow()
				.addMessageSession(item);
		return null;
	}

	public ITraypopManager getTrayPopManager() {
		return traypopManagerNew;
	}

	public void load() {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"load", "load");
		// Fills directories, voicemails, faxes and journal, then calls the conference window
		// accessor, and sends the initial controller query last; it needs the components that init
		// creates.
		dicectories.load();
		voicemails.load();
		faxes.load();
		journal.load();
		ConferenceWindow.getInstance();
		Controller.getInstance().sendInitQuery();
	}
	
	/**
	 * Receives call events from the call manager it was subscribed to in the constructor.
	 */
	private class CallHandler extends CallEventAdapter
	{
		public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat)
		{
			// The dial box opens when an inbound call moves from state 1 to state 2 and the
			// fasttransfer setting is 1; any change into state 3 closes it.
			if( oldStat == 1 && 
				newStat == 2 &&
				!call.isOutboundCall() && 
				Application.getInstance().getClientSettings().getInt( "fasttransfer") == 1 )
			{
				KeyShortCutListener.showDialBox();
			}
			if( newStat == 3 )
			{
				KeyShortCutListener.hideDialBox();
			}
		}
		
		public void OnEventCallDestroyed( CallEntry call , boolean successful , boolean missed )
		{
			// The miss-call traypop needs a missed inbound call, the local extension on either side
			// of it, and misscall_traypop set to 1.
			if( missed &&
				!call.isOutboundCall() && 
				(call.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber()) ||
				call.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) &&
				Application.getInstance().getClientSettings().getInt( "misscall_traypop") == 1 )
			{
				Application.getInstance().getMainWindow().getTrayPopManager().showMissCallTraypop();
			}
		}
	}

	public void transferStarted() 
	{
		// Resets a hand cursor only when the call manager's temporary transfer mode is not -1.
		if( Controller.getInstance().getCallManager().getTmpTransferMode() != -1 &&
			Application.getInstance().getMainWindow().getCursor().getType() == Cursor.HAND_CURSOR )
			Application.getInstance().getMainWindow().setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
	}

	public int isVideo( int mode )
	{
		// On macOS returns 0 without showing the video choice dialog; elsewhere returns the
		// dialog's result for the given mode.
		if ( Versions.mac )
			return 0;
		
		ChooseVideoDialog dlg = new ChooseVideoDialog(this);
		return dlg.getResult(mode);
	}

	public void notifyUnreadInstantMessages(int unread) 
	{
		// The null check covers calls made before init has created the toolbar.
		if(toolsbar != null)
			toolsbar.notifyUnreadInstantMessages( unread );
	}
}
