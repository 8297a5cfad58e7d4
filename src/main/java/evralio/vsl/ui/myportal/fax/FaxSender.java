/*
 * Runs a three-step multistep spool job over the connection and blocks until each step is answered
 * or times out. A job is created from either a spool document (type 0) or a fax entry (type 1),
 * then addressed once per contact, then spooled. The synchronized send method issues each request
 * and waits on the object's monitor for up to 3 seconds. The OnResult callbacks, reached through
 * the connection listener added in the constructor, match the request ID, record the outcome and
 * wake the waiter. The listener is removed when send ends, so each instance serves one send.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.SpoolerAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolDocument;

import java.util.Vector;

public class FaxSender extends SpoolerAdapter {

	private Vector<ContactItem> contacts ; //recipients
	/**
	 * Paired with contacts by index, so it needs at least as many entries as contacts.
	 */
	private Vector<PhoneNumber> numbers ;//contacts number
	
	private SpoolDocument doc ;
	private FaxEntry entry ;

	private HM550Message msgCreate;//create spooljob
	private boolean createSuccessed = false;
	
	private HM550Message msgAdd ; //add contact to spool job
	private boolean addSuccessed = false;
	
	private HM550Message msgSend; // send spool job
	private boolean sendSuccessed = false;
	
	/**
	 * Set by the create callback and used by the address and spool requests.
	 */
	private int pending_spool_id;
	
	
	public FaxSender(SpoolDocument doc,Vector<ContactItem> contacts,Vector<PhoneNumber> numbers) {
		this.doc = doc;
		this.contacts = contacts;
		this.numbers = numbers;
		Controller.getInstance().getConnection().addListener(this);
	}
	
	public FaxSender(FaxEntry entry,Vector<ContactItem> contacts,Vector<PhoneNumber> numbers){
		this.entry = entry;
		this.contacts = contacts;
		this.numbers = numbers;
		Controller.getInstance().getConnection().addListener(this);
	}
	
	/**
	 * wait releases the monitor so the synchronized callbacks can run. A missing reply leaves the
	 * flag false and throws. Each flag is reset before its request so an earlier success cannot
	 * count, and interruptions are ignored.
	 */
	public synchronized void send()throws Exception{
		try {
		createSuccessed = false;
		if(doc != null){
			msgCreate = Controller.getInstance().getConnection().Request_Spooler_CreateMultistepSpoolJob(0,TypeCasting.VSLObjectIDToPatternedID(doc.get_spoolID()));
		}else
			msgCreate = Controller.getInstance().getConnection().Request_Spooler_CreateMultistepSpoolJob(1,TypeCasting.VSLObjectIDToPatternedID(entry.getFaxID()));
		Controller.getInstance().getConnection().SendData(msgCreate);
		try {
			wait(3000);
		} catch (Exception e) {
		}
		if(!createSuccessed)
			throw new Exception("Create job failed");
		
		for(int i = 0 ;i<contacts.size() ;i++){			
			addSuccessed = false;
			// Contacts of unknown source get their canonical number prefixed with U; the others
			// send the number as it stands.
			if(contacts.get(i).getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN)
				msgAdd = Controller.getInstance().getConnection().Request_Spooler_AddressMultistepSpoolJob(pending_spool_id, "U"+numbers.get(i).getCanonicalNumber(), contacts.get(i).getContactSource(), contacts.get(i).getEntryID());
			else
				msgAdd = Controller.getInstance().getConnection().Request_Spooler_AddressMultistepSpoolJob(pending_spool_id, numbers.get(i).getCanonicalNumber()+"", contacts.get(i).getContactSource(), contacts.get(i).getEntryID());
			
			Controller.getInstance().getConnection().SendData(msgAdd);
			try {
				wait(3000);
			} catch (Exception e) {
			}
			if(!addSuccessed)
				throw new Exception("Add contact:"+contacts.get(i)+",NUMBER:"+numbers.get(i).getCanonicalNumber()+" FAILED");
		}
		
		sendSuccessed = false;
		msgSend = Controller.getInstance().getConnection().Request_Spooler_SpoolMultistepSpoolJob(pending_spool_id);
		Controller.getInstance().getConnection().SendData(msgSend);
		try {
			wait(3000);
		} catch (Exception e) {
		}	
		if(!sendSuccessed)
			throw new Exception("SEND JOB:"+pending_spool_id+" FAILED");
		} finally {
			// Runs on success and on every failure, so the listener never outlives the send.
			Controller.getInstance().getConnection().removeListener(this);
		}
	}
	
	public synchronized void OnResult_Spooler_CreateMultistepSpoolJob(long request_id,int result,int pending_spool_id){
		// Replies to other requests are ignored; result 0 counts as success and anything else as
		// failure.
		if(msgCreate != null && msgCreate.getRequestID() == request_id){
			if(result == 0){
				createSuccessed = true;
				this.pending_spool_id = pending_spool_id;
			}
			else
				createSuccessed = false;
			notifyAll();
		}
	}
	public synchronized void OnResult_Spooler_AddressMultistepSpoolJob(long request_id,int result){
		if(msgAdd != null && msgAdd.getRequestID() == request_id){
			if(result == 0)
				addSuccessed = true;
			else
				addSuccessed = false;
			notifyAll();
		}
	}
	public synchronized void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id,int result){
		if(msgSend != null && msgSend.getRequestID() == request_id){
			if(result == 0){
				sendSuccessed = true;
			}
			else
				sendSuccessed = false;
			notifyAll();
		}		
	}
}
