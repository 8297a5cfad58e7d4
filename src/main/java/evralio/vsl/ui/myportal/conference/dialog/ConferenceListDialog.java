/*
 * Shows a non-modal, single-instance dialog with two tabs of conferences: one filled from the
 * conference manager's own-conference list and one from its belong-to list, each shown in a table
 * backed by a Vector-based model. Calling load() refills a model and sorts it by name. A listener
 * registered with the conference manager then adds, removes or repaints rows as conferences
 * change, locking on the same vectors that load() locks. Buttons on both tabs send action commands
 * to the dialog itself. The dialog takes the selected row of the active tab and opens a shared
 * setup window for new or edited conferences, opens a conference view window, or removes the
 * conference and asks the server connection to reload its room.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.myportal.conference.ConferenceInfoPanel;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.simple.ConferenceSetupWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Also serves as the ActionListener for every button on both tabs, which it tells apart by action
 * command string.
 */
public class ConferenceListDialog extends JDialog implements ActionListener {
   /**
    * Created on the first getInstance call and kept after the dialog is hidden or disposed, so
    * later calls reuse the same tables and listener.
    */
   private static ConferenceListDialog inst;
   
   /**
    * Orders conference rows for a table model's sortColumn: column 0 by name, column 1 by the
    * recurrence text of the next conference time, both ignoring case; any other index compares
    * every pair as equal, and the stable Collections.sort then leaves rows in their current order.
    */
   private class ConferenceComparator implements Comparator<ConferenceModel> {
      private int _index = -1;
      private boolean _descOrder = false;
      
      ConferenceComparator(int index, boolean descOrder) {
         _index = index;
         _descOrder = descOrder;
      }

      public int compare(ConferenceModel row1, ConferenceModel row2) {
         ConferenceModel item1 = row1;
         ConferenceModel item2 = row2;
         // Compare the column we're trying to sort by.
         int result = 0;
         switch (_index) {
            case 0:
               result = item1.getConferenceName().compareToIgnoreCase(item2.getConferenceName());
               break;
            case 1:
               // Sorting uses the recurrence text even for rows whose cell shows the adhoc or
               // open-conference phrase, so those rows are placed by their next conference time
               // rather than by the label shown.
               result = ConferenceWindow.getRecurrenceText(item1.getNextConferenceTime()).compareToIgnoreCase(ConferenceWindow.getRecurrenceText(item2.getNextConferenceTime()));
               break;
         }
         
         // Negating flips the order: comparing "alpha" to "beta" gives a negative value, which
         // becomes positive, so "beta" sorts first.
         if (_descOrder) {
            result = result * -1;
         }

         return result;
    }
   }

   /**
    * Returns the one dialog, building it on the first call, and refreshes both tables from the
    * conference manager on every call, including the first, right after the constructor's own
    * load.
    */
   public static ConferenceListDialog getInstance() {
      if (inst == null) {
         inst = new ConferenceListDialog();
      }
      // Force a reload.
      inst._mineModel.load();
      inst._otherModel.load();
      return inst;
   }
   
   private JTabbedPane _tabs = null;
   private MyConferenceTableModel _mineModel = null;
   private MyConferencesPanel _mine = null;
   private OtherConferenceTableModel _otherModel = null;
   private OtherConferencesPanel _other = null;
   /**
    * Field initializers run before the constructor body, so the inner panels and the mouse
    * listener can hand this reference to buttons and windows while the dialog is still being
    * built.
    */
   private ConferenceListDialog _thisDialog = this;

   /**
    * Kept in a field so the same listener instance stays registered with the conference manager;
    * nothing in this class unregisters it.
    */
   private ConferenceCallBack confCallBack;

   /**
    * The models must exist before the panels, because each panel's constructor hands its model to
    * a table. The listener is registered only after both panels exist, since its handlers reach
    * into the first panel's info panel.
    */
   private ConferenceListDialog() {
      super(Application.getInstance().getMainWindow());
      this.setResizable(false);

      _tabs = new JTabbedPane();
      // Setup the data.
      _mineModel = new MyConferenceTableModel();
      _mineModel.load();
      _mine = new MyConferencesPanel();
      _otherModel = new OtherConferenceTableModel();
      _otherModel.load();
      _other = new OtherConferencesPanel();

      confCallBack = new ConferenceCallBack();
      
      Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
      
      // Setup the tabs.
      _tabs.add(Controller.getInstance().getDictionary().getPhrase("conference_managed_mine"),_mine);
      _tabs.add(Controller.getInstance().getDictionary().getPhrase("conference_managed_others"),_other);
      getContentPane().add(_tabs);

      // Setup the window properties.
      this.setSize(700,400);
      this.setModal(false);
      GraphicsTools.centerWindow(this);
      // Closing the window hides it rather than disposing it, so the instance keeps its rows and
      // selection for the next getInstance call.
      this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

      // Setup the help.
      this.setName("ConferenceEditor");
      HelpManager.getInstance().registerComp("ConferenceEditor", HelpManager.hcConferenceModule);
   }

   /**
    * Looks up a conference by room ID in the first tab's rows and then in the second tab's,
    * returning the first match or null; unlike getModel, it also searches the second tab, and it
    * reads the vectors without locking them.
    */
   public ConferenceModel getConference(int id) {
      for(int i = 0; i < _mineModel.data.size(); i++) {
         ConferenceModel cm = _mineModel.data.get(i);
         if(cm.getRoomID() == id) {
            return cm;
         }
      }
      
      for(int i = 0; i < _otherModel.data.size(); i++) {
         ConferenceModel cm = _otherModel.data.get(i);
         if(cm.getRoomID() == id) {
            return cm;
         }
      }
      return null;
   }
   
   /**
    * Passes null to the first tab's info panel; the REMOVE command calls this after removing a
    * conference.
    */
   public void update() {
      this._mine._pnlInfo.setModel(null);
   }
   
   /**
    * First tab: a table, an info panel beside it that shows the pressed row, and a button row; a
    * left double-click on a row opens that conference for editing.
    */
   private class MyConferencesPanel extends JPanel {
      /**
       * Public so the dialog and its listener can clear it when the conference it shows is removed
       * or changed.
       */
      public ConferenceInfoPanel _pnlInfo = null;
      private CustomTable _grid = null;
      private SFGButton _btnNew = null;
      private SFGButton _btnEdit = null;
      private SFGButton _btnRemove = null;
      private SFGButton _btnView = null;
      private SFGButton _btnClose = null;

      public MyConferencesPanel() {
         // Setup the layout manager.
         GridBagLayout gridLayout = new GridBagLayout();
         GridBagConstraints grid = new GridBagConstraints();
         this.setLayout(gridLayout);

         // Setup the grid.
         _grid = new CustomTable();
         _grid.setModel(_mineModel);
         _grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

         JPanel _gridPanel = new JPanel();
         _gridPanel.setLayout(new BorderLayout());
         _gridPanel.add(_grid);

         JScrollPane _gridViewPane = new JScrollPane(_gridPanel);
         _gridViewPane.getViewport().setOpaque(false);
         // The table sits inside a BorderLayout panel rather than directly in the viewport, so its
         // header has to be attached to the scroll pane here; the vertical scroll step is one row
         // height.
         _gridViewPane.setColumnHeaderView(_grid.getTableHeader());
         _gridViewPane.setDoubleBuffered(true);
         _gridViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         _gridViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         _gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());
         
         // Setup the comp.
         _pnlInfo = new ConferenceInfoPanel(_thisDialog);

         // Setup the buttons.
         _btnNew = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
         GraphicsTools.setDefaultButtonSize(_btnNew);
         _btnNew.setActionCommand("NEW");
         _btnNew.addActionListener(_thisDialog);

         _btnEdit = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
         GraphicsTools.setDefaultButtonSize(_btnEdit);
         _btnEdit.setActionCommand("EDIT");
         _btnEdit.addActionListener(_thisDialog);
         
         _btnRemove = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
         GraphicsTools.setDefaultButtonSize(_btnRemove);
         _btnRemove.setActionCommand("REMOVE");
         _btnRemove.addActionListener(_thisDialog);
         
         _btnView = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_managed_view"));
         GraphicsTools.setDefaultButtonSize(_btnView);
         _btnView.setActionCommand("VIEW");
         _btnView.addActionListener(_thisDialog);
         
         _btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
         _btnClose.setActionCommand("CLOSE");
         _btnClose.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnClose);
         
        JLabel lblSep01 = new JLabel(" ");
        JLabel lblSep02 = new JLabel(" ");
         
         // Setup the contstraints.
         grid.fill = GridBagConstraints.BOTH;
         grid.insets = new Insets(5,5,5,5);

         // - grid.
         grid.weighty = 1;
         grid.weightx = 1;
         grid.gridheight = 1;
         // The table spans five cells with full weight and takes the spare width and height; the
         // info panel then ends that row with zero horizontal weight, so it takes no extra width.
         grid.gridwidth = 5;
         gridLayout.setConstraints(_gridViewPane, grid);
         add(_gridViewPane);
         
         // - panel.
         grid.weightx = 0;
         grid.gridheight = 1;
         grid.gridwidth = GridBagConstraints.REMAINDER;
         gridLayout.setConstraints(_pnlInfo, grid);
         add(_pnlInfo);

         // New.
         grid.weighty = 0;
         grid.weightx  = 0;
         grid.gridwidth = 1;
         gridLayout.setConstraints(_btnNew, grid);
         add(_btnNew);

         // Edit.
         gridLayout.setConstraints(_btnEdit, grid);
         add(_btnEdit);

         // Delete.
         gridLayout.setConstraints(_btnRemove, grid);
         add(_btnRemove);

         // View.
         gridLayout.setConstraints(_btnView, grid);
         add(_btnView);

         // - separators.
         grid.weightx = 1;
         gridLayout.setConstraints(lblSep01, grid); add(lblSep01);
         gridLayout.setConstraints(lblSep02, grid); add(lblSep02);

         // - close button.
         grid.weightx = 0;
         grid.gridheight = 1;
         grid.gridwidth = GridBagConstraints.REMAINDER;
         gridLayout.setConstraints(_btnClose, grid);
         add(_btnClose);

         // mousePressed shows the selected row in the info panel; a left double-click opens the
         // selected conference in the shared setup window and hides this dialog.
         _grid.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
               // The user clicked somthing.
               if(_grid.getSelectedRow() >= 0) {
                  _pnlInfo.setModel(getSelectedConference());
               }
            }
            
            public void mouseClicked(MouseEvent evt) {
               if((evt.getClickCount() == 2)&&(evt.getButton() == MouseEvent.BUTTON1)) {  
                  if(getSelectedConference() != null) {
                     // editWindow is shared with the NEW and EDIT commands, so one setup window is
                     // created and then given each new model; unlike EDIT, an adhoc conference is
                     // opened here as it is, without building a copy.
                     if(editWindow == null) {
                        editWindow = new ConferenceSetupWindow(_thisDialog,getSelectedConference());
                     }
                     else {
                        editWindow.setModel(getSelectedConference());
                     }
                     // The resynch is passed the window's model after setModel, so it acts on the
                     // conference just placed in the window.
                     Controller.getInstance().getConferenceManagerNew().reSychConference(editWindow.getModel());
                     _thisDialog.setVisible(false);
                     editWindow.setMode(ConferenceSetupWindow.MODE_SIMPLE);
                     editWindow.setVisible(true);
                  } 
               }
            }       
         });
      }
      
      /**
       * Uses the table's selected row directly as an index into data, relying on the table showing
       * rows in data order, which sortColumn keeps by reordering data itself; returns null when no
       * row is selected.
       */
      public ConferenceModel getSelectedConference() {
         int selectedIndex = _grid.getSelectedRow();
         if(selectedIndex >= 0) {
            return _mineModel.data.get(selectedIndex);
         }
         else {
            return null;
         }
      }
   }
   
   /**
    * Table model for the first tab; it keeps its rows in data rather than in DefaultTableModel's
    * own storage, and the overrides below read only data and columnHeaders.
    */
   private class MyConferenceTableModel extends DefaultTableModel implements SortableTableModel {
      /**
       * Package-visible so the dialog, the panel and the listener read and change it directly;
       * load and the listener lock on this vector while changing it.
       */
      Vector<ConferenceModel> data = new Vector<ConferenceModel>();
      /**
       * Header texts are looked up from the dictionary once, when the model is built.
       */
      Object[] columnHeaders = {
            Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name"),
            Controller.getInstance().getDictionary().getPhrase("conference_header_recurrence")
      };

      public int getColumnCount() {
        return columnHeaders.length;
      }

      public String getColumnName(int col) {
        return columnHeaders[col].toString();
      }

      /**
       * data is still null if this runs from the DefaultTableModel constructor, which executes
       * before this class's field initializers; 0 is returned in that case.
       */
      public int getRowCount() {
         if(data != null) {
            return data.size();
         }
         else {
            return 0;
         }
      }
      
      /**
       * Used by getModel; an index outside data throws, as Vector.get does.
       */
      public ConferenceModel getRow(int row){
	      return data.get(row);
      }

      public Object getValueAt(int row, int column) {
         ConferenceModel model = data.get(row);
         switch(column) {
            case 0:
               return model.getConferenceName();
            case 1:
            	// A non-permanent adhoc conference shows the adhoc phrase and conference type 4
            	// shows the open-conference phrase; every other row shows the recurrence text of
            	// its next conference time.
            	if(model.isAdhoc()&&!model.isPermanentConf()) {
            		return Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc");
            	} else if(model.getConferenceType()==4){
            		return Controller.getInstance().getDictionary().getPhrase("open_conference");
            	}
            	return ConferenceWindow.getRecurrenceText(model.getNextConferenceTime());
         }
         // Any column other than 0 or 1 yields an empty string.
         return "";
      } 

      public boolean isCellEditable(int row, int column) {
        return false;
      } 

      /**
       * Rebuilds the rows: copies the manager's own-conference list, adds the current adhoc
       * conference only when its owner is the local user object, then sorts by name ascending,
       * which also notifies the table.
       */
      public void load() {
         synchronized(data) {
            data.clear();
            Vector<ConferenceModel> confList = Controller.getInstance().getConferenceManagerNew().getMyConferences();
            for(ConferenceModel confModel : confList) {
               data.add(confModel);
            }            
            // Owner is compared by reference; together with the opposite test in the other model's
            // load, each load puts the current adhoc conference on one tab, never on both.
            if((Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc() != null)&&
                  (Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc().getOwner() == Controller.getInstance().getUserManager().getLocalUser())) {
               data.add(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
            }
            this.sortColumn(0,false);
         }
      }

      /**
       * Sorts data in place so view rows and data indexes stay aligned, then tells the table that
       * every row may have changed.
       */
      @Override
      public void sortColumn(int index, boolean descOrder) {
         Collections.sort(data, new ConferenceComparator(index,descOrder));
         fireTableDataChanged();
      }    
   }
   
   /**
    * Second tab: no info panel, and it listens to its own table so it can enable Edit only for
    * conferences whose controller contact is the local user.
    */
   private class OtherConferencesPanel extends JPanel implements MouseListener {
      private CustomTable _grid = null;
      private SFGButton _btnNew = null;
      private SFGButton _btnEdit = null;
      private SFGButton _btnRemove = null;
      private SFGButton _btnView = null;
      private SFGButton  _btnClose = null;
      
      /**
       * Same row-to-data mapping as on the first tab, over the second model's data.
       */
      public ConferenceModel getSelectedConference() {
        int selectedIndex = _grid.getSelectedRow();
        if(selectedIndex >= 0) {
            return _otherModel.data.get(selectedIndex);
        }
        else {
          return null;
        } 
      }

      public OtherConferencesPanel() {
         // Setup the layout manager.
         GridBagLayout gridLayout = new GridBagLayout();
         GridBagConstraints grid = new GridBagConstraints();
         this.setLayout(gridLayout);
         
         // Setup the grid.
         _grid = new CustomTable();
         _grid.setModel(_otherModel);
         _grid.addMouseListener(this);
         
         JPanel _gridPanel = new JPanel();
         _gridPanel.setLayout(new BorderLayout());
         _gridPanel.add(_grid);

         JScrollPane _gridViewPane = new JScrollPane(_gridPanel);
         _gridViewPane.getViewport().setOpaque(false);
         _gridViewPane.setColumnHeaderView(_grid.getTableHeader());
         _gridViewPane.setDoubleBuffered(true);
         _gridViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         _gridViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         _gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());
         
         // Setup the buttons.
         _btnNew = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
         _btnNew.setActionCommand("NEW");
         _btnNew.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnNew);
         
         _btnEdit = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
         _btnEdit.setActionCommand("EDIT");
         _btnEdit.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnEdit);
         // Edit and Remove start disabled; mousePressed enables Edit per row, and nothing in this
         // class enables Remove on this tab.
         _btnEdit.setEnabled(false);
               
         _btnRemove = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
         _btnRemove.setActionCommand("REMOVE");
         _btnRemove.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnRemove);
         _btnRemove.setEnabled(false);
         
         _btnView = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_managed_view"));
         _btnView.setActionCommand("VIEW");
         _btnView.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnView);
         
         _btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
         _btnClose.setActionCommand("CLOSE");
         _btnClose.addActionListener(_thisDialog);
         GraphicsTools.setDefaultButtonSize(_btnClose);
         
         SFGLabel lblSep01 = new SFGLabel(" ");

         // Setup the contstraints.
         grid.fill = GridBagConstraints.BOTH;
         grid.insets = new Insets(5,5,5,5);
         
         // - grid.
         grid.weighty = 1;
         grid.weightx = 1;
         grid.gridheight = 1;
         // Here the table ends its row by itself, since this tab has no info panel beside it.
         grid.gridwidth = GridBagConstraints.REMAINDER;
         gridLayout.setConstraints(_gridViewPane, grid);
         add(_gridViewPane);
         
         // New.
         grid.weighty = 0;
         grid.weightx  = 0;
         grid.gridwidth = 1;
         gridLayout.setConstraints(_btnNew, grid);
         add(_btnNew);

         // Edit.
         gridLayout.setConstraints(_btnEdit, grid);
         add(_btnEdit);

         // Delete.
         gridLayout.setConstraints(_btnRemove, grid);
         add(_btnRemove);

         // View.
         gridLayout.setConstraints(_btnView, grid);
         add(_btnView);
         
         // - separator.
         grid.weightx = 1;
         gridLayout.setConstraints(lblSep01, grid); add(lblSep01);

         // Close button.
         grid.weightx = 0;
         grid.gridheight = 1;
         grid.gridwidth = GridBagConstraints.REMAINDER;
         gridLayout.setConstraints(_btnClose, grid);
         add(_btnClose);
      }
      
      public void mouseClicked(MouseEvent e) { }
      public void mouseEntered(MouseEvent e) { }
      public void mouseExited(MouseEvent e) { }

      /**
       * With exactly one row selected, Edit is enabled only if the controller's contact is
       * internal and its entry ID equals the local user's ID as decimal text; for example, user ID
       * 42 needs entry ID "42". With no row or several rows selected, the button keeps its
       * previous state.
       */
      public void mousePressed(MouseEvent e) {
         if(_grid.getSelectedRowCount() == 1) {
            ConferenceModel model = _otherModel.data.get(_grid.getSelectedRow());
            if((model.getController().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)&&
                (model.getController().getContactItem().getEntryID().equals(Long.toString(Controller.getInstance().getUserManager().getLocalUser().getUserID())))) {
               _btnEdit.setEnabled(true);
            }
            else {
               _btnEdit.setEnabled(false);
            }
         }
      }
      
      public void mouseReleased(MouseEvent e) {}
   }
   
   /**
    * Table model for the second tab; it matches MyConferenceTableModel except for the list it
    * loads and its adhoc ownership test.
    */
   private class OtherConferenceTableModel extends DefaultTableModel implements SortableTableModel {
     private Vector<ConferenceModel> data = new Vector<ConferenceModel>();
     private Object[] columnHeaders = 
       { 
         Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name"),
         Controller.getInstance().getDictionary().getPhrase("conference_header_recurrence")
      };
      
      /**
       * Copies the manager's belong-to list, adds the current adhoc conference only when its owner
       * is a different object from the local user, then sorts by name ascending.
       */
      public void load() {
         synchronized(data) {
            data.clear();
            Vector<ConferenceModel> confList = Controller.getInstance().getConferenceManagerNew().getMyBelongConferences();
            for(ConferenceModel confModel : confList) {
               data.add(confModel);
            }
            if((Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc() != null)&&
                  (Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc().getOwner() != Controller.getInstance().getUserManager().getLocalUser())) {
               data.add(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
            }
            this.sortColumn(0, false);
         }
      }
      
      public int getColumnCount() {
        return columnHeaders.length;
      }

      public String getColumnName(int col) {
        return columnHeaders[col].toString();
      }
      
      /**
       * Returns 0 while data is still null, as can happen when the DefaultTableModel constructor
       * calls this before the field initializers run.
       */
      public int getRowCount() {
        if(data != null) {
          return data.size();
        }
        else {
          return 0;
        }
      }
     
      public Object getValueAt(int row, int column) {
        ConferenceModel model = data.get(row);
        switch(column) {
           case 0:
              return model.getConferenceName();
           case 1:
         	if(model.isAdhoc()&&!model.isPermanentConf()) {
         		return Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc");
         	} else if(model.getConferenceType()==4){
         		return Controller.getInstance().getDictionary().getPhrase("open_conference");
         	}else {
         		return ConferenceWindow.getRecurrenceText(model.getNextConferenceTime());
         	}
        }
        return "";
      } 
      
      public boolean isCellEditable(int row, int column) {
        return false;
      }

      @Override
      public void sortColumn(int index, boolean descOrder) {
         Collections.sort(data, new ConferenceComparator(index,descOrder));
         fireTableDataChanged();
      }    
   }

   
  /**
   * Tab index 0 is the first tab added in the constructor; any other index reads the second tab,
   * and null comes back when that tab has no selected row.
   */
  private ConferenceModel getSelectedConference() {
    ConferenceModel model = null;
    if(_tabs.getSelectedIndex() == 0) {
      // Mine.
      model = _mine.getSelectedConference();
    }
    else {
      // Other Participant in this confernece.
      model = _other.getSelectedConference();
    }
    return model;
  }
  
  /**
   * Single setup window shared by NEW, EDIT and the first tab's double-click; it is created on
   * first use and then reused through setModel.
   */
  private ConferenceSetupWindow editWindow;

  /**
   * Dispatches on the action command set by the buttons of both tabs; commands other than the five
   * handled here are ignored.
   */
  public void actionPerformed(ActionEvent evt) {
    // VIEW shows the selected conference in the ConferenceWindow instance and leaves this dialog
    // visible; with no selection it does nothing.
    if(evt.getActionCommand().equals("VIEW") ) {
      ConferenceModel cmodel = getSelectedConference();
      if (cmodel == null) {
    	  return;
      }
      if(getSelectedConference() != null) {
    	//show Conference view main window:
    	ConferenceModel model = getSelectedConference();
    	  
        ConferenceWindow.getInstance().setModel(model);
        ConferenceWindow.getInstance().setVisible(true);
      } 
    }else if (evt.getActionCommand().equals("NEW")) {
    	// NEW opens the setup window on the manager's default conference model and hides this
    	// dialog; an exception is only printed, and if it occurs before setVisible(false) the
    	// dialog stays open.
    	try {
    	ConferenceModel model = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
        if(editWindow == null) {
        	editWindow = new ConferenceSetupWindow(this,model);
        }
        else {
        	editWindow.setModel(model);
        } 
        this.setVisible(false);
        editWindow.setMode(ConferenceSetupWindow.MODE_SIMPLE);
        editWindow.setVisible(true);
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }else if (evt.getActionCommand().equals("EDIT")) {
        // EDIT needs a selection on the active tab; for an adhoc conference the block below
        // replaces the model with a new one before the window opens.
        if(getSelectedConference() != null) {      
        	ConferenceModel model = getSelectedConference();
        	
        	// Adhoc conferences are not edited in place. A new conference is built from the
        	// default model, named with the adhoc phrase, and given copies of the adhoc participants
        	// other than the local user. Each copy gets a part ID from the database sequence. If
        	// that lookup fails, the error is printed and the copy keeps the participant's part ID.
        	if(model.isAdhoc()) {
        		ConferenceModel newModel = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
        		ConferenceParticipantModel lcp =  model.getParticipantByUser(Controller.getInstance().getUserManager().getLocalUser());
        		for(int i = 0;i < model.getParticipants().size(); i++) {
        			if(model.getParticipants().get(i) != lcp) {
        				newModel.getParticipants().add(model.getParticipants().get(i).clone());
        				// The name is set once per copied participant, so it stays at the default
        				// model's name when the local user is the only participant; three
        				// participants including the local user give two copies and set the same
        				// name twice.
        				newModel.setConferenceName(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc")); 
        				try {
        	                // The part ID goes to the copy just appended, which is the last
        	                // element of the new participant list.
        	                newModel.getParticipants().get(newModel.getParticipants().size() - 1).setPartID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
        	            }
        	            catch(Exception ex) {
        	            	ex.printStackTrace();
        	            }        					
        			}
        		}
        		model = newModel;
        	}

            // The window gets the model before the resynch, because the resynch is passed
            // editWindow.getModel().
            if(editWindow == null) {
            	editWindow = new ConferenceSetupWindow(this,model);
            }
            else {
            	editWindow.setModel(model);
            } 
            this.setVisible(false);   
            Controller.getInstance().getConferenceManagerNew().reSychConference(editWindow.getModel());
            editWindow.setMode(ConferenceSetupWindow.MODE_SIMPLE);
            editWindow.setVisible(true);
        } 
    }else if (evt.getActionCommand().equals("REMOVE")) {
    	// REMOVE asks the manager to remove the conference, then sends a room reload request for
    	// its room ID, then clears the info panel; an exception from any step is logged and skips
    	// the steps after it. This method leaves the table rows alone; the listener's
    	// conferenceRemoved is what drops rows from data.
    	if (getSelectedConference() != null) {
    		try {
    			ConferenceModel model = getSelectedConference();
    			Controller.getInstance().getConferenceManagerNew().removeConference(model);
    			HM550Message msg = Controller.getInstance().getConnection().Request_Conference_RoomReload(model.getRoomID());
    			Controller.getInstance().getConnection().SendData(msg);
        		update();
    		} catch (Exception ex) {
    			Controller.getInstance().getLogger().LogException(ex);
    		}
    	} 	
    }else if(evt.getActionCommand().equals("CLOSE")) {
      // CLOSE disposes the dialog, while the window's close box only hides it; inst still refers
      // to this dialog, so getInstance returns it again afterwards.
      _thisDialog.dispose();
    }
  }

  /**
   * Refreshes only the second tab's rows; the first tab is reloaded only through getInstance.
   */
  public void reload() {
	  _otherModel.load();
  }
  
  /**
   * Searches only the first tab, walking its rows through getRowCount and getRow without locking
   * data; returns null if no row has the room ID.
   */
  public ConferenceModel getModel(long roomID) {
	for (int i = 0; i < _mineModel.getRowCount();i++) {  
		ConferenceModel model = _mineModel.getRow(i); 
		if (model.getRoomID() == roomID) {
			return model;
		}
	}	
	return null;
  }
  

  /**
   * Keeps both tables in step with conference manager events: added conferences are appended
   * without sorting, removed ones are dropped from both lists, and updates only repaint.
   */
  private class ConferenceCallBack extends ConferenceAdapter {
     public void adhocConferenceAdded(ConferenceModel model) {
        synchronized(_mineModel.data) {
           // A conference goes on the first tab if the local user object is its owner or its
           // controller user, and on the second tab only if it is neither and the local user is a
           // participant; contains() keeps a conference that is already listed from being added
           // twice.
           if(((model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())||
               (model.getControllerUser() == Controller.getInstance().getUserManager().getLocalUser()))&&
              !_mineModel.data.contains(model)) {
                 _mineModel.data.add(model);
           }
           // Fired even when nothing was added; a new row stays at the end until the next load or
           // sort.
           _mineModel.fireTableDataChanged();
        }
        synchronized(_otherModel.data) {
           if(((model.getOwner() != Controller.getInstance().getUserManager().getLocalUser())&&
               (model.getControllerUser() != Controller.getInstance().getUserManager().getLocalUser()))&&
              (model.getParticipantByUser(Controller.getInstance().getUserManager().getLocalUser()) != null)&&
              !_otherModel.data.contains(model)) {
              _otherModel.data.add(model);
           }
           _otherModel.fireTableDataChanged();
        }
     }
     
     public void adhocConferenceRemoved(ConferenceModel model) {
         // The conference is removed from both lists, since the handler does not check which list
         // holds it; Vector.remove leaves a list unchanged when the conference is absent.
         Controller.getInstance().getLogger().LogStandard(getClass(),"adhocConferenceRemoved", "ID:" + model.getRoomID());
         synchronized(_mineModel.data) {
            // The info panel is cleared first if it shows this conference, so it does not keep
            // showing a row that is leaving the table.
            if(_mine._pnlInfo.getModel() == model) {
               _mine._pnlInfo.setModel(null);
            }
            _mineModel.data.remove(model);
            _mineModel.fireTableDataChanged();
         }
         synchronized(_otherModel.data) {
            _otherModel.data.remove(model);
            _otherModel.fireTableDataChanged();
         }
     }

     public void conferenceAdded(ConferenceModel model) {
        synchronized(_mineModel.data) {
           if(((model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())||
               (model.getControllerUser() == Controller.getInstance().getUserManager().getLocalUser()))&&
              !_mineModel.data.contains(model)) {
                 _mineModel.data.add(model);
           }
           _mineModel.fireTableDataChanged();
        }
        synchronized(_otherModel.data) {
           if(((model.getOwner() != Controller.getInstance().getUserManager().getLocalUser())&&
               (model.getControllerUser() != Controller.getInstance().getUserManager().getLocalUser()))&&
              (model.getParticipantByUser(Controller.getInstance().getUserManager().getLocalUser()) != null)&&
              !_otherModel.data.contains(model)) {
              _otherModel.data.add(model);
           }
           _otherModel.fireTableDataChanged();
        }
     }
     
     public void conferenceRemoved(ConferenceModel model) {
         synchronized(_mineModel.data) {
            // Same order as the adhoc removal: clear the info panel if it shows this conference,
            // then drop the conference from both lists.
            if(_mine._pnlInfo.getModel() == model) {
               _mine._pnlInfo.setModel(null);
            }
            _mineModel.data.remove(model);
            _mineModel.fireTableDataChanged();
         }
         synchronized(_otherModel.data) {
        	_otherModel.data.remove(model); 
            _otherModel.fireTableDataChanged();
         }
     }
     
     /**
      * List membership is not rechecked here, so a conference whose owner or controller changes
      * stays in the list it was in; both tables repaint with the new values, and the info panel
      * drops the conference if it was showing it.
      */
     public void conferenceInfoUpdated(ConferenceModel model,int reason) {
        if(_mine._pnlInfo.getModel() == model) {
           _mine._pnlInfo.setModel(null);
        }
        _mineModel.fireTableDataChanged();
        _otherModel.fireTableDataChanged();
     }

     /**
      * Handled like an info update: both tables repaint without sorting, so a changed recurrence
      * text does not move its row until the next sort.
      */
     public void conferenceRecurrenceUpdated(ConferenceModel model) {
        if(_mine._pnlInfo.getModel() == model) {
           _mine._pnlInfo.setModel(null);
        }
        _mineModel.fireTableDataChanged();
        _otherModel.fireTableDataChanged();
     }
  }
}
