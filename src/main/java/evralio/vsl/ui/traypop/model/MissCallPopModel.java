/*
 * Shows a tray popup with today's missed-call count. The whole panel, icon and heading are
 * clickable: a click opens the journal and removes the popup. updateData reloads the count and
 * refreshes the header.
 */
package evralio.vsl.ui.traypop.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MissCallPopModel extends TraypopModel{
	private int number = 0;
	public MissCallPopModel(){
		// number starts at 0, so this addition just stores the current count.
		number += Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
		// Literal backslash-n sequences in the phrase are removed so that the HTML header stays on
		// the lines the label lays out.
		strHeader =  "<html>" + Controller.getInstance().getDictionary().getPhrase("missed_call_tray", number+ "").replace("\\n", "") + "<html>";
		headerIcon =  GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_TALKING),24);
		strTitle = Controller.getInstance().getDictionary().getPhrase("components_calls_missed");  	
	}
	
	
	/**
	 * The icon is hidden and the heading is enlarged to fill the popup. Each call attaches a new
	 * listener to the panel, icon and heading.
	 */
	public void setButtonPos(TrayPopPanel pnl) {
     pnl.getLblIcon().setVisible(false);
     pnl.getLblHeading().setBounds(10,45,POP_WIDTH-50, 60);
     pnl.setCursor(new Cursor(Cursor.HAND_CURSOR));
     MouseAdapter ma = new MouseAdapter(){
    	 public void mouseClicked(MouseEvent e) {
    		 Application.getInstance().getMainWindow().showJournal(1);
			 Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(MissCallPopModel.this);
		 }
     };
     pnl.addMouseListener(ma);
     pnl.getLblIcon().addMouseListener(ma);
     pnl.getLblHeading().addMouseListener(ma);
     
   
	}
	
	/**
	 * The count is returned boxed as an Integer.
	 */
	public Object getEntry() {
		return number;
	}

	/**
	 * Reloads the count and rebuilds the header and icon before refreshing the UI.
	 */
	public void updateData() {
		 number = Controller.getInstance().getCallHistoryManager().getTodaysMissedCallNum();
		 strHeader =  "<HTML>" + Controller.getInstance().getDictionary().getPhrase("missed_call_tray", number+ "").replace("\\n", "") + "</HTML>";
		 headerIcon =  GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_TALKING),24);
		 updateUI();
	}
    
   
	
}
