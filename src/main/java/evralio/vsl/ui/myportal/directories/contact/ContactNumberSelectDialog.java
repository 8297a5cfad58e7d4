/*
 * Runs a modal dialog in which the user searches the directory and builds a list of chosen
 * contacts and phone numbers. A search click starts a ServerSearchThread that streams hits into
 * searchModel, then queries the database for matching fax groups and adds them to the same model.
 * The selected side keeps two lists, contacts and phone numbers, that are paired by index. OK
 * closes with the selection kept, while Cancel and the window close button empty it first. Both
 * models subscribe to the user and call managers in init and unsubscribe in dispose.
 */
package evralio.vsl.ui.myportal.directories.contact;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.conference.dialog.PhoneNumSelectionDialog;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class ContactNumberSelectDialog extends JDialog 
										implements ActionListener, ISearchListener, ComponentListener
{
	private SFGLabel  lblTitle;
	
	private JTextField txtSearch;
	private SFGButton  btnSearch;
	private SFGButton  btnAddDirect;
	
	private SearchResultModel  searchModel;
	private CustomTable 	   tblResult;
	private JScrollPane 	   spResult;
	
	private SFGButton btnAddToSelected;
	
	private SelectedContactModel  selectedModel;
	private CustomTable 	   	  tblSelected;
	private JScrollPane 	  	  spSelected;
	
	private SFGButton btnRemoveSelected;
	
	private SFGButton btnOk;
	private SFGButton btnCancel;
	
	/**
	 * Holds the thread started by the last search, so that a later STOP click can call stopSearch
	 * on it.
	 */
	private ServerSearchThread _serverThread;


	public ContactNumberSelectDialog(Frame frm)
	{
		super(frm);
		init();
		
	}
	
	public ContactNumberSelectDialog(Dialog dlg){
		super(dlg);
		init();
	}
	
	/**
	 * Components are placed by absolute bounds in resetLayout, since the JDesktopPane content pane
	 * lays nothing out itself.
	 */
	private void init(){
		setModal(true);
		
		JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		setContentPane(dsp);
		
		lblTitle = new SFGLabel();
		
		txtSearch = new JTextField();
		btnSearch = new SFGButton("");
		// The action command switches between SEARCH and STOP to show whether a server search is
		// running, and actionPerformed branches on it.
		btnSearch.setActionCommand("SEARCH");
		btnSearch.setIcon((ImageIcon)UIManager.getIcon("Skin.btnSearch2"));
		btnAddDirect = new SFGButton("");
		btnAddDirect.setIcon((ImageIcon)UIManager.getIcon("Skin.btnAdd"));
		
		txtSearch.addKeyListener(new KeyAdapter(){
			// Runs on every key release, so the direct-add button tracks whether the current text
			// passes TypeCasting.isPhoneNumber, and Enter starts a search through the button.
			public void keyReleased(KeyEvent evt){
				if (TypeCasting.isPhoneNumber(txtSearch.getText())){
					btnAddDirect.setEnabled(true);
				}
				else{
					btnAddDirect.setEnabled(false);
				}
				if (evt.getKeyCode()==KeyEvent.VK_ENTER){
					btnSearch.doClick();
				}
			}
		});
		
		searchModel = new SearchResultModel();
		
		tblResult = new CustomTable();
		tblResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblResult.setModel(searchModel);
		tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblResult.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt){
				if (tblResult.getSelectedRowCount()==1){
					ContactItem ci = (ContactItem)searchModel.getDataVector().get(tblResult.getSelectedRow());
					// internal users may only be selected if inbound fax is licensed for them
					if (ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL){
						// For internal contacts the entry id is parsed as the numeric user id for
						// the licence lookup.
						int userID = Integer.parseInt(ci.getEntryID());
						if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isInboundFaxEnabled()){
							btnAddToSelected.setEnabled(true);
						}
						else{
							btnAddToSelected.setEnabled(false);
						}
					}
					else{
						btnAddToSelected.setEnabled(true);
					}
				}
				else{
					btnAddToSelected.setEnabled(false);
				}
			}
		});
		spResult = new JScrollPane(tblResult);
		spResult.setOpaque(false);
		spResult.getViewport().setOpaque(false);
		
		// This button is created after the table listener above that refers to it, which works
		// because that listener only runs on a click after init has finished.
		btnAddToSelected = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
		
		selectedModel = new SelectedContactModel();
		
		tblSelected = new CustomTable();
		tblSelected.setModel(selectedModel);
		tblSelected.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tblSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblSelected.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt){
				if (tblSelected.getSelectedRowCount()==1){
					btnRemoveSelected.setEnabled(true);
				}
				else{
					btnRemoveSelected.setEnabled(false);
				}
			}
		});
		spSelected = new JScrollPane(tblSelected);
		spSelected.setOpaque(false);
		spSelected.getViewport().setOpaque(false);
		
		btnRemoveSelected = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		
		btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		// Only resetLayout enables OK, and only once the selected model holds at least one
		// contact.
		btnOk.setEnabled(false);
		
		btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		

		dsp.add(lblTitle);
		
		dsp.add(txtSearch);
		dsp.add(btnSearch);
		dsp.add(btnAddDirect);
		
		dsp.add(spResult);
		dsp.add(btnAddToSelected);
		dsp.add(spSelected);
		dsp.add(btnRemoveSelected);
		
		dsp.add(btnOk);
		dsp.add(btnCancel);
		
		btnAddToSelected.setEnabled(false);
		btnRemoveSelected.setEnabled(false);
		
		btnSearch.addActionListener(this);
		btnAddDirect.addActionListener(this);
		btnAddToSelected.addActionListener(this);
		btnRemoveSelected.addActionListener(this);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		// Resizing re-runs resetLayout, so the layout follows the window size.
		addComponentListener(this);
		// the window's close button cancels, as the Cancel button does
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				btnCancel.doClick();
			}
		});
		
		setSize(430,550);
		GraphicsTools.centerWindow(this);
		setIconImage(((ImageIcon)UIManager.getIcon("Skin.iconFaxForward")).getImage());
		setTitle(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
		
		// These four subscriptions are undone in dispose, so every close path has to go through
		// dispose.
		Controller.getInstance().getUserManager().subscribe(searchModel);
		Controller.getInstance().getCallManager().subscribe(searchModel);
		
		Controller.getInstance().getUserManager().subscribe(selectedModel);
		Controller.getInstance().getCallManager().subscribe(selectedModel);
	}
	
	/**
	 * With 430x550 and no selection, the result pane is 400 wide at y=80 with height 340, and Add
	 * sits at y=430. With a selection, each pane is (550-260)/2=145 high, the result pane at y=80,
	 * Add at y=235, the selected pane at y=275 and Remove at y=430. OK and Cancel sit at y=470 in
	 * both cases.
	 */
	private void resetLayout(){
		lblTitle.setBounds(10,10,300,20);
		
		txtSearch.setBounds(10,40,getWidth()-130,30);
		btnSearch.setBounds(getWidth()-90,40,30,30);
		btnAddDirect.setBounds(getWidth()-50,40,30,30);
		
		if (selectedModel.getDataVector().size()==0){
			spResult.setBounds(10,80,getWidth()-30,getHeight()-210);
			btnAddToSelected.setBounds(getWidth()-110,getHeight()-120,80,30);
			spSelected.setVisible(false);
			btnRemoveSelected.setVisible(false);
		}
		else{
			spResult.setBounds(10,80,getWidth()-30,(getHeight()-260)/2);
			btnAddToSelected.setBounds(getWidth()-110,80+((getHeight()-260)/2)+10,80,30);
			spSelected.setBounds(10,80+((getHeight()-260)/2)+50,getWidth()-30,(getHeight()-260)/2);
			btnRemoveSelected.setBounds(getWidth()-110,80+(getHeight()-260)+60,80,30);
			spSelected.setVisible(true);
			btnRemoveSelected.setVisible(true);
		}
		spResult.updateUI();
		spSelected.updateUI();
		
		btnOk.setBounds(getWidth()-210,getHeight()-80,80,30);
		btnCancel.setBounds(getWidth()-110,getHeight()-80,80,30);
		
		// Every add and remove calls resetLayout, which keeps OK's enabled state in step with the
		// selection.
		if (selectedModel.getContacts().size()>0){
			btnOk.setEnabled(true);
		}
		else{
			btnOk.setEnabled(false);
		}
	}
	
	public void setTitleText(String title){
		lblTitle.setText(title);
	}
	
	public String getTitleText(){
		return lblTitle.getText();
	}
	
	public void actionPerformed(ActionEvent evt){		
		if (evt.getSource()==btnSearch){
			// Clearing the results invalidates any selected row, so Add is disabled until a new
			// row is clicked.
			btnAddToSelected.setEnabled(false);
			
			searchModel.getDataVector().clear();
			searchModel.fireTableDataChanged();
	
			// A SEARCH click with non-empty text starts a thread, and a STOP click stops the
			// running one. A SEARCH click with empty text only clears the results.
			if (btnSearch.getActionCommand().equals("SEARCH")
						&& txtSearch.getText().length()>0){
				_serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
				_serverThread.setName("ServerSearchDirectoryLoader");
				_serverThread.addSearchListener(searchModel);
				// Registering the dialog as well lets searchFinished switch the button back to
				// SEARCH.
				_serverThread.addSearchListener(this);
				_serverThread.start();
	
				btnSearch.setActionCommand("STOP");
				
				try{Thread.sleep(500);}catch (Exception e){}
			} 
			else if (btnSearch.getActionCommand().equals("STOP")) {
				_serverThread.stopSearch();
				btnSearch.setActionCommand("SEARCH");
			}
			
			// fax groups with more than one member whose pilot extension matches the search text
			String ext = txtSearch.getText().trim().replace("\\", "\\\\").replace("'", "''");
			String sql = "SELECT * FROM tblfaxgroups, " +
						 "(SELECT fgu_fg_id,count(*) AS cnt FROM tblfaxgroupsusers GROUP BY fgu_fg_id) AS CNTTBL,  " +
						 "tblfaxgroupspilots  " +
						 "WHERE tblfaxgroups.fg_id=CNTTBL.fgu_fg_id " +
						 "AND CNTTBL.cnt>1 " +
						 "AND fg_id=tblfaxgroupspilots.fgp_fg_id " +
						 "AND fgp_ext_extension=E'"+ext+"'";
			try{
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				while (rs.next()){
					// Each group row becomes a placeholder contact with an unknown source, id -1,
					// the group name as its first name and the pilot extension as its office fax,
					// and it is passed to searchModel like a thread result.
					ContactItem ci = new ContactItem("",
            								  Controller.getInstance().getLogger(),
            								  Controller.getInstance().getConnection(),
            								  Controller.getInstance().getUserManager());
					ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
					ci.setEntryID("-1");
					ci.setContactFirstname(rs.getString("fg_name"));
					ci.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("fgp_ext_extension")));
					searchModel.searchResultFound(ci);
				}
			} 
			catch (Exception ex) {
				// A failure here is only printed, and the results already delivered by the thread
				// stay in the table.
				ex.printStackTrace();
			}
			
			
		} else if (evt.getSource()==btnAddDirect){
			// The typed number goes in with a "U" prefix beside a blank placeholder contact.
			if (txtSearch.getText().length()>0 && TypeCasting.isPhoneNumber(txtSearch.getText())){
				ContactItem ci = new ContactItem("",
    								 			 Controller.getInstance().getLogger(),
    								 			 Controller.getInstance().getConnection(),
    								 			 Controller.getInstance().getUserManager());
				ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
				ci.setEntryID("-1");
				// Phone numbers and contacts are parallel lists where index i in each belongs to
				// the same row, so every add and remove changes both at one index.
				selectedModel.getPhoneNumbers().add(new PhoneNumber("U"+txtSearch.getText()));
				selectedModel.getContacts().add(ci);
				selectedModel.fireTableRowsInserted(selectedModel.getContacts().size()-1,
											 	    selectedModel.getContacts().size()-1);
				resetLayout();
			}
		
		} else if (evt.getSource()==btnAddToSelected){
			ContactItem ci = (ContactItem)searchModel.getDataVector().get(tblResult.getSelectedRow());
			// The dialog returns the chosen number of ci, and an empty string adds nothing.
			PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(this, ci, true);
			String num = dlg.getPhoneNum();
			// A number already in the selection is not added a second time.
			if (num.length()>0 && !selectedModel.containsNumber(new PhoneNumber(num))){
				selectedModel.getPhoneNumbers().add(new PhoneNumber(num));;
				selectedModel.getContacts().add(ci);
				selectedModel.fireTableRowsInserted(selectedModel.getContacts().size()-1,
											 	    selectedModel.getContacts().size()-1);
			}
			resetLayout();
			
		} else if (evt.getSource()==btnRemoveSelected) {
			// The selected row index removes the matching entry from both parallel lists.
			int index = tblSelected.getSelectedRow();
			selectedModel.getContacts().remove(index);
			selectedModel.getPhoneNumbers().remove(index);
			selectedModel.fireTableRowsDeleted(index, index);
			
			btnRemoveSelected.setEnabled(false);
			
			resetLayout();
			
		} else if (evt.getSource()==btnOk) {
			// OK leaves the selection in place for getSelectedContacts, whereas Cancel empties
			// both lists before disposing.
			dispose();
			
		} else if (evt.getSource()==btnCancel) {
			selectedModel.getContacts().clear();
			selectedModel.getPhoneNumbers().clear();
			selectedModel.fireTableDataChanged();
			dispose();
		}
		
	}
	
	/**
	 * The window close button goes through Cancel, so it also reaches this override and
	 * unsubscribes both models.
	 */
	public void dispose(){
		Controller.getInstance().getUserManager().unsubscribe(searchModel);
		Controller.getInstance().getCallManager().unsubscribe(searchModel);
		
		Controller.getInstance().getUserManager().unsubscribe(selectedModel);
		Controller.getInstance().getCallManager().unsubscribe(selectedModel);
		
		super.dispose();
	}
	
	/**
	 * Left empty because searchModel is registered with the thread too and receives the results
	 * itself.
	 */
	public void searchResultFound(ContactItem ci){
		
	}
	
	/**
	 * Resetting the command lets the next click start a new search instead of stopping the
	 * finished one.
	 */
	public void searchFinished(){
		btnSearch.setActionCommand("SEARCH");
	}

	public void componentHidden(ComponentEvent evt) {}
	public void componentMoved(ComponentEvent evt) {}
	public void componentResized(ComponentEvent evt) {
		resetLayout();
	}
	public void componentShown(ComponentEvent evt) {}
	
	/**
	 * Returns the dialog's own model, which Cancel empties before closing.
	 */
	public SelectedContactModel getSelectedContacts(){
		return selectedModel;
	}

}
