/*
 * Row data for the old grouped table: group keys, cell values, column count.
 */
package evralio.vsl.ui.components.table.grouptable;

public// 从此处开始类IDataNode
interface IDataNode{// 从此处开始类IDataNode
	public abstract String getGroupKey(int group);
	public abstract Object getData(int column);
	public abstract int getColumnCount();
}/* 结束类IDataNode */
