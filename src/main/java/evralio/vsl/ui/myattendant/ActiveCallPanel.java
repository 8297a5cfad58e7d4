/*
 * Shows active calls in a titled, bordered panel holding a draggable single-selection table with a
 * context menu and per-row tooltips. The constructor wires everything: one ActiveCallsModel shared
 * by the table and the mouse listeners, renderers that color recall rows and draw the status
 * column, and a transfer handler for drag and drop. Layout is absolute, so the panel listens to
 * its own resize events and places the header label and scroll pane by hand. The CallsPanel passed
 * in is handed to each context menu it opens.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myattendant.model.ActiveCallsModel;
import evralio.vsl.ui.myattendant.model.CallDNDHandle;
import evralio.vsl.ui.myportal.fax.ColoredRowRender;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class displays active call panel in attendant INT screen.
 */
public class ActiveCallPanel extends JPanel implements ComponentListener
{
    private SFGLabel lblName;
    private CustomTable  tblActiveCalls;
    private JScrollPane sp;

    /**
     * Kept only to pass into each CallMenu opened by a right click.
     */
    private CallsPanel callsPanel;

    /**
     * Package-private; borderColor serves both as the 2 pixel border and as the header label
     * background.
     */
    ActiveCallPanel(Color borderColor, CallsPanel callsPanel)
    {
      this.callsPanel = callsPanel;

      // With no layout manager, child bounds are set only in componentResized, so the children
      // have no size until the panel receives a resize event.
      setLayout(null);
      addComponentListener(this);
      setBorder(BorderFactory.createLineBorder(borderColor, 2));

      lblName = new SFGLabel("  "+Controller.getInstance().getDictionary().
                                            getPhrase("cativecalls"));
         lblName.setOpaque(true);
      lblName.setBackground(borderColor);
      lblName.setForeground(Color.white);

      add(lblName);

      // Final so the anonymous listeners below can read rows straight from its data vector.
      final ActiveCallsModel activeModel =  new ActiveCallsModel();

      tblActiveCalls = new CustomTable();
      tblActiveCalls.setKeepWidth(true);
      tblActiveCalls.setKeepOrder(true);

      tblActiveCalls.setName("TBLActiveCalls");
      tblActiveCalls.setModel(activeModel);
      tblActiveCalls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // CallDNDHandle supplies the transfer data, and setDragEnabled turns on the drag gesture
      // that uses it.
      tblActiveCalls.setTransferHandler(new CallDNDHandle());
      tblActiveCalls.setDragEnabled(true);

      // recalls are painted in red
      ColoredRowRender.ColorJudge judge = new ColoredRowRender.ColorJudge()
      {
          public boolean isColored(Object obj)
          {
              if (obj instanceof CallEntry)
              {
                  CallEntry call = (CallEntry)obj;
                  if (call.isRecall())
                      return true;
              }
              return false;
          }
      };
      ColoredRowRender renender = new ColoredRowRender(Color.black, Color.red, judge);

      SFGCallStatusRenderer sfgRenderer = new SFGCallStatusRenderer();
      // find where the status column (model column 7) is shown in the stored column order
      Vector<String> vctOrder = Application.getInstance().getClientSettings().
          getVector("ORDER" + tblActiveCalls.getName());
      // Example: a stored order of 0, COLUMN_STATUS, 1 puts the status column at view position 1,
      // so statusIndex becomes 1; an empty order, or one without that column, keeps the model
      // index. A non-numeric entry makes parseInt throw NumberFormatException and construction
      // stops.
      int statusIndex = ActiveCallsModel.COLUMN_STATUS;
      if (vctOrder.size() > 0) {
          for (int i = 0; i < vctOrder.size(); i++) {
              String num = vctOrder.get(i);
              if (Integer.parseInt(num) == ActiveCallsModel.COLUMN_STATUS) {
                  statusIndex = i;
                  break;
              }
          }
      }
      // A renderer set on the column takes precedence over the class default set below, so this
      // column is drawn by SFGCallStatusRenderer and not by the recall coloring.
      tblActiveCalls.getColumnModel().getColumn(statusIndex).setCellRenderer(sfgRenderer);

      tblActiveCalls.setDefaultRenderer(Object.class, renender);

      tblActiveCalls.addMouseListener(new MouseAdapter()
      {
          public void mousePressed(MouseEvent e)
          {
              if (e.getButton() == MouseEvent.BUTTON3)
              {
                  // Row comes from the y coordinate and the row height, for example y 47 with
                  // height 20 gives row 2; a click below the last row leaves the selection as it
                  // was.
                  int row = e.getY() / tblActiveCalls.getRowHeight();
                  if(row >= 0 && row < tblActiveCalls.getRowCount())
                      tblActiveCalls.setRowSelectionInterval(row, row);
              }

              // Opens the menu for the selected row, using the selected view index directly as the
              // index into the model's data vector.
              if(tblActiveCalls.getSelectedRowCount() > 0 && e.getButton() == MouseEvent.BUTTON3)
              {
                  CallEntry entry = (CallEntry )activeModel.getDataVector().get(tblActiveCalls.getSelectedRow());
                  CallMenu menu = new CallMenu(entry, ActiveCallPanel.this.callsPanel);
                  menu.show(tblActiveCalls, e.getX(), e.getY());
              }

              super.mousePressed(e);
          }
      });


      tblActiveCalls.addMouseMotionListener(new MouseAdapter(){
        public void mouseMoved(MouseEvent e) {
          // Only a pointer over an existing row changes the tooltip, which then shows that call's
          // comment text.
          int row = tblActiveCalls.findRowAt(e.getX(), e.getY());
          if (row >= 0 && row < activeModel.getDataVector().size())
          {
            CallEntry entry = (CallEntry) activeModel.getDataVector().get(row);
            tblActiveCalls.setToolTipText(entry.getStrComment());
          }
        }
      });

      // Table, scroll pane and viewport are all made non-opaque so the panel behind shows through.
      tblActiveCalls.setOpaque(false);

      sp =new JScrollPane(tblActiveCalls);
      sp.setOpaque(false);
      sp.getViewport().setOpaque(false);

      add(sp);

  }

  public void componentMoved(ComponentEvent e)
  {
  }

  public void componentResized(ComponentEvent e)
  {
      // Header takes a 20 pixel strip; the scroll pane starts below it, is inset 2 pixels on each
      // side to clear the border, and leaves 10 pixels at the bottom: a 300 by 200 panel gives a
      // 296 by 170 scroll pane at (2, 20).
      lblName.setBounds(0,0,getWidth(),20);
      sp.setBounds(2,20,getWidth()-4,getHeight()-30);
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  public void componentShown(ComponentEvent e)
  {
  }


}
