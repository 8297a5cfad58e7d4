/*
 * Lets the user search a server directory and pick one contact from the results table. Pressing
 * Enter or clicking the button starts a ServerSearchThread that feeds both the table model and
 * this panel. The same button becomes a stop button while a search runs, and switches back when
 * the search ends. A left click in the table reports readiness to listeners such as the dialog.
 */
package evralio.vsl.ui.contacts;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.contact.SearchResultModel;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ContactSearchPanel extends ContactInputPanel implements ComponentListener,ActionListener,ISearchListener {
	private SFGLabel lblSearch;
	private JTextField txtSearch;
	private ColorBorderButton btnSearch;
	private SearchResultModel model;
	private JScrollPane spTable;
	private CustomTable tblResult;
	private ServerSearchThread serverThread;

	public ContactSearchPanel()
	{
		this.setOpaque(false);
		lblSearch=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_directories_search")+":");
		txtSearch=new JTextField();
		// Enter calls doClick, so keyboard and mouse both go through actionPerformed and respect
		// the current SEARCH/STOP state.
		txtSearch.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				if (evt.getKeyCode()==KeyEvent.VK_ENTER)
				{
					btnSearch.doClick();
				}
			}
		});
		btnSearch=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnSearch.setActionCommand("SEARCH");
		btnSearch.addActionListener(this);

		model=new SearchResultModel();
		tblResult=new CustomTable();
		tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblResult.setBackground(new Color(0,0,0,0));
		tblResult.setModel(model);
		// Readiness is reported only on left mouse clicks. A selected row index of 0 or more means
		// ready, and -1 means not ready.
		tblResult.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				if (evt.getButton()==MouseEvent.BUTTON1)
				{
					if (tblResult.getSelectedRow()>=0)
					{
						fireReadyStatusChanged(true);
					}else
					{
						fireReadyStatusChanged(false);
					}
				}
			}
		});
		spTable=new JScrollPane(tblResult);
		spTable.setOpaque(false);
		spTable.getViewport().setOpaque(false);


		this.setLayout(null);
		this.add(lblSearch);
		this.add(txtSearch);
		this.add(btnSearch);
		// With no layout manager, the children get their bounds only in componentResized.
		this.add(spTable);this.addComponentListener(this);

		// The column labelled by the "xmppid" phrase is hidden only when Versions.V2R7_FROZEN is
		// false.
		if (!Versions.V2R7_FROZEN)
		{
			tblResult.hideUnnededColumn(Controller.getInstance().getDictionary().getPhrase("xmppid"));
		}
	}

	public ContactItem getSelectItem()
	{
		// getSelectedRow returns -1 when nothing is selected. Otherwise the view row index is used
		// directly as the index into the model's data vector.
		if (tblResult.getSelectedRow()<0)
		{
			return null;
		}else
		{

			return (ContactItem) model.getDataVector().get(tblResult.getSelectedRow());
		}
	}

	public Vector<ContactItem> getSelectItems()
	{
		Vector<ContactItem> result=new Vector<ContactItem>();
		// Under the single-selection mode set in the constructor, this yields at most one item.
		// With no selection it returns an empty vector.
		if (tblResult.getSelectedRow()>=0)
		{
			for (int i=0;i<tblResult.getSelectedRows().length;i++)
			{
				result.add((ContactItem) model.getDataVector().get(tblResult.getSelectedRows()[i]));
			}
		}
		return result;
	}

	public void setPanelEnable(boolean enable)
	{
		// Enabling the panel also moves focus into the search field.
		if (enable)
		{
			this.txtSearch.setEnabled(true);
			this.btnSearch.setEnabled(true);
			this.tblResult.setEnabled(true);
			this.setFocus();
		}else
		{
			this.txtSearch.setEnabled(false);
			this.btnSearch.setEnabled(false);
			this.tblResult.setEnabled(false);
		}
	}

	public JPanel getPanel()
	{
		return this;
	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	public void componentResized(ComponentEvent evt) {

		lblSearch.setBounds(10,10,100,20);
		// For a width of 500, the text field spans x=110 to 410, the button sits at x=410 and is
		// 80 wide, and the table starts at y=50 and ends 10 pixels above the bottom.
		txtSearch.setBounds(110,10,this.getWidth()-200,20);
		btnSearch.setBounds(this.getWidth()-90,0,80,40);
		spTable.setBounds(10, 50,this.getWidth()-20,this.getHeight()-60);
		tblResult.updateUI();
		spTable.updateUI();
	}

	public void componentShown(ComponentEvent evt) {
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource()==this.btnSearch)
		{
			// Results are cleared on every click, whether a search is being started or stopped.
			model.getDataVector().clear();
			model.fireTableDataChanged();
			// The length check uses the raw text, but the trimmed text is what gets sent as the
			// query.
			if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length()>0)
			{
				serverThread=new ServerSearchThread(txtSearch.getText().trim(),false,0);
				serverThread.setName("ServerSearchDirectoryLoader");
				// The model collects each result row, and this panel only receives searchFinished
				// so it can reset the button.
				serverThread.addSearchListener(model);
				serverThread.addSearchListener(this);
				serverThread.start();
				// Once the command is switched to STOP, the next click takes the stop branch.
				btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
				btnSearch.setActionCommand("STOP");
                
                // Short pause after starting the search thread
                try {
                    // This sleep runs on the thread that delivered the click, blocking it for 500
                    // ms.
                    Thread.sleep(500);
                } catch (Exception ignore) {
                    
                }

			}else if (btnSearch.getActionCommand().equals("STOP"))
			{
				// The button is reset right away instead of waiting for searchFinished.
				serverThread.stopSearch();
				btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
				btnSearch.setActionCommand("SEARCH");
			}
		}
	}

	/**
	 * Individual results are handled by the model, which is also registered on the thread.
	 */
	public void searchResultFound(ContactItem ci) {
	}

	/**
	 * Restores the SEARCH label and command, so the next click starts a new search.
	 */
	public void searchFinished() {
		btnSearch.setText(Controller.getInstance().getDictionary().getPhrase("components_directories_search"));
		btnSearch.setActionCommand("SEARCH");
	}

	public void setFocus()
	{
		// Selecting the existing text lets new typing replace the previous query.
		txtSearch.selectAll();
		txtSearch.requestFocus();
	}
}
