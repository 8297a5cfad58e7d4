/*
 * Shows a row of four icon buttons (dial, e-mail, schedule call and remove) with thin gray
 * separators, and applies them to whatever call-journal selection was last passed to setTarget.
 * setTarget stores the selection in objTarget and enables the buttons that apply to it.
 * mouseClicked reads objTarget again, drops repeated clicks, and sends the click to a phone menu,
 * the mail window, the schedule dialog or a confirm-and-delete. Layout is absolute: setPos
 * recomputes every position whenever the panel is resized or shown. Deletes of groups and
 * multi-selections run on a new thread after the user confirms.
 */
package evralio.vsl.ui.myportal.statusbar;

import com.evralio.lookandfeel.controls.ImageButton;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableGroup;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Status bar for the Journal panel.
 * 
 */
public class JournalStatusBar extends JPanel implements ComponentListener, MouseListener
{
	// buttons
	private ImageButton lblDial;
	private ImageButton lblEmail;
	private ImageButton lblScheduleCall;
	private ImageButton lblRemove;
	
	// separators
	private JLabel lblSep1,lblSep2,lblSep3;
	
	/**
	 * Holds the four buttons followed by the three separators. The constructor, setPos and
	 * setTarget all loop over it, so a new control must be added here to be laid out, shown and
	 * enabled with the rest.
	 */
	private JLabel[] arrAllButtons;
	
	/**
	 * ICON_SIZE is the pixel size the skin icons are scaled to; ICON_PADDING below is the x offset
	 * of the first button.
	 */
	private static final int ICON_SIZE = 16;
	private static final int ICON_PADDING = 10;

	/**
	 * Current selection set by setTarget: a call history item, a group, an Object[] of both, or
	 * null. It is read on every click, so buttons act on whatever was set last.
	 */
	private Object objTarget;
	
	/**
	 * Time of the last accepted click, used to drop clicks that arrive less than 1000 ms after it.
	 */
	private Date dtLastClick;
	
	/**
	 * Both fields are recomputed from objTarget at the start of every click, and at most one of
	 * them is non-null.
	 */
	private IMXCallHistoryTableItem item = null;
	private IMXCallHistoryTableGroup group = null;
	
	/**
	 * Creates a new instance of JournalStatusBar.
	 */
	public JournalStatusBar()
	{
		// Each skin icon is cast to ImageIcon and scaled to ICON_SIZE pixels.
		lblDial = new ImageButton(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopDesktopDial"), ICON_SIZE));
		lblEmail = new ImageButton(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.EmailReminderDark"), ICON_SIZE));
		lblScheduleCall = new ImageButton(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopScheduled"), ICON_SIZE));
		lblRemove = new ImageButton(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconDeleteParticipant"), ICON_SIZE));

		lblSep1 = new JLabel();
		lblSep2 = new JLabel();
		lblSep3 = new JLabel();

		// The separators have no text, so they show only because they are opaque with a gray
		// background.
		lblSep1.setBackground(Color.GRAY);
		lblSep2.setBackground(Color.GRAY);
		lblSep3.setBackground(Color.GRAY);
		lblSep1.setOpaque(true);
		lblSep2.setOpaque(true);
		lblSep3.setOpaque(true);

		// Listening to its own resize and show events lets setPos place the children, since the
		// null layout below positions nothing by itself.
		addComponentListener(this);

		this.setLayout(null);
		arrAllButtons = new JLabel[]{lblDial, lblEmail, lblScheduleCall, lblRemove, lblSep1, lblSep2, lblSep3};
		
		// Only the ImageButtons get the click listener and start disabled; the separators are just
		// added. The buttons stay disabled until setTarget receives a supported selection.
		for(int i=0; i<arrAllButtons.length; i++)
		{
			add(arrAllButtons[i]);
			if (arrAllButtons[i] instanceof ImageButton)
			{
				arrAllButtons[i].addMouseListener(this);
				arrAllButtons[i].setEnabled(false);
			}
		}

	} // JournalStatusBar()
	
	private void setPos()
	{
		// Centres the 22-pixel-high buttons vertically: a bar 30 pixels high gives y = (30-22)/2 =
		// 4.
		int y = (this.getHeight()-22)/2;
		for(int i=0; i<arrAllButtons.length; i++)
			arrAllButtons[i].setVisible(true);
		// Each button starts 14 pixels after the previous one ends. With 22-pixel widths the x
		// positions are 10, 46, 82 and 118, because getWidth returns the width set just before.
		lblDial.setBounds(ICON_PADDING, y, 22, 22);
		lblEmail.setBounds(ICON_PADDING+lblDial.getWidth()+14, y, 22, 22);
		lblScheduleCall.setBounds(ICON_PADDING+lblDial.getWidth()+14+lblEmail.getWidth()+14, y, 22, 22);
		lblRemove.setBounds(ICON_PADDING+lblDial.getWidth()+14+lblEmail.getWidth()+14+lblScheduleCall.getWidth()+14, y, 22, 22);

		// The separators sit at fixed x values inside the gaps between buttons (36 lies between 32
		// and 46), so changing the padding or widths above means moving these too.
		lblSep1.setBounds(36, 3, 1, 24); 
		lblSep2.setBounds(72, 3, 1, 24);
		lblSep3.setBounds(108, 3, 1, 24); 
	}

	/**
	 * ComponentListener implementation, called when the component is hidden.
	 */
	public void componentHidden(ComponentEvent e) { }
	/**
	 * ComponentListener implementation, called when the component is moved.
	 */
	public void componentMoved(ComponentEvent e) { }	
	/**
	 * ComponentListener implementation, called when size changed.
	 */
	public void componentResized(ComponentEvent e)
	{
		setPos();
	} // componentResized()

	/**
	 * ComponentListener implementation, called when the component is shown.
	 */
	public void componentShown(ComponentEvent e)
	{
		setPos();
	} // componentShown()

	/**
	 * MouseListener implementation, called when user clicks a button.
	 */
	public void mouseClicked(MouseEvent evt)
	{
		// item and group are rebuilt from objTarget before the repeat-click check, so they reflect
		// the current selection even when this click is then ignored.
		item = null;
		group = null;
		if (objTarget instanceof IMXCallHistoryTableItem)
		{
			item = (IMXCallHistoryTableItem)objTarget;
			// An associated contact that is not fully loaded is reloaded before any action reads
			// its phones or e-mail.
			if (item.getDataItem().getAssociatedContact()!=null && !item.getDataItem().getAssociatedContact().isFullyLoaded())
				Controller.getInstance().getContactManager().reloadContact(item.getDataItem().getAssociatedContact());
		}
		else if (objTarget instanceof IMXCallHistoryTableGroup)
			group = (IMXCallHistoryTableGroup)objTarget;
		
		// ignore repeated clicks within one second
		Date now = new Date();
		// The one-second window is measured from the last accepted click, not the last click, and
		// a null target is rejected without recording a time.
		if (dtLastClick != null && (now.getTime()-dtLastClick.getTime()) < 1000)
			return;
		if (objTarget == null)
			return;
		// The time is recorded before the enabled check, so a click on a disabled button also
		// starts a new one-second window.
		dtLastClick = now;
		
		if (evt.getSource()!=null && evt.getSource() instanceof JLabel)
		{
			JLabel lbl = (JLabel)evt.getSource();
			if (!lbl.isEnabled())
				return;
		}

		// Dial uses the contact's available phones. When there is no contact or the list is empty,
		// it builds a one-entry list holding the call's own number.
		if (evt.getSource()!=null && evt.getSource() == lblDial)
		{
			if (item==null)
				return;
			Vector<PhoneNumber> phoneList = null;
			if (item.getDataItem().getAssociatedContact() != null)
				phoneList = item.getDataItem().getAssociatedContact().getAvailablePhoneList();
			if (phoneList==null || phoneList.size()==0)
			{
				phoneList = new Vector<PhoneNumber>();
				// A getDirection() of 0 picks the calling number and any other value picks the
				// called number. The number is given index 1 so PhoneListMenu can label it.
				PhoneNumber number = item.getDataItem().getDirection()==0 ? item.getDataItem().getCallingNumber() : item.getDataItem().getCalledNumber();
				number.setNumberIndex(1);
				phoneList.add(number);
			}

			PhoneListMenu menu = new PhoneListMenu(phoneList, ui!=null);
			// The popup opens at the bottom-right corner of the dial button.
			menu.show(this, lblDial.getX()+lblDial.getWidth(), lblDial.getY()+lblDial.getHeight());
		}
		else if (evt.getSource()!=null && evt.getSource() == lblEmail)
		{
			if (item==null)
				return;
			EmailSender sender = new EmailSender();
			// The contact's e-mail is used only when it is present and non-empty; otherwise the
			// mail window opens with an empty recipient.
			if (item.getDataItem().getAssociatedContact()!=null && item.getDataItem().getAssociatedContact().getContactEmail()!=null && item.getDataItem().getAssociatedContact().getContactEmail().length()>0)
				sender.displayMail(item.getDataItem().getAssociatedContact().getContactEmail(), Versions.mac);
			else
				sender.displayMail("", Versions.mac);
		}
		else if (evt.getSource()!=null && evt.getSource() == lblScheduleCall)
		{
			if (item==null)
				return;
			JFrame mainWindow = Application.getInstance().getMainWindow();
			ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
			// The proposed start is five minutes after the click: 5*60*1000 = 300000 ms added to
			// now.
			Date dtStart = new Date(now.getTime()+5*60*1000);
			// With a contact, the dialog gets that contact and a new PhoneNumber built from the
			// display number of its first available phone.
			if (item.getDataItem().getAssociatedContact() != null)
				dlg.setInfo(item.getDataItem().getAssociatedContact(), new PhoneNumber(item.getDataItem().getAssociatedContact().getFirstAvailablePhone().getDisplayNumber()), dtStart, "");
			else
			{
				// Without a contact, a new ContactItem is created from the Controller's logger,
				// connection and user manager, and given the call's number as business phone 0, so
				// the dialog has a contact to show.
				PhoneNumber number = item.getDataItem().getDirection()==0 ? item.getDataItem().getCallingNumber() : item.getDataItem().getCalledNumber();
				number.setNumberIndex(1);
				ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
				ci.setContactPhoneBusiness(0, number);
				dlg.setInfo(ci, number, dtStart, "");
			}
			dlg.setVisible(true);
		}
		else if (evt.getSource()!=null && evt.getSource() == lblRemove)
		{
			// Remove handles the three selection kinds in turn. Each one asks for confirmation
			// with an entry count and does nothing unless the answer is Yes.
			if (item!=null)
			{
				// The count passed to the phrase is 1 for a single item, and the literal
				// backslash-n sequence is stripped from the text.
				int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), 
	        			Controller.getInstance().getDictionary().getPhrase("del_journal_text", "1").replace("\\n", ""), 
	        			Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
	        			JOptionPane.YES_NO_OPTION);
		        
				if (result==JOptionPane.YES_OPTION)
				{
					Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(item.getDataItem());
					Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
				}
			}
			else if (group!=null)
			{
				// The count shown is the number of entries in the group.
				int number = group.getChildren().size();
				
				int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), 
	        			Controller.getInstance().getDictionary().getPhrase("del_journal_text", Integer.toString(number)).replace("\\n", ""), 
						Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
	        			JOptionPane.YES_NO_OPTION);
        
				if (result==JOptionPane.YES_OPTION)
				{
					// Captured in a local so the thread keeps deleting this group even if a later
					// click resets the group field.
					final IMXCallHistoryTableGroup grp = group;
					new Thread()
					{
						public void run()
						{
							// The children are copied first, so the removals iterate a separate
							// list rather than the group's own children collection.
							Vector<IMXCallHistoryTableItem> vctRemove = new Vector<IMXCallHistoryTableItem>();
					        for (IMXCallHistoryTableItem item:grp.getChildren())
					        	vctRemove.add(item);
					        for (int i=0; i<vctRemove.size(); i++)
					        	Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(vctRemove.get(i).getDataItem());
							vctRemove.clear();
							vctRemove = null;
							
							// The toolbar's recent-call list is reloaded once, after all removals.
							Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
						}
					}.start();
				}
			}
			else if (objTarget instanceof Object[])
			{
				// For a mixed selection the count adds one per item plus the child count of each
				// group. Two items and a group of three confirm 5 entries.
				Object[] arr = (Object[])objTarget;
				int number = 0;
				for (int i=0; i<arr.length; i++)
				{
					if (arr[i] instanceof IMXCallHistoryTableItem)
						number++;
					else if (arr[i] instanceof IMXCallHistoryTableGroup)
					{
						IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup) arr[i];
						number += gp.getChildren().size();
					}
				}
				int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), 
	        			Controller.getInstance().getDictionary().getPhrase("del_journal_text", Integer.toString(number)).replace("\\n", ""), 
	        			Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
	        			JOptionPane.YES_NO_OPTION);
        
				if (result==JOptionPane.YES_OPTION)
				{
					new Thread()
					{
						public void run()
						{
							for (int i=0; i<arr.length; i++)
							{
								if (arr[i] instanceof IMXCallHistoryTableItem)
								{
									IMXCallHistoryTableItem histItem = (IMXCallHistoryTableItem)arr[i];
						        	Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(histItem.getDataItem());
								}
								else if (arr[i] instanceof IMXCallHistoryTableGroup)
								{
									IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup) arr[i];
									// Each group's children are snapshotted with toArray and
									// removed from the last index down.
									Object[] arr1 = gp.getChildren().toArray();
									for (int j=arr1.length-1; j>=0; j--)
									{
										IMXCallHistoryTableItem tItem = (IMXCallHistoryTableItem) arr1[j];
										Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(tItem.getDataItem());
									}
								}
							}
							Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
						}
					}.start();
				}
				return;
			}
		}
		
	} // mouseClicked()

	/**
	 * MouseListener implementation, called when mouse entered the button.
	 */
	public void mouseEntered(MouseEvent evt) { }
	/**
	 * MouseListener implementation, called when mouse exited the button.
	 */
	public void mouseExited(MouseEvent evt) { }
	/**
	 * MouseListener implementation, called when mouse is pressed.
	 */
	public void mousePressed(MouseEvent evt) { }
	/**
	 * MouseListener implementation, called when mouse is released.
	 */
	public void mouseReleased(MouseEvent evt) { }
	/** 
	 * Sets target to work. 
	 * @param target a call history item, a call history group or an array of them
	 */
	public void setTarget(Object target)
	{
		// objTarget is stored even for null or unsupported types. Null disables every control,
		// while a type other than item, group or Object[] leaves the buttons as they were.
		objTarget = target;
		if (target == null)
		{
			for(int i=0; i<arrAllButtons.length; i++)
				arrAllButtons[i].setEnabled(false);
			return;
		}

		// Only a single item enables dial, e-mail and schedule, since those read one call's data;
		// groups and arrays allow remove only.
		if (objTarget instanceof IMXCallHistoryTableItem)
		{
			lblDial.setEnabled(true);
			lblEmail.setEnabled(true);
			lblScheduleCall.setEnabled(true);
			lblRemove.setEnabled(true);
		}
		else if (objTarget instanceof IMXCallHistoryTableGroup)
		{
			lblDial.setEnabled(false);
			lblEmail.setEnabled(false);
			lblScheduleCall.setEnabled(false);
			lblRemove.setEnabled(true);
		}
		else if (objTarget instanceof Object[])
		{
			lblDial.setEnabled(false);
			lblEmail.setEnabled(false);
			lblScheduleCall.setEnabled(false);
			lblRemove.setEnabled(true);
		}

	} // setTarget()

} // JournalStatusBar
