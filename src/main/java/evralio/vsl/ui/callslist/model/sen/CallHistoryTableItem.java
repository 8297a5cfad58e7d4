/*
 * Wraps one call journal entry as a table row, renders it as ten display columns and orders rows
 * by a sort column and direction fixed at construction. Because a row's order cannot change later,
 * the model rebuilds rows to resort them.
 */
package evralio.vsl.ui.callslist.model.sen;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.TalkTime;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;

import java.text.SimpleDateFormat;

public class CallHistoryTableItem implements IItemNode<CallHistoryItem> {
	private CallHistoryItem dataItem;
	private int sortingCol=0;
	private boolean desc;
	public CallHistoryTableItem(CallHistoryItem dataItem,int sortingCol,boolean desc) {
		this.dataItem = dataItem;
		this.sortingCol=sortingCol;
		this.desc=desc;
	}
	/**
	 * Columns 0 and 1 format the start time with date and time patterns read from the dictionary;
	 * columns 3 to 5 give an empty string when there is no contact or no value.
	 */
	public Object getColumn(int i) {
		switch (i) {
		case 0:
			String format = Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE");
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(dataItem.getStartTime());
		case 1:
			format = Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME");
			sdf = new SimpleDateFormat(format);
			return sdf.format(dataItem.getStartTime());
		case 2:
			// direction 0: incoming call, show the caller's number
			if (dataItem.getDirection() == 0)
				return dataItem.getCallingNumber()==null?new PhoneNumber("").getDisplayNumber():dataItem.getCallingNumber().getDisplayNumber();
			else
				return dataItem.getCalledNumber()==null?new PhoneNumber("").getDisplayNumber():dataItem.getCalledNumber().getDisplayNumber();

		case 3:
			if (dataItem.getAssociatedContact() != null)
				return dataItem.getAssociatedContact().getContactSurname()==null?"":dataItem.getAssociatedContact().getContactSurname();
			return "";
		case 4:
			// The first name is shown only for a contact whose source is known; otherwise a call
			// to a voicemail number shows the voicemail phrase.
			if ((dataItem.getAssociatedContact() != null)&&(dataItem.getAssociatedContact().getContactSource()!=ContactItem.ContactSources.SOURCE_UNKNOWN))
				return dataItem.getAssociatedContact().getContactFirstname()==null?"":dataItem.getAssociatedContact().getContactFirstname();
			else if (CallManager.isVoicemailNumber(dataItem.getCalledNumber())) return Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
			return "";
		case 5:
			if (dataItem.getAssociatedContact() != null)
				return dataItem.getAssociatedContact().getContactCompany()==null?"":dataItem.getAssociatedContact().getContactCompany();
			return "";
		case 6:
			return Integer.toString(dataItem.getDirection());
		case 7:
			return new TalkTime(dataItem.getTalkTime()).toString();
		// Flags are rendered as "1" or "0"; for column 9 any non-zero locale gives "1".
		case 8:
			return dataItem.is_isOpen()?"1":"0";
		case 9:
			return dataItem.getLocale()==0?"0":"1";
		default:
			return "";
		}
	}

	public CallHistoryItem getDataItem() {
		return dataItem;
	}

	public int compareTo(IItemNode<CallHistoryItem> o) {
		int result=0;
		// Time columns compare the other row's start time against this one, so ascending order
		// puts newer calls first.
		if ((sortingCol==0)||(sortingCol==1)){
			result=o.getDataItem().getStartTime().compareTo(dataItem.getStartTime());
			if (result==0){//compare by id if keys are equal
				result=(new Long(dataItem.getCallID())).compareTo(new Long(o.getDataItem().getCallID()));
			}
		} else{
			// Other columns compare display strings, so talk times and directions sort as text.
			String val1=getColumn(sortingCol).toString();
			String val2=o.getColumn(sortingCol).toString();
			result=val1.compareTo(val2);
			// The call ID tie-break keeps calls with different IDs from comparing equal, which the
			// group's TreeSet would treat as duplicates and drop.
			if (result==0) {//compare by id if keys are equal
				result=(new Long(dataItem.getCallID())).compareTo(new Long(o.getDataItem().getCallID()));
			}
		}
		// Negating reverses the whole order, tie-break included.
		if (desc)
			result=result*-1;
		return result;
	}
}
