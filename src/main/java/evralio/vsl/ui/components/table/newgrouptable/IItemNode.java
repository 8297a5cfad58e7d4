/*
 * Item row giving cell values per column, comparable to other items.
 */
package evralio.vsl.ui.components.table.newgrouptable;

public interface IItemNode<T> extends IGroupTableRow,Comparable<IItemNode<T>>{		
	public Object getColumn(int column);
	public T getDataItem();	
}
