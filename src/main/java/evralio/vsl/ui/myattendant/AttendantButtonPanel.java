/*
 * Shows a grid of attendant buttons, each of which may hold a contact, and turns mouse actions on
 * them into calls, contact moves and context menus. A left click dials the button's contact,
 * ctrl-drag moves a contact onto an empty button, and a right click opens a menu chosen by the
 * contact's kind. A background thread polls the fields that mouseMoved and mouseExited write, and
 * shows the contact tip after the pointer rests for over a second. User, voicemail and LAN message
 * events repaint the buttons whose internal contact's entry ID matches the user. componentResized
 * recomputes the column count, button width and row count.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.messaging.LanMessageListener;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.buttonpanel.ButtonPanel;
import evralio.vsl.ui.myattendant.model.MyAttendantButton;
import evralio.vsl.ui.myattendant.model.MyAttendantGroup;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

public class AttendantButtonPanel extends ButtonPanel<MyAttendantGroupModel, MyAttendantButtonModel>
		implements MouseListener,IUserEvent,IVoiceMailListener,LanMessageListener{
	/**
	 * Single tip instance; mouseMoved fills and positions it, while the tip thread decides when it
	 * is visible.
	 */
	private MyAttendantUserTip 						tip						= 	new MyAttendantUserTip();  
	private MyAttendantGroup							model;
	/**
	 * Started once in the constructor; its loop has no exit condition.
	 */
	private ShowTipThread								thread					= 	new ShowTipThread();
	private EmptyButtonMenu								emptyMenu;
	private InternalContactMenu							internalMenu;
	private ExternalContactMenu							externalMenu;
	/**
	 * Button under a ctrl+left press or click, read by mouseReleased as the source of a contact
	 * move; null when the ctrl-press was on empty space.
	 */
	private MyAttendantButton							srcButton;	 
	/**
	 * Time of the last dial; it starts at construction, so a click within the first second after
	 * the panel is built does not dial.
	 */
	private Date										lastMakecall			=	new Date();

	
	/**
	 * Polls every 100 ms; lastMoveDate and needToShow are written by the mouse handlers and only
	 * read here.
	 */
	private class ShowTipThread extends Thread
	{
		public Date				lastMoveDate =new Date();
		public boolean			needToShow=false; 
		public void run()
		{                            
			while(true)
			{
				try       
				{
					Date dt=new Date();
					// Shows only when the pointer has rested over a filled button for more than
					// 1000 ms; e.g. last move at t and a poll at t+1100 shows the tip, while a
					// poll at t+900 hides it.
					if(dt.getTime()-lastMoveDate.getTime()>1000 && needToShow && tip!=null)
					{
						// Keeps the tip from appearing over an open empty, internal or external
						// context menu.
						if(!tip.isVisible() && (emptyMenu==null || !emptyMenu.isVisible()) && (internalMenu==null || !internalMenu.isVisible()) && (externalMenu==null || !externalMenu.isVisible()))
							tip.setVisible(true);
					}
					else
					{
						// Any fresh move or a cleared flag hides the tip at the next poll, within
						// about 100 ms.
						tip.setVisible(false);
					}
				}
				catch (Exception ex) {
					// Errors are printed and the loop carries on, so one failure does not stop tip
					// handling.
					ex.printStackTrace();
				}
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}
		}
	}
	
	
	/**
	 * Registers with the group model, installs the drop target and subscribes to user, voicemail
	 * and LAN events; each subscription failure is printed and construction continues. The
	 * empty-button menu is built once here, while contact menus are built anew on each right
	 * click.
	 */
	public AttendantButtonPanel(MyAttendantGroup model) {
		super(model);
		model.addButtonPanelListener(this);
		this.model = model;
		setOpaque(false);
		setDropTarget(new AttendantDragDropTarget(this));
		try {Controller.getInstance().getUserManager().subscribe(this);} catch (Exception e1) {e1.printStackTrace();}
		// Both registrations share one try, so an exception from the voicemail registration skips
		// the LAN listener registration.
		try {Controller.getInstance().getVoiceMailManager().addVMListener(this);Controller.getInstance().getLanManager().addListener(this);} catch (Exception e2) {e2.printStackTrace();}
		thread.start();
		emptyMenu = new EmptyButtonMenu();
		
	}

	/**
	 * Swaps the data model inside the existing group wrapper; the wrapper held in the model field
	 * stays the same.
	 */
	public void setModel(MyAttendantGroupModel g) {
		model.setDataModel(g);
	}

	public MyAttendantGroupModel getModel() {
		return getPanelModel().getDataModel();
	}

	public MyAttendantGroup getPanelModel() {
		return this.model;
	}

	/**
	 * A left press whose modifiers are not exactly CTRL_MASK|BUTTON1_MASK dials, so a plain or
	 * shift-left press dials, while ctrl-left only records the move source.
	 */
	public void mousePressed(MouseEvent e) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "mousePressed", "x:"+e.getX()+",y:"+e.getY());
		super.mousePressed(e);
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "mousePressed", "after supermethod called");
		MyAttendantButton button = (MyAttendantButton) getSelectedButton(e
				.getX(), e.getY());
		if (e.getButton() == MouseEvent.BUTTON1
				&& e.getModifiers() != (MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK))
			{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "clicked on button");

			
				if (button != null
						&& (button.getDataModel().getContact() != null)) {
					Date now=new Date();
					// One-second guard against repeated dialing; e.g. a double click with presses
					// 300 ms apart places one call.
					if(now.getTime()-lastMakecall.getTime()>1000)
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "before make/transfer call");
						// An internal contact whose dial number equals its extension is dialed as
						// "U" plus the canonical number with false; every other contact is dialed
						// by canonical number with true.
						if(button.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && button.getDataModel().getContact().getDialNum().equals(button.getDataModel().getContact().getContactPhoneExtension()))
						{
							Controller.getInstance().getCallManager().makeCall("U"+button.getDataModel().getContact().getDialNum().getCanonicalNumber(),false, Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
						}
						else
						{
							Controller.getInstance().getCallManager().makeCall(button.getDataModel().getContact().getDialNum().getCanonicalNumber(),true, Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
						}
						// Updated only when a call was placed, so clicks ignored by the guard do
						// not extend it.
						lastMakecall=now;
					}
				}
				else
				 {	Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "clicked on empty button");
				 }

			}
			else if (e.getButton() == MouseEvent.BUTTON1
					&& e.getModifiers() == (MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK)) {
				srcButton = button;
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "Ctrl key down");
			}
	}

	/**
	 * Completes a ctrl-drag: the contact moves only if the source has one and the target is empty,
	 * and both buttons are then saved. Releasing on the source itself does nothing, since its
	 * contact is not null.
	 */
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		MyAttendantButton destButton = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());
		if(e.getModifiers()==(MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK)&& srcButton!=null && srcButton.getDataModel()!=null && srcButton.getDataModel().getContact()!=null && destButton!=null && destButton.getDataModel()!=null && destButton.getDataModel().getContact()==null)
		{
			destButton.getDataModel().setContact(srcButton.getDataModel().getContact());
			srcButton.getDataModel().setContact(null);
			srcButton.getDataModel().save();
			destButton.getDataModel().save();
		}
	}
	
	/**
	 * Ctrl+left clicks also set the move source; a right click opens the empty-button menu, the
	 * internal-contact menu or the external-contact menu.
	 */
	public void mouseClicked(MouseEvent e) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "x:"+e.getX()+",y:"+e.getY());
		MyAttendantButton button = (MyAttendantButton) getSelectedButton(e.getX(), e.getY());
		if (e.getButton() == MouseEvent.BUTTON1
				&& e.getModifiers() == (MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK)) {
			srcButton = button;
		}
		if(e.getButton()==MouseEvent.BUTTON3)
		{
			if(button!=null&&button.getDataModel()!=null && button.getDataModel().getContact()==null)
			{
				emptyMenu.setButton(button);
				emptyMenu.show(this,e.getX(),e.getY());
			}
			else if(button!=null && button.getDataModel()!=null && button.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL)
			{
				// Kept in a field so the tip thread can see that the menu is open and hold the tip
				// back.
				internalMenu=new InternalContactMenu(button.getDataModel(),this);
				internalMenu.show(this,e.getX(),e.getY());
			}
			else if(button!=null && button.getDataModel()!=null )
			{
				externalMenu=new ExternalContactMenu(button.getDataModel(),this);
				externalMenu.show(this,e.getX(),e.getY());
			}
		}
	}
	
	/**
	 * Clearing the flag makes the tip thread hide the tip at its next poll.
	 */
	public void mouseExited(MouseEvent e)
	{
		super.mouseExited(e);
		thread.needToShow=false;
	
	}
	
	public void hideTip()
	{
		thread.needToShow=false;
	}
	/**
	 * Every move resets the rest timer, so the tip thread hides the tip and waits another second.
	 * The flag is set over a filled button and cleared over an empty one or off the buttons. The
	 * tip is then placed at screen coordinates.
	 */
	public void mouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);

		thread.lastMoveDate=new Date();

		if (getSelectedButton(e
				.getX(), e.getY())!=null) {
			MyAttendantButton model=(MyAttendantButton)getSelectedButton(e
					.getX(), e.getY());
			if(model.getDataModel().getContact() == null)
				thread.needToShow=false;
			else
			{
				tip.setContact(model.getDataModel().getContact());
				// When the tip is already visible the flag is left as it is; the reset timer still
				// makes the thread hide the tip.
				if(!tip.isVisible())
					thread.needToShow=true;
			}
			
				
				// Offsets the tip 10 px right of and below the pointer, then adds each ancestor's
				// position to reach screen coordinates. E.g. pointer (5,5) in a panel at (20,30)
				// directly in a frame at (100,200) gives (135,245).
				int x=e.getX() + 10;
				int y=e.getY()+10;
				if (e.getSource() instanceof Component) {
					
					Component w=(Component)e.getSource();
					do {
						x+=w.getX()  ;
						y+=w.getY()  ;
						w=w.getParent();
					}while(w!=null);
				}

				GraphicsEnvironment ge = GraphicsEnvironment
						.getLocalGraphicsEnvironment();
				GraphicsDevice[] gs = ge.getScreenDevices();
				// On a single screen, x is clamped so the tip's right edge stays on the desktop,
				// and y is compared with the desktop height alone, without its top coordinate.
				if (gs.length == 1) {
					if (x > GraphicsTools.getDesktopBounds(
							getGraphicsConfiguration()).getX()
							+ GraphicsTools.getDesktopBounds(
									getGraphicsConfiguration()).getWidth()
							- tip.getWidth()) {
						x = (int) (GraphicsTools.getDesktopBounds(
								getGraphicsConfiguration()).getX()
								+ GraphicsTools.getDesktopBounds(
										getGraphicsConfiguration()).getWidth() - tip
								.getWidth());
					}
					if (y > GraphicsTools
							.getDesktopBounds(getGraphicsConfiguration())
							.getHeight()
							- tip.getHeight()) {
						y = (int) (GraphicsTools.getDesktopBounds(
								getGraphicsConfiguration()).getHeight() - tip
								.getHeight());
					}
				} else {
					// With several screens, x is clamped only inside the last tip-width strip of
					// this desktop, so a point already past it stays put. E.g. desktop x 0, width
					// 1920, tip 300: x 1800 becomes 1620 and x 2000 is unchanged.
					if (x > GraphicsTools.getDesktopBounds(
							getGraphicsConfiguration()).getX()
							+ GraphicsTools.getDesktopBounds(
									getGraphicsConfiguration()).getWidth()
							- tip.getWidth()
							&& x < GraphicsTools.getDesktopBounds(
									getGraphicsConfiguration()).getX()
									+ GraphicsTools.getDesktopBounds(
											getGraphicsConfiguration())
											.getWidth()) {
						x = (int) (GraphicsTools.getDesktopBounds(
								getGraphicsConfiguration()).getX()
								+ GraphicsTools.getDesktopBounds(
										getGraphicsConfiguration()).getWidth() - tip
								.getWidth());
					}
					if (y > GraphicsTools
							.getDesktopBounds(getGraphicsConfiguration())
							.getHeight()
							- tip.getHeight()
							&& y < GraphicsTools.getDesktopBounds(
									getGraphicsConfiguration()).getHeight()) {
						y = (int) (GraphicsTools.getDesktopBounds(
								getGraphicsConfiguration()).getHeight() - tip
								.getHeight());
					}
				}
				// Set even while the tip is hidden, so it is already in place when the thread
				// shows it.
				tip.setLocation(x, y);
			
				
				
		}		
		else
		{
			thread.needToShow=false;
		}

		
	}

	/**
	 * Events that can change a user's button appearance go to repaintUser; the rest are left
	 * empty.
	 */
	public void OnEventAgentStateChanged(UserItem user) {}
	public void OnEventUserDestroyed(long user_id) {}
	public void OnEventUserLoaded(UserItem user) {repaintUser(user);	}
	public void OnEventUserPermissionsChanged(UserItem user) {}
	public void OnEventUserReloaded(UserItem user) {repaintUser(user);	}
	public void OnEventUsersCollectionReady(boolean good) {	}
	public void OnEventUserDetailsChanged(UserItem user) {repaintUser(user);}
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {}
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {}
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {}

	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
			int newStatus) {
		repaintUser(user);
	}

	public void OnEventUserPresenceChanged(UserItem user, int oldStatus,
			int newStatus) {
		repaintUser(user);
	}

	public void onEventUserAdded(UserItem user) {repaintUser(user);}

	/**
	 * Deletes, through the attendant manager, each button whose internal contact's entry ID equals
	 * the user ID as a decimal string, then repaints the whole panel.
	 */
	public void onEventUserRemoved(UserItem user) {
		// remove user from MyAttendant
		for (int i=0;i<model.getButtonCount();i++)
		{
			MyAttendantButton btnModel=(MyAttendantButton)model.getButton(i);
			if(btnModel.getDataModel().getContact()!=null && btnModel.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && btnModel.getDataModel().getContact().getEntryID().equals(Long.toString(user.getUserID())))
			{
				Controller.getInstance().getMyAttendantManager().deleteAttendantButton(btnModel.getDataModel());
			}
		}  
		repaint();
	}

	public void OnEventNewVoiceMail(VoiceMailEntry vme) {}
	/**
	 * Repaints through repaintUser once per matching button, and only when the user manager knows
	 * the user.
	 */
	public void OnEventUserVoiceMailNumChanged(int userID, int[] numbers) {
		
		for (int i=0;i<model.getButtonCount();i++)
		{
			MyAttendantButton btnModel=(MyAttendantButton)model.getButton(i);
			if(btnModel.getDataModel().getContact()!=null && btnModel.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && btnModel.getDataModel().getContact().getEntryID().equals(Integer.toString(userID)))
			{
					UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
					if(ui!=null)
					{	
							repaintUser(ui);
					}
			}
		}
	}

	public void OnResult_Messaging_VoicemailSkipToX(long request_id, int result) {	}
	public void deleteVoiceMail(long vm_id, long userID) {
		
		for (int i=0;i<model.getButtonCount();i++)
		{
			MyAttendantButton btnModel=(MyAttendantButton)model.getButton(i);
			if(btnModel.getDataModel().getContact()!=null && btnModel.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && btnModel.getDataModel().getContact().getEntryID().equals(Long.toString(userID)))
			{
					UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
					if(ui!=null)
					{	
							repaintUser(ui);
					}
			}
		}
	}

	
	/**
	 * Repaints the whole panel once for each button that matches the voicemail's user.
	 */
	public void newVioceMail(VoiceMailEntry entry){
		for (int i=0;i<model.getButtonCount();i++)
		{
			MyAttendantButton btnModel=(MyAttendantButton)model.getButton(i);
			if(btnModel.getDataModel().getContact()!=null && btnModel.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && btnModel.getDataModel().getContact().getEntryID().equals(Long.toString(entry.getUserID())))
			{
					repaint();
			}
		}
	}
	
	public void updateVoiceMail(long vm_id, int oldStatus, int newStatus, long userID) {
		for (int i=0;i<model.getButtonCount();i++)
		{
			MyAttendantButton btnModel=(MyAttendantButton)model.getButton(i);
			if(btnModel.getDataModel().getContact()!=null && btnModel.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && btnModel.getDataModel().getContact().getEntryID().equals(Long.toString(userID)))
			{
					repaint();
			}
		}
	}
	
	public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {	}
	public void contactInfoUpdated(FaxEntry entry){}
	
	/**
	 * Returns the local user's ID, not an ID taken from any button.
	 */
	public long getUserID() {
		return Controller.getInstance().getUserManager().getLocalUser().getUserID();		
	}
	
	/**
	 * Used by the drop target to find the button under a drop point.
	 */
	public MyAttendantButton getButtonModelAtPos(int x,int y)
	{
		return (MyAttendantButton)getSelectedButton(x,y);
	}

	public void onEventUserStatTextChanged(UserItem user) {
		repaintUser(user);
	}
	
	/**
	 * Repaints only when the user ID resolves to a known user.
	 */
	public void lanMessageNumberChanged(int userid) {

			UserItem ui = Controller.getInstance().getUserManager().getUser(userid);
			if(ui!=null)
			{	
				repaintUser(ui);
			}
		
	}

	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus)
	{
		
		
	}

	public void deleteVoiceMail(VoiceMailEntry entry)
	{
		
		
	}

	public void onUserImageLoaded(UserItem user) {		repaintUser(user);	}
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {	repaintUser(user);	}

	public void onEventUserCallAvailablityChanged(UserItem user,boolean newStatus) {	}
	
	/**
	 * Matches internal contacts by parsing the entry ID as an int. An internal entry ID that is
	 * not a decimal integer makes parseInt throw out of this method. Each match repaints only that
	 * button's rectangle.
	 */
	public void repaintUser(UserItem ui)
	{
		for (int i=0;i<model.getButtons().size();i++)
		{
			ContactItem ci=model.getButton(i).getDataModel().getContact();
			if(ci!=null && ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && Integer.parseInt(ci.getEntryID())==ui.getUserID())
			{
				repaint(model.getButton(i).getX(), model.getButton(i).getY(), model.getButton(i).getWidth(), model.getButton(i).getHeight());
			}
				
		}
		
	}



	public void OnEventUserListedStatusChanged(UserItem user) {	}

	/**
	 * Computes the column count, button width and row count, and logs each button's bounds and
	 * contact. The method itself moves no component.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
        // A zero size returns early, before any division.
        if (getWidth() == 0 || getHeight() == 0) return;
        int vMargin = 2;
        int hMargin = 2;
		// E.g. width 404, baseButtonWidth 90 and gap 10 give (404-4)/100 = 4 columns, then
		// buttonWidth 400/4-10 = 90.
		int columnCount = (getWidth() - 2*vMargin ) / (baseButtonWidth + gap);
        // A panel narrower than one column returns here, since the next line divides by
        // columnCount.
        if (columnCount == 0) return;
        buttonWidth = (getWidth() - 2*vMargin ) / columnCount - gap;
        if (model.getButtonCount() % (columnCount) == 0) {
            rowCount = model.getButtonCount() / columnCount;
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                	int xPos=vMargin + j * (buttonWidth + gap);
                	int yPos=hMargin + i * (buttonHeight + gap);
                	String strContact="";
                	// A failure while reading a button's contact for logging is logged and the
                	// layout loop goes on.
                	try{
                		if(model.getButton(i * columnCount + j)!=null && model.getButton(i * columnCount + j).getDataModel()!=null && model.getButton(i * columnCount + j).getDataModel().getContact()!=null)
                			strContact=model.getButton(i * columnCount + j).getDataModel().getContact().toString();
                    	Controller.getInstance().getLogger().LogDebug(this.getClass(), "componentResized", "Button bounds("+xPos+","+yPos+","+buttonWidth+","+buttonHeight+") button contacts("+ strContact +")");
                	}
                	catch (Exception ex) {
                		Controller.getInstance().getLogger().LogException(ex);
					}

                	

                }
            }
        }
        else {
            // An uneven count adds a partial last row; e.g. 10 buttons in 4 columns give 3 rows,
            // two full and one with 2 buttons.
            rowCount = model.getButtonCount() / columnCount + 1;
          
            for (int i = 0; i < rowCount-1; i++) {
                for (int j = 0; j < columnCount; j++) {
                   	int xPos=vMargin + j * (buttonWidth + gap);
                	int yPos=hMargin + i * (buttonHeight + gap);
                	String strContact="";
                	try{
                		if(model.getButton(i * columnCount + j)!=null && model.getButton(i * columnCount + j).getDataModel()!=null && model.getButton(i * columnCount + j).getDataModel().getContact()!=null)
                			strContact=model.getButton(i * columnCount + j).getDataModel().getContact().toString();
                    	Controller.getInstance().getLogger().LogDebug(this.getClass(), "componentResized", "Button bounds("+xPos+","+yPos+","+buttonWidth+","+buttonHeight+") button contacts("+ strContact +")");
                	}
                	catch (Exception ex) {
                		Controller.getInstance().getLogger().LogException(ex);
					}

                }
            }
            // Walks only the occupied cells of the last row, the remainder of the count divided by
            // the columns.
            for (int i = 0; i < model.getButtonCount() % columnCount; i++) {
            	   	int xPos=vMargin + i * (buttonWidth + gap);
                	int yPos=hMargin + (rowCount-1) * (buttonHeight + gap);
                	String strContact="";
                	try{
                		if(model.getButton((rowCount-1) * columnCount + i)!=null && model.getButton((rowCount-1) * columnCount + i).getDataModel()!=null && model.getButton((rowCount-1) * columnCount + i).getDataModel().getContact()!=null)
                			strContact=model.getButton((rowCount-1) * columnCount + i).getDataModel().getContact().toString();
                    	Controller.getInstance().getLogger().LogDebug(this.getClass(), "componentResized", "Button bounds("+xPos+","+yPos+","+buttonWidth+","+buttonHeight+") button contacts("+ strContact +")");
                	}
                	catch (Exception ex) {
                		Controller.getInstance().getLogger().LogException(ex);
					}

            }
        }
    
		
	}
	
}
