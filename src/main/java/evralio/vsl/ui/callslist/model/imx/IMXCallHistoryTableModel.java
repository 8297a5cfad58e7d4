/*
 * Keeps a grouped table of the call journal in step with the call history manager. The constructor
 * registers the model as a history listener. Each new, changed, state-changed or removed call is
 * then checked against a CallHistoryFilter built from the current filter code and parameters, and
 * is added, updated or removed to match. Calls are placed in groups whose key comes from the
 * current group mode, and a group is created the first time its key appears. Changing the group
 * mode or the filter rebuilds every group from the manager's full history. Re-sorting rebuilds
 * each group's children with the new sort column and direction.
 */
package evralio.vsl.ui.callslist.model.imx;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.ui.callslist.model.CallHistoryFilter;
import evralio.vsl.ui.callslist.model.ICallHistoryTableModel;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.components.table.newgrouptable.GroupTable;
import evralio.vsl.ui.components.table.newgrouptable.GroupTableModel;
import evralio.vsl.ui.myportal.statusbar.JournalStatusBar;

import java.util.Vector;

public class IMXCallHistoryTableModel extends GroupTableModel<IMXCallHistoryTableGroup, IMXCallHistoryTableItem> implements SortableTableModel, ICallHistory, ICallHistoryTableModel {
	// Group modes: 0 date, 1 number, 2 last name, 3 first name, 4 company
	private int mode = 0;
	/**
	 * Filter code and parameter string handed to every CallHistoryFilter; they start as 0 and ""
	 * until setFilterMode changes them.
	 */
	private int filter;
	private String params = "";
	/**
	 * Current sort column and direction, passed to each new table item so that later additions use
	 * the same ordering.
	 */
	private int sortCol;
	private boolean desc;
	private JournalStatusBar statusBar;
	/**
	 * Only used to clear the selection after re-sorting, because rows change position.
	 */
	private GroupTable table;
  /**
   * Field initializers run before the constructor body, so this 11-column set always exists and is
   * only replaced when the system type needs the extra column.
   */
  private String[] columnHeaders =  { //Columns names
		  "",
          Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_direction"),
          Controller.getInstance().getDictionary().getPhrase("table_headings_talk_time"),
          Controller.getInstance().getDictionary().getPhrase("call_complete"),
          Controller.getInstance().getDictionary().getPhrase("domain")
      };						 				 

  public IMXCallHistoryTableModel(GroupTable table, JournalStatusBar statusBar) {
	 // System type 3 gets an extra call info column
	 if (Controller.systemType == 3) {
		  String[] columnHeaders =  { //Columns names
				  "",
				  Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_direction"),
				  Controller.getInstance().getDictionary().getPhrase("table_headings_talk_time"),
				  Controller.getInstance().getDictionary().getPhrase("call_complete"),
				  Controller.getInstance().getDictionary().getPhrase("domain"),
				  Controller.getInstance().getDictionary().getPhrase("call_info")
			  };						 				 
		  
		  // Replaces the default headers with the 12-column set, so getColumnCount reports 12 for
		  // this system type.
		  this.columnHeaders = columnHeaders;
	  }
	  
	this.statusBar = statusBar;
	this.table = table;
	
    // Registration comes last, after the headers, status bar and table are set, so callbacks find
    // the model ready.
    Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);
  }

  /**
   * Linear search over the groups comparing keys with equals; returns null when no group matches,
   * which tells addRow to create one.
   */
  public IMXCallHistoryTableGroup getGroupByKey(Object key) {
    for (int i = 0; i < getGroups().size(); i++) {
        IMXCallHistoryTableGroup group = getGroups().get(i);
        if (group.getKey().equals(key))	{
          return group;
        }
    }
    return null;
  }

  public int getColumnCount() {
    if (columnHeaders == null)
      return 0;
    else
      return columnHeaders.length;
  }

  public String getColumnName(int column) {
    if (columnHeaders == null) {
      return "";
    }
    // Only checked when assertions are enabled; otherwise an out-of-range column fails at the
    // array access.
    assert(column< columnHeaders.length);
    // Map the visible column to its stored order, if one is saved
    if (Application.getInstance().getClientSettings().getVector("ORDERTBLCallHistory").size() > 0) {
        // The loop only stops at i == column, so it amounts to reading entry number column when
        // the saved order is that long. For example, a saved order of "0","3","1" maps visible
        // column 1 to header 3. A non-numeric entry makes Integer.parseInt throw.
        Vector<String> vct = Application.getInstance().getClientSettings().getVector("ORDERTBLCallHistory");
        for (int i = 0; i < vct.size(); i++) {
      	    if (i == column) {
      	       column = Integer.parseInt(vct.get(i));
      	       break;
      	    }
        }
    }
    return columnHeaders[column];
  }

  public synchronized void sortColumn(int col, boolean descOrder) {
    sortCol = col;
    desc = descOrder;

    for (int i = 0; i < getGroups().size(); i++) {
        IMXCallHistoryTableGroup group = getGroups().get(i);
        int groupIndex = getRowIndex(group);
        if (group.isExpanded() && group.getChildren().size() > 0) {
            // Child rows sit directly below the group row and are removed from the highest index
            // downward, so each removal leaves the indices still to be removed unchanged.
            for (int j = groupIndex + group.getChildren().size(); j >= groupIndex + 1; j--) {
            	rowMaps.remove(j);
            }
            fireTableRowsDeleted(groupIndex + 1, groupIndex + group.getChildren().size());
        }
        // The children are copied to an array before clearing, because addItem fills the same
        // child list again.
        Object[] items = group.getChildren().toArray();
        group.getChildren().clear();
        for (int j = 0; j < items.length; j++) {
            IMXCallHistoryTableItem t = (IMXCallHistoryTableItem) items[j];
            // Each child is re-added as a new wrapper around the same data item, carrying the new
            // sort column and direction.
            addItem(group, new IMXCallHistoryTableItem(t.getDataItem(), sortCol, desc));
        }
    }
    table.clearSelection();
  }

  public void newItemsLoaded(CallHistoryItem item) {
	  // The filter is rebuilt from the current fields on every callback, so a filter change
	  // applies at once to later events.
	  CallHistoryFilter cfilter = new CallHistoryFilter(this.filter, this.params);
		if(cfilter.isValid(item)) { 
			addRow(item);
		}
  }

  public void infoUpdatedForItem(CallHistoryItem item) {
	  CallHistoryFilter cfilter = new CallHistoryFilter(this.filter, this.params);
	  if(cfilter.isValid(item)) { 
		  boolean updated = false;
		  // The loop does not stop at the first match, so every group holding this call gets the
		  // copied contact, open state, attribute and parameters.
		  for (IMXCallHistoryTableGroup gp : groups) {
			  IMXCallHistoryTableItem tItem = gp.getChildItem(item);
			  if (tItem != null) {
				  updated = true;
				  tItem.getDataItem().setAssociatedContact(item.getAssociatedContact());
				  tItem.getDataItem().set_isOpen(item.is_isOpen());
				  tItem.getDataItem().setCallAttribute(item.getCallAttribute());
				  tItem.getDataItem().setCallParam(item.getCallParam());
				  tItem.getDataItem().setCallParamContact(item.getCallParamContact());
				  if(item.getAssociatedContact()!=null && item.getAssociatedContact().getContactFullName()!=null) Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "name:"+item.getAssociatedContact().getContactFullName()+" updated");
				  Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "item:"+item.getCallID()+", updated");
				  updateItem(gp, tItem);
			  }
		  }
		  // A call that passes the filter but has no row yet, such as one that only now matches
		  // the filter, is added as a new row.
		  if(!updated)	{
			  Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "item:"+item.getCallID()+", not updated");
			  addRow(item);
		  }
	  } else {
		  // A call that no longer passes the filter is taken out of the table.
		  removeRow(item);
	  }
  }

  public void itemRemoved(CallHistoryItem item) {
	  removeRow(item);
  } 

  public void stateUpdatedForItem(CallHistoryItem item) {
	  Controller.getInstance().getLogger().LogStandard(getClass(), "stateUpdatedForItem", "call updated:"+item.getCallID()+", is open:"+item.is_isOpen());
	  CallHistoryFilter cfilter = new CallHistoryFilter(this.filter, this.params);
	  // Only the open state is copied here; unlike infoUpdatedForItem, a matching call with no row
	  // is not added.
	  if(cfilter.isValid(item)) {
          for (IMXCallHistoryTableGroup gp : groups) {
        	  IMXCallHistoryTableItem tItem = gp.getChildItem(item);
        	  if (tItem != null) {
        		  Controller.getInstance().getLogger().LogStandard(getClass(), "stateUpdatedForItem", "is open for :"+item.getCallID()+", "+ item.is_isOpen());
        		  tItem.getDataItem().set_isOpen(item.is_isOpen());
        		  updateItem(gp, tItem);
        	  }
          }
	  } else {
		  Controller.getInstance().getLogger().LogStandard(getClass(), "stateUpdatedForItem", "remove call "+item.getCallID()+" for filter:"+this.filter); 
	      removeRow(item);  
	  }
  }  

  public synchronized void setGroupMode(int mode) {
    this.mode = mode;
    // Saves the mode as the "journal_view" client setting, then clears the table and rebuilds it
    // under the new grouping.
    Application.getInstance().getClientSettings().setInt("journal_view", mode);
    clearAll();
    setFullMode(this.mode, this.filter, this.params);
  }

  public int getGroupMode() {
    return mode;
  }

  /**
   * Uses its arguments rather than the fields; both callers pass the current fields. Groups are
   * emptied first and kept, so addRow refills any group whose key still appears. Groups left empty
   * are dropped at the end.
   */
  private synchronized void setFullMode(int groupMode, int filter, String params) {
	  CallHistoryFilter cfilter = new CallHistoryFilter(filter, params);
	  Vector<CallHistoryItem> vct = Controller.getInstance().getCallHistoryManager().getCallHistory();
	    for (int i = 0; i < groups.size(); i++) {
	      IMXCallHistoryTableGroup gp = groups.get(i);
	      // Only expanded groups have child rows on screen, so only they need their row mappings
	      // removed and a deletion event. Collapsed groups just have their children cleared.
	      if (gp.isExpanded()) {
	          int gpIndex = getRowIndex(gp);
	          for (int j = gpIndex + gp.getChildren().size(); j >= gpIndex + 1; j--) {
	          	rowMaps.remove(j);
	          }
	         fireTableRowsDeleted(gpIndex + 1, gpIndex + gp.getChildren().size());
	         gp.getChildren().clear();
	      } else {
	    	  gp.getChildren().clear();
	      }
	    } 
	    for (CallHistoryItem cItem : vct) {
	    	if (cfilter.isValid(cItem)) {
	    		addRow(cItem);
	    	}
	    }
	    // Walks backward so that removing a group does not shift the indices of groups not yet
	    // checked.
	    for (int i = groups.size() - 1; i >= 0; i--) {
		      IMXCallHistoryTableGroup gp = groups.get(i);
		      if (gp.getChildren().size() == 0) {
		    	  removeGroup(gp);
		      }
		}
	    
  }

  public synchronized void setFilterMode(int filter, String data) {
    this.filter = filter;
    this.params = data;
    setFullMode(mode, filter, data);
  }

  public int getFilterMode() {
    return filter;
  }

  public String getFilterParams() {
    return params;
  }
  
  public synchronized  void addRow(CallHistoryItem cItem) {
	  String strKey = getGroupKey(cItem);

	  IMXCallHistoryTableGroup gp = getGroupByKey(strKey);
	  if (gp == null) {
	    gp = new IMXCallHistoryTableGroup();
	    if (mode == 0) {
	    	// In date mode the group also gets a sort value from getDateValue; in the other modes
	    	// the key serves as its own value.
	    	gp.setKey(strKey, getDateValue(strKey));
        }
        else {
        	gp.setKey(strKey, strKey);
        }
        addGroup(gp);
	  }

	  // Looks up the child by call id narrowed to int; an existing row is refreshed instead of
	  // added twice.
	  IMXCallHistoryTableItem item = gp.getChildItem((int)cItem.getCallID()); 
	  if (item == null) {
	    item = new IMXCallHistoryTableItem(cItem, sortCol, desc);
	    addItem(gp, item);
	  }
	  else {
	    updateItem(gp, item);
	  }
  }

  /**
   * Calls with no associated contact fall into the "" group in name and company modes, as do all
   * calls when the mode is outside 0 to 4.
   */
  private synchronized String getGroupKey(CallHistoryItem cItem) {
	  String strKey = "";
	  if (mode == 0) {
		  strKey = cItem.getDateKey();
	    }
	    else if (mode == 1) {
	    	// Direction 0 groups by the calling number; any other direction groups by the called
	    	// number.
	    	if (cItem.getDirection() == 0) {
	        	strKey = cItem.getCallingNumber().getDisplayNumber();
	        }
	        else {
	          strKey = cItem.getCalledNumber().getDisplayNumber();
	        }
	     }
	     else if (mode == 2) {
	           if (cItem.getAssociatedContact() != null) {
	          	 String key = "";
	               // Builds "surname first name" with a space only when both parts are present.
	               // For example, surname A with first name B gives "A B", and only first name B
	               // gives "B".
	               if (cItem.getAssociatedContact().getContactSurname().length() > 0) {
	                  key += cItem.getAssociatedContact().getContactSurname();
	               }
		           if (cItem.getAssociatedContact().getContactFirstname().length() > 0) {
		             	if (key.length() > 0) {
			              key += " " + cItem.getAssociatedContact().getContactFirstname();
		             	}
			           	else {
			           		key += cItem.getAssociatedContact().getContactFirstname();
			           	}
		           }
	              strKey = key;
	          }
	          else {
	        	  strKey = "";
	          }
	     }
		 else if (mode == 3) {
		     if (cItem.getAssociatedContact() != null) {
		    	 String key = "";
			        // Same as mode 2 with the order reversed: first name A with surname B gives "A
			        // B".
			        if (cItem.getAssociatedContact().getContactFirstname().length() > 0) {
			          	key += cItem.getAssociatedContact().getContactFirstname();
			        }
		            if (cItem.getAssociatedContact().getContactSurname().length() > 0) {
			         	if (key.length() > 0) {
		                 key += " " + cItem.getAssociatedContact().getContactSurname();
			         	}
				        else {
				        	key += cItem.getAssociatedContact().getContactSurname();
				        }
		            }
		            strKey = key;
		       }
		        else {
		        	strKey = "";
		        }
		 } 
		 else if (mode == 4) {
	        if (cItem.getAssociatedContact() != null) {
	            strKey = cItem.getAssociatedContact().getContactCompany();
	        }
	        else {
	        	strKey = "";
	        }
		 } 
	 return strKey;
  }
  
  public synchronized void removeRow(CallHistoryItem cItem){
	  Controller.getInstance().getLogger().LogStandard(getClass(), "removeRow", "started");
	  // Scans backward over snapshots of each group's children, because removeItem changes the
	  // child list. The break only ends the inner loop, so the call is removed from every group
	  // that holds it.
	  for (int i = getGroups().size() - 1; i >= 0; i--) {
	        IMXCallHistoryTableGroup gp = getGroups().get(i);
	        Object[] arr = gp.getChildren().toArray();
	        for (int j = arr.length - 1; j >= 0; j--) {
	      	  IMXCallHistoryTableItem tItem = (IMXCallHistoryTableItem) arr[j];
	      	  if (tItem.getDataItem().getCallID() == cItem.getCallID()) {
	      		  // Copies the incoming open state onto the row's data item before removing it.
	      		  tItem.getDataItem().set_isOpen(cItem.is_isOpen());
	      		  removeItem(gp, tItem);
	            break;
	          }
	        }
	    } 
		Controller.getInstance().getLogger().LogStandard(getClass(), "removeRow", "finished");
  }
  
  // Sort value for a date group caption
  private String getDateValue(String key) {
	    // Each lookup fetches the phrase again, so captions are matched against the current
	    // dictionary text. Values run from "00" for today to "15" for older, always as two digits,
	    // so that "09" still comes before "10" when compared as strings.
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
	    // A caption matching none of the phrases gets the same value as today.
	    return "00";
}
  
}
