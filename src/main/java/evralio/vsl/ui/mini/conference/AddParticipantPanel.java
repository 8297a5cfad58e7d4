package evralio.vsl.ui.mini.conference;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.model.ParticipantSearchModel;
import evralio.vsl.ui.mini.conference.renderers.SearchResultCellRenderer;
import evralio.vsl.ui.myportal.conference.dialog.PhoneNumSelectionDialog;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class AddParticipantPanel extends JPanel implements ComponentListener, ActionListener
{
	/** add panel title */
	public SFGLabel lblTitle;

	/** conference model the participant is to be added to */
	private ConferenceModel confModel;

	/** button to add manual participant */
	private ColorBorderButton btnAddManually;

	/** button to add participant by search */
	private ColorBorderButton btnAddBySearch;

	/**
	 * panel to contain 'add manual participant' inputs (name, number, pin,
	 * email)
	 */
	private AddManuallyPanel manualPanel;

	/** panel to contain search inputs an a table to populate with the results */
	private AddBySsearchPanel seachPanel;

	/** btnAdd - add the participant entered or chosen to the conference */
	private ColorBorderButton btnAdd;

	/** btnCancel - cancel and goBack */
	private ColorBorderButton btnCancel;

	/** 0 - manual, 1 - search/directory */
	private int selectedIndex = 1;

	/** if true attempt to save new conference to database */
	private boolean saveNow = false;

	/** One parameter constructor to instantiate objects and prepare things. */
	public AddParticipantPanel(ConferenceModel confModel)
	{
		this.confModel = confModel;
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_title"));
		lblTitle.setFont(lblTitle.getFont().deriveFont(16f).deriveFont(Font.BOLD));
		btnAddManually = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("new_participant"));
		btnAddManually.setRd(3);
		btnAddManually.setToolTipText(Controller.getInstance().getDictionary().getPhrase("new_participant"));
		btnAddBySearch = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("dir_list_part"));
		btnAddBySearch.setRd(3);
		btnAddBySearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("dir_list_part"));
		manualPanel = new AddManuallyPanel();
		seachPanel = new AddBySsearchPanel();
		btnAdd = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnAdd.setRd(3);
		btnAdd.setEnabled(false);
		btnAdd.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		btnCancel.setRd(3);
		btnCancel.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		btnAddManually.addActionListener(this);
		btnAddBySearch.addActionListener(this);
		btnAdd.addActionListener(this);
		btnCancel.addActionListener(this);
		// With no layout manager, every position comes from setPos and the sub-panels' setBounds.
		// Both run again on every resize.
		this.setLayout(null);
		this.add(lblTitle);
		this.add(btnAddManually);
		// The manual panel is added here, but setPos swaps in the search panel at once because
		// selectedIndex starts at 1.
		this.add(manualPanel);
		this.add(btnAddBySearch);
		this.add(btnAdd);
		this.add(btnCancel);
		this.setOpaque(false);
		this.addComponentListener(this);
		setPos();
	}

	/**
	 * Enables / disables the add button according to the form input or the
	 * search table selection.
	 */
	private void checkEnable()
	{
		if (selectedIndex == 0)
		{
			// Only name and number are required, and whitespace alone does not count. PIN and
			// email may stay empty.
			if (manualPanel.txtName.getText().trim().length() > 0 && manualPanel.txtNumber.getText().trim().length() > 0)
				btnAdd.setEnabled(true);
			else
				btnAdd.setEnabled(false);
		}
		else
		{
			if (seachPanel.searchTable.getSelectedRowCount() > 0)
				btnAdd.setEnabled(true);
			else
				btnAdd.setEnabled(false);
		}
	}

	/** insert participant manually */
	private class AddManuallyPanel extends JPanel
	{
		private SFGLabel lblName;
		private SFGLabel lblNumber;
		private SFGLabel lblPass;
		private SFGLabel lblEmail;

		/** Participant name entry box */
		private JTextField txtName;

		/** Participant number entry box */
		private JTextField txtNumber;

		/** Participant pin entry box */
		private JPasswordField txtPass;

		/** Participant email entry box */
		private JTextField txtEmail;

		public AddManuallyPanel()
		{
			this.setOpaque(false);
			lblName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_name"));
			lblNumber = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number") + ":");
			lblPass = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Password") + ":");
			lblEmail = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_participant_email"));
			txtName = new JTextField();
			txtNumber = new JTextField();
			txtPass = new JPasswordField();
			txtEmail = new JTextField();
			this.setLayout(null);
			txtName.addKeyListener(keyCallback);
			txtNumber.addKeyListener(keyCallback);
			this.add(lblName);
			this.add(lblNumber);
			this.add(lblPass);
			this.add(lblEmail);
			this.add(txtName);
			this.add(txtNumber);
			this.add(txtPass);
			this.add(txtEmail);
		}

		/**
		 * sets the size and position of components according to this
		 * panel's size
		 * 
		 * @param x
		 *            the new x position
		 * @param y
		 *            the new y position
		 * @param w
		 *            the new width
		 * @param h
		 *            the new height
		 */
		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, y, w, h);
			lblName.setBounds(10, 5, 150, 20);
			lblNumber.setBounds(10, 30, 150, 20);
			lblPass.setBounds(10, 55, 150, 20);
			lblEmail.setBounds(10, 80, 150, 20);
			// Labels take a 150 px column at x=10 and fields start at 170, leaving 20 px on the
			// right. With w=400 each field is 210 wide. Rows are 25 px apart.
			txtName.setBounds(170, 5, w - 190, 20);
			txtNumber.setBounds(170, 30, w - 190, 20);
			txtPass.setBounds(170, 55, w - 190, 20);
			txtEmail.setBounds(170, 80, w - 190, 20);
		}
	}

	/** insert participant from a search result */
	private class AddBySsearchPanel extends JPanel implements ActionListener, ISearchListener
	{
		private SFGLabel lblSearch = new SFGLabel();
		private JTextField txtSearch;
		private ColorBorderButton btnSearch;

		/** the table showing the search results */
		private CustomTable searchTable;

		/** search model used by searchTable */
		private ParticipantSearchModel searchModel;

		/** scroll pane controlling searchTable */
		private JScrollPane spSearch;

		/**
		 * the thread used to perform the search (actually created when
		 * searching)
		 */
		private ServerSearchThread _serverThread;

		public AddBySsearchPanel()
		{
			lblSearch.setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
			txtSearch = new JTextField();
			btnSearch = new ColorBorderButton();
			btnSearch.setIcon(UIManager.getIcon("SearchDialog.serachIcon"));
			btnSearch.setActionCommand("SEARCH");
			btnSearch.setEnabled(false);
			btnSearch.setRd(3);
			// AbstractButton ignores presses that come within 1000 ms of the previous one. This
			// keeps a double click from starting and then stopping a search.
			btnSearch.setMultiClickThreshhold(1000L);
			searchModel = new ParticipantSearchModel();
			searchTable = new CustomTable();
			searchTable.setModel(searchModel);
			searchTable.getColumnModel().getColumn(0).setCellRenderer(new SearchResultCellRenderer());
			searchTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			searchTable.setOpaque(false);
			searchTable.setTableHeader(null);
			searchTable.setBorder(null);
			// Single selection matches the add path, which reads only getSelectedRow.
			searchTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			searchTable.addMouseListener(new MouseAdapter()
			{
				public void mouseReleased(MouseEvent evt)
				{
					checkEnable();
				}
			});
			spSearch = new JScrollPane(searchTable);
			spSearch.setBorder(BorderFactory.createEmptyBorder());
			spSearch.setOpaque(false);
			spSearch.getViewport().setOpaque(false);
			this.setOpaque(false);
			this.setLayout(null);
			this.add(lblSearch);
			this.add(txtSearch);
			this.add(btnSearch);
			this.add(spSearch);
			txtSearch.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent evt)
				{
					// Enter fires the button, but doClick on a disabled button sends no action.
					// Blank text therefore never starts a search.
					if (evt.getKeyCode() == KeyEvent.VK_ENTER)
						btnSearch.doClick();
					if (txtSearch.getText().trim().length() > 0)
						btnSearch.setEnabled(true);
					else
						btnSearch.setEnabled(false);
				}
			});
			btnSearch.addActionListener(this);
		}

		/**
		 * sets the size and position of components according to this
		 * panel's size
		 * 
		 * @param x
		 *            the new x position
		 * @param y
		 *            the new y position
		 * @param w
		 *            the new width
		 * @param h
		 *            the new height
		 */
		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, y, w, h);
			lblSearch.setBounds(10, 12, 50, 20);
			txtSearch.setBounds(60, 12, 150, 20);
			btnSearch.setBounds(220, 0, 45, 45);
			{
				// The result list fills everything below the 40 px search row, minus a 10 px left
				// margin.
				spSearch.setBounds(10, 40, this.getWidth() - 10, this.getHeight() - 40);
				try
				{
					spSearch.updateUI();
				}
				catch (Exception e)
				{
				}
			}
		}

		/** performs search by starting the searcher thread */
		public void actionPerformed(ActionEvent evt)
		{
			if (evt.getSource() == btnSearch)
			{
				// Old results are cleared on both start and stop, so the table never mixes two
				// searches.
				searchModel.getDataVector().clear();
				searchModel.fireTableDataChanged();
				if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length() > 0)
				{
					_serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
					_serverThread.setName("ServerSearchDirectoryLoader");
					// Results go straight into the table model. This panel listens only to learn
					// when the search has finished.
					_serverThread.addSearchListener(searchModel);
					_serverThread.addSearchListener(this);
					_serverThread.start();
					// The one button toggles between starting and stopping a search through its
					// action command. searchFinished sets it back to "SEARCH" when the thread ends
					// on its own.
					btnSearch.setActionCommand("STOP");
					try
					{
						Thread.sleep(500);
					}
					catch (Exception e)
					{
					}
				}
				else if (btnSearch.getActionCommand().equals("STOP"))
				{
					_serverThread.stopSearch();
					btnSearch.setActionCommand("SEARCH");
				}
			}
		}

		/**
		 * Results are delivered to searchModel, which is registered separately.
		 */
		public void searchResultFound(ContactItem ci)
		{
		}

		public void searchFinished()
		{
			btnSearch.setActionCommand("SEARCH");
		}

	}

	/** Validation keyboard listener - enables/disables add button */
	private KeyAdapter keyCallback = new KeyAdapter()
	{
		public void keyReleased(KeyEvent evt)
		{
			checkEnable();
		}
	};

	/**
	 * set component positions according to this panel's size, width or if
	 * manual or search locations differ
	 */
	private void setPos()
	{
		if (selectedIndex == 0)
		{
			// Both sub-panels are removed before the active one is added back, so exactly one is
			// ever a child. Removing a component that is not a child does nothing.
			this.remove(manualPanel);
			this.remove(seachPanel);
			this.add(manualPanel);
			lblTitle.setBounds(10, 10, 200, 20);
			btnAddManually.setBounds(10, 30, 300, 50);
			manualPanel.setBounds(10, 80, this.getWidth() - 10, this.getHeight() - 170);
			btnAddBySearch.setBounds(10, 280, 300, 50);
			// Add and Cancel are each 90 wide with a 10 px gap, measured from the right edge. With
			// W=600, Add spans 400..490 and Cancel spans 500..590.
			btnAdd.setBounds(this.getWidth() - 200, this.getHeight() - 40, 90, 40);
			btnCancel.setBounds(this.getWidth() - 100, this.getHeight() - 40, 90, 40);
		}
		else
		{
			this.remove(manualPanel);
			this.remove(seachPanel);
			this.add(seachPanel);
			lblTitle.setBounds(10, 10, 200, 20);
			btnAddManually.setBounds(10, 30, 300, 50);
			btnAddBySearch.setBounds(10, 80, 300, 50);
			// The sub-panel gets height H-170 from y=120, which leaves a 50 px strip at the bottom
			// for the buttons. For example, with H=500 it spans 120..450 and the buttons span
			// 460..500.
			seachPanel.setBounds(10, 120, this.getWidth() - 10, this.getHeight() - 170);
			btnAdd.setBounds(this.getWidth() - 200, this.getHeight() - 40, 90, 40);
			btnCancel.setBounds(this.getWidth() - 100, this.getHeight() - 40, 90, 40);
		}
		// The Add button is re-evaluated after every switch, so it reflects the inputs of the mode
		// now shown.
		checkEnable();
		this.updateUI();
	}

	/* for the componentListener interface */
	public void componentHidden(ComponentEvent evt)
	{
	}

	public void componentMoved(ComponentEvent evt)
	{
	}

	public void componentResized(ComponentEvent evt)
	{
		setPos();
	}

	public void componentShown(ComponentEvent evt)
	{
	}

	/**
	 * Panel buttons action events, triggers navigation according to action,
	 * adding participant
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnAddManually)
		{
			this.selectedIndex = 0;
			setPos();
		}
		else if (evt.getSource() == btnAddBySearch)
		{
			this.selectedIndex = 1;
			setPos();
		}
		else if (evt.getSource() == btnCancel)
		{
			MiniMainWindow mw = ((MiniMainWindow) (Application.getInstance().getMainWindow()));
			mw.getConferencePanel().goBack();
		}
		else if (evt.getSource() == btnAdd)
		{
			// Both modes give the new participant ID 0.
			ConferenceParticipantModel cpm = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), confModel);
			if (selectedIndex == 0)
			{
				/* Add participant */
				cpm.setPartID(0);
				cpm.setPartName(manualPanel.txtName.getText());
				ContactItem ci = new ContactItem("",
					Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
					Controller.getInstance().getUserManager());
				ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
				ci.setContactFirstname(manualPanel.txtName.getText());
				cpm.setContactItem(ci);
				String strPass = new String(manualPanel.txtPass.getPassword());
				// An empty PIN falls back to the conference manager's default password.
				if (strPass.length() > 0)
					cpm.setPin(strPass);
				else
					cpm.setPin(Controller.getInstance().getConferenceManagerNew().getDefaultPassword());
				// Conference types 0 and 1 make the participant outbound, and every other type
				// makes them not outbound. The search branch applies the same rule.
				if (confModel.getConferenceType() == 0
					|| confModel.getConferenceType() == 1)
				{
					cpm.setOutBound(true);
				}
				else
					cpm.setOutBound(false);
				cpm.setDialNum(new PhoneNumber("U" + manualPanel.txtNumber.getText()));
				cpm.setEmail(manualPanel.txtEmail.getText());

				if (new String(manualPanel.txtPass.getPassword()).length() == 0)
					cpm.setPin(Controller.getInstance().getConferenceManagerNew().getDefaultPassword());
				else
					cpm.setPin(new String(manualPanel.txtPass.getPassword()));
				// A number already in the conference closes the panel without adding and without a
				// message. This runs before the capacity check, so a duplicate never reaches it.
				if (confModel.getParticipantByNumber(cpm.getDialNum()) != null)
				{
					MiniMainWindow mw = ((MiniMainWindow) (Application.getInstance().getMainWindow()));
					mw.getConferencePanel().goBack();
					return;
				}
				// Once the room holds MAX_PERROOM_PARTICIPANTS or more, the panel also closes
				// silently.
				if (confModel.getParticipants().size() >= ConferenceManager.MAX_PERROOM_PARTICIPANTS)
				{
					MiniMainWindow mw = ((MiniMainWindow) (Application.getInstance().getMainWindow()));
					mw.getConferencePanel().goBack();
					return;
				}
			}
			else
			{
				/* Add a participant by search */
				if (seachPanel.searchTable.getSelectedRow() < 0)
					return;
				// The selected view row is used directly as an index into the model's data vector.
				// This needs rows in model order, and every row must be a ContactItem.
				ContactItem ci = (ContactItem) seachPanel.searchModel.getDataVector().get(seachPanel.searchTable.getSelectedRow());
				PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(this, ci, false);
				String num = dlg.getPhoneNum();
				PhoneNumber number = new PhoneNumber(num);
				number.setSource(1);

				cpm.setPartID(0);
				cpm.setPartName(ci.getContactFullName());
				cpm.setContactItem(ci);
				cpm.setPin(Controller.getInstance().getConferenceManagerNew().getDefaultPassword());
				if (confModel.getConferenceType() == 0
					|| confModel.getConferenceType() == 1)
				{
					cpm.setOutBound(true);
				}
				else
					cpm.setOutBound(false);
				// Stores where the chosen number sits among the contact's numbers, as well as the
				// number itself.
				cpm.setPhoneIndex(ci.getIndexByPhoneNum(number));
				cpm.setDialNum(number);
				cpm.setEmail(ci.getContactEmail());
			}
			// The conflict check runs against the conference as if one more participant were
			// already in it, and before anything is added. Any conflict aborts the add.
			Vector<ConflictItem> vct = confModel.getConflictListWithOneMorePart();
			Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "Conflict size:" + vct.size());
			if (vct.size() > 0)
			{
				// The phrase may hold literal backslash-n pairs ("\\n" in Java source is a
				// backslash followed by n, not a newline); they are removed before display. After
				// the error the panel stays open with its inputs, so the user can pick again.
				JOptionPane.showMessageDialog(GraphicsTools.getRootDialog(Application.getInstance().getMainWindow()),
					Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict").replace("\\n", ""),
					Controller.getInstance().getDictionary().getPhrase("conference_error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// saveNow decides whether the add is saved immediately. The panel closes only after a
			// successful add.
			if (Controller.getInstance().getConferenceManagerNew().addParticipant(confModel, cpm, saveNow))
			{
				MiniMainWindow mw = ((MiniMainWindow) (Application.getInstance().getMainWindow()));
				mw.getConferencePanel().goBack();
			}
		}
	}

	/**
	 * sets the size and position of components according to this
	 * AddParticipantPanel's size
	 * 
	 * @param x
	 *            the new x position
	 * @param y
	 *            the new y position
	 * @param w
	 *            the new width
	 * @param h
	 *            the new height
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// setPos runs here and also in componentResized, so bounds stay in step with the size
		// however it changes.
		setPos();
	}

	/**
	 * Sets the conference model to be added to
	 * 
	 * @param confModel
	 *            the conference participants are added to
	 */
	public void setConferenceModel(ConferenceModel confModel)
	{
		this.confModel = confModel;
	}

	/**
	 * Clears all inputs and search results and (re)shows the search panel
	 */
	public void reset()
	{
		// A reset always returns to search mode. saveNow and the conference model are kept.
		this.selectedIndex = 1;
		manualPanel.txtEmail.setText("");
		manualPanel.txtName.setText("");
		manualPanel.txtNumber.setText("");
		manualPanel.txtPass.setText("");
		seachPanel.txtSearch.setText("");
		seachPanel.searchModel.getDataVector().clear();
		seachPanel.searchModel.fireTableDataChanged();
		setPos();
	}

	/**
	 * Sets if to attempt to save added participants at once
	 * 
	 * @param saveNow
	 *            if true will attempt to save added participants at once
	 */
	public void setSaveNow(boolean saveNow)
	{
		this.saveNow = saveNow;
	}

	/** @return true if added participants should be saved at once */
	public boolean isSaveNow()
	{
		return saveNow;
	}
}
