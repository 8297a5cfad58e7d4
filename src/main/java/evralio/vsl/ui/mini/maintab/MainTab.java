/*
 * Builds the mini window's tab strip: a row of alert buttons, each paired with a content panel
 * (favorites, optional built-in phone, search, journal, voice mail, optional fax, optional IM,
 * conference), plus an expand/collapse toggle. The buttons and panels vectors are kept in the same
 * order, so one position selects both, and getIndexById maps the logical ID constants to that
 * position, which shifts as tabs are hidden or shown. Clicks go through actionPerformed to
 * setSelected, which swaps the visible panel and clears that button's alert. Inner listener
 * classes registered with backend managers set alert or flashing states on the buttons for missed
 * calls, conference activity, messages, voice mails and faxes, and dispose unregisters the
 * conference, XMPP, voice-mail and chat listeners.
 */
package evralio.vsl.ui.mini.maintab;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.AlertButton;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.ConferencePanel;
import evralio.vsl.ui.mini.fax.FaxPanel;
import evralio.vsl.ui.mini.im.IMPanel;
import evralio.vsl.ui.mini.journal.JournalPanel;
import evralio.vsl.ui.mini.minifavbar.FavoritePanel;
import evralio.vsl.ui.mini.search.SearchPanel;
import evralio.vsl.ui.mini.sipphone.SIPPhonePanel;
import evralio.vsl.ui.mini.voicemail.VoicemailPanel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class MainTab extends JPanel implements ComponentListener, ActionListener
{
	/**
	 * Logical tab IDs passed to getIndexById, hideTab, showTab and setAlertMode; they are not
	 * positions, because a tab's position depends on which tabs before it are present.
	 */
	public static final int ID_FAV = 0;
	public static final int ID_SEARCH = 1;
	public static final int ID_JOURNAL = 2;
	public static final int ID_VM = 3;
	public static final int ID_FAX = 4;
	/**
	 * These three are static and not final because the constructor renumbers them when IM is off;
	 * the new values are seen by every caller that reads them afterwards.
	 */
	public static int ID_IM = 5;
	public static int ID_CONFERENCE = 6;
	public static int ID_SIP = 7;
	
	/**
	 * Position of the shown tab within both buttons and panels, not an ID.
	 */
	private int selectedIndex = 0;
	/**
	 * The expand/collapse toggle is added to this container but kept out of buttons, so it has no
	 * position and no panel.
	 */
	private AlertButton btnExpan;
	private AlertButton btnFav, btnSearch, btnJournal, btnVM, btnFax, btnIM,
			btnConference,btnSIP;
	private FavoritePanel favPanel;
	private SIPPhonePanel sipPanel;
	private SearchPanel searchPanel;
	private JournalPanel callHisPanel;
	private VoicemailPanel vmPanel;
	private FaxPanel faxPanel;
	private IMPanel chatPanel;
	private ConferencePanel conferencePanel;
	/**
	 * Parallel lists: the button at position i selects the panel at position i, so every insert or
	 * removal must touch both lists at the same position.
	 */
	private Vector<AlertButton> buttons = new Vector<AlertButton>();
	private Vector<JPanel> panels = new Vector<JPanel>();
	private JournalCallBack journalCallBack;
	private ConferenceCallBack confCallBack;
	private XMPPCallBack xmppCallBack;
	private VMCallBack vmCallBack;
	private FaxCallBack faxCallBack;
	public static final int MODE_COLLAPSED = 0;
	public static final int MODE_EXPAN = 1;
	/**
	 * Holds the mode last passed to setMode; the listeners read it to decide whether the currently
	 * selected tab still gets an alert.
	 */
	private int mode = MODE_EXPAN;
	private MiniMainWindow miniWindow;
	/**
	 * Set only by the constructor's check; when true, btnSIP and sipPanel join the lists.
	 */
	private boolean showSIP=false;
	public MainTab(MiniMainWindow mini)
	{
		miniWindow = mini;
		setOpaque(false);
		// With no layout manager, children are placed by setPos, which componentResized calls on
		// each resize.
		setLayout(null);
		addComponentListener(this);

		try {

			// The built-in SIP phone is offered only on Windows or Mac when no other device is registered for the user
			if (Controller.systemType == 9 &&
					(System.getProperty("os.name").toLowerCase().contains("windows")
					|| System.getProperty("os.name").toLowerCase().contains("mac")))
				{
				String displayNumber = String.valueOf(Controller.getInstance().getUserManager()
						.getLocalUser().getUserExtension().getDisplayNumber());
				// The display number is embedded in the query with backslashes and single quotes
				// doubled, so the value stays inside the E'...' escape-string literal.
				String sql = "SELECT user_agent FROM sip_registrations WHERE sip_user=E'"
		        		+ displayNumber.replace("\\", "\\\\").replace("'", "''")
						+ "' AND user_agent<>'IMXPhone'";
				
				IResultSet rs = Controller.getInstance().getDatabase()
						.getRS(sql);
				// Any row means another user agent is registered for this number, so the phone tab
				// is not offered; no rows offers it.
				if(rs.next()){
					String device=rs.getString("user_agent");
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEventUserDeviceStateChanged","imx phone registered with "+device+" can't start imx phone");
					showSIP=false;
				}else{
					showSIP=true;
				}
			}
			else{
				showSIP=false;
			}
		} catch (Exception e) {
			// Any failure during the check, such as a database error, leaves the phone tab hidden.
			showSIP=false;
		}

	 
		// Every button is created whether or not it joins the strip, so later code that touches
		// btnFax or btnIM never meets null.
		btnExpan = new AlertButton(5);
		btnFav = new AlertButton(5);
		btnSearch = new AlertButton(5);
		btnJournal = new AlertButton(5);
		btnVM = new AlertButton(5);
		btnFax = new AlertButton(5);
		btnIM = new AlertButton(5);
		btnConference = new AlertButton(5);
		btnSIP = new AlertButton(5);
		
		
		btnFav.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_favorites"));
		btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnJournal.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
		btnVM.setToolTipText(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));
		btnFax.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
		btnIM.setToolTipText(Controller.getInstance().getDictionary().getPhrase("instant_message"));
		btnConference.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
		btnSIP.setToolTipText(Controller.getInstance().getDictionary().getPhrase("sip_device"));
		btnExpan.setStyle(9);
		btnFav.setStyle(0);
		btnSIP.setStyle(0);
		btnSearch.setStyle(0);
		btnJournal.setStyle(0);
		btnVM.setStyle(0);
		btnFax.setStyle(0);
		btnIM.setStyle(0);
		btnConference.setStyle(6);

		btnExpan.setFocusable(false);
		btnFav.setFocusable(false);

		btnSearch.setFocusable(false);
		btnJournal.setFocusable(false);
		btnFax.setFocusable(false);
		btnVM.setFocusable(false);
		btnIM.setFocusable(false);
		btnConference.setFocusable(false);
		btnExpan.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		btnFav.setIcon(UIManager.getIcon("Skin.favoritesIcon"));
		btnSIP.setIcon(UIManager.getIcon("SIPIcon"));
		btnSearch.setIcon(UIManager.getIcon("SearchDialog.serachIcon"));
		btnJournal.setIcon(UIManager.getIcon("Skin.journal"));
		btnFax.setIcon(UIManager.getIcon("Skin.iconFax"));
		btnVM.setIcon(UIManager.getIcon("Skin.iconAnsweringMachine"));
		btnIM.setIcon(UIManager.getIcon("Skin.lanmsg"));
		btnConference.setIcon(UIManager.getIcon("conferenceIcon"));

		// The order of these adds fixes each tab's position; the panels further down must be
		// appended under the same conditions and in the same order.
		buttons.add(btnFav);
		if(showSIP)
			buttons.add(btnSIP);
		buttons.add(btnSearch);
		buttons.add(btnJournal);
		buttons.add(btnVM);
		// The fax tab appears when the local user's license allows inbound or outbound fax; the
		// same test is repeated before faxPanel is appended.
		if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(
				(int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isInboundFaxEnabled() ||
				Controller.getInstance().getLicensingManager().getUserLicenseInfo(
						(int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isOutboundFaxEnabled())
		 
		buttons.add(btnFax);
		
		// Unless the Versions flag is set, disableIM is decided from the system setting and then
		// the license; with the flag set it keeps its default of false and the IM tab is shown.
		if (!Versions.V2R7_FROZEN)
		{
			
			try
			{
				// IM can be switched off system-wide
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
				{
					disableIM=true;
					
				}else
				{
					int user_id = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
					// IM requires a license
					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(user_id).isImEnabled())
					{	
						disableIM = false;
					}
					else
					{
						disableIM = true;
					}
				}
				
				
			}catch(Exception e)
			{
				// An exception here is thrown before disableIM is assigned, so it keeps its
				// default of false and the IM tab is still added.
				Controller.getInstance().getLogger().LogException(e);
			} 
		} 
		if (!disableIM)
			buttons.add(btnIM);
		else 
		{
			// With IM off the later IDs move down by one, e.g. conference from 6 to 5 and SIP from
			// 7 to 6, while ID_IM becomes -1 so no lookup matches it; ID_SIP must copy
			// ID_CONFERENCE before ID_CONFERENCE is overwritten.
			ID_SIP=ID_CONFERENCE;
			ID_CONFERENCE = ID_IM;			
			ID_IM =-1;
		}
		
		btnExpan.setName("aut_btnExpan");
		btnFav.setName("aut_btnFav");
		btnFav.setName("sip_device");
		btnSearch.setName("aut_btnSearch");
		btnJournal.setName("aut_btnJournal");
		btnVM.setName("aut_btnVM");
		btnFax.setName("aut_btnFax");
		btnIM.setName("aut_btnIM");
		btnConference.setName("aut_btnConference");
		 

		// The same UserSettings check also gates registration of the conference listener further
		// down.
		if (!UserSettings.isFeatureDisabled(1))
			buttons.add(btnConference);

		btnExpan.addActionListener(this);

		// The action command stores the mode as text, "1" expanded and "0" collapsed;
		// actionPerformed reads it to choose the next state.
		btnExpan.setActionCommand("" + MODE_EXPAN);
		add(btnExpan);
		// Each tab button reports to actionPerformed, which maps the click back to its position by
		// identity.
		for (int i = 0; i < buttons.size(); i++)
		{
			buttons.get(i).addActionListener(this);
			add(buttons.get(i));
		}
		favPanel = new FavoritePanel();
		// All panels are created even when their tab is absent, so showTabVisable can insert them
		// later.
		sipPanel = new SIPPhonePanel(mini);
		searchPanel = new SearchPanel();
		callHisPanel = new JournalPanel();
		vmPanel = new VoicemailPanel();
		faxPanel = new FaxPanel();
		chatPanel = new IMPanel();
		conferencePanel = new ConferencePanel();
		panels.add(favPanel);
		
		if(showSIP)
			panels.add(sipPanel);
		
		panels.add(searchPanel);
		panels.add(callHisPanel);
		panels.add(vmPanel);
		if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(
				(int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isInboundFaxEnabled() ||
				Controller.getInstance().getLicensingManager().getUserLicenseInfo(
						(int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isOutboundFaxEnabled())
		
		panels.add(faxPanel);
		if (!disableIM)
			panels.add(chatPanel);
		panels.add(conferencePanel);

		// Position 0 is favorites here, since it is always added first.
		setSelected(ID_FAV);
		add(panels.get(selectedIndex));

		// The conference button flashes at start when the local user takes part in the active
		// conference and its room status is 2 or 3.
		ConferenceModel activeConf = Controller.getInstance().getConferenceManagerNew().getActiveConference();
		if (mode == MODE_COLLAPSED)
 		{
			// In collapsed mode the flash is skipped when the conference tab is already the
			// selected one.
			int index = getIndexById(ID_CONFERENCE);
			if (index != selectedIndex)
			{
				if (activeConf != null
						&& activeConf.getParticipantByUser(Controller
								.getInstance().getUserManager().getLocalUser()) != null
						&& (activeConf.getRoomStatus() == 3
								|| activeConf.getRoomStatus() == 2))
				{
					btnConference.setMode(AlertButton.MODE_FLASHING);
				} 
			}
		} else if (mode == MODE_EXPAN)
		{
			if (activeConf != null
					&& activeConf.getParticipantByUser(Controller.getInstance()
							.getUserManager().getLocalUser()) != null
					&& (activeConf.getRoomStatus() == 3
							|| activeConf.getRoomStatus() == 2))
			{
				btnConference.setMode(AlertButton.MODE_FLASHING);
			} 
		}
		// chatCallBack is also reused later by alertTabIM, and journalCallBack by the updateStatus
		// call at the end of this constructor.
		journalCallBack = new JournalCallBack();
		confCallBack = new ConferenceCallBack();
		xmppCallBack = new XMPPCallBack();
		vmCallBack = new VMCallBack();
		faxCallBack = new FaxCallBack();
		chatCallBack = new ChatCallBack();
		Controller.getInstance().getCallHistoryManager()
				.addCallHistoryListener(journalCallBack);
		// The conference listener is registered under the same feature check as the conference
		// button.
		if (!UserSettings
				.isFeatureDisabled(1))
			Controller.getInstance().getConferenceManagerNew().addListener(
					confCallBack);
		Controller.getInstance().getXmppManager().addXMPPListener(xmppCallBack);
		Controller.getInstance().getVoiceMailManager()
				.addVMListener(vmCallBack);
		Controller.getInstance().getFaxManager().addFaxListener(faxCallBack);
		Controller.getInstance().getConnection().addListener(chatCallBack);
		
		// Check once, shortly after start-up, for new voice mails and faxes
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(3000);
				} catch (Exception e)
				{
				}
				// mode is read only after the pause, so a setMode call made during the pause
				// decides which branch runs.
				switch (mode)
				{
				case MODE_EXPAN:
					// In expanded mode the voice-mail and fax buttons are alerted whenever the
					// local user's lists are not empty, whatever tab is selected.
					if (Controller.getInstance().getVoiceMailManager()
							.getVoiceMails(
									Controller.getInstance().getUserManager()
											.getLocalUser().getUserID(),
									0).size() > 0)
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "MainTab", "set vm alert");
						btnVM.setMode(AlertButton.MODE_ALERT);
					}
					if (Controller.getInstance().getFaxManager().getFaxes(
							Controller.getInstance().getUserManager()
									.getLocalUser().getUserID(),
							0).size() > 0)
					{
						btnFax.setMode(AlertButton.MODE_ALERT);
					}
					break;
				case MODE_COLLAPSED:
					// In collapsed mode each alert is skipped when its tab is the selected one.
					int idx = getIndexById(ID_VM);
					if (Controller.getInstance().getVoiceMailManager()
							.getVoiceMails(
									Controller.getInstance().getUserManager()
											.getLocalUser().getUserID(),
									0).size() > 0
							&& selectedIndex != idx)
					{
						btnVM.setMode(AlertButton.MODE_ALERT);
					}
					idx = getIndexById(ID_FAX);
					if (Controller.getInstance().getFaxManager().getFaxes(
							Controller.getInstance().getUserManager()
									.getLocalUser().getUserID(),
							0).size() > 0
							&& selectedIndex != idx)
					{
						btnFax.setMode(AlertButton.MODE_ALERT);
					}
					break;

				}
 			}
		}.start();
	 
		// Reflects missed calls already present at start-up, since the listener only reacts to
		// later loads.
		journalCallBack.updateStatus();
	}
	/**
	 * Reports the constructor's decision; hiding or showing tabs does not change it.
	 */
	public boolean isSIPVisible(){
		return showSIP;
	}
	/**
	 * The toggle sits at x 0, 40 px wide, and tab i at x = 40 + 60i − 6(2 + 2i) = 28 + 48i, 60 px
	 * wide, so neighbours overlap by 12 px: tab 0 at 28, tab 1 at 76, tab 2 at 124. The selected
	 * panel fills the area below the 50 px strip, inset 10 px on the left.
	 */
	public void setPos()
	{
		btnExpan.setBounds(0, 0, 40, 50);
		for (int i = 0; i < buttons.size(); i++)
		{
			buttons.get(i).setBounds(40 + 60 * i - 6 * (2 + i * 2), 0, 60, 50);
		}
		panels.get(selectedIndex).setBounds(10, 50, getWidth() - 10, getHeight() - 50);
	}
	/**
	 * Clamps index to 0..panels.size()−1 (with 6 panels, 9 becomes 5 and −2 becomes 0), expands a
	 * collapsed window first, swaps the panel child, refreshes the conference or IM panel, clears
	 * the button's alert, shows only the selected panel and repaints the button colours.
	 */
	public void setSelected(int index)
	{
		
		Controller.getInstance().getLogger().LogStandard(getClass(), "setSelected","Show module index:"+index+"/"+panels.size());

		if (index >= panels.size())
			index = panels.size() - 1;
		if (index <= 0)
			index = 0;
		if (mode == MODE_COLLAPSED)
			miniWindow.toExpanedMode();
		if (selectedIndex >= 0)
			remove(panels.get(selectedIndex));
		selectedIndex = index < panels.size() ? index : panels.size() - 1;
		add(panels.get(selectedIndex));

		// Choosing the conference tab while the active conference has room status 2 or 3 opens it
		// in the panel; choosing the IM tab makes its panel observe the selected room.
		if (buttons.get(selectedIndex) == btnConference)
		{
			if (Controller.getInstance().getConferenceManagerNew().getActiveConference() != null
					&& (Controller.getInstance().getConferenceManagerNew()
							.getActiveConference().getRoomStatus() == 3 || Controller
							.getInstance().getConferenceManagerNew()
							.getActiveConference().getRoomStatus() == 2))
				conferencePanel.showActiveConf();
		}

		else if (buttons.get(selectedIndex) == btnIM)
			getIMPanel().observeSelectedRoom(); 
		// Opening a tab clears its alert or flashing state.
		buttons.get(index).setMode(AlertButton.MODE_NONE);
 		// Only the selected panel stays visible, even where other panels remain children of this
 		// container.
 		for (int i = 0; i < panels.size(); i++)
		{
 			if (i == selectedIndex)
				panels.get(i).setVisible(true);
			else
				panels.get(i).setVisible(false);
		}
		panels.get(selectedIndex).setBounds(10, 50, getWidth() - 10,
				getHeight() - 50);
		// The selected button gets the TabHighlight colours from UIManager, all others the
		// ButtonBg colours.
		if (index >= 0 && index < buttons.size())
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				if (i == selectedIndex)
				{
					buttons.get(i).setBgColor(
							UIManager.getColor("TabHighlightDarker"),
							UIManager.getColor("TabHighlightLighter"));
				} else
				{
					buttons.get(i).setBgColor(
							UIManager.getColor("ButtonBgDarker"),
							UIManager.getColor("ButtonBgLighter"));
				}
			}
		}
		updateUI();
	}


	/**
	 * Works like setSelected but does not expand a collapsed window, has no lower clamp and does
	 * not notify the IM panel; index must lie in 0..buttons.size()−1 because the alert reset uses
	 * it unclamped.
	 */
	public void setSelectedNoExpan(int index)
	{
		
		Controller.getInstance().getLogger().LogStandard(getClass(), "setSelected","Show module index:"+index+"/"+panels.size());

		if (selectedIndex >= 0)
			remove(panels.get(selectedIndex));
		selectedIndex = index < panels.size() ? index : panels.size() - 1;
		add(panels.get(selectedIndex));

		if (buttons.get(selectedIndex) == btnConference)
		{
			if (Controller.getInstance().getConferenceManagerNew().getActiveConference() != null
					&& (Controller.getInstance().getConferenceManagerNew()
							.getActiveConference().getRoomStatus() == 3 || Controller
							.getInstance().getConferenceManagerNew()
							.getActiveConference().getRoomStatus() == 2))
				conferencePanel.showActiveConf();
		}

 		buttons.get(index).setMode(AlertButton.MODE_NONE);
 		for (int i = 0; i < panels.size(); i++)
		{
 			if (i == selectedIndex)
				panels.get(i).setVisible(true);
			else
				panels.get(i).setVisible(false);
		}
		panels.get(selectedIndex).setBounds(10, 50, getWidth() - 10,
				getHeight() - 50);
		if (index >= 0 && index < buttons.size())
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				if (i == selectedIndex)
				{
					buttons.get(i).setBgColor(
							UIManager.getColor("TabHighlightDarker"),
							UIManager.getColor("TabHighlightLighter"));
				} else
				{
					buttons.get(i).setBgColor(
							UIManager.getColor("ButtonBgDarker"),
							UIManager.getColor("ButtonBgLighter"));
				}
			}
		}
		updateUI();
	}
	/**
	 * Returns the same value as getSelectedIndex.
	 */
	public int getCurrentIndex()
	{
		return selectedIndex;
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * Resizing re-runs setPos so the selected panel tracks this container's size.
	 */
	public void componentResized(ComponentEvent e)
	{
		setPos();
	}

	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * A tab click expands the main window if needed, then selects that tab; the loop matches by
	 * identity, so btnExpan, which is not in buttons, falls through to the second block.
	 */
	public void actionPerformed(ActionEvent e)
	{
		ColorBorderButton btn = (ColorBorderButton) e.getSource();
		for (int i = 0; i < buttons.size(); i++)
		{
			if (buttons.get(i) == btn)
			{
				MiniMainWindow mw = (MiniMainWindow) Application.getInstance()
						.getMainWindow();
				if (mw.getMode() != MiniMainWindow.MODE_EXPAN)
				{
					// The toggle's icon and command are reset together with the window so its next
					// click collapses again.
					btnExpan.setIcon(UIManager.getIcon("Tree.expandedIcon"));
					btnExpan.setActionCommand("" + MODE_EXPAN);
					mw.toExpanedMode();
				}

				setSelected(i);
				break;
			}
		}
		if (e.getSource() == btnExpan
				&& Application.getInstance().getMainWindow() instanceof MiniMainWindow)
		{
			MiniMainWindow mw = (MiniMainWindow) Application.getInstance()
					.getMainWindow();
			// A command of "0" means the window is collapsed, so the click expands it; any other
			// value collapses it. Icon and command switch before the window changes mode.
			if (btnExpan.getActionCommand().equals("" + MODE_COLLAPSED))
			{
				btnExpan.setIcon(UIManager.getIcon("Tree.expandedIcon"));
				btnExpan.setActionCommand("" + MODE_EXPAN);
				mw.toExpanedMode();
			} else
			{
				btnExpan.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
				btnExpan.setActionCommand("" + MODE_COLLAPSED);
				mw.toCollapsedMode();
			}
		}
	}

	/**
	 * Only stores the mode and syncs the toggle's icon and command; it does not resize the window,
	 * and the listeners read the stored mode when deciding on alerts.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
		if (mode == MODE_COLLAPSED)
		{
			btnExpan.setActionCommand("" + MODE_COLLAPSED);
			btnExpan.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
		} else
		{
			btnExpan.setActionCommand("" + MODE_EXPAN);
			btnExpan.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		}
	}

	/**
	 * Scans buttons by identity for the button of the given ID and returns its position, or −1
	 * when that tab is absent. With only favorites, search, journal and voice mail present, ID_VM
	 * gives 3; with the phone tab shown it gives 4. ID_SIP has no case of its own.
	 */
	public int getIndexById(int id)
	{
		int result = -1;
		for (int i = 0; i < buttons.size(); i++)
		{

			if (buttons.get(i) == btnFav && id == ID_FAV)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnSearch && id == ID_SEARCH)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnJournal && id == ID_JOURNAL)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnVM && id == ID_VM)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnFax && id == ID_FAX)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnIM && id == ID_IM)
			{
				result = i;
				break;
			}
			if (buttons.get(i) == btnConference && id == ID_CONFERENCE)
			{
				result = i;
				break;
			}

		}
		return result;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Synchronized on this instance, so two calls cannot interleave. Does nothing for the last
	 * remaining tab or an absent one; otherwise removes button and panel from container and lists,
	 * recomputes positions and selects the tab that slid into the freed slot, or the new last tab.
	 * Example: with 5 tabs, hiding position 2 selects the former position 3, now 2; hiding
	 * position 4 selects position 3.
	 */
	public synchronized void hideTab(int id)
	{
		if (buttons.size() == 1)
			return;
		int index = getIndexById(id);
		if (index == -1)
			return;
		if (selectedIndex == index)
		{
			if (index == buttons.size() - 1)
				selectedIndex--;
			else
				selectedIndex++;
		}
		if (index < selectedIndex)
			selectedIndex--;
		// Components leave the container before the list entries, because their positions are read
		// from the lists.
		remove(buttons.get(index));
		remove(panels.get(index));
		buttons.remove(index);
		panels.remove(index);
		setPos();

	 
		selectedIndex=index< panels.size()?index:panels.size()-1;
		setSelectedNoExpan(selectedIndex);

 	}

	/**
	 * A present tab is selected without expanding, except favorites, which is left alone. An
	 * absent tab's button and panel are inserted at the position its ID gives (IM always at 5) and
	 * added to the container. Vector.insertElementAt throws when that position exceeds the current
	 * size, so showing fax at 4 needs at least four tabs already present.
	 */
	public void showTabVisable(int id)
	{
		int index = getIndexById(id);

		if (index >= 0)
		{
			if (id!=ID_FAV)
				setSelectedNoExpan( index);
			
			else{

			
				return;
			}
		} else
		{
			if (id == ID_FAV)
			{
				buttons.insertElementAt(btnFav, ID_FAV);
				panels.insertElementAt(favPanel, ID_FAV);
				add(btnFav);
				add(favPanel);
			} else if (id == ID_SEARCH)
			{
				buttons.insertElementAt(btnSearch, ID_SEARCH);
				panels.insertElementAt(searchPanel, ID_SEARCH);
				add(btnSearch);
				add(searchPanel);
			} else if (id == ID_JOURNAL)
			{
				buttons.insertElementAt(btnJournal, ID_JOURNAL);
				panels.insertElementAt(callHisPanel, ID_JOURNAL);
				add(btnJournal);
				add(callHisPanel);
			} else if (id == ID_VM)
			{
				buttons.insertElementAt(btnVM, ID_VM);
				panels.insertElementAt(vmPanel, ID_VM);
				add(btnVM);
				add(vmPanel);
			} else if (id == ID_FAX)
			{
				buttons.insertElementAt(btnFax, ID_FAX);
				panels.insertElementAt(faxPanel, ID_FAX);
				add(btnFax);
				add(faxPanel);
			} else if (id == ID_IM && !disableIM)
			{
				buttons.insertElementAt(btnIM, 5);
				panels.insertElementAt(chatPanel, 5);
				add(btnIM);
				add(chatPanel);
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			} else if (id == ID_CONFERENCE)
			{
				buttons.insertElementAt(btnConference, ID_CONFERENCE);
				panels.insertElementAt(conferencePanel, ID_CONFERENCE);
				add(btnConference);
				add(conferencePanel);
				System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			}

			// Keeps the same panel selected: if tab 3 is selected and the new tab lands at 2,
			// selectedIndex becomes 4.
			index = getIndexById(id);
			if (index <= selectedIndex)
				selectedIndex++;
			setPos();

		}

	}

	/**
	 * After showTabVisable, setSelected reselects the current position, which also expands a
	 * collapsed window; a newly inserted tab therefore leaves the previously selected tab
	 * selected.
	 */
	public void showTab(int id)
	{
		Controller.getInstance().getLogger().LogDebug(getClass(), "showTab","ID:"+id);
		showTabVisable(id);
		Controller.getInstance().getLogger().LogDebug(getClass(), "showTab","afert showTabVisable");

			setSelected( selectedIndex);
			Controller.getInstance().getLogger().LogDebug(getClass(), "showTab","done");

	}
	public FavoritePanel getFavoritePanel()
	{
		return favPanel;
	}

	public VoicemailPanel getVoicemailPanel()
	{
		return vmPanel;
	}

	public JournalPanel getJournalPanel()
	{
		return callHisPanel;
	}

	public FaxPanel getFaxPanel()
	{
		return faxPanel;
	}

	public SearchPanel getSearchPanel()
	{
		return searchPanel;
	}

	public ConferencePanel getConferencePanel()
	{
		return conferencePanel;
	}

	public IMPanel getIMPanel()
	{
		return chatPanel;
	}

	/**
	 * Applies the given AlertButton mode to the tab for this ID; absent tabs are ignored.
	 */
	public void setAlertMode(int id, int mode)
	{
		int index = getIndexById(id);
		if (index >= 0)
			buttons.get(index).setMode(mode);
	}

	/**
	 * Missed-call alerts from the call-history manager.
	 */
	private class JournalCallBack implements ICallHistory
	{
		/**
		 * When the open-call count is above zero, alerts the journal button (in expanded mode only
		 * if the journal tab is not selected) and stores the count as the old miss count. A count
		 * of zero changes nothing, so the alert is cleared only by selecting the tab.
		 */
		public void updateStatus()
		{
 			 int newCount = Controller.getInstance().getCallHistoryManager()
					.getOpenCallCount();
			Controller
					.getInstance()
					.getLogger()
							.LogStandard(this.getClass(), "updateStatus", "new missed call count:" + newCount + ",old count:" + Controller.getInstance().getCallHistoryManager().getOldMissCallCount());
			if (newCount > 0)
			{
				if (mode == MainTab.MODE_COLLAPSED)
					btnJournal.setMode(AlertButton.MODE_ALERT);
				else if (mode == MainTab.MODE_EXPAN)
				{
					int index = MainTab.this.getIndexById(MainTab.ID_JOURNAL);
					if (index != MainTab.this.getSelectedIndex())
						btnJournal.setMode(AlertButton.MODE_ALERT);
				}
				Controller.getInstance().getCallHistoryManager().setOldMissCallCount(newCount);

			}
			 
 		}
		public void newItemsLoaded(CallHistoryItem item)
		{
 			updateStatus();

 
		}

		public void infoUpdatedForItem(CallHistoryItem item)
		{
		}

		public void itemRemoved(CallHistoryItem item)
		{
		}

		public void stateUpdatedForItem(CallHistoryItem item)
		{
		}

	}

	/**
	 * Every conference event re-evaluates the local user's part in the model it carries.
	 */
	private class ConferenceCallBack extends ConferenceAdapter
	{

		/**
		 * Does nothing when the local user is not a participant. Otherwise the button flashes when
		 * the room status is 2 or 3 or the participant status is 3 or 4, and the panel also opens
		 * the active conference if its tab is selected; anything else clears the button. Both
		 * modes follow the same path, and selection never suppresses the flash.
		 */
		private void updateGUI(final ConferenceModel model)
		{
			ConferenceParticipantModel part = model
					.getParticipantByUser(Controller.getInstance()
							.getUserManager().getLocalUser());

			if (mode == MODE_COLLAPSED)
			{
				if (part == null)
				{
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateGUI", "part is empty");
					return;
				}
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateGUI", "model.getRoomStatus():" + model.getRoomStatus() + ",part.getStatus():" + part.getStatus());
				if ((part != null && (model.getRoomStatus() == 3 || model.getRoomStatus() == 2))
						|| part.getStatus() == 4
						|| part.getStatus() == 3)
				{
					int confIndex = getIndexById(ID_CONFERENCE);
					if (confIndex == selectedIndex)
					{
						conferencePanel.showActiveConf();
						btnConference.setMode(AlertButton.MODE_FLASHING);
					} else
					{
						btnConference.setMode(AlertButton.MODE_FLASHING);
					}
 				} else
					btnConference.setMode(AlertButton.MODE_NONE);
			} else if (mode == MODE_EXPAN)
			{
				if (part == null)
				{
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateGUI", "part is empty");
					return;
				}
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateGUI", "model.getRoomStatus():" + model.getRoomStatus() + ",part.getStatus():" + part.getStatus());
				if ((part != null && (model.getRoomStatus() == 3 || model.getRoomStatus() == 2))
						|| part.getStatus() == 4
						|| part.getStatus() == 3)
				{
					int confIndex = getIndexById(ID_CONFERENCE);
					if (confIndex == selectedIndex)
					{
						conferencePanel.showActiveConf();
						btnConference.setMode(AlertButton.MODE_FLASHING);
					} else
					{
						btnConference.setMode(AlertButton.MODE_FLASHING);
					}
 				} else
					btnConference.setMode(AlertButton.MODE_NONE);
			}

		}

		public void conferenceRoomStatusUpdated(ConferenceModel model,
				int oldStatus, int newStatus)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRoomStatusUpdated", "room id:" + model.getRoomID() + ",oldStatus:" + oldStatus + ",newStatus:" + newStatus);
			updateGUI(model);
		}

		public void conferenceParticipantAdded(ConferenceModel model,
											   ConferenceParticipantModel part)
		{
 			updateGUI(model);
 
		}

		public void conferenceParticipantStatusUpdated(ConferenceModel model,
													   ConferenceParticipantModel part, int oldStatus, int newStatus)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRoomStatusUpdated", "room id:" + model.getRoomID() + "part id:" + part.getPartID() + ",oldStatus:" + oldStatus + ",newStatus:" + newStatus);
			updateGUI(model);
		}

		public void conferenceParticipantRemoved(ConferenceModel model,
				ConferenceParticipantModel part)
		{
			updateGUI(model);
		}

	}

	/**
	 * Only XMPPMessageReceived reacts; the other callbacks are empty.
	 */
	private class XMPPCallBack implements XMPPListener
	{

		public void XMPPChannelAdded(XMPPChannel channel)
		{
		}

		public void XMPPChannelIDChannged(XMPPChannel channel, String oldName,
				String newName)
		{
		}

		public void XMPPChannelRemoved(XMPPChannel channel)
		{
		}

		public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant)
		{
		}

		public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant)
		{
		}

		/**
		 * The IM button flashes unless the window is expanded with the IM tab selected. The JNI
		 * manager's doFlash runs only when the sender is not the user's own participant, compared
		 * by identity, while the tray icon is swapped for every message when a tray item exists.
		 */
		public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message)
		{
			if(disableIM)
				return;
			if (mode == MODE_COLLAPSED)
			{
				btnIM.setMode(AlertButton.MODE_FLASHING);
			} else if (mode == MODE_EXPAN)
			{
				int index = getIndexById(ID_IM);
				if (index != selectedIndex)
					btnIM.setMode(AlertButton.MODE_FLASHING);
			}
			if (message.getParticipant() != channel.getMySelf())
			{
				if (Application.getInstance().getJNIManager() != null)
					Application.getInstance().getJNIManager().doFlash();
			}
			if (((MiniMainWindow) Application.getInstance().getMainWindow())
					.getSystemTrayItem() != null)
				((MiniMainWindow) Application.getInstance().getMainWindow())
						.getSystemTrayItem()
						.setImage(
								GraphicsTools
										.loadResourceImage(
												"sg_Talking_en_16x16_32.png")
										.getImage());
		}

		public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant)
		{
		}

		public void XMPPContactPresenceChanged(int contactID, int presence,String txt)
		{
		}

		public void XMPPServerStatusChanged(String serverID,
				boolean connected, int resource_id)
		{
		}

		public void XMPPSubscriptionStatusChanged(int id, int status)
		{

		}

	}

	private class VMCallBack implements IVoiceMailListener
	{

		/**
		 * A new voice mail alerts the button, except in expanded mode with the voice-mail tab
		 * selected.
		 */
		public void newVioceMail(VoiceMailEntry entry)
		{
			if (mode == MODE_COLLAPSED)
				btnVM.setMode(AlertButton.MODE_ALERT);
			else if (mode == MODE_EXPAN)
			{
				int index = getIndexById(ID_VM);
				if (index != getSelectedIndex())
					btnVM.setMode(AlertButton.MODE_ALERT);
			}

 		}

		/**
		 * The alert is cleared only once the local user's voice-mail list is empty, not on each
		 * status change.
		 */
		public void updateVoiceMail(VoiceMailEntry entry, int oldStatus,
									int newStatus)
		{
			if ( Controller.getInstance().getVoiceMailManager().getVoiceMails( Controller.getInstance().getUserManager().getLocalUser().getUserID(),0).size() == 0)
				btnVM.setMode(AlertButton.MODE_NONE);
 		}

		public void voiceMailContactInfoUpdated(VoiceMailEntry entry)
		{
		}

		/**
		 * Returns the local user's ID as the listener interface requires.
		 */
		public long getUserID()
		{
			return Controller.getInstance().getUserManager().getLocalUser().getUserID();
		}

		public void deleteVoiceMail(VoiceMailEntry entry)
		{

			if ( Controller.getInstance().getVoiceMailManager().getVoiceMails( Controller.getInstance().getUserManager().getLocalUser().getUserID(),0).size() == 0)
				btnVM.setMode(AlertButton.MODE_NONE);


 		}


	}

	/**
	 * Fax alerts follow the same rules as voice mail.
	 */
	private class FaxCallBack implements IFaxListener
	{

		public void newFax(FaxEntry entry)
		{
			if (mode == MODE_COLLAPSED)
				btnFax.setMode(AlertButton.MODE_ALERT);
			else if (mode == MODE_EXPAN)
			{
				int index = getIndexById(ID_FAX);
				if (index != getSelectedIndex())
					btnFax.setMode(AlertButton.MODE_ALERT);
			}
 		}

		/**
		 * The alert is cleared only when the local user's fax list is empty.
		 */
		public void updateFax(long id, int oldStatus, int newStatus)
		{

			if (Controller.getInstance().getFaxManager().getFaxes(Controller.getInstance().getUserManager().getLocalUser().getUserID(),0).size() == 0)
				btnFax.setMode(AlertButton.MODE_NONE);
 		}

		public void deleteFax(long id)
		{

			if (Controller.getInstance().getFaxManager().getFaxes(Controller.getInstance().getUserManager().getLocalUser().getUserID(),0).size() == 0)
				btnFax.setMode(AlertButton.MODE_NONE);


		}

		public void contactInfoUpdated(FaxEntry entry)
		{
		}

		public long getUserID()
		{
			return Controller.getInstance().getUserManager().getLocalUser()
					.getUserID();
		}

	}
	 /**
	  * Declared after the inner classes but assigned in the constructor before registration;
	  * alertTabIM depends on it being set.
	  */
	 private ChatCallBack chatCallBack;
	/**
	 * Defaults to false; only the constructor's settings and license check sets it.
	 */
	private boolean disableIM;
	private class ChatCallBack extends InstantMessagingAdapter
	{

		/**
		 * Only type 0 activity raises the alert, and no other argument is read. The flashing rule
		 * matches the XMPP handler, but doFlash runs for every such activity, with no sender
		 * check.
		 */
		public void OnEvent_InstantMessaging_NewActivity(
				int room_id, int activity_id, int user_id,
				String timestamp, int type, String text)
		{
			if(disableIM)
				return;

				if (type==0)
				{
					if (mode == MODE_COLLAPSED)
					{
						btnIM.setMode(AlertButton.MODE_FLASHING);
					} else if (mode == MODE_EXPAN)
					{
						int index = getIndexById(ID_IM);
						if (index != selectedIndex)
							btnIM.setMode(AlertButton.MODE_FLASHING);
					}
					if (Application.getInstance().getJNIManager() != null)
						Application.getInstance().getJNIManager().doFlash();
					if (((MiniMainWindow) Application.getInstance()
							.getMainWindow()).getSystemTrayItem() != null)
						((MiniMainWindow) Application.getInstance()
								.getMainWindow())
								.getSystemTrayItem()
								.setImage(
										GraphicsTools
												.loadResourceImage(
														"sg_Talking_en_16x16_32.png")
														.getImage());
				}
		}
		
	}

	/**
	 * Call before dropping this tab so the conference, XMPP, voice-mail and chat sources stop
	 * calling back into it.
	 */
	public void dispose()
	{ 
		Controller.getInstance().getConferenceManagerNew().removeListener(confCallBack);
		Controller.getInstance().getXmppManager().removeXMPPListener(
				xmppCallBack);
		Controller.getInstance().getVoiceMailManager().removeVMListener(
				vmCallBack);
		Controller.getInstance().getConnection().removeListener(chatCallBack);
	}

	
	/**
	 * With unread messages, replays a type 0 activity through chatCallBack so the IM button
	 * flashes by the same rules; false does nothing and does not clear an existing flash.
	 */
	public void alertTabIM(boolean unreadIM)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "alertTabIM", "unreadIM: " + unreadIM);
		if (unreadIM)
			chatCallBack.OnEvent_InstantMessaging_NewActivity(-1, -1, -1, "",
					0, "");
	}
	
}
