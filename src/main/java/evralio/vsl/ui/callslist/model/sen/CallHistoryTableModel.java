/*
 * Backs the grouped call journal table by listening to the call history manager. Each loaded,
 * changed or removed call is checked against a CallHistoryFilter built from the current filter and
 * params before it is added to, refreshed in or removed from its group. The group a call lands in
 * comes from the current group mode, and each new row carries the current sort column and
 * direction. Changing the group mode or the filter rebuilds all rows from the full call history.
 * Load and remove events also push the open call count to the main window.
 */
package evralio.vsl.ui.callslist.model.sen;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.ui.callslist.model.CallHistoryFilter;
import evralio.vsl.ui.callslist.model.ICallHistoryTableModel;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.components.table.newgrouptable.GroupTableModel;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;

import java.util.Iterator;
import java.util.Vector;

public class CallHistoryTableModel extends
		GroupTableModel<CallHistoryTableGroup, CallHistoryTableItem> implements SortableTableModel,ICallHistory,ICallHistoryTableModel {
	
	//group modes:
	public static final int MODE_DATE=0;
	public static final int MODE_NUMBER=1;
	public static final int MODE_LAST_FIRSTNAME=2;
	public static final int MODE_FIRST_LASTNAME=3;
	public static final int MODE_COMPANY=4;
	
	/**
	 * Current group mode, one of the MODE_ constants; getGroupKey reads it to place each call.
	 */
	private int mode=MODE_DATE;
	
	/**
	 * filter and params build a CallHistoryFilter on each event and rebuild; sortCol and desc are
	 * copied into each row created.
	 */
	private int filter;
	private String params="";
	private int sortCol;
	private boolean desc;
	/**
	 * Linear search comparing keys with equals; returns null when no group has that caption.
	 */
	public CallHistoryTableGroup getGroupByKey(Object obj){
		for(int i=0;i<getGroups().size();i++){
			CallHistoryTableGroup group = getGroups().get(i);
			if (group.getKey().equals(obj))
				return group;
		}
		return null;
	}
	/**
	 * Header order matches the column indices of CallHistoryTableItem.getColumn, ten in all.
	 */
	private String[] columnHeaders = {
			Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), 
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_direction"),  
			Controller.getInstance().getDictionary().getPhrase("table_headings_talk_time"),
			Controller.getInstance().getDictionary().getPhrase("call_complete"),
			Controller.getInstance().getDictionary().getPhrase("domain") };
	
	@Override
	public int getColumnCount() {
		if (columnHeaders == null)
			return 0;
		return columnHeaders.length;
	}
	@Override
	public String getColumnName(int column) {
		if (columnHeaders == null)
			return "";
		assert (column < columnHeaders.length);
		return columnHeaders[column];
	}

	/**
	 * Events can arrive as soon as the model exists, before setFilterMode is called, using filter
	 * 0 and empty params.
	 */
	public CallHistoryTableModel() {
		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);
	}

	/**
	 * Rows fix their sort order when they are created, so resorting rebuilds every row with the
	 * new column and direction. For an expanded group the child rows are first removed from the
	 * view, highest index first: a group at row 3 with 4 children drops rows 7 down to 4, then
	 * fires deletion of rows 4 to 7.
	 */
	public synchronized void sortColumn(int index, boolean desc) {
		//actually - replace every group :)
		sortCol=index;
		this.desc=desc;
		CallHistoryTableGroup group;
		for(int i=0;i<getGroups().size();i++){
			group=getGroups().get(i);
			int groupIndex = getRowIndex(group);
				if (group.isExpanded() && (group.getChildren().size()>0)){
					for (int j = groupIndex+group.getChildren().size(); j >=groupIndex+1; j--) {
						rowMaps.remove(j);
					}
					fireTableRowsDeleted(groupIndex+1, groupIndex+group.getChildren().size()); //this event refreshes the view
				}

				// Children are copied out before clear, then re-added as new rows so the TreeSet
				// orders them again.
				Object items[]=group.getChildren().toArray();
				group.getChildren().clear();
				for(int j=0;j<items.length;j++){
					CallHistoryTableItem t=(CallHistoryTableItem)items[j];
					addItem(group, new CallHistoryTableItem(t.getDataItem(),sortCol,desc));
				}	
		}
	}
	
	public void newItemsLoaded(CallHistoryItem item) {
		CallHistoryFilter cfilter=new CallHistoryFilter(filter, params);
		if (cfilter.isValid(item))
			addRow(item);
		// The open call count is pushed on each load event, whether or not the call passed the
		// filter.
		int newCall=Controller.getInstance().getCallHistoryManager().getOpenCallCount();
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
			MyPortalMainWindow mw=(MyPortalMainWindow)Application.getInstance().getMainWindow();
			mw.setJournalNumber(newCall);
		} else if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow){
			MyAttendantMainWindow mw=(MyAttendantMainWindow)Application.getInstance().getMainWindow();
			mw.setJournalNumber(newCall);
		}
	}

	public void infoUpdatedForItem(CallHistoryItem item) {
		CallHistoryFilter cfilter=new CallHistoryFilter(filter, params);
		// The item is refreshed in place in any group holding it, or added when none holds it.
		// Items that no longer pass the filter are dropped.
		if (cfilter.isValid(item)){
			boolean found=false;
			for(CallHistoryTableGroup gp:groups){
				// Lookup is by reference, so only the same CallHistoryItem instance is found.
				CallHistoryTableItem tItem = gp.getChildItem(item);
				if (tItem!=null){
					found=true;
					updateItem(gp,tItem);
				}
			}
			if (!found)
				addRow(item);
		} else {
			removeRow(item);
		}
	}
	
	public void itemRemoved(CallHistoryItem item) {
			removeRow(item);
			int newCall=Controller.getInstance().getCallHistoryManager().getOpenCallCount();
			if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
				MyPortalMainWindow mw=(MyPortalMainWindow)Application.getInstance().getMainWindow();
				mw.setJournalNumber(newCall);
			} else if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow){
				MyAttendantMainWindow mw=(MyAttendantMainWindow)Application.getInstance().getMainWindow();
				mw.setJournalNumber(newCall);
			}
	}

	/**
	 * Unlike infoUpdatedForItem, a call that passes the filter but is not shown yet is not added
	 * here.
	 */
	public void stateUpdatedForItem(CallHistoryItem item) {
		CallHistoryFilter cfilter=new CallHistoryFilter(filter, params);
		if (cfilter.isValid(item)){
			for(CallHistoryTableGroup gp:groups){
				CallHistoryTableItem tItem = gp.getChildItem(item);
				if (tItem!=null)
					updateItem(gp,tItem);
			}
		} else {
			removeRow(item);
		}
	}
	/**
	 * Persists the mode as the "journal_view" client setting, then drops all groups and rebuilds
	 * them from the full history under the new mode.
	 */
	public synchronized void setGroupMode(int mode){
		this.mode=mode;
		Application.getInstance().getClientSettings().setInt("journal_view", mode);
		clearAll();
		setFullMode(this.mode,filter,params);
	}
	
	public int getGroupMode(){
		return mode;
	}

	/**
	 * Keeps the existing group objects but empties them; getGroupKey takes the group mode from the
	 * mode field. For expanded groups the child rows are removed from the view before clear,
	 * because the deleted range is computed from the child count.
	 */
	private synchronized void setFullMode(int groupMode,int filter, String params){
		CallHistoryFilter cfilter=new CallHistoryFilter(filter, params);
		Vector<CallHistoryItem> vct=Controller.getInstance().getCallHistoryManager().getCallHistory();		
		for(int i=0;i<groups.size();i++){
			CallHistoryTableGroup gp=groups.get(i);
			if (gp.isExpanded()){
				int gpIndex = getRowIndex(gp);
				for (int j = gpIndex+gp.getChildren().size(); j >=gpIndex+1; j--) {
					rowMaps.remove(j);
				}
				fireTableRowsDeleted(gpIndex+1, gpIndex+gp.getChildren().size());				
				gp.getChildren().clear();
			} else 
				gp.getChildren().clear();
		}

		// Only calls that pass the filter are re-added; this may recreate groups or fill the ones
		// that were kept.
		for(CallHistoryItem cItem:vct){
			if (cfilter.isValid(cItem))
				addRow(cItem);
		}
		
		//remove empty groups (just for sure)
		for(int i=groups.size()-1;i>=0;i--){
			CallHistoryTableGroup gp=groups.get(i);
			// Walking backwards lets a group be removed without skipping the group that followed
			// it.
			if (gp.getChildren().size()==0)
				removeGroup(gp);
		}
	}
	
	/**
	 * Stores the filter before rebuilding so later events use the same criteria; unlike
	 * setGroupMode, groups are not cleared first.
	 */
	public synchronized void setFilterMode(int filter, String params){
		this.filter = filter;
		this.params=params;
		setFullMode(mode,filter,params);
	}
	
	public int getFilterMode(){
		return filter;
	}
	public String getFilterParams(){
		return this.params;
	}
	
	/**
	 * A call goes into the group whose key equals its caption, and the group is created on first
	 * use. In date mode the sorting key is a two-digit rank from getDateValue, so groups sort by
	 * age rather than by caption text; other modes sort by the caption.
	 */
	public synchronized void addRow(CallHistoryItem cItem){
		String strKey=getGroupKey(cItem);
		CallHistoryTableGroup gp = getGroupByKey(strKey);
		if (gp==null){
			gp=new CallHistoryTableGroup();
			if (this.mode==MODE_DATE)// to sort date groups correctly
				gp.setKey(strKey,getDateValue(strKey));
			else
				gp.setKey(strKey,strKey);
			addGroup(gp);
		}
		CallHistoryTableItem item=new CallHistoryTableItem(cItem,this.sortCol,this.desc);
		addItem(gp, item);
	}
	
	/**
	 * returns the caption of the group for a particular call;
	 */
	private synchronized String getGroupKey(CallHistoryItem cItem){
		// Modes not handled here give the empty caption, as do calls without a contact in the name
		// and company modes, so such calls share one group.
		String strKey="";
		if (mode==MODE_DATE){
			strKey=cItem.getDateKey();
		} else if (mode==MODE_NUMBER){
			// direction 0: incoming call, group by the caller's number
			if (cItem.getDirection()==0){
				strKey=cItem.getCallingNumber().getDisplayNumber();
			} else {
				strKey=cItem.getCalledNumber().getDisplayNumber();
			}
		} else if (mode==MODE_LAST_FIRSTNAME){
			// Surname and first name are joined by a space, e.g. "Doe" and "John" give "Doe John";
			// an empty surname gives just "John".
			if (cItem.getAssociatedContact()!=null){
				String key="";
				if (cItem.getAssociatedContact().getContactSurname().length()>0){
					key+=cItem.getAssociatedContact().getContactSurname();
				}
				if (cItem.getAssociatedContact().getContactFirstname().length()>0){
					if (key.length()>0)
						key+=" "+cItem.getAssociatedContact().getContactFirstname();
					else
						key+=cItem.getAssociatedContact().getContactFirstname();
				}
				strKey=key;
			} else
				strKey="";
		} else if (mode==MODE_FIRST_LASTNAME){
			// Same as above with the first name leading: "John Doe".
			if (cItem.getAssociatedContact()!=null){
				String key="";
				if (cItem.getAssociatedContact().getContactFirstname().length()>0){
					key+=cItem.getAssociatedContact().getContactFirstname();
				}
				if (cItem.getAssociatedContact().getContactSurname().length()>0){
					if (key.length()>0)
						key+=" "+cItem.getAssociatedContact().getContactSurname();
					else
						key+=cItem.getAssociatedContact().getContactSurname();
				}
				strKey=key;
			} else
				strKey="";
		} else if (mode==MODE_COMPANY){
			if (cItem.getAssociatedContact()!=null)
				strKey=cItem.getAssociatedContact().getContactCompany();
			else 
				strKey="";
		}
		return strKey;
	}
	
	/**
	 * Removes single call from table
	 */
	public synchronized void removeRow(CallHistoryItem cItem){
		// Every group is scanned; within each, only the first row wrapping that exact instance is
		// removed.
		for(int i=0;i<getGroups().size();i++){
			CallHistoryTableGroup gp=getGroups().get(i);
			Iterator<CallHistoryTableItem> it=gp.getChildren().iterator();
			while(it.hasNext()){
				CallHistoryTableItem tItem=it.next();
				if (tItem.getDataItem()==cItem){
					removeItem(gp, tItem);
					break;
				}
			}
		}
	}

	
	/**
	 * Maps each localized date caption to a zero-padded rank, from "00" for today to "15" for
	 * older, so string comparison of sorting keys ranks today first; the padding makes "02" sort
	 * before "10". A caption that matches none gets "00", the same rank as today.
	 */
	private String getDateValue(String key){
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_today"))) return "00";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_yesterday"))) return "01";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_friday"))) return "02";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_thursday"))) return "03";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_wednesday"))) return "04";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_tuesday"))) return "05";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_monday"))) return "06";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_sunday"))) return "07";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_saturday"))) return "08";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_week"))) return "09";	
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_two_weeks"))) return "10";	
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_three_weeks"))) return "11";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_four_weeks"))) return "12";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_five_weeks"))) return "13";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_last_month"))) return "14";
		if (key.equals(Controller.getInstance().getDictionary().getPhrase("calls_journal_older"))) return "15";
		return "00";
	}
	}
