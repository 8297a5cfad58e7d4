/*
 * Gives a scheduled call row a one-item popup that dials the call and then follows it to the end.
 * Dialing registers a CallHandler on the controller's connection. When the item has a contact, it
 * sends a T-prefixed MakeCall request directly; otherwise makeCall goes through the call manager.
 * Either way the handler keeps the request ID, uses the MakeCall result to learn the connection
 * ID, and marks the call connected when it is established. When the call clears, it asks whether
 * to drop the scheduled entry or opens the reschedule dialog, then unregisters itself.
 */
package evralio.vsl.ui.callslist.view;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ScheduleCallMenu extends JPopupMenu implements ActionListener
{
	private JMenuItem menuExtension;
	/**
	 * Scheduled entry this menu acts on; it is also the entry removed or rescheduled when the call
	 * clears.
	 */
	private ScheduleCallItem item;

	public ScheduleCallMenu(ScheduleCallItem item)
	{
		super();
		this.item = item;
		
		menuExtension = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("make_call"));
		add(menuExtension);

		menuExtension.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == menuExtension)
		{
			if (this.item.getContactItem() != null)
			{
				// The number comes from the contact's phone at the item's stored index, not from
				// the item's own phone number.
				String num = this.item.getContactItem().getPhoneNumByIndex(this.item.getPhoneIndex()).getDisplayNumber();
				CallHandler handler = new CallHandler();
				try
				{
					Controller.getInstance().getConnection().addListener(handler);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				HM550Message msg = Controller.getInstance().getConnection().Request_CallControl_MakeCall("T" + num);
				// The request ID is stored on the handler before SendData, so the MakeCall result
				// can be matched to this request.
				handler.reqID = msg.getRequestID();
	
	            try
	            {
	            	Controller.getInstance().getConnection().SendData(msg);
	            }
	            catch (Exception ex)
	            {
	                Controller.getInstance().getLogger().LogException(ex);
	            }
			}
			else
			{
				makeCall();
			}
		}
	}
	
    /**
     * Prefers the item's raw number, adding a U prefix unless it already starts with N, T or t;
     * for example 1234 becomes U1234, while T1234 stays as it is. Without a raw number it falls
     * back to the contact's phone at the stored index. That phone is prefixed with U only for an
     * internal contact whose phone there equals its extension. An empty result dials nothing and
     * registers no handler.
     */
    public void makeCall()
    {
        String number = "";

        if (this.item.getPhoneNumber() != null && this.item.getPhoneNumber().getRawNumber().length() > 0)
        {
            number = this.item.getPhoneNumber().getRawNumber();
            if (!number.startsWith("N") && !number.startsWith("T") && !number.startsWith("t"))
                number = "U" + number;
        }
        else if (item.getContactItem() != null)
        {
            if (item.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL &&
                    item.getContactItem().getPhoneNumByIndex(this.item.getPhoneIndex()).equals(item.getContactItem().getContactPhoneExtension()))
                number = "U" + this.item.getContactItem().getPhoneNumByIndex(this.item.getPhoneIndex());
            else
                number = this.item.getContactItem().getPhoneNumByIndex(this.item.getPhoneIndex()).getDisplayNumber();
        }
        
        System.out.println("SFGNUMBER:" + number);
        if (number.length() > 0)
        {
        	CallHandler handler = new CallHandler();
        	try
        	{
        		Controller.getInstance().getConnection().addListener(handler);
        	}
        	catch (Exception ex)
        	{
        		ex.printStackTrace();
        	}
        	if (number.length() > 0)
        		handler.reqID = Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());    
        }
    }

    
    
    
	private class CallHandler extends CallControlAdapter
	{
		/**
		 * ID of the MakeCall request; results carrying any other ID are ignored.
		 */
		public long reqID;
		/**
		 * Set from a successful MakeCall result; establish and clear events are matched against
		 * it.
		 */
		public long connectionID;
		public boolean connected = false;
		
	    @Override
	    public void OnResult_CallControl_MakeCall(long request_id, long connectionID, int result)
	    {
	    	System.out.println("OnResult_CallControl_MakeCall request_id:" + request_id + 
	    			",connectionID:" + connectionID +
	    			",result:" + result);
	    	
	    	if (request_id == this.reqID)
	    	{
	            // Result 0 is treated as success; any other result ends tracking by removing the
	            // handler.
	            if (result == 0)
	                this.connectionID = connectionID;
	            else
	            {
                	Controller.getInstance().getConnection().removeListener(this);
	            }
	    	}
	    }
	    
	    @Override
	    public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id, String calling_number, String called_number, String answering_number, int reason)
	    {
	    	if (this.connectionID == connection_id)
	    		this.connected = true;
	    }
	    
	    @Override
	    public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id, String calling_number, String called_number, String answering_number)
	    {
	    	if (this.connectionID == connection_id)
	    		this.connected = true;
	    }
	    
	    @Override
	    public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason)
	    {
	    	try
	    	{
		    	// The work moves to a new thread, so the confirm and edit dialogs block that
		    	// thread rather than the one delivering connection events.
		    	new Thread()
		    	{
		    		public void run()
		    		{
		    	        if (CallHandler.this.connectionID == connection_id)
		    	        {
		    	        	// An answered call asks whether to remove the scheduled entry, and No
		    	        	// opens the reschedule dialog; an unanswered call goes straight to the
		    	        	// reschedule dialog.
		    	        	if (CallHandler.this.connected)
		    	        	{
		    	    			int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), 
		    	    					Controller.getInstance().getDictionary().getPhrase("outbound_confirm"),
		    	    					Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), 
		    	    					JOptionPane.YES_NO_OPTION);
		    	    	
		    	    			if (result == JOptionPane.YES_OPTION)
		    	    			{
		    	        			Controller.getInstance().getScheduleCallManager().removeScheduledCall(ScheduleCallMenu.this.item);
		    	        			System.out.println("Schedule calls left:" + Controller.getInstance().getScheduleCallManager().getScheduleCalls().size());
		    	    			}
		        				else
		        				{
		        		            JFrame mainWindow = Application.getInstance().getMainWindow();
		        		            ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(ScheduleCallMenu.this.item, mainWindow);
		        		            // Literal backslash-n sequences in the phrase become HTML line
		        		            // breaks in the dialog title.
		        		            dlg.setTitleText(Controller.getInstance().getDictionary().getPhrase("miss_and_reschedule").replace("\\n", "<br>"));
		        		    		dlg.setVisible(true);
		        				}
		    	        	}
		    	        	else
		    	        	{
		    		            JFrame mainWindow = Application.getInstance().getMainWindow();
		    		            ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(ScheduleCallMenu.this.item, mainWindow);
		    		            dlg.setTitleText(Controller.getInstance().getDictionary().getPhrase("miss_and_reschedule").replace("\\n", "<br>"));
		    		    		dlg.setVisible(true);		    	        		
		    	        	}
		
		    	        	// The handler is removed only once its own connection clears; clear
		    	        	// events for other connections leave it registered.
		    	        	Controller.getInstance().getConnection().removeListener(CallHandler.this);
		    	        }
		    		}
		    	}.start();
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    }
	    
	}
}
