/*
 * Shows a tray popup telling the user that another user is now available. The constructor keeps
 * the UserItem and calls updateTraypop, which fills the texts and icon, creates the button models
 * and wires three callbacks: dial the user's extension, open a message session, or remove the
 * availability notification through the user manager. When the contact manager knows an internal
 * contact for the user's ID, it is attached to the popup, and an already attached view is
 * refreshed. setButtonPos lays out the labels and the first three panel buttons.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class CallAvailabiltyTraypopModel extends TraypopModel
{
   protected UserItem ui;

   public CallAvailabiltyTraypopModel(UserItem ui)
   {
      super();
      this.ui = ui;
	  // The constructor and any later refresh both go through updateTraypop, so the popup content
	  // is built in one place.
	  updateTraypop();
	 }
	
	public void updateTraypop()
	{
		headerIcon = ( GraphicsTools.getUserAbsoluteStateImage(0));
	      strHeader = Controller.getInstance().getDictionary().getPhrase("user_is_available");
	      strDate = Controller.getInstance().getDictionary().getPhrase("is_now_available");
	      // Eight button models are appended, but only indexes 0 to 2 get text, icons, callbacks
	      // and visibility below.
	      for (int i = 0; i < 8; i++)
	      {
	         TraypopButtonModel btnModel = new TraypopButtonModel();
	         buttons.add(btnModel);
	      }
	      buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
	      buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
	      buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
	      buttons.get(0).setIcon(GraphicsTools.ScaleImage( (ImageIcon)
	              UIManager.getIcon("Skin.iconPhoneStateMakingCall"), 24));
	      buttons.get(1).setIcon(GraphicsTools.ScaleImage( (ImageIcon)
	              UIManager.getIcon("Skin.lanmsg"), 24));
	      buttons.get(2).setIcon(GraphicsTools.ScaleImage( (ImageIcon)
	              UIManager.getIcon("Skin.reject"), 24));
	      buttons.get(0).setEnabled(true);
	      buttons.get(1).setEnabled(true);
	      buttons.get(2).setEnabled(true);
	      buttons.get(0).setVisible(true);
	      buttons.get(1).setVisible(true);
	      buttons.get(2).setVisible(true);
	      buttons.get(0).setActionCallBack(new Btn1Action());
	      buttons.get(1).setActionCallBack(new Btn2Action());
		  buttons.get(2).setActionCallBack(new Btn3Action());
		  // The internal contact is looked up by the user ID converted to a decimal string. A null
		  // result leaves whatever contact the popup already had.
		  ContactItem ci =   Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(ui.getUserID()));
		  if (ci!=null)
		  {
		  	setContact(ci);	
		  }
		  // No view is attached during construction, so this refresh only happens on later calls
		  // to updateTraypop after setView.
		  if (getView() != null)
		  {
		     getView().updateView(this);
		  }

	}
	
	
	public UserItem getUserItem()
	{
		return ui;
	}

	/**
	 * The three 44-pixel buttons are right-aligned with a 49-pixel step: x = POP_WIDTH-147,
	 * POP_WIDTH-98 and POP_WIDTH-49. That leaves 5-pixel gaps between them and ends the last one 5
	 * pixels before the right edge.
	 */
	public void setButtonPos(TrayPopPanel pnl)
	{
		pnl.getLblHeading().setBounds(0,5,POP_WIDTH - 25,25);
		pnl.getLblIcon().setBounds(10,40,60,60);
		pnl.getLblContactName().setBounds(70,30,POP_WIDTH-70,30);
		Font oldFont=pnl.getLblContactName().getFont();
	    pnl.getLblContactName().setFont(new Font(oldFont.getFontName(), Font.PLAIN,oldFont.getSize()));
		pnl.getLblContactCompany().setBounds(70,65,POP_WIDTH-70,15);
		pnl.getLblDate().setBounds(70,85,POP_WIDTH-35,24);
		((ColorBorderButton) pnl.getButtons().get(0)).setBounds(POP_WIDTH-147,106,44,44);
		((ColorBorderButton) pnl.getButtons().get(1)).setBounds(POP_WIDTH-98,106,44,44);
		((ColorBorderButton) pnl.getButtons().get(2)).setBounds(POP_WIDTH-49,106,44,44);
	}
	
	
	/**
	 * Dials the pure form of the user's extension, passing the main window for both window
	 * arguments of makeCall.
	 */
	private class Btn1Action implements ActionListener //call
	{
	    public void actionPerformed(ActionEvent evt)
	    {
	       PhoneNumber number = ui.getUserExtension();
	       Controller.getInstance().getCallManager().makeCall(number.getPureNumber(), false,
	               Application.getInstance().getMainWindow(),
	               Application.getInstance().getMainWindow());
	    }
	}



	private class Btn2Action implements ActionListener //message
	{
	    public void actionPerformed(ActionEvent evt)
	    {
	        // Opens a message session for the inherited item field. In the compact mini window,
	        // the window is then switched to expanded mode so that the session can be seen.
	        Application.getInstance().getMainWindow().addMessageSession(item);
			  if (Application.getInstance().getMainWindow() instanceof MiniMainWindow)
			  {
			     MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
				 mw.toExpanedMode();
			  }
	    }
	}

	private class Btn3Action implements ActionListener//close
	{
	    public void actionPerformed(ActionEvent evt)
	    {
		  // Closing hands the same UserItem back to the user manager, which removes this
		  // notification.
		  Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui); 
	    }

	}

	
	/**
	 * The entry is the UserItem, so this popup is identified by the user it announces.
	 */
	public Object getEntry() 
	{
		return ui;
	}

}
