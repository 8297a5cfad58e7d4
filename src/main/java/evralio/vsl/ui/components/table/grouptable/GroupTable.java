/*
 * Table for the grouped model: a double click on a group row flips that group's expanded flag,
 * then the model rebuilds its row mapping and refreshes, so the children appear or vanish under
 * it.
 */
package evralio.vsl.ui.components.table.grouptable;

import evralio.vsl.ui.components.table.CustomTable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public// 从此处开始类GroupTable
class GroupTable extends CustomTable implements MouseListener{// 从此处开始类GroupTable
	public GroupTable() {
		this.addMouseListener(this);
	}
	public void mouseClicked(MouseEvent evt) {
		if (getModel() instanceof GroupTableModel) {
			GroupTableModel model=(GroupTableModel)getModel();
			if (evt.getClickCount()==2) {
				int row=super.findRowAt(evt.getX(),evt.getY());
				if (model.isGroupRow(row)) {
					GroupNode gn=(GroupNode)model.getRow(row);
					gn.setExpanded(!gn.isExpaned());
					// The rebuild must come before the refresh, since every row is read from the
					// mapping.
					model.rebuildMapping();
					model.fireTableDataChanged();
				}
			}
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
}/* 结束类GroupTable */
