/*
 * Shows a chat participant's picture in a glossy button whose colour marks whether an internal
 * user is online (green) or offline (status 0, red). setParticipant stores the participant, resets
 * the picture to the look-and-feel default and starts a LoadImageThread. That thread waits for
 * layout, fetches the user's image, scales it into the shared icon field and asks the list model
 * to refresh that user. The box also subscribes to user-manager events: onUserImageLoaded repeats
 * the same scaling when an image for the current participant is reported, while the other event
 * and mouse handlers do nothing. paintComponent fits whatever icon holds into the box on each
 * paint.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.glossybutton.GlossyButton;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class XMPPStatusImageBox extends GlossyButton implements IUserEvent {
    private static final int MAXLOADING_THREAD = 3;
    private static Integer currentThreads = 0;

    private static final Color AVAILABLE_COLOR = new Color(80, 240, 20);
    private static final Color NOT_AVAILABLE_COLOR = new Color(240, 50, 35);

    /**
     * Holds the picture drawn by paintComponent. It is written by the loader thread, by the image
     * event handler and by paint itself, and it is reset to the default image whenever a different
     * participant is set.
     */
    private ImageIcon icon = (ImageIcon) UIManager.getIcon("defaultContact");
    private XMPPParticipant part;
    private XMPPParticipantListPanelNew.ChatParticipantsModel model;
    private LoadImageThread thread;

    public XMPPStatusImageBox(){
        super(10,10, AVAILABLE_COLOR,15);
        // Registering here makes onUserImageLoaded and the other IUserEvent callbacks reach this
        // box. This form has no model, so loaded images are stored in icon but no model update is
        // made.
        Controller.getInstance().getUserManager().subscribe(this);
    }
    
    public XMPPStatusImageBox(XMPPParticipantListPanelNew.ChatParticipantsModel model) {
        super(10,10, AVAILABLE_COLOR,15);
        this.model = model;
        Controller.getInstance().getUserManager().subscribe(this);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // The colour is recomputed on every paint, so presence changes show up without an event. A
        // status of 0 means offline and any other value means online; external participants keep
        // the last background colour.
        if ( part!=null && part.isInternalUser() ){
            UserItem ui = Controller.getInstance().getUserManager().getUser(part.getInternalUserID());
            if ( ui.getUserOnlineStatus() == 0 )
                bgColor = NOT_AVAILABLE_COLOR;
            else
                bgColor = AVAILABLE_COLOR;
        }
        
        super.paintComponent(g);
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        
        // The target is 90% of the box, scaled along the image's longer side. For example, a
        // 200x100 image in a 100x100 box gives w = h = 90, rate = 90/200 = 0.45, so the picture is
        // drawn at 90x45.
        int w = (int) (getWidth() * 0.9);
        int h = (int) (getHeight() * 0.9);
        
        if (width > height) {
            double rate = 1.0 * w / width;
            w = (int) (width * rate);
            h = (int) (height * rate);
        } else {
            double rate = 1.0 * h / height;
            w = (int) (width * rate);
            h = (int) (height * rate);
        }
        Controller.getInstance().getLogger().LogStandard(getClass(), "paintComponent", "box width:" + getWidth() + ",box height:" + getHeight() + ",img w:" + w + ", img h:" + h);                
        icon = GraphicsTools.ScaleImage(icon, w, h);
        
        // Fills a centred rectangle of 90% of the box behind the picture in the tab selection
        // colour. For a 100x60 box this is 90x54, starting at (5,3).
        g.setColor(UIManager.getColor("TabbedPane.tabsSelectionColor"));
        int sw = (int) (getWidth() * 0.9);
        int sh = (int) (getHeight() * 0.9);
        g.fillRect(getWidth() / 2 - sw / 2, getHeight() / 2 - sh / 2, sw, sh);
        
        
        // draw image
        Shape shape = g.getClip();
        // Widens the clip to the whole box only while the image is drawn, then restores it so the
        // caller's clip is unchanged.
        g.setClip(0, 0, getWidth(), getHeight());
        g.drawImage(icon.getImage(), getWidth() / 2 - w / 2, getHeight() / 2 - h / 2, this);
        g.setClip(shape);
    }

    public void setParticipant(XMPPParticipant part) {
        // previous is kept so the check below can tell a new participant from a repeat call. The
        // comparison is by reference, so an equal but distinct participant object counts as new.
        XMPPParticipant previous = this.part;
        this.part = part;
        Controller.getInstance().getLogger().LogStandard(getClass(), "setParticipant", "part:" + part);
        // Only internal users get a presence border colour; other participants keep whatever
        // border is already set.
        if ( part!=null && part.isInternalUser() ){
            UserItem ui = Controller.getInstance().getUserManager().getUser(part.getInternalUserID());
            if ( ui.getUserOnlineStatus() == 0 )
                setBorderColor(NOT_AVAILABLE_COLOR);
            else
                setBorderColor(AVAILABLE_COLOR);
        }
        
        // The first call, and each call with another participant, shows the default picture and
        // starts a loader thread. Calls with the same participant change the border only.
        if (thread == null || part != previous) {
            icon = (ImageIcon) UIManager.getIcon("defaultContact");
            thread = new LoadImageThread();
            thread.start();
        }
    }

    /**
     * Fixes the user ID in its constructor, on the caller's thread, from part as it is at that
     * moment. A later participant change therefore does not redirect a load that is already
     * running.
     */
    private class LoadImageThread extends Thread {
        int userID = -1;

        public LoadImageThread() {
            this.setName("LOAD XMPP IMAGE THREAD");
            Controller.getInstance().getLogger().LogStandard(getClass(), "LoadImageThread", "load user (" + part.getInternalUserID() + ") thread created");
            // A positive internal user ID takes priority. Otherwise an internally sourced contact
            // supplies its entry ID, parsed as an int, which throws NumberFormatException if it is
            // not numeric. Any other participant leaves -1, and run then does nothing.
            if (part.getInternalUserID() > 0)
                userID = part.getInternalUserID();
            else if (part.getContactItem() != null && part.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
                userID = Integer.parseInt(part.getContactItem().getEntryID());

            Controller.getInstance().getLogger().LogStandard(getClass(), "LoadImageThread", "load user id:" + userID);
        }

        public void run() {
        	if (userID > 0) {
	
	            int w = (int) (getWidth() * 0.9);
	            int h = (int) (getHeight() * 0.9);
	            // wait until the box has been laid out
	            while( w==0 || h==0 ){
	            	try {
	            		Thread.sleep(100);
	            	} catch ( Exception ex ){
	            		
	            	}
	            	w = (int) (getWidth() * 0.9);
	            	h = (int) (getHeight() * 0.9);
	            }
	
	            // A null result leaves the default picture in place and is only logged below.
	            ImageIcon userIcon = (ImageIcon) Controller.getInstance().getUserManager().getUser(userID).getUserImageAsyn( new J2SEImageConveter()  );
	            if (userIcon != null) {
	                int width = userIcon.getIconWidth();
	                int height = userIcon.getIconHeight();
	                Controller.getInstance().getLogger().LogStandard(getClass(), "LoadImageThread", "load user (" + userID + ")image icon w,h(" + width
	                        + "," + height + ")" + ",box w,h(" + w + "," + h + ")");
	                if (width > height) {
	                    double rate = 1.0 * w / width;
	                    w = (int) (width * rate);
	                    h = (int) (height * rate);
	                } else {
	                    double rate = 1.0 * h / height;
	                    w = (int) (width * rate);
	                    h = (int) (height * rate);
	                }
	                icon = GraphicsTools.ScaleImage(userIcon, w, h);
	                Controller.getInstance().getLogger().LogStandard(getClass(), "LoadImageThread", "before fire repaint");
	                // model.updateUser is the only refresh made here. Without a model, the new
	                // icon is used at the next repaint.
	                if ( model!=null ){
	                    UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
	                    if ( ui!=null )
	                        model.updateUser(ui);
	                }
	            } else{
	                Controller.getInstance().getLogger().LogStandard(getClass(), "LoadImageThread", "load user (" + userID + ")image null");
	            }
        	}
        }
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    public void OnEventUsersCollectionReady(boolean ready) {
    }

    public void OnEventUserDestroyed(long user_id) {
    }

    public void OnEventUserLoaded(UserItem user) {
    }

    public void OnEventUserReloaded(UserItem user) {
    }

    public void OnEventUserPresenceChanged(UserItem user, int prevStatus, int curStatus) {
    }

    public void OnEventUserDeviceStateChanged(UserItem user, int prevStatus, int curStatus) {
    }

    public void OnEventAgentStateChanged(UserItem user) {
    }

    public void OnEventUserDetailsChanged(UserItem user) {
    }

    public void OnEventUserListedStatusChanged(UserItem user) {
    }

    public void OnEventUserPermissionsChanged(UserItem user) {
    }

    public void onEventUserAdded(UserItem user) {
    }

    public void onEventUserRemoved(UserItem user) {
    }

    public void onEventUserStatTextChanged(UserItem user) {
    }

    public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
    }

    public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
    }

    public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
    }

    /**
     * Derives the participant's user ID by the same rules as LoadImageThread and acts only when it
     * matches the reported user, so images for any other user are ignored.
     */
    public void onUserImageLoaded(UserItem user) {
        int userID = -1;
        if ( part!=null && part.getInternalUserID() > 0)
            userID = part.getInternalUserID();
        else if ( part!=null && part.getContactItem() != null && part.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            userID = Integer.parseInt(part.getContactItem().getEntryID());
        
        if ( userID>0 && userID == user.getUserID() ){
            Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "Image loaded for user :"+user.getUserID());
            ImageIcon userIcon = (ImageIcon) user.getUserImage(new J2SEImageConveter());
            if (userIcon != null) {
                int width = userIcon.getIconWidth();
                int height = userIcon.getIconHeight();
                // Unlike the loader thread, this does not wait for layout; a box that is still
                // zero-sized gives a zero target size.
                int w = (int) (getWidth() * 0.9);
                int h = (int) (getHeight() * 0.9);
                if (width > height) {
                    double rate = 1.0 * w / width;
                    w = (int) (width * rate);
                    h = (int) (height * rate);
                } else {
                    double rate = 1.0 * h / height;
                    w = (int) (width * rate);
                    h = (int) (height * rate);
                }
                icon = GraphicsTools.ScaleImage(userIcon, w, h);
                Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "before fire repaint");
                if ( model!=null )
                    model.updateUser(user);
            }
            
        }
    }

    public void onEventUserIdleSyatusChanged(UserItem user, boolean isIdle) {
    }

    public void onEventUserCallAvailablityChanged(UserItem user, boolean isAvailable) {
    }

}
