/*
 * Shows one list of faxes or spool jobs in a table, chosen by the mode passed to the constructor.
 * Modes 0 to 2 use a fax table model registered as a fax listener, and modes 3 and 4 use sent and
 * sending spool models registered as spool listeners. The key and mouse handlers read the selected
 * rows straight out of the model's data vector, which holds the entry objects themselves, and use
 * them to delete, open, build a popup menu or feed the status bar. The panel has no layout
 * manager, so a resize listener places the scroll pane and the status bar. Callers use load to
 * fill the model, setGroupID to switch group, and unscribeEvents to undo the listener registration
 * made here.
 */
package evralio.vsl.ui.myportal.fax;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.fax.model.FaxTableModel;
import evralio.vsl.ui.myportal.fax.model.SendingFaxTableModel;
import evralio.vsl.ui.myportal.fax.model.SentFaxTableModel;
import evralio.vsl.ui.myportal.statusbar.FaxStatusBar;
import evralio.vsl.ui.myportal.statusbar.SpoolStatusBar;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class FaxPanel extends JPanel implements KeyListener, MouseListener {

	/**
	 * Set once by the constructor; only the values 0 to 4 assign a model, and every handler
	 * branches on it.
	 */
	private int mode = -1;
	private CustomTable grid;
	private DefaultTableModel model; //table models
	private FaxStatusBar statusFaxBar; // the fax status bar;
	private SpoolStatusBar statusSpoolBar; // the spool status bar;
	private JScrollPane sp;
	private long userID;

	/**
	 * Registers the new model with the fax manager, so the panel keeps receiving events until
	 * unscribeEvents is called.
	 */
	FaxPanel(int status_type, long userID, int iGroupID) {
		mode = status_type;
		this.userID = userID;
		this.statusFaxBar = new FaxStatusBar((int) userID);
		this.statusSpoolBar = new SpoolStatusBar();
		this.grid = new CustomTable();
		switch (mode) {
			case 0:
			case 1:
			case 2:
				this.model = new FaxTableModel(grid, statusFaxBar, this.mode, userID, iGroupID);
				Controller.getInstance().getFaxManager().addFaxListener((FaxTableModel) model);
				break;
			case 3:
				this.model = new SentFaxTableModel(grid, statusSpoolBar, userID, iGroupID);
				Controller.getInstance().getFaxManager().addSpoolListener((SentFaxTableModel) model);
				break;
			case 4:
				this.model = new SendingFaxTableModel(grid, statusSpoolBar, userID, iGroupID);
				Controller.getInstance().getFaxManager().addSpoolListener((SendingFaxTableModel) model);
				break;
		}
		this.grid.setModel(model);
		this.grid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.grid.setOpaque(false);
		this.grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		//set the fax send status renderer
		if (mode == 3) {
			// Only the sent-jobs view gets this renderer, built with black and red colors and the
			// localized failed-state phrase.
			grid.setDefaultRenderer(Object.class, new ColoredRowRender(Color.black, Color.red, 3, Controller
					.getInstance().getDictionary().getPhrase("spooling_entryState_failed")));
		}
		this.sp = new JScrollPane(grid);
		this.sp.getViewport().setOpaque(false);

		// Column 7 of the sending model is drawn as a progress bar.
		if (model instanceof SendingFaxTableModel)
			grid.getColumnModel().getColumn(7).setCellRenderer(new ProgressBarRenderer());
		this.sp.setColumnHeaderView(this.grid.getTableHeader());
		this.sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.sp.getVerticalScrollBar().setUnitIncrement(grid.getRowHeight());
		this.grid.addKeyListener(this);
		this.grid.addMouseListener(this);

		// With a null layout nothing has a size until the first componentResized call sets the
		// bounds.
		setLayout(null);
		add(sp);
		add(statusFaxBar);
		add(statusSpoolBar);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ev) {
				// When systemType is 9 the visible bar takes a 30 pixel strip at the bottom, so a
				// 400 pixel high panel gets a 370 pixel scroll pane and a bar at y 370. Otherwise
				// the scroll pane fills the panel and the bar is hidden. The bar for the other
				// kind of list is always hidden.
				if (mode == 0 || mode == 1 || mode == 2) { // fax status
					if(Controller.systemType == 9){
						sp.setBounds(0, 0, getWidth(), getHeight() - 30);
						statusFaxBar.setBounds(0, getHeight() - 30, getWidth(), 30);
						statusFaxBar.setVisible(true);
					}else{
						sp.setBounds(0,0,getWidth(),getHeight());
						statusFaxBar.setVisible(false);
					}					
					statusSpoolBar.setVisible(false);					
				} else {
					if(Controller.systemType == 9){
						sp.setBounds(0, 0, getWidth(), getHeight() - 30);
						statusSpoolBar.setBounds(0, getHeight() - 30, getWidth(), 30);
						statusSpoolBar.setVisible(true);
					}else{
						sp.setBounds(0,0,getWidth(),getHeight());
						statusSpoolBar.setVisible(false);
					}						
					statusFaxBar.setVisible(false);
				}
			}
		});

	}

	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
			int res = 0;
			// Modes 0 and 1 ask with a different phrase than the other modes; both pass the
			// selected row count as the phrase argument.
			if (mode == 0 || mode == 1)
				res = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("mvdelfax", grid.getSelectedRows().length + ""),
						Controller.getInstance().getDictionary().getPhrase("generic_remove"), JOptionPane.YES_NO_OPTION);
			else
				res = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", grid.getSelectedRows().length + ""),
						Controller.getInstance().getDictionary().getPhrase("generic_remove"), JOptionPane.YES_NO_OPTION);
			if (res == JOptionPane.YES_OPTION) {
				// The selection is copied on the event thread before the worker starts, so the
				// worker does not read a selection that may change meanwhile.
				final int[] selectedRows = grid.getSelectedRows();
				// Deletion runs off the event thread so the calls to the fax manager do not block
				// the UI.
				new Thread() {
					public void run() {
						if (mode == 0 || mode == 1) {
							// All entries are collected before any is moved, so the row indices
							// are resolved against the data vector before it can change.
							Vector<FaxEntry> vctSelectedList = new Vector<FaxEntry>();
							for (int i = 0; i < selectedRows.length; i++) {
								// Row indices are used directly as data-vector indices, with no
								// view-to-model conversion.
								vctSelectedList.add((FaxEntry) (Object) model.getDataVector().get(selectedRows[i]));
							}
							for (int i = 0; i < vctSelectedList.size(); i++) {
								FaxEntry entry = vctSelectedList.get(i);
								Controller.getInstance().getFaxManager().moveEntry(entry, 2);
							}
						} else if (mode == 2) {
							// Same as modes 0 and 1, but logs the loop index of each entry it
							// moves.
							Vector<FaxEntry> vctSelectedList = new Vector<FaxEntry>();
							for (int i = 0; i < selectedRows.length; i++) {
								vctSelectedList.add((FaxEntry) (Object) model.getDataVector().get(selectedRows[i]));
							}
							for (int i = 0; i < vctSelectedList.size(); i++) {
								FaxEntry entry = vctSelectedList.get(i);
								Controller.getInstance().getLogger().LogStandard(getClass(), "keyPressed", "delete fax:" + i);
								Controller.getInstance().getFaxManager().moveEntry(entry, 2);
							}
						} else if (mode == 4 || mode == 3) {
							// The spool views delete the jobs rather than moving them.
							Vector<SpoolJob> vctSelectedList = new Vector<SpoolJob>();
							for (int i = 0; i < selectedRows.length; i++) {
								vctSelectedList.add((SpoolJob) (Object) model.getDataVector().get(selectedRows[i]));
							}
							for (int i = 0; i < vctSelectedList.size(); i++) {
								SpoolJob entry = vctSelectedList.get(i);
								Controller.getInstance().getFaxManager().deleteJob(entry);
							}
						}
					}
				}.start();
			}
		}
	}

	public void keyReleased(KeyEvent arg0) {
	}

	public void keyTyped(KeyEvent arg0) {
	}

	public void mouseClicked(MouseEvent arg0) {
		// Acts only on a left double click with exactly one row selected.
		if (arg0.getClickCount() == 2 && arg0.getButton() == MouseEvent.BUTTON1 && grid.getSelectedRowCount() == 1) {
			if (mode == 0 || mode == 1 || mode == 2) {
				FaxEntry entry = (FaxEntry) (Object) model.getDataVector().get(grid.getSelectedRow());
				// Fax rows open in the viewer in inbound mode; spool rows open a details dialog
				// over the main window.
				FaxViewer viwer = new FaxViewer(entry.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, userID);
				viwer.viewFax();

			} else {
				SpoolJob job = (SpoolJob) (Object) model.getDataVector().get(grid.getSelectedRow());
				SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), job);
				dlg.setVisible(true);
			}
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
		if (arg0.getButton() == MouseEvent.BUTTON3) {
			// The row is derived from the click height, for example y 95 with a row height of 20
			// gives row 4.
			int row = arg0.getY() / grid.getRowHeight();
			// With zero or one row selected, the right-clicked row becomes the selection; a
			// multi-row selection is kept so the menu acts on all of it.
			if (row >= 0 && grid.getSelectedRowCount() <= 1) {
				grid.setRowSelectionInterval(row, row);
			}
			if (grid.getSelectedRowCount() > 0) {
				if (mode == 0 || mode == 1 || mode == 2) {
					FaxEntry[] jobs = new FaxEntry[grid.getSelectedRowCount()];
					for (int i = 0; i < grid.getSelectedRowCount(); i++) {
						jobs[i] = (FaxEntry) (Object) model.getDataVector().get(grid.getSelectedRows()[i]);
					}
					FaxMenu menu = new FaxMenu(jobs, userID);
					menu.show(arg0.getComponent(), arg0.getX(), arg0.getY());
				} else {
					SpoolJob[] jobs = new SpoolJob[grid.getSelectedRowCount()];
					for (int i = 0; i < grid.getSelectedRowCount(); i++) {
						jobs[i] = (SpoolJob) (Object) model.getDataVector().get(grid.getSelectedRows()[i]);
					}
					SpoolMenu menu = new SpoolMenu(jobs);
					menu.show(arg0.getComponent(), arg0.getX(), arg0.getY());
				}

			}
		}
	}

	/**
	 * Runs on every button release and sends the current selection to the status bar, or null when
	 * nothing is selected.
	 */
	public void mouseReleased(MouseEvent arg0) {
		if (mode == 0 || mode == 1 || mode == 2) {
			if (grid.getSelectedRowCount() > 0) {
				FaxEntry[] entrys = new FaxEntry[grid.getSelectedRowCount()];
				for (int i = 0; i < grid.getSelectedRowCount(); i++) {
					entrys[i] = (FaxEntry) (Object) model.getDataVector().get(grid.getSelectedRows()[i]);
				}
				statusFaxBar.setTarget(entrys);
			} else {
				statusFaxBar.setTarget(null);
			}
		} else {
			if (grid.getSelectedRowCount() > 0) {
				SpoolJob[] jobs = new SpoolJob[grid.getSelectedRowCount()];
				for (int i = 0; i < grid.getSelectedRowCount(); i++) {
					jobs[i] = (SpoolJob) (Object) model.getDataVector().get(grid.getSelectedRows()[i]);
				}
				statusSpoolBar.setTarget(jobs);
			} else {
				statusSpoolBar.setTarget(null);
			}

		}

	}

	/**
	 * Forwards to the concrete model's load; nothing happens when no model was created.
	 */
	public void load() {
		if (model != null) {
			if (model instanceof FaxTableModel) {
				FaxTableModel faxModel = (FaxTableModel) model;
				faxModel.load();
			} else if (model instanceof SentFaxTableModel) {
				SentFaxTableModel faxModel = (SentFaxTableModel) model;
				faxModel.load();
			} else if (model instanceof SendingFaxTableModel) {
				SendingFaxTableModel faxModel = (SendingFaxTableModel) model;
				faxModel.load();
			}
		}
	}

	/**
	 * Mirrors the registration made in the constructor for the same mode.
	 */
	public void unscribeEvents() {
		switch (mode) {
			case 0:
			case 1:
			case 2:
				Controller.getInstance().getFaxManager().removeFaxListener((FaxTableModel) model);
				break;
			case 3:
				Controller.getInstance().getFaxManager().removeSpoolListener((SentFaxTableModel) model);
				break;
			case 4:
				Controller.getInstance().getFaxManager().removeSpoolListener((SendingFaxTableModel) model);
		}
	}

	/**
	 * Passes the group to the current model; modes outside 0 to 4 are ignored.
	 */
	public void setGroupID(int groupID) {
		switch (mode) {
			case 0:
			case 1:
			case 2:
				FaxTableModel tmodel = (FaxTableModel) model;
				tmodel.setGroupID(groupID);
				break;
			case 3:
				SentFaxTableModel sentmodel = (SentFaxTableModel) model;
				sentmodel.setGroupID(groupID);
				break;
			case 4:
				SendingFaxTableModel sendingmodel = (SendingFaxTableModel) model;
				sendingmodel.setGroupID(groupID);
				break;
		}
	}
}
