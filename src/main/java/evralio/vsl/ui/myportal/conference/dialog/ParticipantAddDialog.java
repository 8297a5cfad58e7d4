/*
 * Shows a dialog that adds one participant to a conference. The participant comes either from a
 * contact picked in a server directory search or from a name, number, PIN and email typed by hand.
 * Two radio buttons switch modes by enabling one group of fields and disabling the other, and key,
 * mouse and lookup listeners re-evaluate whether the Add button is enabled. Directory searches run
 * on a ServerSearchThread that fills the table model and calls searchFinished to reset the search
 * button. On Add, duplicate numbers, room capacity and resource conflicts are checked before the
 * participant is handed to the conference manager or appended to the model.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.contact.SearchResultModel;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for resizes (to lay out again), for button and radio actions, and for
 * search completion.
 */
public class ParticipantAddDialog extends JDialog implements ComponentListener,
		ActionListener, ISearchListener
{
	private JRadioButton rbtInternal;
	private JRadioButton rbtExternal;
	private SFGLabel lblSearch;
	private JTextField txtSearch;
	private SFGButton btnSearch;
	private SearchResultModel model;
	private JScrollPane spTable;
	private CustomTable tblResult;
	private SFGLabel lblName;
	private SFGLabel lblPassword;
	private SFGLabel lblPhoneNumber;
	private SFGLabel lblEmail;
	private JTextField txtName;
	private JPasswordField txtPassword;
	private JTextField txtPhoneNumber;
	private JTextField txtEmail;
	private SFGButton btnAdd;
	private SFGButton btnClose;
	private ServerSearchThread _serverThread;
	private SearchCallBack searchCallBack = new SearchCallBack();
	private ConferenceModel cfModel;
	/**
	 * Digit limit for the PIN field, checked in the keyTyped filter below; init replaces the
	 * default with a configuration value.
	 */
	private int maxPassword = 4;
	/**
	 * Passed to the conference manager's addParticipant; the Dialog-owner constructor never sets
	 * it, so it stays false there.
	 */
	private boolean saveNow;
	
	public ParticipantAddDialog(ConferenceModel cfModel,Frame owner,boolean saveNow)
	{
		super(owner);
		this.saveNow = saveNow;
		this.cfModel = cfModel;
		init();
	}
	
	public ParticipantAddDialog(ConferenceModel cfModel,Dialog owner)
	{
		super(owner);
		this.cfModel = cfModel;
		init();
	}
	
	private void init()
	{
		try
		{
			// Any exception here, such as a non-numeric configuration value, jumps to the catch at
			// the end of init, and none of the components below are built.
			maxPassword = Integer.parseInt(Controller.getInstance()
					.getDatabase().getConfigurationParameter(
							"switch_password_length"));
			
			JDesktopPane dsp = new JDesktopPane();
			dsp.setOpaque(true);
			setContentPane(dsp);
			
			rbtInternal = new JRadioButton(Controller.getInstance()
					.getDictionary().getPhrase("dir_list_part"));
			rbtExternal = new JRadioButton(Controller.getInstance()
					.getDictionary().getPhrase("new_participant"));
			rbtInternal.setOpaque(false);
			rbtExternal.setOpaque(false);
			lblSearch = new SFGLabel(Controller.getInstance().getDictionary()
					.getPhrase("components_directories_search")
					+ ":");
			txtSearch = new JTextField();
			// Enter in the search box goes through btnSearch.doClick, so it follows the same
			// SEARCH/STOP toggle in actionPerformed as a mouse press.
			txtSearch.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent evt)
				{
					if (evt.getKeyCode() == KeyEvent.VK_ENTER)
					{
						btnSearch.doClick();
					}
				}
			});
			btnSearch = new SFGButton(Controller.getInstance().getDictionary()
					.getPhrase("components_directories_search"));
			model = new SearchResultModel();
			tblResult = new CustomTable();
			tblResult.setModel(model);
			// Add is enabled when exactly one row is selected after a mouse release, and a left
			// double-click runs Add on that row.
			tblResult.addMouseListener(new MouseAdapter()
			{
				public void mouseReleased(MouseEvent evt)
				{
					if (tblResult.getSelectedRowCount() == 1)
					{
						btnAdd.setEnabled(true);
					}
					else
					{
						btnAdd.setEnabled(false);
					}
				}
				
				public void mouseClicked(MouseEvent evt)
				{
					if (evt.getButton() == MouseEvent.BUTTON1
							&& evt.getClickCount() == 2)
					{
						btnAdd.doClick();
					}
				}
			});
			spTable = new JScrollPane(tblResult);
			spTable.setOpaque(false);
			spTable.getViewport().setOpaque(false);
			
			lblName = new SFGLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_name"));
			lblPassword = new SFGLabel(Controller.getInstance().getDictionary()
					.getPhrase("setup_personalDetails_Password")
					+ ":");
			lblPhoneNumber = new SFGLabel(Controller.getInstance()
					.getDictionary().getPhrase("contacts_phone_number")
					+ ":");
			lblEmail = new SFGLabel(Controller.getInstance().getDictionary()
					.getPhrase("conference_participant_email"));
			txtName = new JTextField();
			txtPassword = new JPasswordField();
			txtPhoneNumber = new JTextField();
			txtEmail = new JTextField();
			btnAdd = new SFGButton(Controller.getInstance().getDictionary()
					.getPhrase("generic_add"));
			btnClose = new SFGButton(Controller.getInstance().getDictionary()
					.getPhrase("generic_close"));
			btnAdd.setEnabled(false);
			
			dsp.add(rbtInternal);
			dsp.add(rbtExternal);
			dsp.add(lblSearch);
			dsp.add(txtSearch);
			dsp.add(btnSearch);
			dsp.add(spTable);
			dsp.add(lblName);
			dsp.add(lblPassword);
			dsp.add(lblPhoneNumber);
			dsp.add(lblEmail);
			dsp.add(txtName);
			dsp.add(txtPassword);
			dsp.add(txtPhoneNumber);
			dsp.add(txtEmail);
			dsp.add(btnAdd);
			dsp.add(btnClose);
			
			if (cfModel.isAdhoc())
			{
				txtPassword.setEnabled(false);
				txtEmail.setEnabled(false);
			}
			else
			{
				txtPassword.setEnabled(true);
				txtEmail.setEnabled(true);
			}
			
			setTitle(Controller.getInstance().getDictionary().getPhrase(
					"conference_menu_participants_add"));
			// Registered before setSize, so the resize from the first setSize already triggers
			// resetLayout.
			addComponentListener(this);
			setSize(500, 400);
			setMinimumSize(new Dimension(500, 400));
			GraphicsTools.centerWindow(this);
			
			// The dialog opens in directory mode with every manual-entry field disabled until the
			// second radio button is chosen.
			rbtInternal.setSelected(true);
			rbtExternal.setSelected(false);
			rbtInternal.addActionListener(this);
			rbtExternal.addActionListener(this);
			txtName.setEnabled(false);
			txtPassword.setEnabled(false);
			txtPhoneNumber.setEnabled(false);
			txtEmail.setEnabled(false);
			// The action command records the toggle state: "SEARCH" starts a query and "STOP"
			// cancels the running one.
			btnSearch.setActionCommand("SEARCH");
			btnSearch.addActionListener(this);
			btnAdd.addActionListener(this);
			btnClose.addActionListener(this);
			
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent arg0)
				{
					txtSearch.requestFocus();
				}
			});
			
			// A second click handler that re-checks the single-row rule only while directory mode
			// is selected.
			tblResult.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent evt)
				{
					if (rbtInternal.isSelected())
					{
						if (tblResult.getSelectedRowCount() == 1)
						{
							btnAdd.setEnabled(true);
						}
						else
						{
							btnAdd.setEnabled(false);
						}
					}
				}
			});
			
			// Shared by all four manual fields. In manual mode, Add is enabled when both name and
			// phone number are non-empty. Enter in the phone field also starts an asynchronous
			// contact lookup, which reports to searchCallBack.
			KeyAdapter keyAd = new KeyAdapter()
			{
				public void keyReleased(KeyEvent evt)
				{
					if (rbtExternal.isSelected())
					{
						if (txtName.getText().length() > 0
								&& txtPhoneNumber.getText().length() > 0)
						{
							btnAdd.setEnabled(true);
						}
						else
						{
							btnAdd.setEnabled(false);
						}
						if (evt.getSource() == txtPhoneNumber)
						{
							if (evt.getKeyCode() == KeyEvent.VK_ENTER)
							{
								Controller.getInstance().getContactManager()
										.findContactByPhoneAsyn(
												txtPhoneNumber.getText(),
												txtPhoneNumber, searchCallBack);
							}
						}
					}
				}
			};
			txtName.addKeyListener(keyAd);
			txtPassword.addKeyListener(keyAd);
			txtPhoneNumber.addKeyListener(keyAd);
			txtEmail.addKeyListener(keyAd);
			
			// Leaving a non-empty phone field also starts a lookup, so Enter followed by a focus
			// change issues two lookups for the same text.
			txtPhoneNumber.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent evt) {}
				
				public void focusLost(FocusEvent evt)
				{
					if (txtPhoneNumber.getText().length() > 0)
					{
						Controller.getInstance().getContactManager()
								.findContactByPhoneAsyn(
										txtPhoneNumber.getText(),
										txtPhoneNumber, searchCallBack);
					}
				}
			});
			txtPassword.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e) {}
				
				public void keyReleased(KeyEvent e) {}
				
				// Drops every typed character outside '0'..'9', and drops digits once the PIN
				// already holds maxPassword characters with nothing selected. With maxPassword 4
				// and "1234" entered, a fifth digit is dropped. If "34" is selected, typing "5" is
				// allowed because it replaces the selection.
				public void keyTyped(KeyEvent e)
				{
					
					if ((e.getKeyChar() < "0".toCharArray()[0])
							|| (e.getKeyChar() > "9".toCharArray()[0]))
					{
						e.consume();
					}
					
					if (((txtPassword.getSelectedText() == null) || (txtPassword
							.getSelectedText().length() == 0))
							&& (txtPassword.getPassword().length == maxPassword))
					{
						e.consume();
					}
				}
			});
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	
	/**
	 * Keeps the last contact found by a phone lookup. A null result or source -1 clears the
	 * earlier contact and leaves the fields as they were.
	 */
	private class SearchCallBack implements AsynSearchable
	{
		/**
		 * Last contact matched by a phone lookup. The manual-mode Add reads it and then clears it.
		 */
		ContactItem ci;
		
		/**
		 * A usable match overwrites the name and email fields, then applies the same
		 * name-and-number rule for enabling Add as the key listener.
		 */
		public void searchFound(Object key, String searchData, ContactItem ci)
		{
			if (ci == null
					|| ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN)
			{
				this.ci = null;
				return;
			}
			
			this.ci = ci;
			txtName.setText(ci.getContactFullName());
			txtEmail.setText(ci.getContactEmail());
			if (txtName.getText().length() > 0
					&& txtPhoneNumber.getText().length() > 0)
			{
				btnAdd.setEnabled(true);
			}
			else
			{
				btnAdd.setEnabled(false);
			}
		}
	}
	
	/**
	 * Places every component absolutely from the current dialog size. At the 500x400 minimum,
	 * txtWidth is (500-280)/2 = 110, and the results table is 140 pixels high. The name field
	 * spans x 120..230, the password label starts at 250, and the password field runs from 360 to
	 * 470.
	 */
	private void resetLayout()
	{
		rbtInternal.setBounds(10, 10, getWidth() - 50, 30);
		lblSearch.setBounds(10, 50, 100, 20);
		txtSearch.setBounds(120, 50, getWidth() - 240, 20);
		btnSearch.setBounds(getWidth() - 110, 50, 80, 20);
		spTable.setBounds(10, 80, getWidth() - 40, getHeight() - 260);
		
		rbtExternal.setBounds(10, getHeight() - 170, getWidth() - 50, 20);
		
		int txtWidth = (getWidth() - 20 - 40 - 220) / 2;
		
		lblName.setBounds(10, getHeight() - 140, 100, 20);
		txtName.setBounds(120, getHeight() - 140, txtWidth, 20);
		
		lblPassword.setBounds(120 + txtWidth + 20, getHeight() - 140, 100, 20);
		txtPassword.setBounds(230 + txtWidth + 20, getHeight() - 140, txtWidth,
				20);
		
		lblPhoneNumber.setBounds(10, getHeight() - 110, 100, 20);
		txtPhoneNumber.setBounds(120, getHeight() - 110, txtWidth, 20);
		
		lblEmail.setBounds(120 + txtWidth + 20, getHeight() - 110, 100, 20);
		txtEmail.setBounds(230 + txtWidth + 20, getHeight() - 110, txtWidth, 20);
		
		btnAdd.setBounds(getWidth() - 210, getHeight() - 70, 80, 30);
		btnClose.setBounds(getWidth() - 110, getHeight() - 70, 80, 30);
		spTable.updateUI();
	}
	
	public void componentHidden(ComponentEvent evt) {}
	
	public void componentMoved(ComponentEvent evt) {}
	
	/**
	 * Called on every resize, so positions always follow the current width and height.
	 */
	public void componentResized(ComponentEvent evt)
	{
		resetLayout();
	}
	
	public void componentShown(ComponentEvent evt) {}
	
	/**
	 * Dispatches on the event source: the search toggle, the two mode radios, Close, and Add.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnSearch)
		{
			// Each press, whether it starts or stops a search, empties the results table and
			// disables Add, because no row stays selected.
			btnAdd.setEnabled(false);
			model.getDataVector().clear();
			model.fireTableDataChanged();
			
			// An empty search box only clears the table; no thread is started.
			if (btnSearch.getActionCommand().equals("SEARCH")
					&& txtSearch.getText().length() > 0)
			{
				// The model receives the result rows and this dialog receives the finish notice;
				// the button then shows the stop phrase until searchFinished runs.
				_serverThread = new ServerSearchThread(txtSearch.getText()
						.trim(), false, 0);
				_serverThread.setName("ServerSearchDirectoryLoader");
				_serverThread.addSearchListener(model);
				_serverThread.addSearchListener(this);
				_serverThread.start();
				btnSearch.setText(Controller.getInstance().getDictionary()
						.getPhrase("windows_traypop_voicemail_stop"));
				btnSearch.setActionCommand("STOP");
				try
				{
					Thread.sleep(500);
				}
				catch (Exception ex)
				{}
			}
			else if (btnSearch.getActionCommand().equals("STOP"))
			{
				// Stops the current thread and returns the button to its search state without
				// waiting for searchFinished.
				_serverThread.stopSearch();
				btnSearch.setText(Controller.getInstance().getDictionary()
						.getPhrase("components_directories_search"));
				btnSearch.setActionCommand("SEARCH");
			}
		}
		else if (evt.getSource() == rbtInternal)
		{
			rbtInternal.setSelected(true);
			rbtExternal.setSelected(false);
			txtSearch.setEnabled(true);
			btnSearch.setEnabled(true);
			// Switching back keeps the search results, so Add becomes usable again if a row is
			// still selected.
			btnAdd.setEnabled(tblResult.getSelectedRowCount() == 1);
			
			txtName.setEnabled(false);
			txtPassword.setEnabled(false);
			txtPhoneNumber.setEnabled(false);
			txtEmail.setEnabled(false);
			
			// Manual entries are discarded when leaving manual mode.
			txtName.setText("");
			txtPassword.setText("");
			txtPhoneNumber.setText("");
			txtEmail.setText("");
		}
		else if (evt.getSource() == rbtExternal)
		{
			rbtInternal.setSelected(false);
			rbtExternal.setSelected(true);
			// The search text is cleared, but table rows from an earlier search remain.
			txtSearch.setEnabled(false);
			txtSearch.setText("");
			btnSearch.setEnabled(false);
			
			txtName.setEnabled(true);
			// Ad-hoc conferences take no PIN or email, so those two fields stay disabled.
			if (cfModel.isAdhoc())
			{
				txtPassword.setEnabled(false);
				txtEmail.setEnabled(false);
			}
			else
			{
				txtPassword.setEnabled(true);
				txtEmail.setEnabled(true);
			}
			txtPhoneNumber.setEnabled(true);
		}
		else if (evt.getSource() == btnClose)
		{
			dispose();
		}
		else if (evt.getSource() == btnAdd)
		{
			if (rbtInternal.isSelected())
			{
				// The selected view row index is used directly as the index into the model's data
				// vector.
				ContactItem ci = (ContactItem) model.getDataVector().get(
						tblResult.getSelectedRow());
				// The user picks one of the contact's numbers; an empty result means nothing was
				// chosen, and nothing is added.
				PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(this,
						ci, true);
				String num = dlg.getPhoneNum();
				if (num.length() == 0)
					return;
				ConferenceParticipantModel ptModel = new ConferenceParticipantModel(
						Controller.getInstance().getUserManager(), cfModel);
				ptModel.setPartName(ci.getContactFullName());
				// The password field is emptied and disabled in directory mode, so this normally
				// falls back to the manager's default password.
				if (txtPassword.getPassword().length > 0)
					ptModel.setPin(new String(txtPassword.getPassword()));
				else
					ptModel.setPin(Controller.getInstance()
							.getConferenceManagerNew().getDefaultPassword());
				ptModel.setContactItem(ci);
				ptModel.setController(false);
				ptModel.setOutBound(true);
				ptModel.setDialNum(new PhoneNumber(num));
				
				// The phone index is recorded only when the chosen number is found among the
				// contact's numbers.
				int index = ci.getIndexByPhoneNum(new PhoneNumber(num));
				if (index >= 0)
					ptModel.setPhoneIndex(index);
				
				// A number already in the conference, or a full room, ends the action silently
				// with no message.
				if (cfModel.getParticipantByNumber(new PhoneNumber(num)) != null)
				{
					return;
				}
				if (cfModel.getParticipants().size() >= ConferenceManager.MAX_PERROOM_PARTICIPANTS)
					return;
				
				// Asks the model for conflicts as if one more participant were present; any
				// conflict shows an error and aborts. The literal backslash-n sequence is stripped
				// from the phrase.
				Vector<ConflictItem> vct = cfModel
						.getConflictListWithOneMorePart();
				System.out.println("Conflict size:" + vct.size());
				if (vct.size() > 0)
				{
					JOptionPane
							.showMessageDialog(
									GraphicsTools.getRootDialog(this),	Controller
											.getInstance()
											.getDictionary()
											.getPhrase(
													"conference_resource_conflict")
											.replace("\\n", ""),
									Controller.getInstance().getDictionary()
											.getPhrase("conference_error"),
									JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Ad-hoc conferences and rooms with status 2 or 3 go through the manager's
				// addParticipant. Otherwise the participant is appended locally, and the added
				// event is fired here.
				if (cfModel.isAdhoc()
						|| cfModel.getRoomStatus() == (byte) 3
						|| cfModel.getRoomStatus() == (byte) 2)
					Controller.getInstance().getConferenceManagerNew()
							.addParticipant(cfModel, ptModel, saveNow);
				else
				{
					ptModel.setConf(cfModel);
					cfModel.getParticipants().add(ptModel);
					Controller.getInstance().getConferenceManagerNew()
							.fireConferenceParticipantAdded(cfModel, ptModel);
				}
			}
			else if (rbtExternal.isSelected())
			{
				ConferenceParticipantModel cp = new ConferenceParticipantModel(
						Controller.getInstance().getUserManager(),
						this.cfModel);
				// The typed number is stored with a "U" prefix. Duplicate detection below compares
				// against this prefixed form.
				cp.setDialNum(new PhoneNumber("U" + txtPhoneNumber.getText()));
				cp.setOutBound(true);
				cp.setPartID(0);
				cp.setPin(new String(txtPassword.getPassword()));
				cp.setPartName(txtName.getText());
				cp.setEmail(txtEmail.getText());
				// A looked-up contact is attached only when it comes from the internal source.
				// Otherwise a placeholder contact of unknown source is built, with the whole typed
				// name as its first name.
				if (searchCallBack.ci != null
						&& searchCallBack.ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
				{
					cp.setContactItem(searchCallBack.ci);
					int index = searchCallBack.ci
							.getIndexByPhoneNum(cp.getDialNum());
					if (index >= 0)
						cp.setPhoneIndex(index);
				}
				else
				{
					ContactItem ci = new ContactItem("", Controller
							.getInstance().getLogger(), Controller
							.getInstance().getConnection(), Controller
							.getInstance().getUserManager());
					ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
					ci.setContactFirstname(txtName.getText());
					ci.setContactEmail(txtEmail.getText());
					cp.setContactItem(ci);
				}
				if (cfModel.getParticipantByNumber(cp.getDialNum()) != null)
				{
					return;
				}
				if (cfModel.getParticipants().size() >= ConferenceManager.MAX_PERROOM_PARTICIPANTS)
					return;
				
				Vector<ConflictItem> vct = cfModel
						.getConflictListWithOneMorePart();
				System.out.println("Conflict size:" + vct.size());
				if (vct.size() > 0)
				{
					JOptionPane
							.showMessageDialog(
									GraphicsTools.getRootDialog(this),
									Controller
											.getInstance()
											.getDictionary()
											.getPhrase(
													"conference_resource_conflict")
											.replace("\\n", ""),
									Controller.getInstance().getDictionary()
											.getPhrase("conference_error"),
									JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Fields and the remembered lookup are cleared only after every check passes, so a
				// rejected add keeps the user's input.
				txtName.setText("");
				txtPassword.setText("");
				txtPhoneNumber.setText("");
				txtEmail.setText("");
				searchCallBack.ci = null;
				if (cfModel.isAdhoc()
						|| cfModel.getRoomStatus() == (byte) 3
						|| cfModel.getRoomStatus() == (byte) 2)
					Controller.getInstance().getConferenceManagerNew()
							.addParticipant(cfModel, cp, saveNow);
				else
				{
					cp.setConf(cfModel);
					cfModel.getParticipants().add(cp);
				}
				
				// Unlike directory mode, the added event is fired for both routes, including after
				// addParticipant.
				Controller.getInstance().getConferenceManagerNew()
						.fireConferenceParticipantAdded(cfModel, cp);
			}
		}
	}
	
	/**
	 * Result rows reach the table through the model, which is registered as a listener too, so
	 * nothing is done here.
	 */
	public void searchResultFound(ContactItem ci) {}
	
	/**
	 * Restores the SEARCH command so the next press starts a new query instead of stopping a
	 * finished one.
	 */
	public void searchFinished()
	{
		btnSearch.setText(Controller.getInstance().getDictionary().getPhrase(
				"components_directories_search"));
		btnSearch.setActionCommand("SEARCH");
	}
}
