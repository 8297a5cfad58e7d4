/*
 * A group row: display text, expanded flag and sorted children. getChildIndex gives a child's
 * position in that order, which the model adds below the group's row.
 */
package evralio.vsl.ui.components.table.newgrouptable;

import java.util.SortedSet;

public interface IGroupNode<TI extends IItemNode<? extends Object>> extends IGroupTableRow{
	/**
	 * 显示文字.比如:1(3)
	 * @return
	 */
	public String getText();
	
	public boolean isExpanded();
	public void setExpanded(boolean expanded);
	
	/**
	 * 子项目
	 * @return
	 */
	public SortedSet<TI> getChildren();
	/**
	 * 找到子项目
	 * @param item
	 * @return
	 */
	public int getChildIndex(IItemNode<? extends Object> item);
	
	public String getSortingKey();
}
