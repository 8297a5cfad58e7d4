/*
 * Builds an attendant panel with three stacked child panels: a caller-details panel on top, then
 * ActiveCallPanel and HeldCallPanel, all placed by hand whenever the outer panel is resized. The
 * inner ContactPanel subscribes to the call manager when it is built. On each call event it picks
 * one call to show by asking the call manager for a call in state 2, then 9, then 1, then 5, and
 * falls back to the event's own call. It fills the name, company, number, calling-for and reason
 * fields from that call, and clears them once no call is in any of those four states. A clickable
 * label opens a popup that switches the call manager's operation mode, and the mode-changed event
 * rewrites that label's text. The save button stores the shown details as an external contact and
 * notifies the contact manager.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class CallsPanel extends JPanel implements MouseListener, MouseMotionListener, ComponentListener
{
	private ContactPanel contactPanel;
	private ActiveCallPanel activePanel;
	private HeldCallPanel heldPanel;
	
	/**
	 * The look-and-feel entry is cast to a Color array and its first element is used. A value of
	 * any other type throws ClassCastException while the panel is being constructed. Field
	 * initialisers run before the constructor body, so the color is ready when it is passed to the
	 * child panels.
	 */
	private Color borderColor = ((Color[])UIManager.get("ToolBar.background"))[0];
	
	/**
	 * With a null layout the three children have no size or position until componentResized runs.
	 * That happens on the first resize event, so the children stay invisible until then.
	 */
	public CallsPanel()
	{
		addComponentListener(this);
		setOpaque(false);
		setLayout(null);
		
		contactPanel = new ContactPanel();
		add(contactPanel);
		
		activePanel = new ActiveCallPanel(borderColor, this);
		add(activePanel);
		
		heldPanel = new HeldCallPanel(borderColor, this);
		add(heldPanel);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		setMinimumSize(new Dimension(300, 500));
	}

	public void mouseClicked(MouseEvent arg0) {		
	}

	public void mouseExited(MouseEvent arg0) {		
	}

	public void mousePressed(MouseEvent arg0) {		
	}

	public void mouseReleased(MouseEvent arg0) {	
	}

	public void mouseDragged(MouseEvent arg0) {		
	}

	public void mouseEntered(MouseEvent arg0) {		
	}

	public void mouseMoved(MouseEvent arg0) {
	}
	
	

	public void componentHidden(ComponentEvent arg0) {
		
	}

	public void componentMoved(ComponentEvent arg0) {
		
	}

	public void componentShown(ComponentEvent arg0) {
		
	}

	/**
	 * Puts the contact panel in a fixed 105-pixel band at the top and splits the space below y=118
	 * between the active and held panels. Integer division applies. Example for a height of 500:
	 * height = (500-118)/2 - 10 = 181. The active panel covers y 118 to 299, and the held panel
	 * starts at 500-181-10 = 309 and takes 191 pixels down to the bottom edge. Each child starts
	 * at x=10 with width getWidth()-10, so it reaches the right edge.
	 */
	public void componentResized(ComponentEvent arg0) 
	{
		contactPanel.setBounds(10, 2, getWidth()-10, 105);
		int height = (getHeight()-118)/2 - 10;
		activePanel.setBounds(10, 118, getWidth()-10, height);
		heldPanel.setBounds(10, getHeight()-height - 10, getWidth()-10, height + 10);
		updateUI();
	}
	
	/**
	 * Receives call events through ICallManager and lookup results through searchFound from
	 * AsynSearchable. Every path that fills the fields goes through setContactInfo, and every path
	 * that empties them goes through clearCall or the reset in OnEventNewCall.
	 */
	private class ContactPanel extends JPanel implements ICallManager,ActionListener, ComponentListener, AsynSearchable
	{
		private SFGLabel lblUserName;
		private SFGLabel lblLink;
		
		private SFGLabel lblName;
		private LimitedTextField txtFirstName;
		private LimitedTextField txtLastName;
		
		private SFGLabel lblCliCompany;
		private LimitedTextField txtCompany;
		private LimitedTextField txtCli;
		
		private SFGButton btnSave;
		
		private SFGButton btnClear;
		
		/**
		 * The contact last shown for a call, or the one last saved. setContactInfo sets it only
		 * when the call has an associated contact, OnEventNewCall nulls it, save replaces it, and
		 * clearCall leaves it as it is.
		 */
		private ContactItem ci;

		private SFGLabel lblCallingfor;
		private LimitedTextField txtCallingfor;
		
		/**
		 * A text field used as a label: it cannot be edited, has red text, and shows the reason
		 * phrase from getReasonText.
		 */
		private LimitedTextField lblReason;
		
		ContactPanel()
		{
			setLayout(null);
			setBorder(BorderFactory.createLineBorder(borderColor, 2));
			
			// The four leading spaces act as left padding inside the opaque, border-colored header
			// label.
			lblUserName = new SFGLabel("    " + Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
			lblUserName.setForeground(Color.white);
			lblLink = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("operational"));
			lblLink.setForeground(Color.white);
			lblLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
			lblLink.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) 
				{
				    OperationalMenu menu = new OperationalMenu();
				    // A new menu is built on every press, so its enabled items reflect the
				    // configuration read in its constructor at that moment. The click point is
				    // turned into screen coordinates and the main window's origin is subtracted,
				    // because show places the popup relative to the main window.
				    menu.show(Application.getInstance().getMainWindow(), GraphicsTools.getScreenX((Component)e.getSource(), e.getX() - Application.getInstance().getMainWindow().getX()),GraphicsTools.getScreenY((Component)e.getSource(), e.getY()) - Application.getInstance().getMainWindow().getY());
				}
			});
			lblUserName.setBackground(borderColor);
			lblLink.setBackground(borderColor);
			lblUserName.setOpaque(true);
			lblLink.setOpaque(true);
			
			lblName = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_name") + ":");
			txtFirstName = new LimitedTextField(20);
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtLastName = new LimitedTextField(20);
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			btnSave = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
			btnSave.addActionListener(this);
			
			lblCliCompany = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_cli") + "/" + Controller.getInstance().getDictionary().getPhrase("table_headings_company") + ":");
			txtCli = new LimitedTextField(20);
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			
			// The number field cannot be edited and is only filled from the call. Save refuses to
			// run while it is empty.
			txtCli.setEditable(false);
			txtCompany = new LimitedTextField(20);
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			btnClear = new SFGButton(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ClearPicture"));
			btnClear.addActionListener(this);
			
			lblCallingfor = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("callingfor") + ":");
			txtCallingfor = new LimitedTextField(250);
			// Calling-for is filled only by setContactInfo and searchFound, never by the user.
			txtCallingfor.setEditable(false);
			
			txtCallingfor.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			lblReason = new LimitedTextField(250);
			lblReason.setOpaque(true);
			lblReason.setEditable(false);
			lblReason.setForeground(Color.red);
			lblReason.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			
			try 
			{
				Controller.getInstance().getCallManager().subscribe(this);
			}
			catch (Exception ex) 
			{
				// A failed subscription is only printed. The panel is still built but then gets no
				// call events.
				ex.printStackTrace();
			}
			
			addComponentListener(this);
			
			add(lblUserName);
			add(lblLink);
			
			add(lblName);
			add(txtFirstName);
			add(txtLastName);
			add(btnSave);
			
			add(lblCliCompany);
			add(txtCli);
			add(txtCompany);
			add(btnClear);

			add(lblCallingfor);
			add(txtCallingfor);
			add(lblReason);
		}
		
		/**
		 * Shows one call's details unless its called number equals any of the four configured
		 * numbers. In that case it returns before touching any field, so whatever was shown stays.
		 * Entry types 120 and 119 are the same user settings that OperationalMenu reads to enable
		 * its unattended and emergency items.
		 */
		private void setContactInfo(CallEntry call)
		{
			// calls to the configured mode switching numbers are not shown
			try 
			{
				String num = "";
				num = Controller.getInstance().getUserManager().getUserSettings().getUserData(120);
				if(call.getCalledNumber().getCanonicalNumber().equals(num))
				{
					return;
				}
				num = Controller.getInstance().getUserManager().getUserSettings().getUserData(119);
				if(call.getCalledNumber().getCanonicalNumber().equals(num))
				{
					return;
				}
				num = Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_mode_day");
				if(call.getCalledNumber().getCanonicalNumber().equals(num))
				{
					return;
				}
				
				num = Controller.getInstance().getUserManager().getUserSettings().getSystemData("switch_mode_night");
				if(call.getCalledNumber().getCanonicalNumber().equals(num))
				{
					return;
				}
			}
			catch (Exception e) 
			{
				// If a settings lookup throws, the call is treated as not matching and its details
				// are still shown.
				e.printStackTrace();
			} 
			// This local variable shadows the field. The field is only updated at the assignment
			// below, when a contact exists.
			ContactItem ci = call.getAssociatedContact();
			if(ci != null)
			{
				String number = "";
				if(call.isOutboundCall()) number = call.getCalledNumber().getDisplayNumber();
				else number = call.getCallingNumber().getDisplayNumber();
				
				this.ci = ci;
				txtLastName.setText(ci.getContactSurname());
				txtFirstName.setText(ci.getContactFirstname());
				txtCompany.setText(ci.getContactCompany());
				if(call.isOutboundCall()) txtCli.setText(call.getCalledNumber().getDisplayNumber());
				else txtCli.setText(call.getCallingNumber().getDisplayNumber());
				// For inbound calls with a contact, the call's calling-for value is copied only
				// into a blank field. A value already placed there by searchFound is kept in this
				// step.
				if(!call.isOutboundCall())
				{
					System.out.println("SET calling for:" + call.getCallingFor());
					if(txtCallingfor.getText().trim().length() == 0)
						txtCallingfor.setText(call.getCallingFor());
				}
			}
			else
			{
				if(call.isOutboundCall()) txtCli.setText(call.getCalledNumber().getDisplayNumber());
				else txtCli.setText(call.getCallingNumber().getDisplayNumber());
			}
			
			// The call's calling-for and reason values overwrite the fields only when they are
			// non-empty, so earlier text stays otherwise. OnEventNewCall empties the fields first
			// to stop carry-over between calls. getCallingFor must not return null here, since
			// length() is called on it.
			if(call.getCallingFor().length() > 0)
			{
				txtCallingfor.setText(call.getCallingFor());
			}
			
			// getReasonText returns "" for unmapped codes, and then the reason field keeps its
			// earlier text.
			if(getReasonText(call.getEventReason()).length() > 0)
			{
				lblReason.setText(getReasonText(call.getEventReason()));
			}
		}
		public void OnEventCallConnectionIDChanged(CallEntry call)
		{
		}
		
		/**
		 * The call shown is chosen by state priority, not by which call raised the event. Example:
		 * with one call in state 9 and another in state 1, the state-9 call is shown even if the
		 * event came from the state-1 call. When none of the four states is held, setContactInfo
		 * first fills from the event's call and clearCall then empties everything.
		 */
		public void OnEventCallInformationChanged(CallEntry call)
		{
			CallEntry connectedCall = Controller.getInstance().getCallManager().getCallByState(2);
			if(connectedCall != null)
			{
				setContactInfo(connectedCall);
			}
			else
			{
				connectedCall = Controller.getInstance().getCallManager().getCallByState(9);
				if(connectedCall != null)
				{
					setContactInfo(connectedCall);
				}
				else
				{
					CallEntry ringingCall = Controller.getInstance().getCallManager().getCallByState(1);
					if(ringingCall != null)
					{
						setContactInfo(ringingCall);
					}
					else
					{
						ringingCall = Controller.getInstance().getCallManager().getCallByState(5);
						if(ringingCall != null)
						{
							setContactInfo(ringingCall);
						}
						else
						{
							setContactInfo(call);
						}
					}
				}
			}
			if(Controller.getInstance().getCallManager().getCallByState(1) == null &&
					Controller.getInstance().getCallManager().getCallByState(2) == null &&
					Controller.getInstance().getCallManager().getCallByState(9) == null &&
					Controller.getInstance().getCallManager().getCallByState(5) == null)
			{
				clearCall();
			}
		}
		
		/**
		 * Uses the same priority as OnEventCallInformationChanged. Here the all-empty check sits
		 * inside the else branch, which gives the same result: a state-2 call would make that
		 * check fail anyway.
		 */
		public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat)
		{
			CallEntry connectedCall = Controller.getInstance().getCallManager().getCallByState(2);
			if(connectedCall != null)
			{
				setContactInfo(connectedCall);
			}
			else
			{
				connectedCall = Controller.getInstance().getCallManager().getCallByState(9);
				if(connectedCall != null)
				{
					setContactInfo(connectedCall);
				}
				else
				{
					CallEntry ringingCall = Controller.getInstance().getCallManager().getCallByState(1);
					if(ringingCall != null)
					{
						setContactInfo(ringingCall);
					}
					else
					{
						ringingCall = Controller.getInstance().getCallManager().getCallByState(5);
						if(ringingCall != null)
						{
							setContactInfo(ringingCall);
						}
						else
						{
							setContactInfo(call);
						}
					}
				}
				if(Controller.getInstance().getCallManager().getCallByState(1) == null &&
						Controller.getInstance().getCallManager().getCallByState(2) == null &&
						Controller.getInstance().getCallManager().getCallByState(9) == null &&
						Controller.getInstance().getCallManager().getCallByState(5) == null)
				{
					clearCall();
				}
			}
		}
		
		/**
		 * Resets all fields, borders and ci before choosing a call with the same state priority.
		 * This event has no all-empty check, so the new call's details stay even when no call is
		 * in the four states.
		 */
		public void OnEventNewCall(CallEntry call)
		{
			txtLastName.setText("");
			txtFirstName.setText("");
			txtCompany.setText("");
			txtCli.setText("");
			txtCallingfor.setText("");
			lblReason.setText("");
			
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			ci = null;
			
			CallEntry connectedCall = Controller.getInstance().getCallManager().getCallByState(2);
			if(connectedCall != null)
			{
				setContactInfo(connectedCall);
			}
			else
			{
				connectedCall = Controller.getInstance().getCallManager().getCallByState(9);
				if(connectedCall != null)
				{
					setContactInfo(connectedCall);
				}
				else
				{
					CallEntry ringingCall = Controller.getInstance().getCallManager().getCallByState(1);
					if(ringingCall != null)
					{
						setContactInfo(ringingCall);
					}
					else
					{
						ringingCall = Controller.getInstance().getCallManager().getCallByState(5);
						if(ringingCall != null)
						{
							setContactInfo(ringingCall);
						}
						else
						{
							setContactInfo(call);
						}
					}
				}
			}
		}
		
		/**
		 * First clears the fields if no call is in the four states. Then, if the manager's call
		 * list has a non-null first entry, it clears again and shows that entry. This path ignores
		 * the state priority used by the other events.
		 */
		public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed)
		{
			if(Controller.getInstance().getCallManager().getCallByState(1) == null &&
					Controller.getInstance().getCallManager().getCallByState(2) == null &&
					Controller.getInstance().getCallManager().getCallByState(9) == null &&
					Controller.getInstance().getCallManager().getCallByState(5) == null)
			{
				clearCall();
			}
			if(Controller.getInstance().getCallManager().getCalls().size() > 0 && Controller.getInstance().getCallManager().getCalls().get(0) != null)
			{
				clearCall();
				setContactInfo(Controller.getInstance().getCallManager().getCalls().get(0));
			}
		}
		
		/**
		 * Always answers false to the transfer request.
		 */
		public boolean RequestProceedCallTransfer(long connection_id)
		{
			return false;
		}

		/**
		 * Save checks its input first. An empty number marks only the number field red and stops.
		 * Empty company, first name and last name together mark those three red and stop. One of
		 * the three is enough to go on. The red borders stay until a successful save, a new call
		 * or Clear.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			if(arg0.getSource() == btnSave)
			{
				if(txtCli.getText().length() == 0) 
				{
					txtCli.setBorder(BorderFactory.createLineBorder(Color.red, 1));
					return;
				}
				if(txtCompany.getText().length() == 0 && txtFirstName.getText().length() == 0 && txtLastName.getText().length() == 0) 
				{
					txtCompany.setBorder(BorderFactory.createLineBorder(Color.red, 1));
					txtFirstName.setBorder(BorderFactory.createLineBorder(Color.red, 1));
					txtLastName.setBorder(BorderFactory.createLineBorder(Color.red, 1));
					return;
				}
				ContactItem saveCi = null;
				// The shown contact is reused only if its source is known; otherwise a blank
				// ContactItem is created. A reused contact from any non-external source is turned
				// into an external one in place: an internal one also loses its XMPP ID, and its
				// entry ID is nulled.
				if(ci != null  && ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) saveCi = ci;
				else saveCi = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
				if(saveCi.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
				{
					saveCi.setXMPPID("");
				}
				if(saveCi.getContactSource() != ContactItem.ContactSources.SOURCE_EXTERNAL)
				{
					saveCi.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
					saveCi.setEntryID(null);
				}
				// The number field's display text becomes business phone slot 0.
				saveCi.setContactPhoneBusiness(0, new PhoneNumber(txtCli.getText()));
				saveCi.setContactCompany(txtCompany.getText());
				saveCi.setContactFirstname(txtFirstName.getText());
				saveCi.setContactSurname(txtLastName.getText());
				saveCi.saveToExternal();
				txtCli.setBorder(BorderFactory.createLineBorder(borderColor, 1));
				txtCompany.setBorder(BorderFactory.createLineBorder(borderColor, 1));
				txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
				txtLastName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
				// ci now refers to the saved item, so a second save updates it again instead of
				// starting from the call's contact.
				ci = saveCi;
				Controller.getInstance().getContactManager().sendUpdateNotice(ci);
			}
			else if(arg0.getSource() == btnClear)
			{
				clearCall();
			}
		}

		public void componentHidden(ComponentEvent arg0) 
		{
		}

		public void componentMoved(ComponentEvent arg0) 
		{
			
		}

		public void componentShown(ComponentEvent arg0) 
		{
		}

		/**
		 * The link label is exactly as wide as its text plus 5 pixels, and the user-name label
		 * fills the rest of the header row. Below it, two equal columns start at x=100, with 90
		 * pixels left for the buttons. Example for width 400: leftWidth = (400-190)/2 = 105. The
		 * first name sits at x=100 and the last name at x=205, each 95 wide, and the button sits
		 * at x=310, ending at 390. The reason field at x=205 is 185 wide and also ends at 390.
		 */
		public void componentResized(ComponentEvent arg0) 
		{
			int width = (int)lblLink.getFontMetrics(lblLink.getFont()).getStringBounds(lblLink.getText(), lblLink.getGraphics()).getWidth() + 5;
			lblUserName.setBounds(0, 0, getWidth()-width, 20);
			lblLink.setBounds(getWidth()-width, 0, width, 20);
			lblName.setBounds(10, 25, 80, 20);
			int leftWidth = (getWidth()-100-90)/2;
			txtFirstName.setBounds(100, 25, leftWidth-10, 20);
			txtLastName.setBounds(100+leftWidth, 25, leftWidth-10, 20);
			btnSave.setBounds(100+leftWidth*2, 25, 80, 20);

			lblCliCompany.setBounds(10, 50, 80, 20);
			txtCli.setBounds(100, 50, leftWidth-10, 20);
			txtCompany.setBounds(100+leftWidth, 50, leftWidth-10, 20);
			btnClear.setBounds(100+leftWidth*2, 50, 80, 20);
			lblCallingfor.setBounds(10, 75, 80, 20);
			txtCallingfor.setBounds(100, 75, leftWidth-10, 20);
			lblReason.setBounds(100+leftWidth, 75, leftWidth+80, 20);
			updateUI();
		}

		/**
		 * Sets the label text for the new mode; any other mode value leaves the text unchanged.
		 * The event argument of componentResized is not read, so null is passed to re-measure the
		 * label for its new text.
		 */
		public void OnEventOperationModeChanged(int mode)
		{
			if(mode == CallManager.MODE_OPERATION)
			{
				lblLink.setText(Controller.getInstance().getDictionary().getPhrase("operational"));
			}
			else if(mode == CallManager.MODE_NIGHT)
			{
				lblLink.setText(Controller.getInstance().getDictionary().getPhrase("nightservice"));
			}
			else if(mode == CallManager.MODE_UNATTENDANT)
			{
				lblLink.setText(Controller.getInstance().getDictionary().getPhrase("unattended"));
			}
			else if(mode == CallManager.MODE_EMERGENCY)
			{
				System.out.println("MODE_EMERGENCYMODE_EMERGENCYMODE_EMERGENCY");
				lblLink.setText(Controller.getInstance().getDictionary().getPhrase("emergency"));
			}
			componentResized(null);
		}

		/**
		 * Shows the full name of a contact with a known source, otherwise the raw search text. The
		 * key is not used. If no call is in the four states by then, the fields are cleared, which
		 * also discards this result.
		 */
		public void searchFound(Object key, String searchData, ContactItem ci) 
		{
			if(ci != null && ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN)
			{
				txtCallingfor.setText(ci.getContactFullName());
			}
			else
			{
				txtCallingfor.setText(searchData);
			}
			if(Controller.getInstance().getCallManager().getCallByState(1) == null &&
					Controller.getInstance().getCallManager().getCallByState(2) == null &&
					Controller.getInstance().getCallManager().getCallByState(9) == null &&
					Controller.getInstance().getCallManager().getCallByState(5) == null)
			{
				clearCall();
			}
		}
		
		/**
		 * Empties every field and resets the border colors, including the red validation marks. It
		 * does not reset ci.
		 */
		public void clearCall()
		{
			txtLastName.setText("");
			txtFirstName.setText("");
			txtCompany.setText("");
			txtCli.setText("");
			txtCallingfor.setText("");
			lblReason.setText("");

			
			txtCli.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtCompany.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtFirstName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
			txtLastName.setBorder(BorderFactory.createLineBorder(borderColor, 1));
		}
	}
	
	/**
	 * Offers the four operation modes, and each item calls the matching mode setter on the call
	 * manager. The unattended and emergency items are enabled only when the local user's
	 * configuration has a value for them.
	 */
	private class OperationalMenu extends JPopupMenu implements ActionListener
	{
	    private JMenuItem menuOperational = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("operational"));
	    private JMenuItem menuNightService = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("nightservice"));
	    private JMenuItem menuUnattendant = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("unattended"));
	    private JMenuItem menuEmergency = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("emergency"));
	    public OperationalMenu()
	    {
	    	super();
	    	add(menuOperational);
	    	add(menuNightService);
	    	add(menuUnattendant);
	    	add(menuEmergency);
	    	menuOperational.addActionListener(this);
	    	menuNightService.addActionListener(this);
	    	menuUnattendant.addActionListener(this);
	    	menuEmergency.addActionListener(this);
	    	// unattended and emergency modes are only offered when their numbers are configured
	    	try 
			{
	    		// Reads entry type 120 for the unattended item and 119 for the emergency item. A
	    		// missing row, a null value or an empty value disables the item. If an exception
	    		// is thrown, items not yet handled keep the JMenuItem default of enabled.
	    		String sql1 = "select uc_value FROM tbluserconfig WHERE uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type=" + 120;
		    	String sql2 = "select uc_value FROM tbluserconfig WHERE uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type=" + 119;
		    	IResultSet rs1 = Controller.getInstance().getDatabase().getRS(sql1);
		    	IResultSet rs2 = Controller.getInstance().getDatabase().getRS(sql2);
				if(rs1.next() && rs1.getString("uc_value") != null && rs1.getString("uc_value").length() > 0) menuUnattendant.setEnabled(true);
				else menuUnattendant.setEnabled(false);
				if(rs2.next() && rs2.getString("uc_value") != null && rs2.getString("uc_value").length() > 0) menuEmergency.setEnabled(true);
				else menuEmergency.setEnabled(false);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	    }
	    
		/**
		 * Only starts the mode change. The label text is updated later, when the call manager
		 * raises OnEventOperationModeChanged.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if(e.getSource() == menuOperational) Controller.getInstance().getCallManager().setToOperationalMode();
			else if(e.getSource() == menuNightService) Controller.getInstance().getCallManager().setToNightMode();
			else if(e.getSource() == menuUnattendant) Controller.getInstance().getCallManager().setToUnattendantMode();
			else if(e.getSource() == menuEmergency) Controller.getInstance().getCallManager().setToEmergencyMode();
		}
	}
	
	
	/**
	 * Maps a call event reason code to a dictionary phrase. 27 and 111 to 114 give the recall
	 * phrases, 116 to 120 the interception phrases, and 6 to 9 the redirected phrases. Example:
	 * 113 returns the phrase for "recall_no_answer". Any other code, 115 included, returns "",
	 * which setContactInfo reads as no reason.
	 */
	public String getReasonText(int reason)
	{
		if(reason == 27)
		{
			return Controller.getInstance().getDictionary().getPhrase("recall");
		}
		else if(reason == 111)
		{
			return Controller.getInstance().getDictionary().getPhrase("recall_busy");
		}
		else if(reason == 112)
		{
			return Controller.getInstance().getDictionary().getPhrase("recall_forward");
		}
		else if(reason == 113)
		{
			return Controller.getInstance().getDictionary().getPhrase("recall_no_answer");
		}
		else if(reason == 114)
		{
			return Controller.getInstance().getDictionary().getPhrase("recall_no_resource");
		}
		else if(reason == 116)
		{
			return Controller.getInstance().getDictionary().getPhrase("interception");
		}
		else if(reason == 117)
		{
			return Controller.getInstance().getDictionary().getPhrase("interception_busy");
		}
		else if(reason == 118)
		{
			return Controller.getInstance().getDictionary().getPhrase("interception_forward");
		}
		else if(reason == 119)
		{
			return Controller.getInstance().getDictionary().getPhrase("interception_no_answer");
		}
		else if(reason == 120)
		{
			return Controller.getInstance().getDictionary().getPhrase("interception_no_resource");
		}
		else if(reason == 9)
		{
			return Controller.getInstance().getDictionary().getPhrase("redirected");
		}
		else if(reason == 7)
		{
			return Controller.getInstance().getDictionary().getPhrase("redirected_busy");
		}
		else if(reason == 8)
		{
			return Controller.getInstance().getDictionary().getPhrase("redirected_no_answer");
		}
		else if(reason == 6)
		{
			return Controller.getInstance().getDictionary().getPhrase("redirected_immediately");
		}
		return "";		
	}
}
