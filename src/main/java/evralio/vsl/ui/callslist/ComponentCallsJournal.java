/*
 * Builds the call-journal panel: a toolbar of toggle buttons that each choose a call-history
 * filter or switch to the scheduled-call panel, a search box, an export button, and a grouped,
 * sortable history table fed by an ICallHistoryTableModel. Toolbar clicks go through
 * actionPerformed, which keeps one toggle selected and passes the matching filter constant and the
 * search text to the model. Each key released in the search box starts or extends a FilterThread,
 * which applies the text on the Swing thread once typing has paused longer than FILTER_TIME. load
 * applies the saved grouping and sort order, and every resize or show re-runs the absolute layout
 * in setPos.
 */
package evralio.vsl.ui.callslist;

import com.evralio.lookandfeel.controls.WMTextField;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.callslist.model.CallHistoryFilter;
import evralio.vsl.ui.callslist.model.ICallHistoryTableModel;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableModel;
import evralio.vsl.ui.callslist.view.ScheduleCallPanel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.table.newgrouptable.GroupTable;
import evralio.vsl.ui.mainwindow.DockingActionPanel;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.statusbar.JournalStatusBar;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class ComponentCallsJournal extends JPanel implements ActionListener,
		ComponentListener,KeyListener {
	
	private DockingActionPanel dockActionPanel;
	private JToolBar pnlButtons = null;
	private JToggleButton tbOpen = null;
	private JToggleButton tbAll = null;
	private JToggleButton tbMissed = null;
	private JToggleButton tbNonmissed = null;
	private JToggleButton tbInternal = null;
	private JToggleButton tbExternal = null;
	private JToggleButton tbInbound = null;
	private JToggleButton tbOutbound = null;
	private JToggleButton tbSheduleCall = null;
	/**
	 * init replaces this array with the nine toggles in toolbar order, and actionPerformed scans
	 * it to find the clicked button and deselect all the others.
	 */
	private JToggleButton tbButtons[] = new JToggleButton[9];
	private SFGButton btnExport;
	private WMTextField searchTextbox;
	private JScrollPane sp;
	private GroupTable tblHistory;
	private JournalStatusBar statusBar;
	private ICallHistoryTableModel tbModel;
	private ScheduleCallPanel scp;
	
	/**
	 * Measured in milliseconds against the time of the last key release; executeNow moves that
	 * time back by FILTER_TIME+1000 so the check passes at once.
	 */
	private static final int FILTER_TIME = 1000; //used on filter updates, when user stops typing for x time, a filter will appear
	
	/**
	 * keyReleased reuses this thread while it is alive by refreshing its lastKeyTime, and creates
	 * a new one only after it has ended.
	 */
	private FilterThread filterThread;

	public ComponentCallsJournal() {
		super();
		init();
	}
	
	/**
	 * Reads the table's sorter directly; load treats -1 from the same call as no column sorted
	 * yet.
	 */
	public int getSortedIndex(){
		return tblHistory.getSorter().getCurrentSortColumn();
	}
	
	public boolean isSortDescOrder(){
		return tblHistory.getSorter().getDescOrder();
	}

	private void init() {
		// Uses a null layout, so nothing is placed unless setPos sets its bounds; componentResized
		// and componentShown call it again.
		setLayout(null);
		dockActionPanel = new DockingActionPanel(this, Controller.getInstance().getDictionary().getPhrase(
				"components_calls_journal"));
		// The dock panel is always created even when not added, because setPos sets its bounds
		// unconditionally.
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
			add(dockActionPanel);
		}
		pnlButtons = new JToolBar();
		pnlButtons.setOpaque(false);
		tbOpen = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("call_history_open"));
		tbOpen.setToolTipText(Controller.getInstance().getDictionary().getPhrase("call_history_open"));
		tbAll = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_all"));
		tbAll.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_all"));
		tbMissed = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed"));
		tbMissed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed"));
		tbNonmissed = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_nonmissed"));
		tbNonmissed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_nonmissed"));
		tbInternal = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal"));
		tbInternal.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_internal"));
		tbExternal = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external"));
		tbExternal.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_external"));
		tbInbound = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound"));
		tbInbound.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_inbound"));
		tbOutbound = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound"));
		tbOutbound.setToolTipText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound"));
		tbSheduleCall = new JToggleButton(Controller.getInstance().getDictionary().getPhrase("scheduled"));
		tbSheduleCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("scheduled"));
		// The order here sets both the toolbar order and the scan order in actionPerformed.
		tbButtons = new JToggleButton[] {
			tbOpen,
			tbAll,
			tbMissed,
			tbNonmissed,
			tbInternal,
			tbExternal,
			tbInbound,
			tbOutbound,
			tbSheduleCall
		};
		for (int i=0; i<tbButtons.length; i++){			
			pnlButtons.add(tbButtons[i]);	
			tbButtons[i].addActionListener(this);
		}
		add(pnlButtons);
		
		btnExport = new SFGButton(Controller.getInstance().getDictionary().getPhrase("export"));
		btnExport.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconFaxForward"),16));
		btnExport.setToolTipText(Controller.getInstance().getDictionary().getPhrase("export"));
		btnExport.addActionListener(this);
		add(btnExport);
		
		Hashtable htbStyle=new Hashtable();
		htbStyle.put("rd","10");
		htbStyle.put("bgPaddingDark",new Color(230,230,230));
		htbStyle.put("focusColor", new Color(160,160,160));
		htbStyle.put("borderLighter", new Color(200,200,200));
		htbStyle.put("borderDarker",new Color(255,255,255));
	    searchTextbox=new WMTextField(htbStyle);
		searchTextbox.setHint("Filter");
		searchTextbox.addKeyListener(this);
		// The search box is always created and laid out even when not added, because
		// actionPerformed and the filter thread read its text.
		if (Versions.newFeatures){
			add(searchTextbox);
		}
		
	    // The same status bar is passed to both the table and its model.
	    statusBar = new JournalStatusBar();
		tblHistory = new IMXCallHistoryTable(statusBar);
		tblHistory.setName("TBLCallHistory");
		tblHistory.setKeepWidth(true);
		// A right-click on the header opens a fresh GroupMenu, which calls back setGroupMode with
		// the chosen grouping.
		tblHistory.getTableHeader().addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				if (e.getButton()==MouseEvent.BUTTON3){
					GroupMenu menu = new GroupMenu(ComponentCallsJournal.this);
					menu.show(tblHistory.getTableHeader(),e.getX(),e.getY());
				}
			}
		});
		tbModel = new IMXCallHistoryTableModel(tblHistory, statusBar);
		// The cast requires the IMX model to be a DefaultTableModel; otherwise it throws
		// ClassCastException here.
		tblHistory.setModel((DefaultTableModel) tbModel);
		sp = new JScrollPane(tblHistory);
		tblHistory.setOpaque(false);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
	
		// The schedule panel uses the same area as the table's scroll pane, and actionPerformed
		// shows only one of the two at a time.
		scp = new ScheduleCallPanel();
		scp.setVisible(false);
		add(sp);
		add(scp);
		addComponentListener(this);
		// The panel has no size yet, so these first bounds are provisional (the button bar gets
		// width 0-170); componentResized recomputes them.
		setPos();
		// Hides the table's tooltip whenever the pointer is over the panel itself rather than one
		// of its children.
		MouseAdapter tipHider=new MouseAdapter(){
			public void mouseEntered(MouseEvent evt){
				IMXCallHistoryTable.hideToolTip();
			}
			 
			public void mouseExited(MouseEvent evt){
				IMXCallHistoryTable.hideToolTip();
			}
			 
			public void mouseMoved(MouseEvent evt){
				IMXCallHistoryTable.hideToolTip();
			}						 
		};
		this.addMouseListener(tipHider);
		this.addMouseMotionListener(tipHider);
	}

	/**
	 * Worked layout for a 600×400 panel: the table spans y 85 to 355 (height 270), the status bar
	 * sits at y 360, the export button at y 365, and the schedule panel runs from y 85 to the
	 * bottom edge.
	 */
	private void setPos() {
		pnlButtons.setBounds(10, 0, this.getWidth() - 170, 50);
		btnExport.setBounds(10, this.getHeight() - 35, 100, 30);
		dockActionPanel.setBounds(this.getWidth() - 60, 5, 50, 40);
		searchTextbox.setBounds(10, 50, this.getWidth() - 20, 25);
		sp.setBounds(10, 85, this.getWidth() - 20, this.getHeight() - 130);
		statusBar.setBounds(10, this.getHeight() - 40, this.getWidth() - 20, 30);
		scp.setBounds(10, 85, this.getWidth() - 20, this.getHeight() - 85);
	}

	public void setFloating(boolean floating) {
		if (dockActionPanel != null) dockActionPanel.setFloating(floating);
	}

	public void load() {
		// Group modes use the numbering in GroupMenu: 0 date, 1 phone, 2 last name, 3 first name,
		// 4 company.
		int group = Application.getInstance().getClientSettings().getInt("journal_view");
		tbModel.setGroupMode(group);
		// This minimum width is set again after every grouping or filter change in reload,
		// setFilterMode and setGroupMode.
		tblHistory.getColumnModel().getColumn(0).setMinWidth(200);
		// The open-call count goes to whichever of the two main window types is active; any other
		// window gets nothing.
		int newCall = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
			MyPortalMainWindow mw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
			mw.setJournalNumber(newCall);
		}else
			if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow){
				MyAttendantMainWindow mw = (MyAttendantMainWindow) Application.getInstance().getMainWindow();
				mw.setJournalNumber(newCall);
			}
		
		Controller.getInstance().getLogger().LogStandard(getClass(), "load", "current sort order:" + 
				tblHistory.getSorter().getCurrentSortColumn() + ",desc:" +
				tblHistory.getSorter().getDescOrder());
		int column = 0;
		boolean order = true;
		// Keeps the user's current sort if there is one; otherwise it uses the saved setting, and
		// if that is also -1 it falls back to sortColumn(1, true), column 1 in descending order.
		if (tblHistory.getSorter().getCurrentSortColumn() == -1){
			column = Application.getInstance().getClientSettings().getInt("SortCallHistory");
			order = Application.getInstance().getClientSettings().getBoolean("DescCallHistory");
			if (column == -1){
				column = 1;
				order = true;
			}
		}else{
			column = tblHistory.getSorter().getCurrentSortColumn();
			order = tblHistory.getSorter().getDescOrder();
		}
		tblHistory.getSorter().sortColumn(column, order);
	}

	public void reload() {
		// Passing the model its own current mode reapplies the grouping unchanged.
		tbModel.setGroupMode(tbModel.getGroupMode());
		tblHistory.getColumnModel().getColumn(0).setMinWidth(200);
	}
	
	public void setFilterMode(int filter, String params){
		tbModel.setFilterMode(filter, params);
		tblHistory.getColumnModel().getColumn(0).setMinWidth(200);
	}

	public JToggleButton getSheduleCallButton(){
		return tbSheduleCall;
	}
	
	public void actionPerformed(ActionEvent evt) {
		// Export is made visible first, because only the schedule toggle hides it again further
		// down.
		btnExport.setVisible(true);
		for (int i=0; i<tbButtons.length; i++){
			if (evt.getSource()==tbButtons[i]){
				// Re-selecting the clicked toggle stops a second click on the active one from
				// clearing it, so the group acts like radio buttons.
				tbButtons[i].setSelected(true);
				if (tbButtons[i]==tbOpen)
					setFilterMode(CallHistoryFilter.OPEN, searchTextbox.getText());
				else if (tbButtons[i]==tbAll)
					setFilterMode(CallHistoryFilter.ALL, searchTextbox.getText());
				else if (tbButtons[i]==tbMissed)
					setFilterMode(CallHistoryFilter.MISSED, searchTextbox.getText());
				else if (tbButtons[i]==tbNonmissed)
					setFilterMode(CallHistoryFilter.NONMISSED, searchTextbox.getText());
				else if (tbButtons[i]==tbInternal)
					setFilterMode(CallHistoryFilter.INTERNAL, searchTextbox.getText());
				else if (tbButtons[i]==tbExternal)
					setFilterMode(CallHistoryFilter.EXTERNAL, searchTextbox.getText());
				else if (tbButtons[i]==tbInbound)
					setFilterMode(CallHistoryFilter.INBOUND, searchTextbox.getText());
				else if (tbButtons[i]==tbOutbound)
					setFilterMode(CallHistoryFilter.OUTBOUND, searchTextbox.getText());
				// The schedule toggle sets no filter mode; it only swaps the table for the
				// schedule panel.
				if (tbButtons[i]==tbSheduleCall){
					btnExport.setVisible(false);
					sp.setVisible(false);
					scp.setVisible(true);
				}
				else{
					sp.setVisible(true);
					scp.setVisible(false);
				}
			}else{
				tbButtons[i].setSelected(false);
			}
		}
		// Export runs only when an export path is configured; with an empty setting the click does
		// nothing.
		if (evt.getSource()==btnExport 
				&& Application.getInstance().getClientSettings().getString("exportjournalpath").length()>0){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			Date dt=new Date();
			// The file is named <exportjournalpath>/<login>-yyyyMMdd.csv, using the same Date that
			// is passed to the export, so the name and the exported day agree.
			File file=new File(Application.getInstance().getClientSettings().getString("exportjournalpath")+"/"+
					Controller.getInstance().getUserManager().getLocalUser().getUserLogin()+"-"+sdf.format(dt)+".csv");
			try {
				Controller.getInstance().getCallHistoryManager().exportTodayJournal(file, dt);
				if (Versions.newFeatures){
					ExportConfirmDialog dlg = new ExportConfirmDialog(file, 
						Controller.getInstance().getDictionary().getPhrase("file_exported_successful_link"));
					GraphicsTools.centerWindow(dlg);
					dlg.setVisible(true);
				}else{
					JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
							Controller.getInstance().getDictionary().getPhrase("file_exported_successful"),
							Controller.getInstance().getDictionary().getPhrase("file_exported_successful"),
							JOptionPane.INFORMATION_MESSAGE
					);
				}
			} catch (Exception ex) {
				// Any exception from the export or the confirmation dialog ends up here, and the
				// same error message is shown in every case.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
						"<HTML>File in use. Export can not be performed</HTML>",
						Controller.getInstance().getDictionary().getPhrase("generic_error"),
						JOptionPane.ERROR_MESSAGE
				);
			}
		}
	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	public void componentResized(ComponentEvent evt) {
		setPos(); 
	}

	public void componentShown(ComponentEvent evt) {
		setPos();
	}
    
    public void setGroupMode(int mode){
        tbModel.setGroupMode(mode);
        tblHistory.getColumnModel().getColumn(0).setMinWidth(200);
    }
    
    public int getGroupMode(){
        return tbModel.getGroupMode();
    }

    protected void paintComponent(Graphics g)
	{
		// Needs the look and feel to store a Color array with at least three entries under this
		// key; the third is used as the background.
		g.setColor(((Color[])UIManager.get("DesktopPane.background"))[2]);
		g.fillRect(0,0,getWidth(),getHeight());
		super.paintComponent(g);
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		
	}

	@Override
	public void keyReleased(KeyEvent evt) {
		// Enter forces the filter at once, and so does clearing the box while a filter is active,
		// so the full list comes back without the delay.
		if (evt.getSource()==searchTextbox){
			if (filterThread!=null && filterThread.isAlive()!=false){
				filterThread.lastKeyTime=new Date();
			}else{
				filterThread=new FilterThread();
				filterThread.start();
			}
			if (evt.getKeyCode()==KeyEvent.VK_ENTER)
				filterThread.executeNow();
			// This check reads the table model's filter even while the schedule panel is showing.
			if (searchTextbox.getText().trim().length()==0
					&& tbModel.getFilterParams().equals("")==false)
				filterThread.executeNow();
		}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		
	}
		
	/**
	 * Debounces the search box: it checks about every 100 ms and applies the filter once, when
	 * more than FILTER_TIME has passed since lastKeyTime.
	 */
	private class FilterThread extends Thread{
		private volatile Date lastKeyTime;
		
		FilterThread(){
			lastKeyTime=new Date();
		}
		
		/**
		 * run holds the monitor except during wait(100), so executeNow, which is also
		 * synchronized, can only get in while run is waiting.
		 */
		public synchronized void run(){
			while (true){
				Date now=new Date();
				if (now.getTime()-lastKeyTime.getTime()>FILTER_TIME){
					// The Thread object is used only as a Runnable and is never started;
					// invokeLater runs it on the Swing thread. Each branch refilters only when the
					// trimmed text differs from the filter already applied.
					SwingUtilities.invokeLater(new Thread(){
						public void run(){
							if (scp.isVisible()){
								if (scp.getModel().getFilter().trim().equals(searchTextbox.getText().trim())==false)
									scp.getModel().setFilter(searchTextbox.getText().trim());
							}else{
								if (tbModel.getFilterParams().trim().equals(searchTextbox.getText().trim())==false)
									tbModel.setFilterMode(tbModel.getFilterMode(), searchTextbox.getText().trim());
							}
						}
					});
					// The worker ends after one apply; the next key release starts a new one.
					break;
				}else{
					try{
						// wait is used instead of sleep so that notifyAll in executeNow ends the
						// pause early.
						this.wait(100);
					}catch(Exception ex){
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			}
		}
		
		public synchronized void executeNow(){
			Date now=new Date();
			// Backdating by FILTER_TIME+1000, which is 2000 ms, makes the next elapsed-time check
			// in run pass right away.
			lastKeyTime=new Date(now.getTime()-(FILTER_TIME+1000));
			notifyAll();
		}
	}
	
}
