/*
 * Shows five fax folders as a row of tab buttons above one list panel, and keeps each button's
 * count in step with the fax manager. Index 0 to 4 pairs a button in buttons with a
 * FaxListDetailPanel in panels, and clicking a button runs setSelection, which swaps the shown
 * panel and recolours the buttons. Resizing goes through setBounds to setPos, which places the
 * buttons and stretches the shown panel. Two inner listeners, registered at the end of the
 * constructor, call updateCount so the "(n)" labels and tooltips are rebuilt from the panels' item
 * counts.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class FaxListPanel 
extends JPanel
implements ActionListener
{
	private ColorBorderButton btnInbox;
	private ColorBorderButton btnRead;
	private ColorBorderButton btnDeleted;
	private ColorBorderButton btnSent;
	private ColorBorderButton btnSending;
	/**
	 * Parallel arrays: index i of buttons and of panels belongs to the same folder, and the
	 * constructor fills both before anything reads them.
	 */
	private ColorBorderButton[] buttons = new ColorBorderButton[5];
	private FaxListDetailPanel[] panels = new FaxListDetailPanel[5];
	/**
	 * The detail panel currently added as a child; null only until the constructor's
	 * setSelection(0) call.
	 */
	private JPanel selectedPanel;
	private int selectedIndex=0;


	private FaxCallBack faxCallBack = new FaxCallBack();
	private SpoolCallBack spoolCallBack = new SpoolCallBack();

	public FaxListPanel()
	{
		super();
		setOpaque(false);

		// Each detail panel is built with its own index, which matches the button at the same
		// position.
		panels[0] = new FaxListDetailPanel(0);
		panels[1] = new FaxListDetailPanel(1);
		panels[2] = new FaxListDetailPanel(2);
		panels[3] = new FaxListDetailPanel(3);
		panels[4] = new FaxListDetailPanel(4);

		btnInbox = new ColorBorderButton(5);
		btnInbox.setStyle(9);
		btnInbox.setIcon(UIManager.getIcon("Skin.faxinbox"));
		// Label and tooltip show the folder's current size, e.g. "(3)" for three items;
		// updateCount later rebuilds the same strings.
		btnInbox.setText("("+panels[0].getItemCount()+")");
		btnInbox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox")+"("+panels[0].getItemCount()+")");

		btnRead = new ColorBorderButton(5);
		btnRead.setStyle(0);
		btnRead.setIcon(UIManager.getIcon("Skin.faxsaved"));
		btnRead.setText("("+panels[1].getItemCount()+")");
		btnRead.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read")+"("+panels[1].getItemCount()+")");

		btnDeleted = new ColorBorderButton(5);
		btnDeleted.setStyle(0);
		btnDeleted.setIcon(UIManager.getIcon("Skin.faxdeleted"));
		btnDeleted.setText("("+panels[2].getItemCount()+")");
		btnDeleted.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted")+"("+panels[2].getItemCount()+")");
		
		btnSent = new ColorBorderButton(5);
		btnSent.setStyle(0);
		btnSent.setIcon(UIManager.getIcon("Skin.faxsent"));
		btnSent.setText("("+panels[3].getItemCount()+")");
		btnSent.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems")+"("+panels[3].getItemCount()+")");
		
		btnSending = new ColorBorderButton(5);
		btnSending.setStyle(6);
		btnSending.setIcon(UIManager.getIcon("Skin.faxsending"));
		btnSending.setText("("+panels[4].getItemCount()+")");
		
		btnSending.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sendingItems")+"("+panels[4].getItemCount()+")");
		
		buttons[0] = btnInbox;
		buttons[1] = btnRead;
		buttons[2] = btnDeleted;
		buttons[3] = btnSent;
		buttons[4] = btnSending;

		btnInbox.setName("aut_btnInbox");
		btnRead.setName("aut_btnRead");
		btnDeleted.setName("aut_btnDeleted");
		btnSent.setName("aut_btnSent");
		btnSending.setName("aut_btnSending");

		// Entries 3 and 4 of dts are never filled, so those two buttons are handed null by
		// setDropTarget in the loop.
		FaxDropTarget[] dts = new FaxDropTarget[5];
		for (int i=0;i<buttons.length;i++){
			if(i<=2)// SADECE 0,1,2. Permanent, read, inbox
				dts[i] = new FaxDropTarget(i);
			buttons[i].addActionListener(this);
			buttons[i].setDropTarget(dts[i]);
		}

		// With no layout manager, positions come only from setPos and setSelection, so every child
		// needs explicit bounds.
		this.setLayout(null);

		this.add(btnInbox);
		this.add(btnRead);
		this.add(btnDeleted);
		this.add(btnSent);
		this.add(btnSending);
		// Sets selectedPanel before the panel is sized, since setPos reads it on the first
		// setBounds.
		setSelection(0);
		Controller.getInstance().getFaxManager().addFaxListener(faxCallBack);
		Controller.getInstance().getFaxManager().addSpoolListener(spoolCallBack);

	}

	/**
	 * Swaps the shown detail panel for panels[index], giving the matching button the tab highlight
	 * colours and all others the plain button colours. The index must lie in 0 to 4, since
	 * panels[index] is read directly.
	 */
	public void setSelection(int index)
	{
		// Removing the old panel first keeps exactly one detail panel as a child.
		if (selectedPanel!=null)
			remove(selectedPanel);
		selectedIndex = index;
		selectedPanel = panels[selectedIndex];
		
		add(selectedPanel);
		
		// During construction width and height are still 0, so this size is negative until setPos
		// applies the real one.
		selectedPanel.setBounds(10,50,getWidth()-10,getHeight()-50);

		if (index>=0 && index < buttons.length)
			for (int i=0;i<buttons.length;i++){
				if (i==selectedIndex)
					buttons[i].setBgColor( UIManager.getColor("TabHighlightDarker"), UIManager.getColor("TabHighlightLighter"));
				else
					buttons[i].setBgColor( UIManager.getColor("ButtonBgDarker"), UIManager.getColor("ButtonBgLighter"));
			}
		updateUI();
	}

	private void setPos()
	{
		// Tab buttons overlap slightly so their borders touch
		for (int i=0;i<buttons.length;i++){
			// x = 10 + 70i − 6(2 + 2i) = 58i − 2, giving −2, 56, 114, 172 and 230, so each
			// 70-pixel button overlaps the next by 12 pixels.
			buttons[i].setBounds(10+70*i-6*(2+i*2), 0, 70,50);
		}

		selectedPanel.setBounds(10,50,getWidth()-10,getHeight()-50);
	}



	/**
	 * Overridden so every resize from the parent re-places the buttons and detail panel, which the
	 * null layout would not do.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x,y,w,h);
		setPos();
	}



	/**
	 * Maps the clicked button back to its index by identity; events from any other source change
	 * nothing.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		for (int i=0;i<buttons.length;i++)
			if (evt.getSource()==buttons[i]){
				setSelection(i);
				break;
			}
	}



	/**
	 * Every fax event, whatever its kind, simply refreshes all five counts.
	 */
	private class FaxCallBack
	implements IFaxListener
	{

		public FaxCallBack()
		{
			super();
		}



		public void newFax(FaxEntry entry)
		{
			updateCount();
		}



		public void updateFax(long fax_id, int oldStatus, int newStatus)
		{
			updateCount();
		}



		public void deleteFax(long fax_id)
		{
			updateCount();
		}



		public void contactInfoUpdated(FaxEntry entry)
		{
			updateCount();

		}



		public long getUserID()
		{
			// Read fresh from the user manager on each call rather than stored.
			return Controller.getInstance().getUserManager().getLocalUser().getUserID();
		}

	}

	/**
	 * Only job events and document state changes refresh the counts; added or deleted documents
	 * and contact updates are ignored.
	 */
	private class SpoolCallBack
	implements ISpoolListener
	{

		public SpoolCallBack()
		{
			super();
		}



		public void documentAdded(SpoolJob job, SpoolDocument doc)
		{


		}



		public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status)
		{
			updateCount();
		}



		public void documentDeleted(SpoolJob job, SpoolDocument doc)
		{


		}



		public void jobAdded(SpoolJob job)
		{
			updateCount();
		}



		public void jobStateChanged(SpoolJob job, int oldStatus, int status)
		{
			updateCount();
		}



		public void jobDeleted(SpoolJob job)
		{

			updateCount();
		}



		public void contactInfoUpdated(SpoolDocument doc)
		{

		}



		public void contactInfoUpdated(SpoolJob job)
		{

		}



		public long getUserID()
		{
			return Controller.getInstance().getUserManager().getLocalUser().getUserID();
		}

	}
	


	/**
	 * Rebuilds every label and tooltip from the panels' current item counts; the selection and
	 * colours are left as they are.
	 */
	private void updateCount()
	{
		btnInbox.setText("("+panels[0].getItemCount()+")");
		btnRead.setText("("+panels[1].getItemCount()+")");
		btnDeleted.setText("("+panels[2].getItemCount()+")");
		btnSent.setText("("+panels[3].getItemCount()+")");
		btnSending.setText("("+panels[4].getItemCount()+")");
		
		btnInbox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox")+"("+panels[0].getItemCount()+")");
		btnRead.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read")+"("+panels[1].getItemCount()+")");
		btnDeleted.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted")+"("+panels[2].getItemCount()+")");
		btnSent.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems")+"("+panels[3].getItemCount()+")");
		btnSending.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sendingItems")+"("+panels[4].getItemCount()+")");
	}
}
