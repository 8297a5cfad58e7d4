/*
 * Shows the scheduled calls in a table with Add, Edit and Delete buttons, and serves as the drop
 * area for contacts. The table reads from a ScheduleCallModel. Each row action finds its
 * ScheduleCallItem in the model's data vector by the table's row index, then hands it to the
 * add/edit dialog, the ScheduleCallMenu popup or the schedule call manager. One
 * ScheduleCallDropTarget is set on the panel, scroll pane, viewport and table, so a drop on any of
 * them reaches the same handler.
 */
package evralio.vsl.ui.callslist.view;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.model.ScheduleCallModel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.table.CustomTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ScheduleCallPanel extends JPanel implements ActionListener, MouseListener
{
    private ScheduleCallModel model;
    private CustomTable grid;
    private  JScrollPane gridViewPane;

    private JPanel btnPanel = new JPanel();
    private SFGButton btnAdd = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
    private SFGButton btnEdit = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
    private SFGButton btnRemove = new SFGButton(Controller.getInstance().getDictionary().getPhrase("delete"));
    public ScheduleCallPanel()
    {
    	super();
    	setOpaque(false);
        model = new ScheduleCallModel();
        grid = new CustomTable();
        grid.setModel(model);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        ScheduleCallDropTarget dropTarget = new ScheduleCallDropTarget(this);
        
        gridViewPane = new JScrollPane(grid);
        gridViewPane.setColumnHeaderView(grid.getTableHeader());
        gridViewPane.setDoubleBuffered(true);
        gridViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        gridViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // One wheel or arrow step scrolls by one table row height.
        gridViewPane.getVerticalScrollBar().setUnitIncrement(grid.getRowHeight());
        gridViewPane.getViewport().setOpaque(false);
        gridViewPane.setOpaque(false);
        
        this.setDropTarget(dropTarget);
        gridViewPane.setDropTarget(dropTarget);
        grid.setDropTarget(dropTarget);
        gridViewPane.getViewport().setDropTarget(dropTarget);
        
        grid.addMouseListener(this);
        
        btnPanel.setOpaque(false);
        // With a null layout the buttons sit at fixed bounds, 100 by 30 each, at x 10, 120 and
        // 230, leaving 10-pixel gaps inside the 400 by 80 strip.
        btnPanel.setLayout(null);
        btnPanel.setPreferredSize(new Dimension(400,80));
        
        btnAdd.setBounds(10, 40, 100, 30);
        btnEdit.setBounds(120, 40, 100, 30);
        btnRemove.setBounds(230, 40, 100, 30);

        btnPanel.add(btnAdd);
        btnPanel.add(btnEdit);
        btnPanel.add(btnRemove);
        
        setLayout(new BorderLayout());
        add(gridViewPane,BorderLayout.CENTER);
        add(btnPanel,BorderLayout.SOUTH);
        
        btnAdd.addActionListener(this);
        btnEdit.addActionListener(this);
        btnRemove.addActionListener(this);
    }
	
    public void actionPerformed(ActionEvent evt)
    {
    	if (evt.getSource() == btnAdd)
    	{
            JFrame mainWindow = Application.getInstance().getMainWindow();
            // A null item opens the dialog for a new scheduled call.
            ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
    		dlg.setVisible(true);
    	}
    	else if (evt.getSource() == btnEdit)
    	{
    		if (grid.getSelectedRow() >= 0)
    		{
                JFrame mainWindow = Application.getInstance().getMainWindow();
                // The selected view row index is used directly as the index into the model's data
                // vector.
                ScheduleCallItem item = (ScheduleCallItem)model.getDataVector().get(grid.getSelectedRow());;
                ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(item, mainWindow);
                dlg.setVisible(true);
    		}
    	}
    	else if (evt.getSource() == btnRemove)
    	{
		     if (grid.getSelectedRowCount() > 0)
		     {
		 		int result = JOptionPane.showConfirmDialog(this, 
		 				Controller.getInstance().getDictionary().getPhrase("delete_schedule_calls_text", Integer.toString(grid.getSelectedRowCount())).replace("\\n", ""),
		 				Controller.getInstance().getDictionary().getPhrase("delete_schedule_outbound_calls"), 
		 				JOptionPane.YES_NO_OPTION);
		     
		 		if (result != JOptionPane.YES_OPTION)
		 			return;
		 			
		        // Removal runs while holding the lock of the list object returned by
		        // getScheduleCalls.
		        synchronized (Controller.getInstance().getScheduleCallManager().getScheduleCalls()) 
		        {
			         ScheduleCallItem sci;		            
	        	     int[] selectedRows = grid.getSelectedRows();
		             // Rows are walked from the last selected to the first. If removal shrinks the
		             // model's vector, this keeps the earlier indices valid; for example, selected
		             // rows 1 and 3 are removed as 3, then 1.
		             for (int i=grid.getSelectedRowCount()-1;i >=0;i--)
		             {
		                sci = (ScheduleCallItem)model.getDataVector().get(selectedRows[i]);
		                Controller.getInstance().getScheduleCallManager().removeScheduledCall(sci);
		             }
		         }
		     }
    	}
    }

	public void mouseClicked(MouseEvent evt) 
    {
        // A double left click edits the row; a right click opens the call menu only when exactly
        // one row is selected.
        if (evt.getClickCount()==2 && evt.getButton()==MouseEvent.BUTTON1)
        {
            if (grid.getSelectedRow()>=0)
            {
                JFrame mainWindow = Application.getInstance().getMainWindow();
                ScheduleCallItem item = (ScheduleCallItem)model.getDataVector().get(grid.getSelectedRow());
                ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(item, mainWindow);
                dlg.setVisible(true);
            }
        }
        else if (evt.getButton()==MouseEvent.BUTTON3 && grid.getSelectedRowCount()==1)
        {
            int index = grid.getSelectedRow();
            ScheduleCallItem item = (ScheduleCallItem)model.getDataVector().get(index);
            ScheduleCallMenu menu = new ScheduleCallMenu(item);
            // The popup appears at the click point, in table coordinates.
            menu.show(grid,evt.getX(),evt.getY());
        }
	}

	public void mouseEntered(MouseEvent evt) 
	{
	}

	public void mouseExited(MouseEvent evt) 
	{
	}

	public void mousePressed(MouseEvent evt) 
	{
	}

	/**
	 * Edit is enabled only when exactly one row is selected; the button starts enabled until the
	 * first mouse release in the table.
	 */
	public void mouseReleased(MouseEvent evt) 
	{
        if (grid.getSelectedRowCount()==1)
        	btnEdit.setEnabled(true);
        else
        	btnEdit.setEnabled(false);
	}

	public ScheduleCallModel getModel()
	{
		return this.model;
	}
}
