/*
 * Holds one group row of the call journal table: a caption key, an expanded flag and its call rows
 * in a TreeSet, which keeps them ordered by each row's own compareTo. Groups order among
 * themselves by the sortingKey that setKey stores together with the caption.
 */
package evralio.vsl.ui.callslist.model.sen;

import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.components.table.newgrouptable.IGroupNode;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;

import java.util.SortedSet;
import java.util.TreeSet;

public class CallHistoryTableGroup implements IGroupNode<CallHistoryTableItem>, Comparable<CallHistoryTableGroup>{

	private SortedSet<CallHistoryTableItem> children;
	private Object key;
	private boolean expanded=false;
	private String sortingKey = "";
	public CallHistoryTableGroup() {
		children = new TreeSet<CallHistoryTableItem>();
	}
	public String getText() {
		// The caption shows the key with the row count, e.g. key "Today" with 3 rows gives "Today
		// (3)".
		return key.toString() + " (" + children.size() + ")";
	}

	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expan) {
		expanded=expan;
	}
	public SortedSet<CallHistoryTableItem> getChildren() {
		return children;
	}

	/**
	 * Returns the row's position in iteration order, or -1 when this group does not hold that
	 * exact object.
	 */
	public int getChildIndex(IItemNode<?> item) {
		int i=0;
		int childIndex=-1;
		for(IItemNode<?> t:children){
			if(t==item){//==, not equals
				childIndex=i;
				break;
			}
			i++;
		}
		return childIndex;
	}

	public Object getKey() {
		return key;
	}
	public void setKey(Object key,String sortingKey) {
		this.key = key;
		this.sortingKey=sortingKey;
	}
	@Override
	public String getSortingKey() {
		return this.sortingKey;
	}
	public int compareTo(CallHistoryTableGroup grp) {
		return this.sortingKey.compareTo(grp.getSortingKey());
	}
	/**
	 * Matches by reference to the wrapped call and returns null when no row wraps it.
	 */
	public CallHistoryTableItem getChildItem(CallHistoryItem cItem){
		for(CallHistoryTableItem tItem:children){
			if(tItem.getDataItem()==cItem){
				return tItem;
			}
		}
		return null;
	}
}
