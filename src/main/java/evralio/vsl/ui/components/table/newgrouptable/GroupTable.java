/*
 * Grouped table view for the generic group model: it draws groups and items with per-row renderers
 * and toggles a group on a double click. Clicks map to rows by dividing the y position by the
 * fixed 30-pixel row height set in the constructor, so the rows must keep that uniform height.
 * Toggling goes through the model's setGroupExpanded, which inserts or removes the child rows and
 * notifies listeners.
 */
package evralio.vsl.ui.components.table.newgrouptable;

import evralio.vsl.ui.components.table.CustomTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 可以分组的table
 * 
 *
 */
public class GroupTable extends CustomTable implements MouseListener{			
	
	public GroupTable() {
		this.addMouseListener(this);
		this.setShowGrid(false);
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(false);
		this.setIntercellSpacing(new Dimension(0,0));
		this.setRowHeight(30);
		this.setKeepOrder(true);
		this.setKeepWidth(true);
	}
	
	@Override
	public void setModel(TableModel dataModel){		
		super.setModel(dataModel);		
	}
	
	
	
	/**
	 * 点击后展开
	 */
	public void mouseClicked(MouseEvent evt) {				
		if (getModel() instanceof GroupTableModel) {
			GroupTableModel model=(GroupTableModel)getModel();
			if (evt.getClickCount()==2) {
				// The selected index is saved so it can be set again once the data-changed event
				// has reset the selection.
				int selectedRow=this.getSelectedRow();
				// E.g. a click at y=75 with 30-pixel rows hits row 2.
				int row=evt.getY()/getRowHeight();								
				if (model.isGroupNode(row)) {
					IGroupNode gn=model.getGroupRow(row);										
					model.setGroupExpanded(gn, !gn.isExpanded());										
					model.fireTableDataChanged();
				}
				if (selectedRow >= 0) {
					// Restores the same index, which after an expand or collapse may now hold a
					// different row.
					this.setRowSelectionInterval(selectedRow, selectedRow);
				}
			}
		}
	}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {	
		// A new renderer is built for every cell: group rows get one bound to that row's node, and
		// other rows get a plain one.
		if (getModel() instanceof GroupTableModel){
			GroupTableModel<? extends IGroupNode<? extends IItemNode<? extends Object>> ,? extends IItemNode<? extends Object>> model=(GroupTableModel<? extends IGroupNode<? extends IItemNode<? extends Object>> ,? extends IItemNode<? extends Object>>)getModel();		
			if (model.isGroupNode(row)) {
				IGroupNode<? extends IItemNode<? extends Object>> gpNode=model.getGroupRow(row);
				return new DefaultGroupNodeRenderer(gpNode);
			} else {
				return new DefaultItemNodeRenderer();
			}			
		}
		return super.getCellRenderer(row, col);
	}

	/**
	 * 默认的node renderer
	 *
	 */
	protected class DefaultItemNodeRenderer extends DefaultTableCellRenderer{
		
	}
	/**
	 * 默认的group node renderder
	 *
	 */
	protected class DefaultGroupNodeRenderer extends DefaultTableCellRenderer{
		protected IGroupNode<? extends IItemNode<? extends Object>> node;
		public DefaultGroupNodeRenderer(IGroupNode<? extends IItemNode<? extends Object>> node) {
			super();
			this.node=node;
		}
		
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {			
			// Only the first column shows the group text, prefixed by "+" when expanded and "-"
			// when collapsed; other columns render empty labels.
			if (column==0) 
				if (node.isExpanded())
				  return  new JLabel ("+"+node.getText()) ;
				else
				  return  new JLabel ("-"+node.getText()) ;
			else
				return new JLabel("");							
		}		
		
	}
}/* 结束类GroupTable */
