/*
 * Builds a directory search panel: a left pane of scope checkboxes and a right pane that stacks
 * either a simple or an advanced query form above a results table, a status label and a row of
 * buttons. A search, started by startSearch or by a form's search button through actionPerformed,
 * sums the ticked checkboxes into a scope bit set, relabels both forms' search buttons to stop and
 * starts a ServerSearchThread that feeds the table model and this panel. As a search listener this
 * panel gets searchResultFound to update the running count and searchFinished to restore the
 * buttons, so the buttons' action command ("search" or "stop") is the shared state that records
 * whether a search runs. Checkbox choices persist in client settings under "searchOptions", and
 * mouse handlers on the table place calls, open menus and show hover tips.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.internaldirectory.IMXUserTip;
import evralio.vsl.ui.myportal.directories.internaldirectory.InternalUserTip;
import evralio.vsl.ui.myportal.directories.internaldirectory.UserTip;
import evralio.vsl.ui.myportal.favorite.ContactTip;
import evralio.vsl.ui.myportal.toolsbar.IMXStatusBar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class ComponentSearchDirectory extends JPanel implements
		ActionListener, ISearchListener {
	/**
	 * Outer horizontal split with the scope panel on the left and rightPane on the right; a
	 * divider location of 0 hides the options and 200 shows them.
	 */
	private JSplitPane splitPane;
	private SimpleSearchFieldPanel ssfp;
	private AdvSearchFieldPanel asfp;
	private ScopePanel scopePnl;
	/**
	 * Most recently started search, replaced by each new one; the stop branches and searchFinished
	 * act on it, and it is null until the first search.
	 */
	private ServerSearchThread _serverThread;
	private SearchResultPanel resultPnl;
	private ButtonPanel btnPanel;
	/**
	 * Vertical split whose top is either assfp (advanced form, divider 275) or ssfp (simple form,
	 * divider 50); the mode toggle compares getTopComponent with assfp to tell which is showing.
	 */
	private JSplitPane rightPane;
	private JScrollPane assfp;
	/**
	 * Values accepted by setMode; any other value leaves the layout as it is.
	 */
	public static final int MODE_ADV = 0;
	public static final int MODE_SIMPLE = 1;
	/**
	 * Values accepted by setOptions; they move the outer divider to 200 or 0.
	 */
	public static final int SHOW_OPTION = 0;
	public static final int HIDE_OPTION = 1;
	/**
	 * Passed to the result model and carried into instances made by clone.
	 */
	private boolean xmppOnly = false;
	/**
	 * Hover tip for rows that are not internal users; userTip serves internal rows, and mouseMoved
	 * shows one while hiding the other.
	 */
	private ContactTip tip = new ContactTip();
	private UserTip userTip;

	/**
	 * Always uses an IMXUserTip. The build order matters: asfp and btnPanel must exist before
	 * SearchResultPanel is created, because its constructor reads asfp.getLimit() and adds
	 * btnPanel to itself.
	 */
	public ComponentSearchDirectory(boolean xmppOnly) {
		userTip = new IMXUserTip();
		this.xmppOnly = xmppOnly;
		splitPane = new JSplitPane();
		scopePnl = new ScopePanel();
		scopePnl.setPreferredSize(new Dimension(200, 400));
		splitPane.setLeftComponent(scopePnl);
		splitPane.setOpaque(false);
		splitPane.setDividerLocation(200);

		rightPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		ssfp = new SimpleSearchFieldPanel(this);
		asfp = new AdvSearchFieldPanel(this);

		btnPanel = new ButtonPanel();

		// Built last among the panels since its constructor depends on asfp, btnPanel and xmppOnly
		// already being set.
		resultPnl = new SearchResultPanel();

		// 275 matches the advanced form, which is the first top component.
		rightPane.setDividerLocation(275);
		assfp = new JScrollPane(asfp);
		assfp.setOpaque(false);

		asfp.setPreferredSize(new Dimension(700, 265));
		assfp.getViewport().setPreferredSize(new Dimension(700, 275));
		assfp.getViewport().setOpaque(false);
		asfp.setOpaque(false);
		assfp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		assfp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		rightPane.setTopComponent(assfp);
		rightPane.setBottomComponent(resultPnl);
		rightPane.setOpaque(false);
		rightPane.setBorder(null);
		rightPane.setMinimumSize(new Dimension(400, 40));

		splitPane.setRightComponent(rightPane);

		setOpaque(false);
		// With a null layout the split pane has no size until the resize listener below stretches
		// it to the panel's full bounds on each resize.
		setLayout(null);
		add(splitPane);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				splitPane.setBounds(0, 0, getWidth(), getHeight());
				splitPane.updateUI();
			}
		});

		// Clear-history is shown only in simple mode, and the panel starts in advanced mode,
		// matching setMode(MODE_ADV).
		btnPanel.btnClearHistory.setVisible(false);

	}

	/**
	 * Same layout as the other constructor, except that the tip type for internal users depends on
	 * Controller.systemType.
	 */
	public ComponentSearchDirectory(JFrame parent,boolean xmppOnly) {
		
		if (Controller.systemType == 9) {
			userTip = new IMXUserTip();
		} else {
			userTip = new InternalUserTip();
		}
		this.xmppOnly = xmppOnly;
		splitPane = new JSplitPane();
		scopePnl = new ScopePanel();
		scopePnl.setPreferredSize(new Dimension(200, 400));
		splitPane.setLeftComponent(scopePnl);
		splitPane.setOpaque(false);
		splitPane.setDividerLocation(200);

		rightPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		ssfp = new SimpleSearchFieldPanel(this);
		asfp = new AdvSearchFieldPanel(this);
		btnPanel = new ButtonPanel();

		resultPnl = new SearchResultPanel();

		rightPane.setDividerLocation(275);
		assfp = new JScrollPane(asfp);
		assfp.setOpaque(false);

		asfp.setPreferredSize(new Dimension(700, 265));
		assfp.getViewport().setPreferredSize(new Dimension(700, 275));
		assfp.getViewport().setOpaque(false);
		asfp.setOpaque(false);
		assfp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		assfp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		rightPane.setTopComponent(assfp);
		rightPane.setBottomComponent(resultPnl);
		rightPane.setOpaque(false);
		rightPane.setBorder(null);
		rightPane.setMinimumSize(new Dimension(400, 40));

		splitPane.setRightComponent(rightPane);

		setOpaque(false);
		setLayout(null);
		add(splitPane);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				splitPane.setBounds(0, 0, getWidth(), getHeight());
				splitPane.updateUI();
			}
		});

		btnPanel.btnClearHistory.setVisible(false);

	}

	/**
	 * Makes a fresh, empty instance through the second constructor; only xmppOnly is carried over,
	 * not results, mode or history.
	 */
	public Object clone(JFrame parent) {
		return new ComponentSearchDirectory(parent,xmppOnly);
	}

	/**
	 * Runs a simple search for txt: it shows the simple form, builds the scope from the
	 * checkboxes, flips the buttons to stop and starts the server thread. Full-word matching is
	 * always off here, whatever _chkFullWord shows.
	 */
	public void startSearch(String txt) {
		rightPane.setTopComponent(ssfp);
		rightPane.setDividerLocation(50);
		resultPnl.model.clear();
		// A limit of 0 is used here, while the advanced search passes asfp.getLimit() instead.
		resultPnl.model.setLimit(0);

		// scope is a bit set of the directories to search
		int scope = 0;

		if (scopePnl._chkInternal.isSelected()) {
			scope += 1;
		}
		if (scopePnl._chkPersonal.isSelected()) {
			scope += 2;
			scope += 16;
			scope += 64;
		}
		if (scopePnl._chkExternal.isSelected()) {
			scope += 4;
		}
		if (scopePnl._chkExternalOffline.isSelected()) {
			scope += 8;
		}
		if (scopePnl._chkSystem.isSelected()) {
			scope += 512;
		}
		// With no directory ticked no thread starts and the buttons keep their search label.
		if (scope == 0) {
			resultPnl.model.clear();
			return;
		}

		// Both forms' buttons are switched so that either one can stop the running search,
		// whichever form is on screen.
		ssfp.getBtnSearch().setEnabled(true);
		ssfp.getBtnSearch().setText(
				Controller.getInstance().getDictionary()
						.getPhrase("windows_traypop_voicemail_stop"));
		ssfp.getBtnSearch().setActionCommand("stop");

		asfp.getBtnSearch().setEnabled(true);
		asfp.getBtnSearch().setText(
				Controller.getInstance().getDictionary()
						.getPhrase("windows_traypop_voicemail_stop"));
		asfp.getBtnSearch().setActionCommand("stop");

		// Records the query in the simple form's history and shows it as the current text.
		ssfp.getSearchList().addItem(txt);
		ssfp.getSearchList().setCurrentText(txt);

		_serverThread = new ServerSearchThread(txt, false, scope);
		_serverThread.setName("ServerSearchDirectoryLoader");
		// The model is registered before this panel; both receive results from the thread.
		_serverThread.addSearchListener(resultPnl.model);
		_serverThread.addSearchListener(this);
		_serverThread.start();
		// Blocks the calling thread for half a second after the start; an interruption is silently
		// ignored.
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
	}

	/**
	 * Switches the top of rightPane between the two forms, using the same dividers and
	 * clear-history visibility as the toggle button in actionPerformed.
	 */
	public void setMode(int mode) {
		if (mode == MODE_ADV) {
			rightPane.setTopComponent(assfp);
			rightPane.setDividerLocation(275);
			btnPanel.btnClearHistory.setVisible(false);
		} else if (mode == MODE_SIMPLE) {
			rightPane.setTopComponent(ssfp);
			rightPane.setDividerLocation(50);
			btnPanel.btnClearHistory.setVisible(true);
		}
	}

	public void setOptions(int mode) {
		if (mode == SHOW_OPTION) {
			splitPane.setDividerLocation(200);
		} else if (mode == HIDE_OPTION) {
			splitPane.setDividerLocation(0);
		}
	}

	/**
	 * Exposes the inner results table and model so outside code can read or act on the results.
	 */
	public CustomTable getResultTable() {
		return resultPnl.tbl;
	}

	public ButtonPanel getButtonPanel() {
		return btnPanel;
	}

	public SearchDirectoryModel getSearchResultModel() {
		return resultPnl.model;
	}

	/**
	 * Results area: the table, an optional contact status bar, the status label and the shared
	 * ButtonPanel, laid out by hand on each resize; it also handles clicks and hover tips on the
	 * table.
	 */
	private class SearchResultPanel extends JPanel implements
			MouseListener, MouseMotionListener {
		private CustomTable tbl;
		private SearchDirectoryModel model;
		private SFGLabel lblStatus;
		private JScrollPane sp;
		private IMXStatusBar statusBar;

		public SearchResultPanel() {
			tbl = new CustomTable();
			// Reads the advanced form's limit, so asfp must already be built by the outer
			// constructor.
			model = new SearchDirectoryModel(asfp.getLimit(),xmppOnly);
			
			tbl.addMouseListener(SearchResultPanel.this);
			tbl.addMouseMotionListener(SearchResultPanel.this);
			tbl.setKeepWidth(true);
			tbl.setKeepOrder(true);
			tbl.setName("TBLSearch");

			tbl.setModel(model);
			tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			sp = new JScrollPane(tbl);
			tbl.setDragEnabled(true);
			// Enables dragging rows out of the table through SearchDNDHandle.
			tbl.setTransferHandler(new SearchDNDHandle());
			tbl.setOpaque(false);
			sp.setOpaque(false);
			sp.getViewport().setOpaque(false);

			// Hidden until a search starts or reports results.
			lblStatus = new SFGLabel(Controller.getInstance().getDictionary()
					.getPhrase("directory_searching_result", "0"));
			lblStatus.setVisible(false);

			statusBar = new IMXStatusBar(IMXStatusBar.MODE_CONTACT);
			
			setLayout(null);
			add(sp);
			add(statusBar);
			add(lblStatus);
			add(btnPanel);

			// Example at height 500 with the status bar branch: table height 370, status bar at y
			// 380, label at y 410, buttons at y 440 with height 50. In the other branch the table
			// gets 400 and the status bar is hidden.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					if (Controller.systemType == 9) {
						sp.setBounds(0, 0, getWidth() - 20, getHeight() - 130);
						statusBar.setVisible(true);
						statusBar
								.setBounds(0, getHeight() - 120,
										getWidth() - 20, 30);
					} else {
						statusBar.setVisible(false);
						sp.setBounds(0, 0, getWidth() - 20, getHeight() - 100);
					}
					sp.updateUI();
					
					lblStatus
							.setBounds(0, getHeight() - 90, getWidth() - 20, 20);
					btnPanel.setBounds(0, getHeight() - 60, getWidth() - 20, 50);
					updateUI();
				}
			});

			// When this flag is false the column titled by the "xmppid" phrase is hidden.
			if (!Versions.V2R7_FROZEN) {
				tbl.hideUnnededColumn(Controller.getInstance().getDictionary()
						.getPhrase("xmppid"));
			}
		}

		/**
		 * A single right-click or a double-click on exactly one selected row acts on the selected
		 * cell: text that TypeCasting accepts as a phone number is dialed, and any other cell
		 * opens a SearchMenu for that row.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 1) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					if (tbl.getSelectedRowCount() == 1) {
						int selectedRow = tbl.getSelectedRow();
						int selectedColumn = tbl.getSelectedColumn();
						String strNumber = tbl.getValueAt(selectedRow,
								selectedColumn).toString();
						if (TypeCasting.isPhoneNumber(strNumber)) {
							Controller.getInstance().getCallManager().makeCall(
									strNumber, true,
									Application.getInstance().getMainWindow(),
									Application.getInstance().getMainWindow());
						} else {
							int row = tbl.getSelectedRow();
							ContactItem item = model.getRow(row);
							SearchMenu _popup = new SearchMenu(item, model);
							_popup.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			}
			// Double-click does the same as right-click but with any mouse button.
			if (e.getClickCount() == 2) {

				if (tbl.getSelectedRowCount() == 1) {
					int selectedRow = tbl.getSelectedRow();
					int selectedColumn = tbl.getSelectedColumn();
					String strNumber = tbl.getValueAt(selectedRow,
							selectedColumn).toString();
					if (TypeCasting.isPhoneNumber(strNumber)) {
						Controller.getInstance().getCallManager().makeCall(
								strNumber, true,
								Application.getInstance().getMainWindow(),
								Application.getInstance().getMainWindow());
					} else {
						int row = tbl.getSelectedRow();
						ContactItem item = model.getRow(row);
						SearchMenu _popup = new SearchMenu(item, model);
						_popup.show(e.getComponent(), e.getX(), e.getY());
					}
				} else {
					// Leaves before the status bar update when the double-click does not hit
					// exactly one selected row.
					return;
				}
			}

			// A single click with one selected row points the status bar at that entry; internal
			// entries are resolved to a UserItem first.
			int[] rSelected = tbl.getSelectedRows();
			if (e.getClickCount() == 1 && rSelected.length == 1) {
				int row = tbl.getSelectedRow();
				ContactItem item = model.getRow(row);
				if (item != null && item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					// Internal entries must carry a numeric entry ID, since it is parsed with
					// Integer.parseInt to look up the user.
					UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
					
					statusBar.setTarget(ui);
				} else {
					statusBar.setTarget(item);
				}
			}

		}

		public void mouseEntered(MouseEvent e) {
		}

		/**
		 * Leaving the table hides whichever tip is open.
		 */
		public void mouseExited(MouseEvent e) {
			if (tip.isVisible()) {
				tip.setVisible(false);
			}
			if (userTip != null && userTip.isVisible()) {
				userTip.setVisible(false);
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent arg0) {

		}

		/**
		 * Tips appear only while the pointer's x is less than the width of column 1; anywhere else
		 * both tips are hidden.
		 */
		public void mouseMoved(MouseEvent e) {
			if (e.getX() < tbl.getColumnModel().getColumn(1).getWidth()) {
				int row = tbl.findRowAt(e.getX(), e.getY());
				// The row from findRowAt is used directly as an index into the model's data
				// vector.
				ContactItem ci = (ContactItem) (Object) model.getDataVector().get(row);
				if (ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
					// For internal users both tips get the item, but only userTip is made visible;
					// the contact tip is hidden.
					tip.setItem(ci);
					if (userTip != null) {
						userTip.setItem(ui);
					}
					if (tip.isVisible()) {
						tip.setVisible(false);
					}
					if (userTip != null && !userTip.isVisible()) {
						userTip.setVisible(true);
					}
					// Both tips sit 10 pixels right of and below the pointer on screen.
					int x = e.getXOnScreen();
					int y = e.getYOnScreen();
					y += 10;
					x += 10;
					tip.setLocation(x, y);
					if (userTip != null) {
						userTip.setLocation(x, y);
					}
				} else if (ci != null) {
					tip.setItem(ci);
					tip.setLocation(e.getXOnScreen() + 10, e.getYOnScreen() + 10);
					if (!tip.isVisible()) {
						tip.setVisible(true);
					}
					if (userTip != null && userTip.isVisible()) {
						userTip.setVisible(false);
					}
				} else {
					if (tip.isVisible()) {
						tip.setVisible(false);
					}
					if (userTip != null && userTip.isVisible()) {
						userTip.setVisible(false);
					}
				}
			} else {
				if (tip.isVisible()) {
					tip.setVisible(false);
				}
				if (userTip != null && userTip.isVisible()) {
					userTip.setVisible(false);
				}
			}
		}
	}

	/**
	 * Scope checkboxes; their state is loaded from and saved to the client setting "searchOptions"
	 * on every change.
	 */
	private class ScopePanel extends JPanel implements ActionListener {
		private JCheckBox _chkFullWord;
		private JCheckBox _chkInternal;
		private JCheckBox _chkSystem;
		private JCheckBox _chkPersonal;
		private JCheckBox _chkExternal;
		private JCheckBox _chkExternalOffline;

		/**
		 * Encodes the boxes for storage with bits that differ from the search scope: internal 2,
		 * personal 4, external 8, external offline 16, system 32. For example, internal plus
		 * system gives 34. Full-word matching is not included.
		 */
		public int getOptionVal() {
			int val = 0;

			if (_chkInternal.isSelected()) {
				val += 2;
			}
			if (_chkPersonal.isSelected()) {
				val += 4;
			}
			if (_chkExternal.isSelected()) {
				val += 8;
			}

			if (_chkExternalOffline.isSelected()) {
				val += 16;
			}

			if (_chkSystem.isSelected()) {
				val += 32;
			}
			return val;
		}

		/**
		 * Reverse of getOptionVal, e.g. val 10 = 8 + 2 selects external and internal and clears
		 * the rest. setSelected fires no ActionEvent, so loading does not save the setting again.
		 */
		public void setOptionVal(int val) {
			Controller.getInstance().getLogger().LogStandard(
					getClass(),
					"setOptionVal",
					"val is:" + val + "," + ((val & 32) == 32) + ","
							+ ((val & 16) == 16) + "," + ((val & 8) == 8)
							+ "," + ((val & 4) == 4) + "," + ((val & 2) == 2));
			_chkSystem.setSelected((val & 32) == 32);
			_chkExternalOffline.setSelected((val & 16) == 16);
			_chkExternal.setSelected((val & 8) == 8);
			_chkPersonal.setSelected((val & 4) == 4);
			_chkInternal.setSelected((val & 2) == 2);

		}

		/**
		 * Builds the labels and checkboxes in one GridBag column, then applies the stored options;
		 * setOptionVal must come after every checkbox exists.
		 */
		public ScopePanel() {
			setOpaque(false);
			ImageIcon searchIcon = (ImageIcon) UIManager
					.getIcon("SearchDialog.serachIcon");
			SFGLabel lblOption = new SFGLabel(Controller.getInstance()
					.getDictionary().getPhrase("directory_search_options"),
					searchIcon, JLabel.LEFT);
			_chkFullWord = new JCheckBox(Controller.getInstance()
					.getDictionary().getPhrase(
							"directory_search_match_full"));
			_chkFullWord.setOpaque(false);
			_chkFullWord.setSelected(false);

			_chkInternal = new JCheckBox(Controller.getInstance()
					.getDictionary().getPhrase(
							"components_internal_directory"));
			_chkInternal.setOpaque(false);

			// Label is a fixed string, not a dictionary phrase like the others.
			_chkSystem = new JCheckBox("System Directory");
			_chkSystem.setOpaque(false);

			_chkPersonal = new JCheckBox(Controller.getInstance()
					.getDictionary().getPhrase(
							"components_personal_directory"));
			_chkPersonal.setOpaque(false);

			_chkExternal = new JCheckBox(Controller.getInstance()
					.getDictionary().getPhrase(
							"components_company_directory"));
			_chkExternal.setOpaque(false);
			
			_chkExternalOffline = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("external_offline"));
			_chkExternalOffline.setOpaque(false);

			// _chkFullWord gets no listener, so its state is not saved.
			_chkInternal.addActionListener(ScopePanel.this);
			_chkSystem.addActionListener(ScopePanel.this);
			_chkPersonal.addActionListener(ScopePanel.this);
			_chkExternal.addActionListener(ScopePanel.this);
			_chkExternalOffline.addActionListener(ScopePanel.this);

			setLayout(new GridBagLayout());
			// One constraints object is reused for every row, so weightx 0.6 from row 1 stays in
			// force for all later rows.
			GridBagConstraints c = new GridBagConstraints();
			// first row
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(lblOption, c);

			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0.6;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(new SFGLabel(" "), c);

			c.gridx = 0;
			c.gridy = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkFullWord, c);

			c.gridx = 0;
			c.gridy = 3;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(new SFGLabel("   "), c);

			c.gridx = 0;
			c.gridy = 4;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkInternal, c);
			
			c.gridx = 0;
			c.gridy = 5;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkSystem, c);
			
			c.gridx = 0;
			c.gridy = 6;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkPersonal, c);
			
			c.gridx = 0;
			c.gridy = 7;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkExternal, c);

			
			c.gridx = 0;
			c.gridy = 8;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_chkExternalOffline, c);
			

			c.gridx = 0;
			c.gridy = 9;
			// The last filler label takes all spare height, which keeps the checkboxes at the top.
			c.weighty = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(new SFGLabel(" "), c);

			setMinimumSize(new Dimension(0, 0));

			// Restores the saved checkbox state through setOptionVal.
			int val = Application.getInstance().getClientSettings().getInt(
					"searchOptions");
			setOptionVal(val);
		}

		/**
		 * Any change to the five scope boxes writes the encoded value and saves the settings at
		 * once.
		 */
		public void actionPerformed(ActionEvent e) {
			int val = getOptionVal();
			Controller.getInstance().getLogger().LogStandard(getClass(),
					"actionPerformed", "getVal called:" + val);
			Application.getInstance().getClientSettings()
					.setInt("searchOptions", val);
			Application.getInstance().getClientSettings().save();
		}
	}

	/**
	 * Dispatches by event source: the search buttons of both forms, then the options, mode and
	 * clear-history buttons. Synchronized with the search listener callbacks, so the button
	 * relabeling does not interleave with them.
	 */
	public synchronized void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == ssfp.getBtnSearch()) {
			// The action command tells whether a search is running: "search" starts one and
			// anything else stops the current thread.
			if (ssfp.getBtnSearch().getActionCommand().equals("search")) {
				resultPnl.lblStatus.setVisible(true);
				resultPnl.lblStatus.setText(Controller.getInstance()
						.getDictionary().getPhrase(
								"directory_searching_result", "0"));

				resultPnl.model.clear();

				ssfp.getSearchList().addItem(
						ssfp.getSearchList().getCurrentText());
				ssfp.getSearchList().requestFocus();
				ssfp.getSearchList().selectAll();

				// Same scope bits as in startSearch.
				int scope = 0;

				if (scopePnl._chkInternal.isSelected()) {
					scope += 1;
				}
				if (scopePnl._chkPersonal.isSelected()) {
					scope += 2;
					scope += 16;
					scope += 64;
					
				}
				if (scopePnl._chkExternal.isSelected()) {
					scope += 4;
				}
				
				if (scopePnl._chkExternalOffline.isSelected()) {
					scope += 8;
				}
				
				if (scopePnl._chkSystem.isSelected()) {
					scope += 512;
				}

				if (scope == 0) {
					resultPnl.model.clear();
					resultPnl.lblStatus.setText(Controller
							.getInstance()
							.getDictionary()
							.getPhrase(
									"directory_search_result",
									"0"));
					return;
				}

				ssfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"windows_traypop_voicemail_stop"));
				ssfp.getBtnSearch().setActionCommand("stop");

				asfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"windows_traypop_voicemail_stop"));
				asfp.getBtnSearch().setActionCommand("stop");

				// Uses the simple form's current text and the full-word checkbox.
				_serverThread = new ServerSearchThread(ssfp.getSearchList()
						.getCurrentText(), scopePnl._chkFullWord.isSelected(),
						scope);
				_serverThread.setName("ServerSearchDirectoryLoader");
				_serverThread.addSearchListener(resultPnl.model);
				_serverThread.addSearchListener(this);
				_serverThread.start();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			} else {
				// Stops the current thread if there is one and puts both buttons back to search,
				// whichever form was used.
				if (_serverThread != null) {
					_serverThread.stopSearch();
				}
				ssfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"components_directories_search"));
				ssfp.getBtnSearch().setActionCommand("search");

				asfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"components_directories_search"));
				asfp.getBtnSearch().setActionCommand("search");
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		} else if (evt.getSource() == asfp.getBtnSearch()) {
			// Advanced search: like the simple branch, but it sets the model's limit and sends the
			// form's keys with that limit.
			if (asfp.getBtnSearch().getActionCommand().equals("search")) {
				resultPnl.lblStatus.setVisible(true);
				resultPnl.lblStatus.setText(Controller.getInstance()
						.getDictionary().getPhrase(
								"directory_searching_result", "0"));
				resultPnl.model.clear();
				resultPnl.model.setLimit(asfp.getLimit());

				int scope = 0;
				if (scopePnl._chkInternal.isSelected()) {
					scope += 1;
				}
				if (scopePnl._chkPersonal.isSelected()) {
					scope += 2;
					scope += 16;
					scope += 64;
				}
				if (scopePnl._chkExternal.isSelected()) {
					scope += 4;
				}
				
				if (scopePnl._chkExternalOffline.isSelected()) {
					scope += 8;
				}
				
				if (scopePnl._chkSystem.isSelected()) {
					scope += 512;
				}

				if (scope == 0) {
					resultPnl.model.clear();
					resultPnl.lblStatus.setText(Controller
							.getInstance()
							.getDictionary()
							.getPhrase(
									"directory_search_result",
									"0"));
					return;
				}

				ssfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"windows_traypop_voicemail_stop"));
				ssfp.getBtnSearch().setActionCommand("stop");

				asfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"windows_traypop_voicemail_stop"));
				asfp.getBtnSearch().setActionCommand("stop");

				_serverThread = new ServerSearchThread(asfp.getKeys(),
						scopePnl._chkFullWord.isSelected(), scope, asfp
								.getLimit());
				_serverThread.setName("ServerSearchDirectoryLoader");
				_serverThread.addSearchListener(resultPnl.model);
				_serverThread.addSearchListener(this);
				_serverThread.start();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			} else {
				if (_serverThread != null) {
					_serverThread.stopSearch();
				}

				ssfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"components_directories_search"));
				ssfp.getBtnSearch().setActionCommand("search");

				asfp.getBtnSearch().setText(
						Controller.getInstance().getDictionary().getPhrase(
								"components_directories_search"));
				asfp.getBtnSearch().setActionCommand("search");
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		} else if (evt.getSource() == btnPanel.btnHideLeftPanel) {
			// A divider at 5 pixels or less counts as hidden, so the click reopens it at 200;
			// otherwise it collapses to 0.
			if (splitPane.getDividerLocation() <= 5) {
				splitPane.setDividerLocation(200);
			} else {
				splitPane.setDividerLocation(0);
			}
		} else if (evt.getSource() == btnPanel.btnSimpleAdv) {
			// Toggles between forms; clear-history is visible only in simple mode, where the
			// history list is shown.
			if (rightPane.getTopComponent() == assfp) {
				rightPane.setTopComponent(ssfp);
				rightPane.setDividerLocation(50);
				btnPanel.btnClearHistory.setVisible(true);
			} else {
				rightPane.setTopComponent(assfp);
				rightPane.setDividerLocation(275);
				btnPanel.btnClearHistory.setVisible(false);
			}
		} else if (evt.getSource() == btnPanel.btnClearHistory) {
			// Empties the stored history under "search_his" and the simple form's list together.
			Application.getInstance().getClientSettings().setVector(
					"search_his", new Vector<String>());
			ssfp.clearHistory();
		}
	}

	/**
	 * Only acts when the current thread reports completion, so a callback with no thread, or one
	 * still running, leaves the buttons as they are. The final count is the table's row count.
	 */
	public synchronized void searchFinished() {
		if (_serverThread != null && _serverThread.isSearchFinished()) {
			ssfp.getBtnSearch().setText(
					Controller.getInstance().getDictionary().getPhrase(
							"components_directories_search"));
			ssfp.getBtnSearch().setActionCommand("search");

			asfp.getBtnSearch().setText(
					Controller.getInstance().getDictionary().getPhrase(
							"components_directories_search"));
			asfp.getBtnSearch().setActionCommand("search");
			resultPnl.lblStatus.setVisible(true);
			resultPnl.lblStatus.setText(Controller.getInstance().getDictionary()
					.getPhrase("directory_search_result",
							resultPnl.tbl.getRowCount() + ""));
		}
	}

	/**
	 * Shows the running count from the table's row count rather than from the reported item.
	 */
	public synchronized void searchResultFound(ContactItem ci) {
		resultPnl.lblStatus.setVisible(true);
		resultPnl.lblStatus.setText(Controller.getInstance().getDictionary()
				.getPhrase("directory_searching_result",
						resultPnl.tbl.getRowCount() + ""));
	}

	/**
	 * Bottom row of buttons, right-aligned by hand; the outer panel listens to three of them.
	 */
	public class ButtonPanel extends JPanel {
		private JToggleButton btnHideLeftPanel;
		private JToggleButton btnSimpleAdv;
		private JToggleButton btnClearHistory;
		private JButton btnOk;

		public ButtonPanel() {
			setLayout(null);
			btnHideLeftPanel = new JToggleButton(Controller.getInstance()
					.getDictionary().getPhrase("options"));
			btnSimpleAdv = new JToggleButton(Controller.getInstance()
					.getDictionary().getPhrase("advanced"));
			btnClearHistory = new JToggleButton(Controller.getInstance()
					.getDictionary().getPhrase(
							"directory_search_clear_history"));
			btnOk = new JButton(Controller.getInstance().getDictionary()
					.getPhrase("generic_ok"));
			// The OK button is hidden and has no listener here; callers reach it through
			// getOkButton.
			btnOk.setVisible(false);
			setOpaque(false);
			add(btnHideLeftPanel);
			add(btnSimpleAdv);
			add(btnClearHistory);
			add(btnOk);

			btnHideLeftPanel.addActionListener(ComponentSearchDirectory.this);
			btnSimpleAdv.addActionListener(ComponentSearchDirectory.this);
			btnClearHistory.addActionListener(ComponentSearchDirectory.this);
			// Example for width 600: OK at x 190, options at 290, mode at 390, and clear-history
			// at 490 with width 110, ending at the right edge.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					btnOk.setBounds(getWidth() - 410, 10, 90, 30);
					btnHideLeftPanel.setBounds(getWidth() - 310, 10, 90, 30);
					btnSimpleAdv.setBounds(getWidth() - 210, 10, 90, 30);
					btnClearHistory.setBounds(getWidth() - 110, 10, 110, 30);
				}
			});
		}
		
		public JButton getOkButton(){
			return btnOk;
		}
	}

	/**
	 * Moves keyboard focus to the simple form's search field.
	 */
	public void focusTextBox() {
		ssfp.getSearchList().requestFocus();
	}

	/**
	 * Hides both hover tips, for callers outside the table's mouse handlers.
	 */
	public void hideTip() {
		tip.setVisible(false);
		if (userTip != null) {
			userTip.setVisible(false);
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

}
