/*
 * Panel that shows a DefaultListModel of traypop models as a vertical stack of components produced
 * by a TraypopNewRenderer. It keeps that stack in step with the model by listening to the model's
 * change events. compList holds the rendered rows in model order under its own lock, and each row
 * is placed at x 0 with its preferred size, directly below the previous one. locationToIndex maps
 * a point back to a row, returning -1 when no row contains it. With no renderer set, rebuildGUI
 * builds no rows.
 */
package evralio.vsl.ui.traypop;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.traypop.newmodels.NewTraypopModel;

import java.awt.Point;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ComponentList extends JPanel implements ListDataListener
{
  protected DefaultListModel<NewTraypopModel> model;
  protected TraypopNewRenderer renderer;
  /**
   * Rendered rows, index-aligned with the model; also the lock held during every layout change.
   */
  protected Vector<JComponent> compList = new Vector<JComponent>();

  public ComponentList()
  {
    super();
    setLayout(null);
  }

  public void setCellRenderer(TraypopNewRenderer r)
  {
    renderer = r;
  }

  /**
   * A null model is ignored and the current one kept; otherwise the panel registers as a listener
   * and rebuilds every row.
   */
  public void setModel(DefaultListModel<NewTraypopModel> m)
  {
    if (m == null)
      return;
    model = m;
    model.addListDataListener(this);
    rebuildGUI();
  }

  public DefaultListModel<NewTraypopModel> getModel()
  {
    return model;
  }

  public void rebuildGUI()
  {
    removeAll();
    synchronized (compList)
    {
      compList.clear();
      for (int i = 0; model != null && i < model.getSize(); i++)
      {
        if (renderer != null)
        {
          JComponent comp = (JComponent) renderer
              .getListCellRendererComponent(this, model.get(i), i,
                  false, false);
          compList.add(comp);
          add(comp);
        }
      }
      // Stacking example: rows with preferred heights 40, 60 and 40 get y 0, 40 and 100.
      int y = 0;
      for (int i = 0; i < compList.size(); i++)
      {
        JComponent comp = compList.get(i);
        comp.setBounds(0, y, (int) comp.getPreferredSize().getWidth(),
            (int) comp.getPreferredSize().getHeight());
        Controller.getInstance().getLogger().LogStandard(getClass(),
            "resortComps",
            "set " + comp.getClass().getCanonicalName() + " to "
                + comp.getBounds().toString());
        y += (int) comp.getPreferredSize().getHeight();
      }
    }
    updateUI();
  }

  /**
   * Same stacking as rebuildGUI, used after a single row is replaced or added, or rows are removed.
   */
  private void resortComps()
  {
    synchronized (compList)
    {
      int y = 0;
      for (int i = 0; i < compList.size(); i++)
      {
        JComponent comp = compList.get(i);
        comp.setBounds(0, y, (int) comp.getPreferredSize().getWidth(),
            (int) comp.getPreferredSize().getHeight());
        y += (int) comp.getPreferredSize().getHeight();
      }
    }
  }

  public int locationToIndex(Point point)
  {
    synchronized (compList)
    {
      for (int i = 0; i < compList.size(); i++)
      {
        JComponent comp = compList.get(i);
        if (comp.getBounds().contains(point))
          return i;
      }
    }
    return -1;
  }

  // ListDataListener Methods
  @Override
  public void contentsChanged(ListDataEvent evt)
  {
    // Only a change to a single row that is already shown is handled; ranges, -1 indexes and
    // indexes beyond compList return without redrawing.
    if (evt.getIndex0() == -1 || evt.getIndex1() == -1
        || evt.getIndex0() != evt.getIndex1())
      return;
    if (evt.getIndex1() < 0 || evt.getIndex1() >= compList.size())
      return;

    for (int i = 0; i < model.getSize(); i++)
    {

    }
    synchronized (compList)
    {
      JComponent comp = (JComponent) renderer.getListCellRendererComponent(
          this, model.get(evt.getIndex1()),
          evt.getIndex1(), false, false);
      // The renderer may hand back the same component for the row, in which case it stays in the
      // panel rather than being removed and re-added.
      JComponent oldComp = compList.set(evt.getIndex1(), comp);
      if (oldComp != comp)
      {
        remove(oldComp);
        add(comp);
      }
      resortComps();
      comp.updateUI();
      updateUI();
    }
  }

  @Override
  public void intervalAdded(ListDataEvent evt)
  {
    synchronized (compList)
    {
      // Renders and inserts only the row at index0, with the selected and focus flags true, unlike
      // rebuildGUI.
      NewTraypopModel tm = model.get(evt.getIndex0());
      JComponent comp = (JComponent) renderer.getListCellRendererComponent(
          this, tm, evt.getIndex0(), true, true);
      compList.add(evt.getIndex0(), comp);
      add(comp);
      resortComps();
    }
  }

  @Override
  public void intervalRemoved(ListDataEvent evt)
  {
    synchronized (compList)
    {
      // Every row from index1 down to index0 is removed, so compList must still hold them.
      for (int i = evt.getIndex1(); i >= evt.getIndex0(); i--)
      {
        // Walking from index1 down means each removal never shifts the indexes still to visit.
        JComponent comp = compList.get(i);
        Controller.getInstance().getLogger().LogStandard(getClass(),
            "intervalRemoved",
            "removing " + comp.getClass().getCanonicalName());
        compList.remove(comp);
        remove(comp);
      }
      resortComps();
    }
  }
}
