/*
 * Holds one group of data rows for the grouped table: a key, a child list kept sorted by the given
 * comparator, and an expanded flag. When a child is added while the group is expanded, the owning
 * model rebuilds its row mapping and refreshes, so the visible rows follow the new order.
 */
package evralio.vsl.ui.components.table.grouptable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public// 从此处开始类GroupNode
class GroupNode{// 从此处开始类GroupNode
	public GroupNode(GroupTableModel parentModel,String groupKey,Comparator<IDataNode> comparator) {
		this.parentModel=parentModel;
		this.groupKey=groupKey;
		this.comparator=comparator;
		this.data=new Vector<IDataNode>();
	}
	private boolean expanded=false;
	public boolean isExpaned() {return this.expanded;}
	public void setExpanded(boolean exp) {this.expanded=exp;}
	private String groupKey="";
	private Vector<IDataNode> data;
	private Comparator<IDataNode> comparator;
	private GroupTableModel parentModel;
	public Vector<IDataNode> getChildVector() {return this.data;}
	public int getChildSize() {return this.data.size();}
	/**
	 * Shows the key with the child count, e.g. key "A" with 3 children gives "A (3)".
	 */
	public String getName() {return groupKey+" ("+data.size()+")";}
	public void addChild(IDataNode child) {
		int idx=Collections.binarySearch(this.data,child,comparator);
		if (idx>=0) {
			this.data.insertElementAt(child,idx+1);
		} else {
			// binarySearch returns -(insertion point)-1, e.g. -3 becomes 3, and 3-1 puts the child
			// at insertion point 2; an equal child found at idx gets the new one right after it.
			idx*=-1;
			this.data.insertElementAt(child,idx-1);
		}
		if (expanded) {
			parentModel.rebuildMapping();
			parentModel.fireTableDataChanged();
		}
	}
	public IDataNode getChild(int index) {
		return this.data.get(index);
	}
	public boolean shouldInGroup(IDataNode node,int group) {
		if (groupKey.equals(node.getGroupKey(group))) return true; 
		return false;
	}

	public String getKey() { return this.groupKey; }
}/* 结束类GroupNode */
