/*
 * Shows a chat window for one XMPP channel, with a participant list, a collapsible divider and a
 * chat panel placed by hand in a content pane that has no layout manager. The constructor
 * registers an XMPP listener and a user-event callback with the Controller's managers. setChannel
 * then binds the window to one channel, and each listener event is checked against that channel
 * before it appends system lines, enables or disables the panels, or refreshes the title. Closing
 * the window hides it and may take the local user out of the channel, while dispose unregisters
 * both callbacks. Resizing and divider clicks apply the same fixed pixel bounds.
 */
package evralio.vsl.ui.myportal.xmpp;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.WindowsCapture;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The frame is its own window, component and divider listener, so every layout and lifecycle
 * reaction runs on this one object.
 */
public class XMPPChatFrameOld extends JFrame implements WindowListener,ComponentListener , XMPPDivider.DividerListener{
	
	
	private XMPPParticipantListPanelNew partListPanel;
	private XMPPDivider divider;
	private XMPPChatPanelOld chatPanel;
	
	private XMPPChannel channel;	
	/**
	 * This callback is added in the constructor and again in windowOpened, and removed in
	 * windowClosing and in dispose.
	 */
	public XMPPCallback callback;
	private UserCallBack usercallback;
	public XMPPChatFrameOld(){
	
		/**
		  * Begin panel
		  */
		 TransColorPanel dsp = new TransColorPanel();	 
		 dsp.setOpaque(true);
		 this.setContentPane(dsp);
		 this.setMinimumSize(new Dimension(460,480));
		 this.setSize(new Dimension(460,480));
		 // With a null layout the children get bounds only from componentResized and
		 // DividerClicked, so they have no size until a resize event arrives.
		 dsp.setLayout(null);		 
		 partListPanel = new XMPPParticipantListPanelNew();
		 dsp.add(partListPanel);
		 divider = new XMPPDivider();
		 divider.setListener(this);
		 dsp.add(divider);
		 chatPanel = new XMPPChatPanelOld(this);
		 chatPanel.setBorder(null);
		 dsp.add(chatPanel);
				
		callback = new XMPPCallback();
		usercallback  =new UserCallBack();
		Controller.getInstance().getUserManager().subscribe(usercallback);
		
		Controller.getInstance().getXmppManager().addXMPPListener(callback);
		
		addWindowListener(this);
		dsp.addComponentListener(this);
		setTitle(getTitleText());
		
		// The skin must supply an ImageIcon under this key, because the value is cast before
		// getImage is called.
		this.setIconImage(((ImageIcon) UIManager.getIcon("Skin.xmppwindow")).getImage());
	
	}
	
	
	
	/**
	 * Builds the dictionary phrase, then a colon and the display names of the talk-to participants
	 * joined by commas; with participants A and B the result is the phrase plus ":A,B". Any
	 * exception is logged and the text built so far is returned.
	 */
	private String getTitleText(){
		String result =Controller.getInstance().getDictionary().getPhrase("instant_message");
		
		try{
		
			if(this.channel!=null){
				
				if(this.channel.getTalkToParticipants().size() >0){
					result+=":";
				}
				for(int i=0; i< this.channel.getTalkToParticipants().size(); i++){
					
					if(i>0){
						result+=",";
					}
					result+=(channel.getTalkToParticipants().get(i)).getDisplayName();
					
				}
			}
		}catch(Exception e){
			Controller.getInstance().getLogger().LogException(e);
		}
	  return result;
	}
	
	/**
	 * Passes the channel to both panels before the title is rebuilt, so the title reflects the new
	 * participants.
	 */
	public void setChannel(XMPPChannel channel){
		this.channel = channel;
		partListPanel.setXMPPChannel(this.channel);
		chatPanel.setChannel(channel);		
		updateUI();
		setTitle(getTitleText());
		
		// Cascades windows by the number of open channels: one channel places the frame at (0,0)
		// and three place it at (40,40).
		int x= (Controller.getInstance().getXmppManager().getChannels().size()-1) *20;
		int y= x;
	
		setLocation(x,y);
		
		
		}
	
	public XMPPChannel getChannel(){
		return this.channel;
	}
	
	/**
	 * Unregisters from both managers before super.dispose, so the managers no longer call into a
	 * disposed frame.
	 */
	public void dispose(){
		Controller.getInstance().getXmppManager().removeXMPPListener(callback);
		Controller.getInstance().getUserManager().unsubscribe(usercallback);
		super.dispose();
		
	}
	/**
	 * Receives events for every channel, so each handler first checks that the event belongs to
	 * this frame's channel.
	 */
	private class XMPPCallback implements XMPPListener{

		public void XMPPChannelAdded(XMPPChannel channel) {
			
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPChannelAdded","channel:"+channel);
			
				
			
		}

		public void XMPPChannelIDChannged(XMPPChannel channel, String oldID,String newID) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPChannelIDChannged","channel:"+channel +",oldID:" + oldID +",newID:" +newID );
			
		}
		public void XMPPContactPresenceChanged(int subscription_id, int status,String text) {
			
			
		}

		public void XMPPChannelRemoved(XMPPChannel channel) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPChannelRemoved","channel:"+channel);
				
		}

		public void XMPPParticipantAdded(XMPPChannel channel,XMPPParticipant participant) {
			// Compares by identity, so only the exact channel object given to setChannel matches.
			if(channel == XMPPChatFrameOld.this.channel){
				Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPParticipantAdded","channel:"+channel +",participant:" +participant);
			
					if(participant.isInternalUser()){
						
						UserItem ui  = Controller.getInstance().getUserManager().getUser(participant.getInternalUserID());
						
						// The join line is shown only when the user manager knows the user and
						// reports an online status of 1.
						if(ui !=null && ui.getUserOnlineStatus() ==1){	
							XMPPMessage msg = new XMPPMessage();
							msg.setMessageType(XMPPMessage.TYPE_SYSTEM);						
							msg.setParticipant(null);
							msg.setDate(new Date());
							msg.setContent(Controller.getInstance().getDictionary().getPhrase("u_have_been_joined",participant.getDisplayName()));
							channel.getMessages().add(msg);
							chatPanel.appendMsg(msg);
						
						}
						
					}
					
					// The local user joining re-enables both panels, which undoes the disable done
					// in XMPPParticipantRemoved.
					if(participant.isInternalUser() && participant.getInternalUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()){
						partListPanel.enablePanel();
						chatPanel.enablePanel();
					
					}
					
				
					
					setTitle(getTitleText());	
					// The local user is never added to the participant list panel.
					if(participant.getInternalUserID() !=Controller.getInstance().getUserManager().getLocalUser().getUserID())
						partListPanel.addParticipant(participant);
					
					
					updateUI();
							
			}

		}
		
		

		public void XMPPParticipantRemoved(XMPPChannel channel,XMPPParticipant participant) {

			if(channel == XMPPChatFrameOld.this.channel){
				Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPParticipantRemoved","channel:"+channel +",participant:" +participant);
				XMPPMessage msg = new XMPPMessage();
				msg.setMessageType(XMPPMessage.TYPE_SYSTEM);
				msg.setParticipant(null);
				msg.setDate(new Date());
				msg.setContent(Controller.getInstance().getDictionary().getPhrase("u_have_been_removed",participant.getDisplayName()));
				
				// Unlike the join line, this one is not added to the channel history here;
				// appendMsg adds it when it shows it.
				chatPanel.appendMsg(msg);
				
			
				if(participant.isInternalUser() && participant.getInternalUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()){
					
					partListPanel.disablePanel();
					chatPanel.disablePanel();
				}
				
					
				updateUI();
				partListPanel.removeParticipant(participant);
				setTitle(getTitleText());
			}
			
		}

		public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPMessageReceived","channel id:"+ channel.getChannelID() +",message:" +message.getContent());
			
			
			// Matches by channel ID rather than by identity. setVisible here cannot restore an
			// iconified frame, because the override below ignores show requests while the frame is
			// iconified.
			if(channel.getChannelID().equals(XMPPChatFrameOld.this.channel.getChannelID())){
				if(chatPanel!=null)
					chatPanel.appendMsg(message);
				setVisible(true);
			}
			
			// Flashes the native window only when the message comes from someone other than the
			// local participant, the frame is iconified and the channel matches.
			if(message.getParticipant() !=null && channel.getMySelf() !=null && !message.getParticipant().getParticipantID().equals(channel.getMySelf().getParticipantID())){
					if(XMPPChatFrameOld.this.getState() ==Frame.ICONIFIED){
						if(channel.getChannelID().equals(XMPPChatFrameOld.this.channel.getChannelID())){
							
								Pointer pointer= Native.getWindowPointer(XMPPChatFrameOld.this);
								long  result = WindowsCapture.flashChatWindow(Pointer.nativeValue(pointer));
	
								System.out.println("HWND:"+ result);
						}
					}
				
			}
			
			
			}

		public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant) {
			// Both channels must be non-null before their IDs are compared.
			if(channel!=null && XMPPChatFrameOld.this.channel!=null){
				if(channel.getChannelID().equals(XMPPChatFrameOld.this.channel.getChannelID())){
					Controller.getInstance().getLogger().LogStandard(this.getClass(),"XMPPContactUpdated","channel:"+channel +",participant:" + participant);
					updateUI();	
					setTitle(getTitleText());
				}
			}
			
		}

		public void XMPPServerStatusChanged(String domain, boolean active,int siteID) {
			
			
		}

		public void XMPPSubscriptionStatusChanged(int id, int status) {
			
			
		}
		
		
	}
		/**
		 * Refreshes only the chat panel.
		 */
		public void updateUI(){
			
			
			chatPanel.updatePanel();
		}
		
		
		public void windowActivated(WindowEvent e) {
			
		}



		public void windowClosed(WindowEvent e) {
			
		}



		/**
		 * Hides the window and looks for the local user among the participants. The local user is
		 * removed, and the callback unregistered, only when there are more than two participants;
		 * with two or fewer the window is only hidden.
		 */
		public void windowClosing(WindowEvent e) {
			if(channel!=null){
			
				setVisible(false);
				Iterator it = channel.getXmppParticipants().iterator();
				while(it.hasNext()){
					XMPPParticipant part= (XMPPParticipant) it.next();
					if(part.isInternalUser() && part.getInternalUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()){
						
						if(channel.getXmppParticipants().size()>2){
							try {
								
							
								Controller.getInstance().getXmppManager().removeParticipant(channel, part);
								
								Controller.getInstance().getXmppManager().removeXMPPListener(callback);
							
								
								
								
								
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// Ends the loop once the local participant has been handled.
							break;
						
						}
					}
				}
			}
			
		}



		public void windowDeactivated(WindowEvent e) {
		
			
		}



		public void windowDeiconified(WindowEvent e) {
			
			
		}



		public void windowIconified(WindowEvent e) {
			
			
		}



		/**
		 * Re-adds the callback, so a window reopened after windowClosing removed it receives
		 * events again.
		 */
		public void windowOpened(WindowEvent e) {
			chatPanel.getTypingBox().requestFocus();
			chatPanel.getTypingBox().requestFocusInWindow();
			Controller.getInstance().getXmppManager().addXMPPListener(callback);
			
			
			
			
		}


		

		public void reloadTemplates(){
			chatPanel.getTypingPanel().reloadTemplates();
		}



		public void componentHidden(ComponentEvent arg0) {
			
			
			
		}



		public void componentMoved(ComponentEvent arg0) {
			
			
			
			
		}



		/**
		 * Expanded, the list is 180 wide, the divider sits at x=180 and the chat starts at x=190.
		 * Collapsed, the list has zero width and the chat starts at x=10. For a 460x480 frame, the
		 * expanded chat panel is 270 wide and 420 high.
		 */
		public void componentResized(ComponentEvent arg0) {
			
				if(divider.isExpaned()){
					partListPanel.setBounds(0,0,180,getHeight()-40);
					divider.setBounds(180, 0, 5, getHeight());
					chatPanel.setBounds(190,5,getWidth()-190,getHeight()-60);
				}else{
					partListPanel.setBounds(0,0,0,getHeight()-40);
					divider.setBounds(0, 0, 5, getHeight());
					chatPanel.setBounds(10,5,getWidth()-10,getHeight()-60);
				}
				
			
		}



		public void componentShown(ComponentEvent arg0) {
		}




	/**
	 * Ignores the argument and reads the divider's own state, then applies the same bounds as
	 * componentResized before refreshing the divider and resetting the chat layout.
	 */
	public void DividerClicked(boolean expaned) {
		
		if(divider.isExpaned()){
			partListPanel.setBounds(0,0,180,getHeight()-40);
			divider.setBounds(180, 0, 5, getHeight());
			chatPanel.setBounds(190,5,getWidth()-190,getHeight()-60);
		}else{
			partListPanel.setBounds(0,0,0,getHeight()-40);
			divider.setBounds(0, 0, 5, getHeight());
			chatPanel.setBounds(10,5,getWidth()-10,getHeight()-60);
		}
		
		divider.updateUI();
		chatPanel.resetLayout();
		
	}
	/**
	 * While the frame is iconified, requests to show it are dropped and requests to hide it still
	 * pass through. This keeps incoming messages from popping up a minimized window, which gets
	 * the flash instead.
	 */
	public void setVisible(boolean vis){
		if(this.getState() !=JFrame.ICONIFIED)
			super.setVisible(vis);
		else 
			if(!vis)
				super.setVisible(vis);
	}
	private class UserCallBack extends UserEventAdapter{
		/**
		 * Scans the talk-to participants for an internal contact whose entry ID, parsed as an
		 * integer, equals the user's ID. It refreshes the list and chat panels once and stops. A
		 * non-numeric entry ID makes parseInt throw out of this handler.
		 */
		public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
			
			if(partListPanel.getXMPPChannel()!=null && partListPanel.getXMPPChannel().getTalkToParticipants() !=null){
				Vector<XMPPParticipant> parts = partListPanel.getXMPPChannel().getTalkToParticipants();
				
				for(int i=0; i< parts.size(); i++){
					if(parts.get(i).getContactItem() !=null 
					   && parts.get(i).getContactItem().getContactSource() ==ContactItem.ContactSources.SOURCE_INTERNAL 
					   && Integer.parseInt(parts.get(i).getContactItem().getEntryID()) == user.getUserID()){
						partListPanel.updateUser(user);
						chatPanel.updatePanel();
						break;
					}
				}
			}
			
			
		}
		
	}
}
