/*
 * Modal dialog that lists a conference's scheduling conflicts in a read-only, sortable table and
 * offers a scheduler button and a close button. The inner table model reads the conflict list from
 * the dialog's confModel field, so that field has to be set before initComponent builds the table,
 * as the constructor does. Choosing the scheduler hides this dialog and opens a SchedulerDialog
 * for the same conference, with the given SchedulerListener registered on its model; when
 * permanent is set that button is hidden.
 */
package evralio.vsl.ui.mini.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerDialog;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerListener;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class ConflictDialog extends JDialog {
	
	/**
	 * Supplies its own row count and cell values from the conflict vector, so from
	 * DefaultTableModel it uses only the two column identifiers set in its constructor, which also
	 * fix the column count at two.
	 */
	private class ConflictConfModel extends DefaultTableModel implements SortableTableModel {

		
		/**
		 * May be null, in which case the table shows no rows.
		 */
		private Vector<ConflictItem> _dataVector;
		
		ConflictConfModel(){
			_dataVector = confModel.getConflictList();

            Object[] columnHeaders =
                    {Controller.getInstance().getDictionary().getPhrase("table_headings_return_time"), //$NON-NLS-1$ 
					Controller.getInstance().getDictionary().getPhrase("conflict")}; //$NON-NLS-1$    				

			setColumnIdentifiers(columnHeaders);			
		}

	    public Class<String> getColumnClass(int columnIndex) {
	        return String.class;
	    }

		public int getRowCount() {
			if(_dataVector == null){
				return 0;
			}
			return _dataVector.size();
		}
		
		public Object getValueAt(int row, int column){			
			ConflictItem item = _dataVector.get(row);		
			switch (column) {
			case 0:
				// Dates use the locale of the dictionary's current language, with the weekday and
				// month written out in full.
				SimpleDateFormat sdf = new SimpleDateFormat("EEEEEE, d. MMMMM yyyy H:mm:ss",
                        Controller.getInstance().getDictionary().getCurrentLanguage().getLocale()); //$NON-NLS-1$
				// A permanent conference shows the current time on every row instead of each
				// conflict's start time.
				if(confModel.isPermanentConf()){
					return sdf.format(new Date());
				} else {
					return sdf.format(item.getStartTime());
				} 				
			case 1:
				// Types 2 and 3 both read as exceeded participants and 4 as conference rooms; any
				// other type is shown as its number, so type 7 appears as "7".
				switch (item.getType()) {
				case 2:
				case 3:
					return Controller.getInstance().getDictionary().getPhrase("participants_exceeded"); //$NON-NLS-1$ 				
				case 4:
					return Controller.getInstance().getDictionary().getPhrase("conference_rooms"); //$NON-NLS-1$ 				
				default:
					return Integer.toString(item.getType());
				}
				
			default:
				return ""; //$NON-NLS-1$
			}
		}
		
		/**
		 * Edits are dropped, so the table can never change the conflict data.
		 */
		public void setValueAt(Object aValue, int row, int column){}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Sorts the vector held here in place, then tells the table its data changed so it redraws
		 * in the new order; oppositeOrder selects descending.
		 */
		public void sortColumn(int index, boolean oppositeOrder) {
			Collections.sort(_dataVector, new CompanyDirectoryComparator(index, oppositeOrder));
			fireTableDataChanged();
		}
		
		private class CompanyDirectoryComparator implements Comparator<ConflictItem> {
			
		    private int _index = -1;
		    private boolean _descOrder = false;

		    CompanyDirectoryComparator(int index, boolean descOrder) {
		      _index = index;
		      _descOrder = descOrder;		      
		    }
		    
		    /**
		     * Index 0 orders by start time and 1 by type, as the columns show them; any other index
		     * treats all items as equal. Descending order negates the result.
		     */
		    public int compare(ConflictItem row1, ConflictItem row2) {
		    	// These checks fail only for null items, which then compare as equal.
		    	if(row1 instanceof ConflictItem && row2 instanceof ConflictItem){
		    		ConflictItem item1 = row1;
		    		ConflictItem item2 = row2;
		    		int result = 0;
		    		switch (_index){    		
		    		case 1:
		    			result = (item1.getType() < item2.getType())? -1 : (item1.getType() == item2.getType() ? 0 : 1);
		    			break;
		    		case 0:
		    			result = item1.getStartTime().compareTo(item2.getStartTime());
		    			break;		    		
		    		default: 
		    			break;
		    		}
		    		if(_descOrder){
		    			return result*(-1);
		    		}
		    		return result;
		    	}
		    	return 0;
		    }
		}
	}

	
	/**
	 * Lets the anonymous listeners reach the dialog, since this inside them is the listener
	 * itself.
	 */
	private ConflictDialog thisDialog = this;
    private ConferenceModel confModel;
    private boolean permanent;
    	
	public ConflictDialog(Window parent, SchedulerListener editor, ConferenceModel confModel, boolean permanent){
		super(parent);
		this.confModel = confModel;
		this.permanent = permanent;
		initComponent(parent, editor, confModel);
	}

	private void initComponent(final Window parent, final SchedulerListener editor, final ConferenceModel confModel) {
		// Modal, so once shown it blocks input to other windows until it is closed or hidden.
		setModal(true);
		setSize(800, 350);
		setResizable(false);
		GraphicsTools.centerWindow(this);
		setTitle(Controller.getInstance()
                .getDictionary().getPhrase("conference_resource_title"));//$NON-NLS-1$        
		JDesktopPane dPane = new JDesktopPane();		
		dPane.setOpaque(true);
		setContentPane(dPane);
		getContentPane().setLayout(null);
		SFGLabel lblTitle = new SFGLabel(
				"<html>" + Controller.getInstance().getDictionary().getPhrase("one_or_more_conflict") + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		lblTitle.setBounds(10, 10, 480, 60);
		CustomTable tblConfilct = new CustomTable();
		tblConfilct.setForeground(Color.black);
		tblConfilct.setModel(new ConflictConfModel());
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(tblConfilct);        
        // Preferred height is row count times row height, so once the rows are taller than the
        // 150-pixel scroll pane, for example 10 rows of 16 pixels, the pane scrolls.
        tblConfilct.setPreferredSize(new Dimension(760, tblConfilct.getRowCount() * tblConfilct.getRowHeight()));
        sp.setBounds(10, 80, 780, 150);		
		SFGButton btnScheduler = new SFGButton(Controller.getInstance().getDictionary().getPhrase("scheduler"));
		SFGButton btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close") ); //$NON-NLS-1$
		btnScheduler.setBounds(600, 240, 80, 30);
		btnClose.setBounds(700, 240, 80, 30);
		getContentPane().add(lblTitle);
		getContentPane().add(sp);		
		getContentPane().add(btnScheduler);
		getContentPane().add(btnClose);		
		btnScheduler.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The dialog is only hidden here, not disposed, before the scheduler dialog opens
				// for the same conference.
				thisDialog.setVisible(false);
				SchedulerDialog dlg = new SchedulerDialog(parent, confModel);
				dlg.getSchedulerPanel().getModel().addScheduerListener(editor);
				dlg.setVisible(true);				
			}
		});
		
		btnClose.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				thisDialog.dispose();			
			}
		});
		// This flag comes from the constructor argument, not from confModel.isPermanentConf, which
		// only drives the date column.
		if(permanent){
			btnScheduler.setVisible(false);
		}
	}

}
