/*
 * Provides a directory search panel in which a text field and a toggle button start or stop a
 * background ServerSearchThread. Radio buttons choose full-word or in-string matching, and check
 * boxes build the bit mask of directory sources passed to that thread. Each click on the button
 * replaces the result tree's root and model. The search thread then calls searchResultFound to
 * insert each hit, in first- or last-name order, into whichever model is current. Listeners on the
 * user, contact and call managers refresh a row already listed when its user or contact changes,
 * and tree selection attaches the selected row's rendered component to the tree's mouse events.
 */
package evralio.vsl.ui.mini.search;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.search.model.SearchResultNode;
import evralio.vsl.ui.mini.search.model.SearchResultRootNode;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own listener for resizing, tree selection, button and radio clicks, and
 * search-thread callbacks; layout is absolute, so every size change is handled here in code.
 */
public class SearchPanel extends JPanel implements ComponentListener, TreeSelectionListener, ActionListener, ISearchListener {

	private JTextField txtSearch;
	private ColorBorderButton btnSearch;

	private JRadioButton rbtFullWord;
	private JRadioButton rbtInString;


	//User type
	private JCheckBox _chkInternal;
	private JCheckBox _chkPersonal;
	private JCheckBox _chkExternal;
	private JCheckBox _chkExternalOffline;
	private JCheckBox _chkSystem;
	private JScrollPane sp;

	/**
	 * Replaced together with model on every button click, so code that must not mix two searches
	 * takes the root from a model it read once rather than from this field.
	 */
	private SearchResultRootNode root;
	private JTree resultTree;
	private DefaultTreeModel model;
	private SearchResultRenender renderer;
	/**
	 * The most recently started search; searchResultFound compares the calling thread with it to
	 * drop results from older searches, and the stop branch calls stopSearch on it.
	 */
	private ServerSearchThread serverThread;
	
	/**
	 * These three listener instances are the ones subscribed to the user, contact and call
	 * managers at the end of the constructor.
	 */
	private UserCallBack userCallBack = new UserCallBack();
	private CallCallBack ccb = new CallCallBack();
	private ContactCallBack contactCallBack = new ContactCallBack();
	
	public SearchPanel() {

		setOpaque(false);

		// =========== Components Creation
		txtSearch = new JTextField();
		// Enables the button only while the trimmed text is non-empty and turns Enter into a
		// button click; btnSearch is assigned just below, before any key can be released.
		txtSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (txtSearch.getText().trim().length() > 0) {
					btnSearch.setEnabled(true);
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						btnSearch.doClick();
					}
				} else {
					btnSearch.setEnabled(false);
				}
			}
		});
		btnSearch = new ColorBorderButton();
		btnSearch.setRd(3);
		btnSearch.setIcon(UIManager.getIcon("SearchDialog.serachIcon"));
		btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnSearch.setActionCommand("search");
		btnSearch.addActionListener(this);
		// Per AbstractButton, a click closer than 1000 ms to the previous one is ignored, so a
		// quick double click cannot start a search and at once stop it.
		btnSearch.setMultiClickThreshhold(1000);
		btnSearch.setEnabled(false);

		add(txtSearch);
		add(btnSearch);
		txtSearch.setName("aut_txtSearch");
		btnSearch.setName("aut_btnSearch");

		// The two radio buttons are not in a ButtonGroup; actionPerformed keeps exactly one of
		// them selected.
		rbtFullWord = new JRadioButton();
		rbtFullWord.setOpaque(false);
		rbtFullWord.setText(Controller.getInstance().getDictionary().getPhrase("directory_search_match_full"));
		rbtFullWord.addActionListener(this);

		rbtInString = new JRadioButton();
		rbtInString.setOpaque(false);
		rbtInString.setText(Controller.getInstance().getDictionary().getPhrase("in_string"));
		rbtInString.addActionListener(this);
		rbtInString.setSelected(true);

		//User type
		_chkInternal = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
		_chkInternal.setOpaque(false);
		_chkInternal.setSelected(true);

		_chkPersonal = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("components_personal_directory"));
		_chkPersonal.setOpaque(false);
		_chkPersonal.setSelected(true);

		_chkExternal = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
		_chkExternal.setOpaque(false);
		_chkExternal.setSelected(true);

		_chkExternalOffline = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("external_offline"));
		_chkExternalOffline.setOpaque(false);
		_chkExternalOffline.setSelected(true);

		_chkSystem = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("System Directory"));
		_chkSystem.setOpaque(false);
		_chkSystem.setSelected(true);

		add(rbtFullWord);
		add(rbtInString);
		add(_chkInternal);
		add(_chkPersonal);
		add(_chkExternal);
		add(_chkExternalOffline);
		add(_chkSystem);

		root = new SearchResultRootNode();
		model = new DefaultTreeModel(root);
		resultTree = new JTree();
		resultTree.setOpaque(false);
		resultTree.setModel(model);
		resultTree.setRootVisible(true);
		resultTree.setShowsRootHandles(false);
		// A row height of 0 makes the tree ask the renderer for each row's own height, so rows can
		// differ in size.
		resultTree.setRowHeight(0);

		renderer = new SearchResultRenender();
		resultTree.setCellRenderer(renderer);

		resultTree.setBorder(null);

		resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resultTree.addTreeSelectionListener(this);

		sp = new JScrollPane(resultTree);
		sp.setBorder(null);
		sp.getViewport().setOpaque(false);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// With no layout manager, componentResized and setBounds must place every child
		// themselves.
		setLayout(null);

		add(sp);
		addComponentListener(this);

		// A single right-click press moves the selection to the row under the pointer, or clears
		// it over empty space, so the menu acts on the clicked row; selecting also runs
		// valueChanged.
		resultTree.addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
					int row = resultTree.getRowForLocation(e.getX(), e.getY());
					if(row >= 0)				
						resultTree.setSelectionInterval(row, row);
					else
						resultTree.clearSelection();
					if (resultTree.getSelectionPath() != null) {						
						if (resultTree.getSelectionPath().getLastPathComponent() instanceof SearchResultNode) {
							SearchResultNode itemNode = (SearchResultNode) resultTree.getSelectionPath().getLastPathComponent();
							// The root row and nodes without an item get no menu.
							if (itemNode.getItem() != null) {
								SearchMenu searchMenu = new SearchMenu(itemNode.getItem());
								searchMenu.show(resultTree, e.getX(), e.getY());
							}
						}
					}
				}
			}
		});
		
		
		Controller.getInstance().getUserManager().subscribe(userCallBack);
		Controller.getInstance().getContactManager().subscribe(contactCallBack);
		Controller.getInstance().getCallManager().subscribe(ccb);
		
	}

	public void componentHidden(ComponentEvent arg0) {

	}

	public void componentMoved(ComponentEvent arg0) {

	}

	public void componentResized(ComponentEvent arg0) {

		// For a panel 400 wide, the field is 280 wide and the button starts at x 295; the check
		// boxes stack 20 apart from y 70 to y 150.
		txtSearch.setBounds(10, 10, getWidth() - 110 - 10, 26);
		btnSearch.setBounds(getWidth() - 105, 0, 80, 45);

		rbtFullWord.setBounds(150 + 10, 30 + 10 + 10, 200, 20);
		rbtInString.setBounds(10, 30 + 10 + 10, 150, 20);

		_chkInternal.setBounds(10, 30 + 30 + 10, 150, 20);
		_chkPersonal.setBounds(10, 30 + 30 + 30, 150, 20);
		_chkExternal.setBounds(10, 30 + 30 + 50, 150, 20);
		_chkExternalOffline.setBounds(10, 30 + 30 + 70, 150, 20);
		_chkSystem.setBounds(10, 30 + 30 + 90, 150, 20);

		// The results fill the space below y 180, so a panel 500 high gives a scroll pane 320
		// high; a height under 180 gives a negative size.
		sp.setBounds(10, 30 + 120 + 30, getWidth() - 20, getHeight() - 30 - 120 - 30);
		
		// The tree is set 10 narrower and 10 shorter than the scroll pane.
		resultTree.setSize(getWidth() - 30, getHeight() - 30 - 120 - 30 - 10);

		updateUI();
	}

	/**
	 * Repeats the componentResized layout at once rather than waiting for the resize event, then
	 * refreshes each top-level row.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		txtSearch.setBounds(10, 10, getWidth() - 110 - 10, 26);
		btnSearch.setBounds(getWidth() - 105, 0, 80, 45);

		rbtFullWord.setBounds(150 + 10, 30 + 10 + 10, 200, 20);
		rbtInString.setBounds(10, 30 + 10 + 10, 150, 20);

		_chkInternal.setBounds(10, 30 + 30 + 10, 150, 20);
		_chkPersonal.setBounds(10, 30 + 30 + 30, 150, 20);
		_chkExternal.setBounds(10, 30 + 30 + 50, 150, 20);
		_chkExternalOffline.setBounds(10, 30 + 30 + 70, 150, 20);
		_chkSystem.setBounds(10, 30 + 30 + 90, 150, 20);

		sp.setBounds(10, 30 + 120 + 30, getWidth() - 20, getHeight() - 30 - 120 - 30);
		resultTree.setSize(getWidth() - 30, getHeight() - 30 - 120 - 30 - 10);
		// Firing a change on every listed row makes the tree measure each variable-height row
		// again for the new width.
		for (int i = 0; i < root.getChildCount(); i++) {
			TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
			model.valueForPathChanged(path, root.getChildAt(i));
		}
		updateUI();
	}

	public void componentShown(ComponentEvent arg0) {

	}

	/**
	 * Moves the renderer's mouse adapter from the row being left to the row being selected, so
	 * only the selected row's rendered controls receive the tree's mouse events.
	 */
	public void valueChanged(TreeSelectionEvent evt) {

		if (evt.getOldLeadSelectionPath() != null) {
			if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof SearchResultNode) {
				SearchResultNode node = (SearchResultNode) evt.getOldLeadSelectionPath().getLastPathComponent();
				int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
				// The cast assumes the renderer returns a SearchResultItemRenender for every
				// SearchResultNode; asking for the same node yields the component whose adapter
				// was added when it was selected.
				SearchResultItemRenender rowRenderer = (SearchResultItemRenender) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
				resultTree.removeMouseListener(rowRenderer.getMouseAdapter());
				resultTree.removeMouseMotionListener(rowRenderer.getMouseAdapter());
			}
			// Refreshes the old row so it is drawn unselected; the root row is refreshed too but
			// has no adapter to remove.
			model.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
		}

		// Only a row that became selected gets the adapter; a deselection event skips this.
		if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof SearchResultNode) {
			SearchResultNode node = (SearchResultNode) evt.getPath().getLastPathComponent();
			int row = resultTree.getRowForPath(evt.getPath());
			SearchResultItemRenender rowRenderer = (SearchResultItemRenender) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
			resultTree.addMouseListener(rowRenderer.getMouseAdapter());
			resultTree.addMouseMotionListener(rowRenderer.getMouseAdapter());
		}
		// DefaultTreeModel passes the node itself back as its value and fires nodeChanged, so the
		// row is drawn again.
		model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == btnSearch) {
			// bit mask of the directory sources to search in
			int scope = 0;
			// With all five boxes checked the mask is 1 + (2 + 16 + 64) + 4 + 8 + 512 = 607; the
			// personal box alone sets three bits, 82.
			if (_chkInternal.isSelected()) {
				scope++;
			}
			if (_chkPersonal.isSelected()) {
				scope += 2;
				scope += 16;
				scope += 64;
			}
			if (_chkExternal.isSelected()) {
				scope += 4;
			}
			if (_chkExternalOffline.isSelected()) {
				scope += 8;
			}
			if (_chkSystem.isSelected()) {
				scope += 512;
			}
			// This runs before the command is checked, so a click that starts and a click that
			// stops both empty the list.
			root = new SearchResultRootNode();
			model = new DefaultTreeModel(root);
			resultTree.setModel(model);
			resultTree.updateUI();

			// An empty field in search mode reaches neither branch, so such a click only clears
			// the list.
			if (btnSearch.getActionCommand().equals("search") && txtSearch.getText().length() > 0) {						

				// The second argument is true for full-word matching and false for in-string
				// matching.
				serverThread = new ServerSearchThread(txtSearch.getText().trim(), rbtFullWord.isSelected(), scope);
				serverThread.setName("ServerSearchDirectoryLoader");
				serverThread.addSearchListener(this);
				serverThread.start();
				btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				// Switches the button to stop mode until a second click or searchFinished switches
				// it back.
				btnSearch.setActionCommand("stop");
				try {
					Thread.sleep(500);
				} catch (Exception ex) {

				}

			} else if (btnSearch.getActionCommand().equals("stop")) {
				// serverThread is set whenever the command is stop, since only the start branch
				// sets that command.
				serverThread.stopSearch();
				btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
				btnSearch.setActionCommand("search");
			}
		} else if (e.getSource() == rbtFullWord) {
			// Reselecting the clicked button undoes the deselection a second click on an ungrouped
			// radio button would cause.
			rbtFullWord.setSelected(true);
			rbtInString.setSelected(false);
		} else if (e.getSource() == rbtInString) {
			rbtFullWord.setSelected(false);
			rbtInString.setSelected(true);
		}

	}

	public void searchResultFound(ContactItem item) {
		// The model is read once and the root taken from it, so a click that swaps both meanwhile
		// cannot mix two trees. A result from a search that was stopped since, or is no longer
		// the current one, is dropped, as the click that stopped it emptied the list.
		DefaultTreeModel model = this.model;
		SearchResultRootNode root = (SearchResultRootNode) model.getRoot();
		ServerSearchThread search = serverThread;
		// Also returns before any search has started, since a null serverThread never equals the
		// current thread; results are accepted only on the current search thread itself.
		if (Thread.currentThread() != search || search.isSearchFinished()) {
			return;
		}
		// Locking the root keeps the binary search and the insert for one result together as a
		// single step.
		synchronized (root) {
			SearchResultNode childNode = new SearchResultNode(root, item);
			int index = 0;
			try{
				// A setting of 0 sorts by first name and any other value by last name; the binary
				// search needs the children already in that order, which each sorted insert keeps
				// while the setting stays the same.
				if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("mini_search_sorting").equals("0"))
					index = Collections.binarySearch(root.getChildren(), childNode, SearchResultRootNode.getFirstNameComparator() );
				else
					index = Collections.binarySearch(root.getChildren(), childNode, SearchResultRootNode.getLastNameComparator() );
				
				// A miss returns -(insertion point) - 1, so -3 becomes position 2; a hit inserts
				// in front of the equal entry.
				if (index < 0) {
			      index = (index + 1) * -1;
			    }		
				model.insertNodeInto(childNode, root, index);
			}catch(Exception ex){
				// Any exception, such as from a null setting value, is logged and only that one
				// result is left out.
				Controller.getInstance().getLogger().LogException(ex);
			}			
		}
	}

	/**
	 * Resets the button to search mode, so the next click starts a search instead of stopping one.
	 */
	public void searchFinished() {
		btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnSearch.setActionCommand("search");
	}

	
	/**
	 * Looks the user up in whichever model the tree currently shows and, if listed, fires a change
	 * so the renderer redraws that row; users not among the results are ignored.
	 */
	private void updateUser(UserItem ui){
		SearchResultRootNode root = (SearchResultRootNode)resultTree.getModel().getRoot();		
		SearchResultNode ucn = root.getChildNode(ui);
		if(ucn != null){
			TreePath treePath = new TreePath(new Object[] { root, ucn });
			resultTree.getModel().valueForPathChanged(treePath, ucn);			
		}
	}
	
	/**
	 * Each user event overridden here is logged, then that user's row is refreshed through
	 * updateUser.
	 */
	private class UserCallBack extends UserEventAdapter{
		
	    public void OnEventUserDeviceStateChanged(UserItem ui, int oldStatus, int newStatus){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CallControl_DeviceStateChange", "user:"+ui+ "," + ui.getUserStatusDevice());
	    	updateUser(ui);
	    }	    
	    
	    public void OnEventUserPresenceChanged(UserItem ui, int oldPres, int newPres){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:"+ui.getUserID() +"," + ui.getUserFullname() + "," + ui.getUserPresence());
	    	updateUser(ui);
	    }
	    
	    public void onEventUserAdded(UserItem ui){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:"+ui.getUserID() +"," + ui.getUserFullname());
	    	updateUser(ui);
	    }
	    
	    public void onEventUserRemoved(UserItem ui){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:"+ui.getUserID() +"," + ui.getUserFullname());
	    	updateUser(ui);
	    }	    
	    
	    public void onEventUserStatTextChanged(UserItem ui){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:"+ui.getUserID() +"," + ui.getOfficeStatusText());
	    	updateUser(ui);
	    }
	    
	    public void OnEventUserReloaded(UserItem ui){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserReloaded", "user:"+ui.getUserID());
	    	updateUser(ui);
	    }
	    
	    public void onUserImageLoaded(UserItem ui){
	    	Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "user:"+ui.getUserID());
	    	updateUser(ui);
	    }    
	}
	
	
	/**
	 * For a new, changed or ended call whose contact comes from the internal source, the contact's
	 * entry ID is parsed as a user ID and that user's row refreshed; other call events are
	 * ignored.
	 */
	private class CallCallBack implements ICallManager{
		
		public void OnEventCallDestroyed(CallEntry ce, boolean bln, boolean bln1) {
			if(ce.getAssociatedContact() != null && ce.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
				// parseInt throws NumberFormatException when the entry ID is not numeric.
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ce.getAssociatedContact().getEntryID()));
				updateUser(ui);
			}
		}
		
		public void OnEventCallStateChanged(CallEntry ce, int i, int j) {
			if(ce.getAssociatedContact() != null && ce.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ce.getAssociatedContact().getEntryID()));
				updateUser(ui);
			}
		}
		
		public void OnEventCallInformationChanged(CallEntry ce) {
			
		}
		
		public void OnEventCallConnectionIDChanged(CallEntry ce) {
			
		}
		
		public void OnEventNewCall(CallEntry ce) {
			if(ce.getAssociatedContact() != null && ce.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ce.getAssociatedContact().getEntryID()));
				updateUser(ui);
			}
		}
		
		@Override
		public boolean RequestProceedCallTransfer(long l) {
			return false;
		}
		
		public void OnEventOperationModeChanged(int i) {
			
		}
	}
	
	/**
	 * Only a loaded contact image refreshes that contact's row; updates, additions and removals
	 * change nothing here.
	 */
	private class ContactCallBack implements IContactListener{		
		public void contactImageLoaded(ContactItem ci) {
			SearchResultRootNode root = (SearchResultRootNode)resultTree.getModel().getRoot();		
			SearchResultNode ucn = root.getChildNode(ci);
			if(ucn != null){
				TreePath treePath = new TreePath(new Object[] { root, ucn });
				resultTree.getModel().valueForPathChanged(treePath, ucn);			
			}					
		}
		
		public void contactUpdated(ContactItem ci) {
			
		}
		
		public void contactAdded(ContactItem ci) {
			
		}
		
		public void contactRemoved(int source, String entryID) {
			
		}		
	}
	
	
	/**
	 * Forces in-string matching and enables the button without a key event, then clicks it; if a
	 * search is still running, that click stops it and clears the list instead of starting a new
	 * one.
	 */
	public void startSearch(String email){
		txtSearch.setText(email);
		rbtInString.setSelected(true);
		rbtFullWord.setSelected(false);
		btnSearch.setEnabled(true);
		btnSearch.doClick();
	}
	
	
}
