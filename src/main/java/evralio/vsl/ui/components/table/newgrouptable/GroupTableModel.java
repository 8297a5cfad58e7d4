/*
 * Generic table model that keeps a list of groups and a parallel flat list, rowMaps, with one
 * entry per visible row: each group, then its children when expanded. Every mutator edits both
 * lists in place and fires the matching insert, delete or update event, using row indexes taken
 * from rowMaps. Group order follows the groups' natural order when they are Comparable. Item order
 * is the SortedSet order of getChildren.
 */
package evralio.vsl.ui.components.table.newgrouptable;

import evralio.vsl.backend.Controller;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * 
 * GroupTableModel
 * 
 *
 */
public class GroupTableModel<TG extends IGroupNode<TI>,TI extends IItemNode<? extends Object>> extends DefaultTableModel{	

	protected Vector<TG> groups=new Vector<TG>();
	//rowMaps是table中显示行和groups的对应
	protected Vector<IGroupTableRow> rowMaps=new Vector<IGroupTableRow>();
	
	/**
	 * 添加一组数据
	 * @param gp
	 */
	@SuppressWarnings("unchecked")
	public synchronized void addGroup(TG gp) {
		// Groups that are not Comparable are appended at the end.
		int index=groups.size();
		if (gp instanceof Comparable){		
			Vector<Comparable<TG>> lst=(Vector<Comparable<TG>>)(Object)groups;
			index=Collections.binarySearch(lst, gp);		
			// binarySearch returns -(insertion point)-1, e.g. -3 gives index 2; an equal group
			// that is found gets the new one inserted at its index.
			if (index<0) index=index*-1-1;
		}
		groups.insertElementAt(gp, index);
		
		// The group's row is the count of rows above it: each earlier group is one row, plus its
		// children when expanded. E.g. a collapsed group and an expanded one with 2 children give
		// offset 1 + 3 = 4.
		int offset=0;
		for (int i=0;i<index;++i) {
			++offset;
			if (groups.get(i).isExpanded())
				offset+=groups.get(i).getChildren().size();
		}
		rowMaps.insertElementAt(gp, offset);	
		
		fireTableRowsInserted(offset,offset);	
	}
	/**
	 * 删除一组数据
	 * @param gp
	 */
	public synchronized void removeGroup(TG gp){
		int groupIndex=this.getRowIndex(gp);
		assert groupIndex>=0;
		groups.remove(gp);
		if (gp.isExpanded()){
			// Child rows go from the bottom up, so no removal shifts a row still to be removed.
			for (int i=groupIndex+gp.getChildren().size();i>=groupIndex+1;--i){
				rowMaps.remove(i);
			}			
			rowMaps.remove(groupIndex);
			fireTableRowsDeleted(groupIndex,groupIndex+gp.getChildren().size());
		}else{
			rowMaps.remove(gp);
			fireTableRowsDeleted(groupIndex,groupIndex);
		}
	}
	/**
	 * 为一组数据添加一个新元素
	 * 元素同时添加到组中
	 * @param item
	 */
	public synchronized void addItem(TG group,TI  item)	{		
		int groupIndex=this.getRowIndex(group);
		assert groupIndex>=0;
		group.getChildren().add(item);
		// The index is read after adding, since the sorted set decides where the item lands.
		int itemIndex=group.getChildIndex(item);
		assert itemIndex>=0;
		if (group.isExpanded()){
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"addItem","groupIndex:"+groupIndex+",itemIndex:"+itemIndex+",size:"+rowMaps.size());
			// The item row sits under the group, e.g. groupIndex 3 and itemIndex 0 give row 4.
			rowMaps.insertElementAt(item, groupIndex+1+itemIndex);
			fireTableRowsInserted(groupIndex+1+itemIndex,groupIndex+1+itemIndex);
		}
		// The group row is refreshed, as its text can show the child count.
		fireTableRowsUpdated(groupIndex,groupIndex);		
	}
	
	/**
	 * 删除一行
	 * @param item
	 */
	public synchronized void removeItem(TG group,TI item)	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"removeItem","removeItem started");		
		int groupIndex=this.getRowIndex(group);
		// The child index is taken before removal, while the item is still in the set.
		int childIndex=group.getChildIndex(item);
		assert groupIndex>=0;
		assert childIndex>=0;
		boolean found; 
		found=group.getChildren().remove(item);
		if (group.isExpanded()){
			found=rowMaps.remove(item);
			fireTableRowsDeleted(groupIndex+1+childIndex,groupIndex+1+childIndex);
		}
		// An emptied group is dropped together with its row.
		if (group.getChildren().size()==0) this.removeGroup(group);
		fireTableRowsUpdated(groupIndex,groupIndex);
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"removeItem","removeItem finished");
	}
	
	/**
	 * 更新一行
	 * 当有数据改变时,调用此函数
	 * @param item
	 */
	public synchronized void updateItem(TG group,TI item){
		int groupIndex=this.getRowIndex(group);
		assert groupIndex>=0;
		int itemIndex=group.getChildIndex(item);
		assert itemIndex>=0;
		fireTableRowsUpdated(groupIndex+itemIndex,groupIndex+itemIndex);
		fireTableRowsUpdated(groupIndex+1+itemIndex,groupIndex+1+itemIndex);
	}
	/**
	 * 设置一组数据的展开状态
	 * @param group
	 * @param expanded
	 */
	public synchronized void setGroupExpanded(TG group,boolean expanded) {		
		int groupIndex=this.getRowIndex(group);
		assert groupIndex>=0;
		// Nothing changes when the state is already as asked; an empty group gets its flag set but
		// no rows move.
		if (group.isExpanded()==expanded) return;
		group.setExpanded(expanded);
		if (group.getChildren().size()==0)return;
		if (expanded) {
			Iterator<? extends IItemNode<? extends Object>> it=group.getChildren().iterator();
			int i=0;
			while (it.hasNext()){
				IItemNode<? extends Object> item=it.next();
				// Children go in set order directly under the group row.
				rowMaps.insertElementAt(item, groupIndex+1+i);
				++i;
			}	
			this.fireTableRowsInserted(groupIndex+1,groupIndex+group.getChildren().size());
		}else{
			// Rows are removed from the last child upward, so the remaining indexes stay valid.
			for (int i=groupIndex+group.getChildren().size();i>=groupIndex+1;--i){
				rowMaps.remove(i);
			}		
			this.fireTableRowsDeleted(groupIndex+1,groupIndex+group.getChildren().size());
		}				
		
	}
	/**
	 * 同时清除数据模型中分组和所有项目
	 *
	 */
	public synchronized void clearAll() {
		this.groups.clear();
		this.rowMaps.clear();
		this.fireTableDataChanged();
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	@Override
	public synchronized int getRowCount() {
		if (rowMaps==null) return 0;
		return rowMaps.size();		
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		// Group rows give their text for every column; item rows ask the item for that column.
		if (this.isGroupNode(row))
			return this.getGroupRow(row).getText();
		else
			return this.getItemRow(row).getColumn(column);
	}	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	public synchronized boolean isGroupNode(int row) {
		try {
			if (rowMaps.get(row) instanceof IGroupNode) return true;
			return false;
		} catch (Exception ex) {return false;}
	}
	public synchronized boolean isItemNode(int row) {
		try {
			if (rowMaps.get(row) instanceof IItemNode) return true;
			return false;
		} catch (Exception ex) {return false;}
	}
	public synchronized TG getGroupRow(int row) {		
		assert isGroupNode(row);
		
		return (TG)rowMaps.get(row);
	}
	
	public synchronized TI getItemRow(int row){
		// Rows past the end are clamped to the last row.
		if (row>=rowMaps.size()){
			row=rowMaps.size()-1;
		}
		assert isItemNode(row);
		return (TI)rowMaps.get(row);
	}
	
	/**
	 * 得到一行数据的index,通过对象
	 * @param item
	 * @return
	 */
	public synchronized int getRowIndex(IGroupTableRow item) {
		// Matches by identity, not equals, in a linear scan; gives -1 when the node isn't shown.
		for (int i=0;i<rowMaps.size();++i){
			if (rowMaps.get(i)==item) return i;
		}
		return -1;
	}
	public Vector<TG> getGroups() {
		return this.groups;
	}
	/**
	 * 得到一行数据,通过row index
	 * 可能是item也可能是group
	 * @param rowIndex
	 * @return
	 */
	public synchronized IGroupTableRow getRow(int rowIndex){
		assert rowIndex<this.rowMaps.size();
		return rowMaps.get(rowIndex);
	}
	
}/* 结束类GroupTableModel */
