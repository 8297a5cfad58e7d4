/*
 * Swing panel for the mini toolbar with a dial text field, a drop button that opens recent calls
 * and a dial button that also hangs up or answers. Typing drives AutoComboBox live search:
 * ContactContentProvider starts a LiveSearchThead that queries server contacts and pushes each
 * contact/phone pair into the combo, and choosing a row places a call. Call and device events run
 * updateStatus, which sets the dial button's tooltip and icon, and actionPerformed reads that
 * tooltip back to decide whether a click dials, hangs up or answers. selectedPhoneNumber is shared
 * state: key releases, setNumber, drop-list selection and searchFound set it, and Enter or the
 * dial button use it.
 */
package evralio.vsl.ui.mini.toolsbar;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.lookandfeel.controls.WMTextField;
import com.evralio.lookandfeel.controls.autodropdown.AutoComboBox;
import com.evralio.lookandfeel.controls.autodropdown.DefaultAutoCompleteComboList;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DialBox extends JPanel implements ComponentListener,
		ActionListener, AsynSearchable, IUserEvent, ICallManager {

	private WMTextField txtDial;

	/**
	 * Live-search combo bound to txtDial; it is attached or detached by the same flag test in the
	 * constructor and in OnEventUserDetailsChanged.
	 */
	private AutoComboBox<DialBox.ContactPhoneNumber> searchCombo;

	private ColorBorderButton btnDrop;
	private ColorBorderButton btnDial;
	private RecentCallMenu recentCallMenu;
	/**
	 * Number that Enter or the dial button will call; null means the field text is treated as a
	 * search query instead.
	 */
	private PhoneNumber selectedPhoneNumber;

	private DefaultAutoCompleteComboList<DialBox.ContactPhoneNumber> dropList;

	/**
	 * Pairs a contact with one of its phone numbers, so a contact with three numbers gives three
	 * rows; an instance with ci null is the placeholder that the renderer shows as "searching".
	 */
	private class ContactPhoneNumber {
		public ContactItem ci;
		public PhoneNumber number;

		@Override
		public String toString() {
			// The display number is what the selector writes back into txtDial; with no number the
			// row shows as empty.
			if (number != null) {
				return number.getDisplayNumber();
			} else {
				return "";
			}
		}
	}

	/**
	 * Links AutoComboBox to LiveSearchThead; the thread reads txt as the query and results as the
	 * count of rows added so far.
	 */
	private class ContactContentProvider implements
			AutoComboBox.ContentProvider<DialBox.ContactPhoneNumber> {

		public String txt;
		public LiveSearchThead thread;
		public int results = 0;

		/**
		 * Any running search is stopped and joined before results is reset, so a stale search
		 * cannot keep adding rows to the new count.
		 */
		public void startFetching(String txt) {
			this.txt = txt;

			if (thread != null && thread.isAlive()) {
				thread.stopThread();
				thread = null;
			}
			results = 0;

			thread = new LiveSearchThead(this);
			thread.start();

		}

		/**
		 * Runs on the search thread once per contact/phone pair; run() checks results after the
		 * loop to decide whether to hide the dropdown.
		 */
		public void contentGot(DialBox.ContactPhoneNumber item) {
			searchCombo.addResult(item);
			results++;
		}

		/**
		 * Blocks the caller until the thread ends, because stopThread joins it.
		 */
		public void stopFetching() {
			if (thread != null && thread.isAlive()) {
				thread.stopThread();
				thread = null;
			}
		}

	}

	public DialBox() {

		setOpaque(false);
		setLayout(null);
		addComponentListener(this);

		txtDial = new WMTextField(Controller.getInstance().getDictionary()
				.getPhrase("toolbar_users_button_dial"));
		txtDial.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				// Empty text returns early, so selectedPhoneNumber keeps whatever an earlier key
				// or setNumber left, and Enter on an empty field does nothing.
				if (txtDial.getText().length() == 0) {
					return;
				}

				if (txtDial.getText().length() > 0) {
					// Text that passes isPhoneNumber becomes a PhoneNumber with "U" in front of
					// the raw text (typing 5551234 gives "U5551234"); any other text clears the
					// selection so Enter starts a directory search.
					if (TypeCasting.isPhoneNumber(txtDial.getText())) {
						selectedPhoneNumber = new PhoneNumber(
								(new StringBuilder("U")).append(
										txtDial.getText()).toString());
					} else {
						selectedPhoneNumber = null;
					}
				} else {
					selectedPhoneNumber = null;
				}

				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					if (selectedPhoneNumber == null) {
						JFrame mw = Application.getInstance().getMainWindow();
						if (mw instanceof MiniMainWindow) {
							MiniMainWindow mmw = (MiniMainWindow) mw;
							mmw.startSearch(txtDial.getText());
						}
					} else {
						// Dials only while the local device is idle, but the field is cleared
						// either way.
						if (Controller.getInstance().getUserManager()
								.getLocalUser().getUserStatusDevice() == UserItem.DEVICE_IDLE) {
							Controller
									.getInstance()
									.getCallManager()
									.makecall(
											selectedPhoneNumber,
											Application.getInstance()
													.getMainWindow(),
											Application.getInstance()
													.getMainWindow());
						}
						txtDial.setText("");
					}
				}
			}
		});

		final ContactContentProvider ccp = new ContactContentProvider();
		// Orders rows by contact full name and then by display number; when either side lacks a
		// contact or a number they compare equal (0), which covers the placeholder row.
		Comparator<ContactPhoneNumber> comparator = new Comparator<DialBox.ContactPhoneNumber>() {

			@Override
			public int compare(ContactPhoneNumber obj1,
					ContactPhoneNumber obj2) {
				if (obj1 == null || obj2 == null || obj1.ci == null
						|| obj2.ci == null || obj1.number == null
						|| obj2.number == null) {
					return 0;
				}
				int result = obj1.ci.getContactFullName().compareTo(
						obj2.ci.getContactFullName());
				if (result == 0) {
					return obj1.number.getDisplayNumber().compareTo(
							obj2.number.getDisplayNumber());
				}
				return result;
			}
		};

		AutoComboBox.ContentSelector<ContactPhoneNumber> selector = new AutoComboBox.ContentSelector<DialBox.ContactPhoneNumber>() {
			@Override
			public void contentSelected(ContactPhoneNumber content) {
				// Picking a row shows its number and dials at once, with no device-idle check,
				// unlike the Enter path.
				if (content != null && content.number != null) {
					txtDial.setText(content.toString());
					Controller
							.getInstance()
							.getCallManager()
							.makecall(content.number,
									Application.getInstance().getMainWindow(),
									Application.getInstance().getMainWindow());
				}
			}
		};

		// Built with the same selector and comparator, so a pick from this list also dials.
		dropList = new DefaultAutoCompleteComboList<DialBox.ContactPhoneNumber>(
				Application.getInstance().getMainWindow(), txtDial, selector,
				comparator, new ContactPhoneNumber(), 10);

		// Key handling for the field while the list is in use; Up and Down are consumed so they
		// move the list selection rather than the caret.
		KeyAdapter ka = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_UP
						|| evt.getKeyCode() == KeyEvent.VK_DOWN) {
					evt.consume();
				}

				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {

					dropList.setVisible(false);
				}

				// Down wraps from the last row to index 0; if the list is hidden it is shown only
				// when the text is longer than searchThresHold, and selection resets to 0.
				if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
					dropList.requestFocus();
					if (dropList.isVisible()) {
						int idx = dropList.getSelectedIndex();
						if (idx < dropList.getListSize() - 1) {
							dropList.setSelectedIndex(idx + 1);
						} else {
							dropList.setSelectedIndex(0);
						}

					} else {
						if (txtDial.getText().length() > AutoComboBox.searchThresHold) {
							dropList.setVisible(true);
						}
						dropList.setSelectedIndex(0);
					}
				} else if (evt.getKeyCode() == KeyEvent.VK_UP) {
					// Up from index 0 or from no selection (-1) wraps to the last row, e.g. with 5
					// rows it goes to index 4.
					dropList.requestFocus();

					int idx = dropList.getSelectedIndex();
					if (idx <= 0) {
						dropList.setSelectedIndex(dropList.getListSize() - 1);
					} else {
						dropList.setSelectedIndex(idx - 1);
					}

				} else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter always hides the list, but the event is consumed only when a real row
					// is selected and that row is not at index maxSearchResults.
					if (dropList.getSelectedIndex() >= 0
							&& dropList.getSelectedIndex() != AutoComboBox.maxSearchResults) {
						dropList.setVisible(false);
						evt.consume();
					} else {
						dropList.setVisible(false);
					}

				}
			}

			@Override
			public void keyReleased(KeyEvent evt) {

				// Each key release resizes the list to the field width at 20 px per row and places
				// it under the field, e.g. 4 rows give 80 px; short text hides it.
				if (txtDial.getText().length() > AutoComboBox.searchThresHold) {
					dropList.setSize(txtDial.getWidth(),
							dropList.getListSize() * 20);
					dropList.setLocation((int) getPosOnScreen().getX(),
							(int) getPosOnScreen().getY());
					dropList.setVisible(true);
				} else {
					dropList.setVisible(false);
				}

			}

		};

		// ccp, dropList, selector and ka all go to the combo, so fetching, choosing and key
		// handling share the state set up above.
		searchCombo = new AutoComboBox<DialBox.ContactPhoneNumber>(
				Application.getInstance().getMainWindow(), txtDial, ccp,
				new ContactPhoneNumber(), dropList, selector, ka);

		if (Versions.newFeatures
				&& !Controller.getInstance().getUserManager().getLocalUser()
						.isDisableLiveSearch()) {

			searchCombo.attach();
		} else {
			searchCombo.detach();
		}

		searchCombo.setItemRenderer(new ContactCellRenderer());

		btnDrop = new ColorBorderButton(5);
		btnDrop.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		btnDrop.setStyle(9);

		btnDial = new ColorBorderButton(5);
		btnDial.setIcon(UIManager.getIcon("iconDial"));
		btnDial.setStyle(6);
		btnDial.setToolTipText(Controller.getInstance().getDictionary()
				.getPhrase("toolbar_users_button_dial"));
		btnDial.setMultiClickThreshhold(1000L);

		add(txtDial);

		add(btnDrop);
		add(btnDial);

		txtDial.setName("aut_txtDial");

		btnDrop.setName("aut_btnDrop");
		btnDial.setName("aut_btnDial");

		btnDrop.addActionListener(this);
		btnDial.addActionListener(this);
		// Subscribing is what makes OnEventUserDetailsChanged, and with it the live-search toggle,
		// run.
		Controller.getInstance().getUserManager().subscribe(this);
	}

	/**
	 * Layout is manual (null layout): for a width of 300 the field is 228 px wide, the drop button
	 * starts at 228 and the dial button at 256, each button 40x40. The drop list is hidden because
	 * its screen position would be out of date.
	 */
	public void setPos() {
		dropList.setVisible(false);
		txtDial.setBounds(0, 6, getWidth() - 90 + 18, 28);
		btnDrop.setBounds(getWidth() - 90 + 18, 0, 40, 40);
		btnDial.setBounds(getWidth() - 50 + 6, 0, 40, 40);
	}

	@Override
	public void componentHidden(ComponentEvent evt) {
	}

	@Override
	public void componentMoved(ComponentEvent evt) {
	}

	@Override
	public void componentResized(ComponentEvent evt) {
		setPos();
	}

	@Override
	public void componentShown(ComponentEvent evt) {
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The popup is rebuilt on each click from the latest call history at 20 px per entry and
		// shown 40 px down, below the 40 px buttons.
		if (evt.getSource() == btnDrop) {
			Vector<CallHistoryItem> calls = Controller.getInstance()
					.getCallHistoryManager().getLatestCallItems();
			recentCallMenu = new RecentCallMenu(this, calls);
			recentCallMenu.setPopupSize(getWidth() - 75, calls.size() * 20);
			recentCallMenu.show(this, 0, 40);

		} else if (evt.getSource() == btnDial) {
			// The button's mode comes from the tooltip set by updateStatus; in hang-up mode the
			// last call in the manager's list is released.
			if (btnDial
					.getToolTipText()
					.equals(Controller
							.getInstance()
							.getDictionary()
							.getPhrase("toolbar_users_button_hangup"))) {
				CallEntry entry = Controller.getInstance()
						.getCallManager().getCalls()
						.get(Controller.getInstance().getCallManager().getCalls().size() - 1);
				Controller.getInstance().getCallManager()
						.releaseCall(entry.getConnectionID());
				return;
			} else if (btnDial
					.getToolTipText()
					.equals(Controller
							.getInstance()
							.getDictionary()
							.getPhrase("toolbar_users_button_answer"))) {
				// Looks for a call in state 1 and falls back to state 4, the same states for which
				// updateStatus may show answer mode.
				CallEntry entry = Controller.getInstance().getCallManager()
						.getCallByState(1);
				if (entry == null) {
					entry = Controller.getInstance().getCallManager()
							.getCallByState(4);
				}
				if (entry != null) {
					Controller.getInstance().getCallManager()
							.answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
				}
				return;
			}

			// A visible drop list takes precedence: its selected number replaces
			// selectedPhoneNumber, and with no selection the field is cleared.
			if (searchCombo.isDropListVisible()) {
				if (searchCombo.getSelectedNumber() != null) {
					ContactPhoneNumber retObj = (ContactPhoneNumber) searchCombo
							.getSelectedNumber();
					selectedPhoneNumber = retObj.number;
					searchCombo.hideDropDown();
				} else {
					searchCombo.hideDropDown();
					txtDial.setText("");
				}

			}

			// With no number, non-empty text starts a search in MiniMainWindow; with a number the
			// call is placed without the idle check. Only the text is cleared afterwards, not
			// selectedPhoneNumber.
			if (selectedPhoneNumber == null) {
				if (txtDial.getText().length() > 0) {
					JFrame mw = Application.getInstance().getMainWindow();
					if (mw instanceof MiniMainWindow) {
						MiniMainWindow mmw = (MiniMainWindow) mw;
						mmw.startSearch(txtDial.getText());
					}
				}
			} else {
				Controller
						.getInstance()
						.getCallManager()
						.makecall(selectedPhoneNumber,
								Application.getInstance().getMainWindow(),
								Application.getInstance().getMainWindow());
			}
			txtDial.setText("");
		}
	}

	/**
	 * Shows the canonical form and focuses the field; the next key release with non-empty text
	 * replaces this selection with one parsed from the text.
	 */
	public void setNumber(PhoneNumber number) {
		selectedPhoneNumber = number;
		txtDial.setText(number.getCanonicalNumber());

		txtDial.requestFocus();

	}

	public String getText() {
		return txtDial.getText();
	}

	public void setText(String text) {
		this.txtDial.setText(text);
	}

	/**
	 * Placeholder rows show "searching"; rows below index maxSearchResults show an icon chosen by
	 * the number index and "Name : number"; later rows show the too-many-results phrase. Other
	 * values keep the default rendering.
	 */
	private class ContactCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			if (value instanceof ContactPhoneNumber) {
				ContactPhoneNumber obj = (ContactPhoneNumber) value;
				if (obj.ci == null) {
					setText(Controller.getInstance().getDictionary()
							.getPhrase("searching"));
				} else if (index <= AutoComboBox.maxSearchResults - 1) {
					setIcon(GraphicsTools.getPhoneNumberIcon(obj.number
							.getNumberIndex()));
					setIconTextGap(10);
					setText((new StringBuilder(String.valueOf(obj.ci.getContactFullName())))
							.append(" : ").append(obj.number.getDisplayNumber())
							.toString());
				} else {
					setText(Controller
							.getInstance()
							.getDictionary()
							.getPhrase("too_many_search_reaults"));
				}
			}
			return comp;
		}

	}

	/**
	 * Runs one server contact search per query away from the event thread, turning each contact
	 * into one row per available phone.
	 */
	private class LiveSearchThead extends Thread {

		ContactContentProvider provider;
		SearchContactIterator iterator;

		public LiveSearchThead(ContactContentProvider provider) {
			this.provider = provider;
		}

		@Override
		public void run() {
			// without LDAP live search the scope is narrowed to a fixed set of search flags
			int scope = -1;
			if (!Controller.getInstance().getUserManager().getLocalUser()
					.isLdapLiveSearch()) {
				scope = 87;
			}

			// The iterator is kept in a field so stopThread, called from another thread, can close
			// it.
			iterator = Controller.getInstance().getContactManager()
					.searchServerContact(provider.txt, scope, false, 0, 3000, false);
			while (iterator.hasNext()) {
				ContactItem ci = iterator.next();
				Vector<PhoneNumber> list = ci.getAvailablePhoneList();
				for (int i = 0; i < list.size(); i++) {
					ContactPhoneNumber item = new ContactPhoneNumber();
					item.ci = ci;
					item.number = list.get(i);

					provider.contentGot(item);
				}
			}
			// With no rows added, the dropdown is hidden, placeholder included.
			if (provider.results == 0) {
				searchCombo.hideDropDown();
			}
		}

		/**
		 * Closes the iterator first, then join waits until run returns; an exception from join is
		 * ignored.
		 */
		public void stopThread() {
			if (iterator != null) {
				iterator.close();
			}
			try {
				join();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds the field's x/y to those of every ancestor up to the top-level window, then adds the
	 * field height to land just below it. A field at (0,6), height 28, in a panel at (10,50) in a
	 * frame at (100,200) gives (110,284).
	 */
	private Point getPosOnScreen() {
		Point p = new Point();
		int x = 0;
		int y = 0;

		Container parent = txtDial.getParent();
		x = txtDial.getX();
		y = txtDial.getY();
		while (parent != null) {
			x += parent.getX();
			y += parent.getY();
			parent = parent.getParent();
		}

		y += txtDial.getHeight();

		p.setLocation(x, y);
		return p;
	}

	/**
	 * Search callback: shows the name and the first phone's canonical number separated by three
	 * spaces and dials at once; a contact without a phone only enables the button.
	 */
	public void searchFound(Object key, String searchData, ContactItem ci) {

		btnDial.setEnabled(true);

		if (ci.getFirstAvailablePhone() != null) {
			txtDial.setText((new StringBuilder(String.valueOf(ci.getContactFullName())))
					.append("   ").append(ci.getFirstAvailablePhone().getCanonicalNumber())
					.toString());
			this.selectedPhoneNumber = ci.getFirstAvailablePhone();
			Controller
					.getInstance()
					.getCallManager()
					.makecall(selectedPhoneNumber,
							Application.getInstance().getMainWindow(),
							Application.getInstance().getMainWindow());
		}
	}

	@Override
	public void OnEventAgentStateChanged(UserItem user) {
	}

	/**
	 * Re-checks the live-search condition on every detail change and logs any exception rather
	 * than passing it on.
	 */
	@Override
	public void OnEventUserDetailsChanged(UserItem user) {
		try {
			if (Versions.newFeatures
					&& !Controller.getInstance().getUserManager()
							.getLocalUser().isDisableLiveSearch()) {

				searchCombo.attach();
			} else {
				searchCombo.detach();
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	@Override
	public void OnEventUserPermissionsChanged(UserItem user) {
	}

	@Override
	public void onEventUserAdded(UserItem user) {
	}

	@Override
	public void onEventUserRemoved(UserItem user) {
	}

	@Override
	public void onEventUserStatTextChanged(UserItem user) {
	}

	@Override
	public void OnEventUsersCollectionReady(boolean ready) {
	}

	@Override
	public void OnEventUserDestroyed(long user_id) {
	}

	@Override
	public void OnEventUserLoaded(UserItem user) {
	}

	@Override
	public void OnEventUserReloaded(UserItem user) {
	}

	@Override
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus,
			int newStatus) {
	}

	@Override
	public void onUserImageLoaded(UserItem user) {
	}

	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

	/**
	 * With no calls the button is in dial mode. Otherwise the last call decides: state 1 outbound
	 * or state 2 gives hang-up, state 1 inbound gives answer, and state 4 gives hang-up when the
	 * init reason is 0 and answer otherwise. Any other state leaves the button as it was.
	 */
	public void updateStatus() {

		if (Controller.getInstance().getCallManager().getCalls().size() == 0) {
			btnDial.setToolTipText(Controller.getInstance().getDictionary()
					.getPhrase("toolbar_users_button_dial"));
			btnDial.setIcon(UIManager.getIcon("iconDial"));
		} else {
			CallEntry call = Controller.getInstance()
					.getCallManager().getCalls()
					.get(Controller.getInstance().getCallManager().getCalls().size() - 1);
			UserItem localUser = Controller.getInstance().getUserManager()
					.getLocalUser();
			if (call.getCallState() == 1
					&& call.isOutboundCall()) {
				btnDial.setToolTipText(Controller
						.getInstance()
						.getDictionary()
						.getPhrase("toolbar_users_button_hangup"));
				btnDial.setIcon(UIManager.getIcon("iconHangup"));
			} else if (call.getCallState() == 1
					&& !call.isOutboundCall()) {
				btnDial.setToolTipText(Controller
						.getInstance()
						.getDictionary()
						.getPhrase("toolbar_users_button_answer"));
				btnDial.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
			} else if (call.getCallState() == 2) {
				btnDial.setToolTipText(Controller
						.getInstance()
						.getDictionary()
						.getPhrase("toolbar_users_button_hangup"));
				btnDial.setIcon(UIManager.getIcon("iconHangup"));
			} else if (call.getCallState() == 4) {
				if (call.getInitReason() == 0) {
					btnDial.setToolTipText(Controller
							.getInstance()
							.getDictionary()
							.getPhrase("toolbar_users_button_hangup"));
					btnDial.setIcon(UIManager.getIcon("iconHangup"));
				} else {
					btnDial.setToolTipText(Controller
							.getInstance()
							.getDictionary()
							.getPhrase("toolbar_users_button_answer"));
					btnDial.setIcon(UIManager
							.getIcon("Skin.iconPhoneStateTalking"));
				}
			}

			// The device state is checked last and overrides the call-based choice: idle forces
			// dial mode and ringing forces answer mode.
			if (localUser.getUserStatusDevice() == UserItem.DEVICE_IDLE) {
				btnDial.setToolTipText(Controller.getInstance().getDictionary()
						.getPhrase("toolbar_users_button_dial"));
				btnDial.setIcon(UIManager.getIcon("iconDial"));
			} else if (localUser.getUserStatusDevice() == UserItem.DEVICE_RINGING) {
				btnDial.setToolTipText(Controller
						.getInstance()
						.getDictionary()
						.getPhrase("toolbar_users_button_answer"));
				btnDial.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
			}
		}
	}

	/**
	 * Device changes, new calls, state changes and destroyed calls all refresh the button through
	 * updateStatus.
	 */
	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
			int newStatus) {
		updateStatus();
	}

	@Override
	public void OnEventCallDestroyed(CallEntry call, boolean successful,
			boolean missed) {
		updateStatus();

	}

	@Override
	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
		updateStatus();
	}

	@Override
	public void OnEventCallInformationChanged(CallEntry call) {
	}

	@Override
	public void OnEventCallConnectionIDChanged(CallEntry call) {
	}

	@Override
	public void OnEventNewCall(CallEntry call) {
		updateStatus();
	}

	/**
	 * Every transfer request gets false.
	 */
	@Override
	public boolean RequestProceedCallTransfer(long connection_id) {
		return false;
	}

	@Override
	public void OnEventOperationModeChanged(int mode) {
	}

	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
	}

	@Override
	public void onEventUserCallAvailablityChanged(UserItem user,
			boolean available) {
	}

	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {
	}
}
