/*
 * Renders table cells with one of two foreground colours. The colour is picked per row, either by
 * a ColorJudge given the whole model row or by comparing one column's value with a fixed string;
 * with neither, every cell gets the plain colour.
 */
package evralio.vsl.ui.myportal.fax;

import java.awt.Color;
import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ColoredRowRender extends DefaultTableCellRenderer
{
  private Color foregroundColor = Color.black;
  private Color conditionForegroundColor = Color.black;

  /**
   * A negative index, the default, turns the column comparison off.
   */
  private int conditionIndex = -1;
  private String conditionValue = "";

  private ColorJudge judge;

  public ColoredRowRender(Color foregroundColor)
  {
    this.foregroundColor = foregroundColor;
  }

  public ColoredRowRender(Color foregroundColor, Color conditionForegroundColor, int conditionIndex, String conditionValue)
  {
    this.foregroundColor = foregroundColor;
    this.conditionForegroundColor = conditionForegroundColor;

    this.conditionIndex = conditionIndex;
    this.conditionValue = conditionValue;
  }

  public ColoredRowRender(Color foregroundColor, Color conditionForegroundColor, ColorJudge judge)
  {
    this.foregroundColor = foregroundColor;
    this.conditionForegroundColor = conditionForegroundColor;

    this.judge = judge;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The superclass sets text, font and selection colours first, so only the foreground is
    // replaced below.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // The judge wins over the column rule; it needs a DefaultTableModel and indexes the data
    // vector with the row as passed in.
    if (judge != null) {
      if (judge.isColored(((DefaultTableModel) table.getModel()).getDataVector().get(row))) {
        setForeground(conditionForegroundColor);
      } else {
        setForeground(foregroundColor);
      }
    } else if (conditionIndex < 0) {
      setForeground(foregroundColor);
    } else if (Objects.equals(table.getValueAt(row, conditionIndex), conditionValue)) {
      setForeground(conditionForegroundColor);
    } else {
      setForeground(foregroundColor);
    }

    return this;
  }

  public interface ColorJudge
  {
    boolean isColored(Object rowData);
  }
}
