/*
 * Table model that shows groups and, under each expanded group, its children as rows. The groups
 * list is the source, and rowMapping is a flattened copy with one entry per visible row.
 * rebuildMapping must refresh that copy after a group is added or toggled, before listeners are
 * told. Cell values, row kinds and lookups all read rowMapping, while getRowCount counts straight
 * from groups.
 */
package evralio.vsl.ui.components.table.grouptable;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public// 从此处开始类GroupTableModel
class GroupTableModel extends DefaultTableModel{// 从此处开始类GroupTableModel
	protected Vector<GroupNode> groups=new Vector<GroupNode>();
	@Override
	public int getRowCount() {
		// Each group counts one row, plus its children if expanded: a collapsed group and an
		// expanded one with 4 children give 1 + 5 = 6.
		int size=0;
		if (groups==null) return 0;
		for (int i=0;i<groups.size();++i) {
			GroupNode gn=groups.get(i);
			if (gn.isExpaned())
				size+=gn.getChildSize()+1;
			else
				size+=1;
		}
		return size;
	}
	public int getRowIndex(IDataNode node) {
		if (rowMapping.contains(node)) return rowMapping.indexOf(node);
		return -1;
	}
	public int getRowIndex(GroupNode node) {
		if (rowMapping.contains(node)) return rowMapping.indexOf(node);
		return -1;
	}
	@Override
	synchronized public Object getValueAt(int row,int col) {
		try {
			// Rows past the mapping, and any exception, give an empty cell.
			if (rowMapping.size()<=row)
				return "";
			if (rowMapping.get(row) instanceof GroupNode)
			{
				GroupNode gn=(GroupNode)rowMapping.get(row);
				// Group rows show their name only in the first column.
				if (col==0) return gn.getName();
				return "";
			} else if (rowMapping.get(row) instanceof IDataNode)
			{
				IDataNode dNode=(IDataNode)rowMapping.get(row);
				if (col>=dNode.getColumnCount())
					return "";
				return dNode.getData(col);
			}
		} catch (Exception e) {}
		return "";
	}
	
	public boolean isGroupRow(int row) {
		try {
			if (row>=this.rowMapping.size()) return false;
			if (rowMapping.get(row) instanceof GroupNode) return true;
			return false;
		} catch (Exception ex) {return false;}

	}
	public boolean isExpanded(int row) {
		try {
			if (rowMapping.get(row) instanceof GroupNode) {
			    GroupNode gn=(GroupNode)rowMapping.get(row);
			    if (gn.isExpaned()) return true;
			}
			return false;
		} catch (Exception ex) {return false;}
	}
	/**
	 * Returns the GroupNode or IDataNode at that row, or an empty string when the row is past the
	 * mapping.
	 */
	public Object getRow(int row) {
		try {
			if (row>=this.rowMapping.size()) return "";
			return rowMapping.get(row);
		} catch (Exception e) {}
		return "";
	}
	
	/**
	 * Adds the group to the list and rebuilds rowMapping before listeners are told.
	 */
	public void addGroup(GroupNode gp) {
		this.groups.add(gp);
		rebuildMapping();
		this.fireTableDataChanged();
	}
	private Vector<Object> rowMapping=new Vector<Object>();
	synchronized protected void rebuildMapping() {
		if (rowMapping==null) return;
		this.rowMapping.clear();
		for (int i=0;i<groups.size();++i) {
			GroupNode gn=groups.get(i);
			rowMapping.add(gn);
			if (gn.isExpaned()) {
				for (int j=0;j<gn.getChildSize();++j) {
					rowMapping.add(gn.getChild(j));
				}
			}
		}
	}
	@Override
	public void fireTableStructureChanged() {
		rebuildMapping();
		super.fireTableStructureChanged();
	}
	synchronized public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}
	synchronized public void fireTableRowChanged(IDataNode node) {
		// Only a node currently in the mapping triggers a row update.
		int row=this.rowMapping.indexOf(node);
		if (row>=0) super.fireTableRowsUpdated(row,row);
	}
}/* 结束类GroupTableModel */
