/*
 * Renders one contact search result as a tree cell: a panel with absolute layout showing the
 * contact picture, presence icon, name, status lines, phone number and a row of action buttons
 * (call or hang up, pickup, message, conference, favorite). The constructor builds the components
 * and calls updateStatus, which fills labels and enables buttons from the Controller's user, call,
 * licensing and conference state, then calls setPos to lay out the small unselected row or the
 * larger selected row. Because a rendered cell only paints and does not receive events itself,
 * getMouseAdapter exposes a listener for attaching to the tree. That listener turns tree
 * coordinates into cell coordinates by assuming 60 pixels per root child and re-fires button
 * actions into actionPerformed. paintComponent draws a fading rounded highlight behind selected
 * rows.
 */
package evralio.vsl.ui.mini.search;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.search.model.SearchResultNode;
import evralio.vsl.ui.mini.search.model.SearchResultRootNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class SearchResultItemRenender extends JPanel implements ActionListener{

	/**
	 * Tree being rendered; used to read the root node for row index lookups, to convert
	 * coordinates to screen positions and to find an enclosing scroll pane.
	 */
	private JTree tree;
	public static final int padding=6;
	
	private JLabel lblSeperator;
	private JLabel lblIcon;
	
	private JLabel lblStatusIcon;
	
	private JLabel lblName;
	
	private JLabel lblStatusReturnTime;
	private JLabel lblStatusText;
	private JLabel lblPhoneNumber;
	private ColorBorderButton btnCall;
	private ColorBorderButton btnPickup;
	private ColorBorderButton btnMessage;
	private ColorBorderButton btnConference;
	private ColorBorderButton btnFavorite;
	/**
	 * Buttons in display order, used both for layout (index i sets the x offset) and for
	 * hit-testing in the mouse adapter; it holds 5 entries, or 4 without the conference button
	 * when feature 1 is disabled.
	 */
	private ColorBorderButton[] buttons;
	
	/**
	 * Highlight colour and alpha of the innermost outline; the colour is replaced by the look and
	 * feel value when one is defined. rd is the corner radius of the highlight outline.
	 */
	private Color       focusColor = new Color(20,150,160);
	private int       focusHighLight = 250;
	private int       rd = 10;  
	
	/**
	 * Selection flag of the last render; the mouse adapter reacts only while it is true, and
	 * paintComponent draws the highlight only then.
	 */
	private boolean		sel;
	private SearchResultNode		itemNode;
	private MouseAdapter mouseAdp;
	
	public SearchResultItemRenender(JTree tree, SearchResultNode node, boolean sel,boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.itemNode = node;
		this.sel = sel;

		// the conference button is left out when feature 1 is disabled
		if (!UserSettings.isFeatureDisabled(1))
			buttons = new ColorBorderButton[5];
		else
			buttons = new ColorBorderButton[4];
        
		if(UIManager.getColor("ButtonFocusColor") != null)
			focusColor = UIManager.getColor("ButtonFocusColor");
		
		lblSeperator =new JLabel("");
		lblSeperator.setBackground(Color.LIGHT_GRAY);
		lblSeperator.setOpaque(true);
		
		lblIcon = new JLabel();
		// Default picture; updateStatus replaces it with the user's own image for internal
		// contacts when one is available.
		lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.knowncontact"), 48));
		
		
		lblStatusIcon =  new JLabel();
		
		lblName = new JLabel();
		lblName.setFont(lblName.getFont().deriveFont(16f));
		
		lblStatusReturnTime = new JLabel();
		lblStatusText = new JLabel();
		lblStatusText.setFont(lblStatusText.getFont().deriveFont(Font.ITALIC));
		lblPhoneNumber = new JLabel();
		if(node.getItem() != null && node.getItem().getFirstAvailablePhone() != null) {
			lblPhoneNumber.setText(node.getItem().getFirstAvailablePhone().getDisplayNumber());
		}	
		
		// With a null layout every child is placed by setPos, so nothing is visible at a useful
		// position until setPos has run.
		this.setLayout(null);
		// Non-opaque so that the highlight drawn in paintComponent is not covered and the tree
		// background shows through.
		this.setOpaque(false);

		this.add(lblSeperator);
		this.add(lblStatusIcon);
		this.add(lblIcon);
		this.add(lblName);
		this.add(lblStatusReturnTime);
		this.add(lblStatusText);
		this.add(lblPhoneNumber);

		lblSeperator.setVisible(true);
		
		btnCall = new ColorBorderButton();
		// The action command tells actionPerformed whether the call button dials or hangs up;
		// updateStatus switches it between "call" and "hangup".
		btnCall.setActionCommand("call");
		btnPickup = new ColorBorderButton();
		btnMessage = new ColorBorderButton();
		btnConference= new ColorBorderButton();
		btnFavorite = new ColorBorderButton();
		
		btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
		btnPickup.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
		btnConference.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.conference_recording"), 24));
		btnFavorite.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.favoritesIcon"), 24));
		
		btnCall.setRd(3);
		btnPickup.setRd(3);
		btnMessage.setRd(3);
		btnConference.setRd(3);
		btnFavorite.setRd(3);
		
		this.add(btnCall);	
		this.add(btnPickup);
		this.add(btnMessage);
		this.add(btnConference);
		this.add(btnFavorite);
	
		// Every button reports to this panel, and actionPerformed dispatches by the event source.
		btnCall.addActionListener(this);
		btnPickup.addActionListener(this);
		btnMessage.addActionListener(this);
		btnConference.addActionListener(this);
		btnFavorite.addActionListener(this);
		
		// Filling the array must come before updateStatus, because setPos iterates over it to
		// place the buttons.
		buttons[0] = btnCall;
		buttons[1] = btnPickup;
		buttons[2] = btnMessage;
		if (!UserSettings.isFeatureDisabled(1)){
			buttons[3] = btnConference;
			buttons[4] = btnFavorite;
		}else 
			buttons[3] = btnFavorite;
		
		
		updateStatus(node, sel, expanded, hasFocus);
		
		// Hit-testing is done here because the tree paints this panel as a stamp; the buttons are
		// never real children of the visible tree.
		mouseAdp = (new MouseAdapter()
		{
			// dlg shows button tooltips by hand; btnOld remembers the button the pointer was last
			// over, so a tooltip appears only on a second move over the same button.
			private TreeToolTipDialog dlg = new TreeToolTipDialog();
			private ColorBorderButton btnOld;

			
			public void mouseMoved(MouseEvent evt){
				if (SearchResultItemRenender.this.sel) {
					int x=0;
					int y=0;
					SearchResultRootNode root = (SearchResultRootNode)tree.getModel().getRoot();
					// Converts the tree y to cell y by assuming every row is 60 pixels high: for
					// the third result (index 2) 120 is subtracted. x stays 0 because cells start
					// at the tree's left edge.
					y += root.getIndex(itemNode)*60;
					
					for (int i=0;i<buttons.length;i++){
						// On entering a button, its hover flag is set and the others are cleared;
						// on leaving, the flag is cleared. After each change the row's path is
						// passed to valueForPathChanged with the node itself as the value.
						if (buttons[i].getBounds().contains(evt.getX()-x, evt.getY()-y)){
							for (int j=0;j<buttons.length;j++)
								if (i==j)
									buttons[j].setMouseIn(true);
								else buttons[j].setMouseIn(false);
							TreePath treePath = new TreePath(new Object[] {root,itemNode});
							tree.getModel().valueForPathChanged(treePath, itemNode);
						
						} 
						else if (buttons[i].getMouseIn()){ 
							buttons[i].setMouseIn(false);
							TreePath treePath = new TreePath(new Object[] {root,itemNode});
							tree.getModel().valueForPathChanged(treePath, itemNode);
						}
					}
					
					// The first move onto a new button only records it and hides any open tooltip.
					// Later moves over the same button show its tooltip text at the pointer's
					// screen position unless the dialog already reports it should show. Moving off
					// all buttons hides it.
					boolean in = false;
					for (int i=0;i<buttons.length;i++)
						if (buttons[i].getMouseIn()){
							 in=true;
							if (btnOld!= buttons[i]) {
								btnOld = buttons[i];
								dlg.hideToolTip();
								return;
							}
							else {
								if (!dlg.isShouldShow()) { 
									int xx = GraphicsTools.getScreenX(tree,evt.getX());
									int yy = GraphicsTools.getScreenY(tree,evt.getY());
									dlg.setLocation(xx,yy);
									dlg.showToolTip(buttons[i].getToolTipText(), xx,yy);
								}
								break;
							}
						}
					if (!in){
						dlg.hideToolTip();
					}
				}
			}
			
			// Only left clicks on a selected row are handled. Each listener of a hit, enabled
			// button gets a synthetic ActionEvent whose source is that button, so the source
			// comparisons in actionPerformed still match.
			public void mousePressed(MouseEvent evt){
				if (evt.getButton() == MouseEvent.BUTTON1){
					if (SearchResultItemRenender.this.sel){
						int x=0;
						int y=0;
						SearchResultRootNode root = (SearchResultRootNode)tree.getModel().getRoot();
						y += root.getIndex(itemNode)*60;
						for (int i=0;i<buttons.length;i++){
							if (buttons[i].getBounds().contains(evt.getX()-x, evt.getY()-y) && 
									buttons[i].isEnabled()){
								for (ActionListener li : buttons[i].getActionListeners()){
									li.actionPerformed(new ActionEvent(buttons[i], 0, ""));
								}
							}
						}
						dlg.hideToolTip();
					}
				}
			}
		});
		
	}
	
	/**
	 * The selected layout is taller: picture at y 36, name at 5, status lines at 25 and 40, phone
	 * at 55 and the button row at y 70. The unselected layout puts the picture at y 5 and text
	 * lines at 2, 22 and 42, and hides the phone, call, message and conference controls.
	 */
	private void setPos(boolean sel, boolean expanded, boolean focus) {
		if (sel) {
			lblPhoneNumber.setVisible(true);
			btnCall.setVisible(true);	
			btnMessage.setVisible(true);
			btnConference.setVisible(true);
			lblSeperator.setBounds(0,1,2000,1);
			
			lblIcon.setBounds(10	, 36, 48, 48);
			// The presence icon overlaps the picture's lower right corner: at (36, 64) when
			// selected, (36, 30) otherwise.
			lblStatusIcon.setBounds(lblIcon.getX()+26	, lblIcon.getY()+28, 24, 24);

			lblName.setBounds(70,5,250,20);
			lblStatusReturnTime.setBounds(lblName.getX()-2	,lblName.getY()+20, 250, 15);
			lblStatusText.setBounds(lblName.getX()	, lblName.getY()+35, 250, 15);
			lblPhoneNumber.setBounds(lblName.getX()	, lblName.getY()+50, 250, 15);

			// Buttons are 45x45 squares side by side starting at x 65 and y 70: index 0 at x 65,
			// index 4 at x 245.
			for (int i=0;i<buttons.length;i++)
				buttons[i].setBounds(lblIcon.getX()+55+45*i,lblIcon.getY()+34,45,45);
		}
		else{
			lblPhoneNumber.setVisible(false);
			btnCall.setVisible(false);	
			btnMessage.setVisible(false);
			btnConference.setVisible(false);
			lblSeperator.setBounds(0,1,2000,1);

			lblIcon.setBounds(10	, 5, 48, 48);
			lblStatusIcon.setBounds(lblIcon.getX()+26	, lblIcon.getY()+25, 24, 24);

			lblName.setBounds(lblIcon.getX()+60,2,250,20);
			lblStatusReturnTime.setBounds(lblName.getX()-2	,lblName.getY()+20, 250, 20);
			lblStatusText.setBounds(lblName.getX()	, lblName.getY()+40, 250, 20);
		}
		// Reinstalls the panel's UI delegate after all bounds have been changed.
		this.updateUI();
	}
	@Override
	protected void paintComponent(Graphics g){
		// Draws six nested rounded outlines, inset 6 down to 1 pixels, with alpha falling by 250/6
		// = 41 per step (250, 209, 168, 127, 86, 45). The innermost line is strongest and the
		// outer lines fade out.
		if (sel) {
			Graphics2D g2d = (Graphics2D)g;
			Color[] colArr = new Color[6];
			int width = 15;
			//check if vscrollbar apears and paint highlit background accordingly 
			if (this.tree.getParent().getParent() instanceof JScrollPane) {
				JScrollPane sp = (JScrollPane) this.tree.getParent().getParent();
				if (sp.getVerticalScrollBar().isVisible()) 
					width = 17;
				else
					width = 2;
			}
			for(int i = 0; i < colArr.length; i++)
			{
				colArr[i] = new Color(focusColor.getRed(),
						focusColor.getGreen(),
						focusColor.getBlue(),
						focusHighLight - i*(focusHighLight/6));
				g2d.setColor(colArr[i]);
				// For a 300x120 cell with the scroll bar visible, step 0 draws at (6,6) with size
				// 271x108, and step 5 at (1,1) with size 281x118.
				GeneralPath border = getBorder(6-i,6-i,getWidth()-width-(6*2) + i*2,getHeight() - (6*2) + i*2,rd);
				g2d.draw(border);
			}
		}
		// Called after the outline, and because the panel is non-opaque the superclass does not
		// fill over it; the child labels and buttons are painted afterwards on top.
		super.paintComponent(g);	
	}
	/**
	 * Builds a rounded rectangle whose edges stop one pixel short of width and height so the
	 * stroke stays inside the given area. Each corner is a cubic curve whose first control point
	 * is its start and whose second is the sharp corner.
	 */
	private GeneralPath getBorder(int x,int y,int width,int height,int rd)
	{
		GeneralPath borderPath = new GeneralPath();
		
		borderPath.moveTo(x, y+rd);
		borderPath.curveTo(x,y+this.rd,x,y,(x+this.rd),y);
		borderPath.lineTo(x+width-1-rd, y);
		borderPath.curveTo((x+width-1-rd),y,x+width-1,y,x+width-1,y+rd);
		borderPath.lineTo(x+width-1, y+height-1-rd);
		borderPath.curveTo(x+width-1,y+height-1-rd,x+width-1,y+height-1,x+width-rd-1,y+height-1);
		borderPath.lineTo(x+rd, y+height-1);
		borderPath.curveTo(x+rd,y+height-1,x,y+height-1,x,y+height-rd-1);
		borderPath.lineTo(x, y+this.rd);
		borderPath.closePath();
		
		return borderPath;
	}
	/**
	 * Refreshes the cell for a node, clearing status texts first because one renderer instance can
	 * be reused for different rows. If the node has no contact item, nothing is updated and setPos
	 * is skipped, so the previous layout stays.
	 */
	public void updateStatus(SearchResultNode node,boolean sel,boolean expanded, boolean focus){
		this.sel = sel;
		itemNode = node;
		if (node.getItem() != null){
			ContactItem ci = node.getItem();
			lblName.setText(ci.getContactFullName());
			lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.knowncontact"), 48));
			lblStatusReturnTime.setText("");
			lblStatusText.setText("");
			lblPhoneNumber.setText(ci.getFirstAvailablePhone() != null ? ci.getFirstAvailablePhone().getDisplayNumber() : "");
			if (itemNode.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
				// The entry id of an internal contact is parsed as a number; a non-numeric id
				// throws NumberFormatException here.
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
				if (ui != null) {
				// The image is fetched asynchronously and may be null until it arrives, in which
				// case the generic contact picture is kept.
				ImageIcon image = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
				if (image != null) {
					lblIcon.setIcon(GraphicsTools.ScaleImage(image,48));
				}
				else lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.knowncontact"), 48));
				lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui.getUserAbsolouteState()));
				lblStatusReturnTime.setText(GraphicsTools.getUserOfficeStatusText((int) ui
							.getUserID()));
				lblStatusText.setText(ui.getOfficeStatusText());
				if(node.getItem().getFirstAvailablePhone() != null)
					lblPhoneNumber.setText(node.getItem().getFirstAvailablePhone().getDisplayNumber());
				else lblPhoneNumber.setText("");
				}
			}
			else if (itemNode.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL)
				lblStatusIcon.setIcon(UIManager.getIcon("ExternalDirectoryIcon"));
			else if (itemNode.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK)
				lblStatusIcon.setIcon(UIManager.getIcon("OutlookDirectoryIcon"));
			else 
				lblStatusIcon.setIcon(UIManager.getIcon("OfflineDirectoryIcon"));

			// The user is looked up again here so that the button logic below also has ui
			// available; it stays null for non-internal contacts or unknown ids.
			UserItem ui = null;
			if(node.getItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL)
				ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(node.getItem().getEntryID()));
			// Calling is disabled for the local user's own entry and for contacts without any
			// phone number.
			if(ui != null && ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
				btnCall.setEnabled(false);
			else if(node.getItem().getFirstAvailablePhone() == null) 
				btnCall.setEnabled(false);
			else 
				btnCall.setEnabled(true);

			
			// Only the first call in the call list is examined. If it is an outbound call to this
			// user's extension, the call button becomes a hang-up button.
			if(Controller.getInstance().getCallManager().getCalls().size()>0){ // there is a call
				CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
				if (call.isOutboundCall() && ui != null && PhoneNumber.matches(call.getCalledNumber(), ui.getUserExtension())){
					btnCall.setIcon(UIManager.getIcon("iconHangup"));
					btnCall.setActionCommand("hangup");
					btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
				}
				else{
					btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
					btnCall.setActionCommand("call");
					btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
				}
			}
			else {
				btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
				btnCall.setActionCommand("call");
				btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
			}			
			
			// An internal contact whose user could not be found gets neither pickup nor message.
			if(node.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ui == null){
				btnPickup.setEnabled(false);
				btnMessage.setEnabled(false);
			}
			else if(node.getItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
				// Pickup is offered only when the local user is idle, the target's device is
				// ringing, and neither the local user nor the target has a non-empty ONS number.
				if(Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.DEVICE_IDLE &&
						ui.getUserStatusDevice() == UserItem.DEVICE_RINGING &&
						(Controller.getInstance().getUserManager().getLocalUser().getONS() == null || 
						Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() == 0))
				{
					if(ui.getONS() != null && ui.getONS().getCanonicalNumber().length()>0)
						{
							Controller.getInstance().getLogger().LogStandard(getClass(), "InternalMenu","callme enabled,number:"+ui.getONS()+" set pickup to false");
							btnPickup.setEnabled(false);
						}
					else 
						btnPickup.setEnabled(true);
				}
				else btnPickup.setEnabled(false);
	
				// A status value of 1 selects the online message icon.
				if(ui.getUserOnlineStatus() == 1){
					btnMessage.setIcon(UIManager.getIcon("Skin.message_online"));
				}
				else {
					btnMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
				}
				int localUserID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
				// Messaging an internal user requires a different user, IM licensing for both
				// users, and the system setting disabled_IM not being "1". If that setting is
				// missing and the lookup throws, the empty catch leaves the button's previous
				// enabled state unchanged.
				if(ui.getUserID() != localUserID
						&& Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)ui.getUserID()).isImEnabled()
						&& Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()){
					try{
						if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
							btnMessage.setEnabled(false);
						else btnMessage.setEnabled(true);
					}catch (Exception e) {}
				}
				else btnMessage.setEnabled(false);
			}
			else{
				btnPickup.setEnabled(false);
				// The trailing else branches pair with the nearest if: the first disables
				// messaging when the XMPP server is not alive, and the second when the contact has
				// no XMPP id.
				if(node.getItem().getXMPPID().length()>0)
					if (XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser()))
					{
						try{
							if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
								btnMessage.setEnabled(false);
							else btnMessage.setEnabled(true);
						}catch (Exception e) {}
					}
					else btnMessage.setEnabled(false);
				else btnMessage.setEnabled(false);
				
				btnMessage.setIcon(UIManager.getIcon("Skin.iconContactMessage"));
			}
			UserItem lui = Controller.getInstance().getUserManager().getLocalUser();

			// Conference is enabled only for a contact with a non-empty number that does not match
			// the local extension, and only when there is no active conference or there is an ad
			// hoc conference whose controller or owner is the local user object (compared by
			// reference).
			if (node.getItem().getFirstAvailablePhone() == null || 
					node.getItem().getFirstAvailablePhone().getDisplayNumber().length() == 0){
				btnConference.setEnabled(false);
			}
			else if (Controller.getInstance().getConferenceManagerNew().getActiveConference()==null ||
					(Controller.getInstance().getConferenceManagerNew().getActiveConference().getConferenceType()==ConferenceModel.TYPE_ADHOC && 
							(Controller.getInstance().getConferenceManagerNew().getActiveConference().getControllerUser() == lui ||
							Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner() == lui)))
				if (PhoneNumber.matches(node.getItem().getFirstAvailablePhone(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())){
					btnConference.setEnabled(false);
				}
				else btnConference.setEnabled(true);
			else btnConference.setEnabled(false);

			btnPickup.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"));
			btnMessage.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));
			
			btnConference.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
			btnFavorite.setToolTipText(Controller.getInstance().getDictionary().getPhrase("components_favorites"));
			
			// Layout comes last, so visibility and bounds match the selection state just stored.
			setPos(sel,expanded, focus);
		}
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCall){
			// Dialing or hanging up runs on a new thread, so the Controller's call setup does not
			// run on the thread that delivered the event.
			new Thread() {
				public void run() {				
					PhoneNumber number = itemNode.getItem().getFirstAvailablePhone();
					// Internal numbers get source 0 before dialing. The number is expected to be
					// non-null because updateStatus disables the button when the contact has no
					// phone.
					if(itemNode.getItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL) number.setSource(0);
					if (btnCall.getActionCommand().equals("call")) {
						Controller
								.getInstance()
								.getLogger()
								.LogStandard(getClass(), "actionPerformed",
										"btnCall pressed");
						Controller
								.getInstance()
								.getLogger()
								.LogStandard(getClass(), "actionPerformed",
										"try to dial:"
												+ number.getCanonicalNumber());
						Controller.getInstance().getCallManager()
								.makecall(number,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
					} else {
						// Hang-up releases the first call in the list, the same call updateStatus
						// checked when it switched the button to hang-up.
						if(Controller.getInstance().getCallManager().getCalls().size()>0){
							CallEntry callEntry = Controller.getInstance().getCallManager().getCalls().get(0);
							Controller.getInstance().getCallManager().releaseCall(callEntry.getConnectionID());
						}
					}
				}	
			}.start();
	
		} else if (e.getSource() == btnPickup) {
			if(itemNode.getItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL) {
				UserItem ui=Controller.getInstance().getUserManager().getUser(Long.parseLong(itemNode.getItem().getEntryID()));
				Controller.getInstance().getCallManager().pickupCall(ui);
			}
		} else if (e.getSource() == btnMessage) {
			// Assumes the application's main window is a MiniMainWindow; any other type throws
			// ClassCastException.
			MiniMainWindow mw = (MiniMainWindow)Application.getInstance().getMainWindow();
			mw.addMessageSession(itemNode.getItem());
		}  else if(e.getSource() == btnConference) {
			try{
				Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(itemNode.getItem());
			}catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
				JOptionPane.showMessageDialog(
			            Application.getInstance().getMainWindow(),
			            Controller.getInstance().getDictionary()
			                    .getPhrase(
			                    		"conference_resource_error_unableToStartRoom_message"),
			            Controller.getInstance().getDictionary()
			                    .getPhrase(
			                    		"conference_resource_error_unableToStartRoom_title"),
			            JOptionPane.ERROR_MESSAGE);
			}
		} else if(e.getSource() == btnFavorite) {
			int y=0;
			SearchResultRootNode root = (SearchResultRootNode)tree.getModel().getRoot();
			// The button bounds are relative to the cell, so the same 60-pixel row offset is
			// added: for index 1, a button at y 70 and height 45 places the menu at y 60 + 70 + 45
			// + 6 = 181.
			y += root.getIndex(itemNode)*60;
			FavoriteGroupSelectionMenu menu = new FavoriteGroupSelectionMenu(itemNode.getItem());
			menu.show(tree,btnFavorite.getX()+6, y+btnFavorite.getY()+btnFavorite.getHeight()+6);
		}
	}
	/**
	 * Returns the single adapter created in the constructor, which does the hit-testing for this
	 * renderer's row.
	 */
	public MouseAdapter getMouseAdapter(){ return mouseAdp;}	
}
