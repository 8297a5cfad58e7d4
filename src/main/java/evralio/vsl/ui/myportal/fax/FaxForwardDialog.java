/*
 * Shows a modal dialog listing the members of one fax group, lets the user tick rows with a click,
 * and on OK collects the ticked rows' IDs. The constructor binds a FaxGroupSelectModel to a
 * CustomTable and places every component at a fixed position. actionPerformed reads the model's
 * rows back when OK is pressed and disposes the dialog for either button. Because the dialog is
 * modal, setVisible blocks until it closes, after which the caller reads getSelectedIDs.
 */
package evralio.vsl.ui.myportal.fax;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.fax.model.FaxGroupSelectModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

public class FaxForwardDialog extends JDialog implements ActionListener{
	private SFGLabel lblFax;
	private FaxGroupSelectModel faxSelModel ;
	private CustomTable tblUsers;
	private SFGButton btnOk = new SFGButton();
	private SFGButton btnCancle = new SFGButton();
	/**
	 * Stays null after Cancel or closing the window, so callers must check for null; after OK it
	 * holds one entry per ticked row, possibly none.
	 */
	private int[] selectedIDs = null;

	public FaxForwardDialog(int fg_id) {
		this.lblFax = new SFGLabel("<html>"+Controller.getInstance().getDictionary().getPhrase("components_faxing_forward_message")+"</html>");
		this.lblFax.setIcon(UIManager.getIcon("OptionPane.faxIcon"));
		this.lblFax.setFont(this.lblFax.getFont().deriveFont(Font.BOLD));
		faxSelModel = new FaxGroupSelectModel(fg_id);
		tblUsers = new CustomTable();
		tblUsers.setModel(faxSelModel);
		tblUsers.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tblUsers.getTableHeader().setEnabled(false);
		tblUsers.getTableHeader().setVisible(false);
		// Hiding the header does not free its space, so a 1x1 preferred size collapses it.
		tblUsers.getTableHeader().setPreferredSize(new Dimension(1,1));
		tblUsers.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {		
					// A click anywhere on a row flips that row's column 0 Boolean, and -1 means
					// the click fell outside every row. Column 0 must hold a Boolean or the cast
					// throws.
					int row = tblUsers.findRowAt(e.getX(), e.getY());
					if (row != -1){
						tblUsers.setValueAt(
							new Boolean(!((Boolean) tblUsers.getValueAt(
								row,
								0)).booleanValue()),
							row,
							0);
						tblUsers.updateUI();
					}
				}
			});
		// With the null layout set below, the bounds given to this pane (380x250) decide its real
		// size, not the preferred and maximum sizes set here.
		JScrollPane ViewPane = new JScrollPane(tblUsers);
		ViewPane.getViewport().setOpaque(false);
		ViewPane.setDoubleBuffered(true);
		ViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		ViewPane.getVerticalScrollBar().setUnitIncrement(tblUsers.getRowHeight());
		ViewPane.setMaximumSize(new Dimension(250, 165));
		ViewPane.setPreferredSize(new Dimension(250, 165));
		ViewPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		this.btnOk.setText(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		this.btnCancle.setText(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));		
		this.setTitle(Controller.getInstance().getDictionary().getPhrase("components_faxing_forward_message"));
		
		JDesktopPane dskPane = new JDesktopPane();
		dskPane.setOpaque(true);
		this.setContentPane(dskPane);
		getContentPane().setLayout(null);
		lblFax.setBounds(10, 10,450,40);
		getContentPane().add(lblFax);
		ViewPane.setBounds(10,60,380,250);
		getContentPane().add(ViewPane);
		this.btnOk.setBounds(200, 320, 90,30);
		this.btnCancle.setBounds(300, 320, 90, 30);
		this.getContentPane().add(btnOk);
		this.getContentPane().add(btnCancle);
		
		this.setModal(true);
		this.setSize(500, 400);
		this.setResizable(false);
		this.btnOk.addActionListener(this);
		this.btnCancle.addActionListener(this);
	}

	/**
	 * Both buttons end in dispose, but only OK fills selectedIDs.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.btnOk){
			java.util.Vector data = new Vector();
			for(int i=0;i<faxSelModel.getDataVector().size();i++){
				// Each model row is read as an Object array whose element 1 is the tick flag and
				// element 0 the ID. A row whose element 1 is not a Boolean counts as unticked.
				Object[] userData = (Object[]) (Object) faxSelModel.getDataVector().get(i);
				if(userData[1] instanceof Boolean && ((Boolean) userData[1]).booleanValue() == true){
					data.add(userData[0]);
				}
			}
			this.selectedIDs = new int[data.size()];
			for(int i=0;i<data.size();i++){
				// IDs are parsed from their text, so an Integer 42 or the string "42" both give
				// 42. Non-numeric text throws NumberFormatException out of the listener.
				this.selectedIDs[i] = Integer.parseInt(data.get(i).toString());
			}
		}
		this.dispose();
	}
	public int[] getSelectedIDs(){
		return this.selectedIDs;
	}
}
