/*
 * Table cell renderer that shows Icon values centered with no text and shows any other value as
 * leading-aligned text.
 */
package evralio.vsl.ui.tools;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = -2407780751915407534L;

	@Override
    protected void setValue(Object value)
    {
        if (value instanceof Icon)
        {
            setIcon((Icon) value);
            setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            super.setValue(null);
        }
        else
        {
            // The renderer component is reused across cells, so clearing the icon stops an earlier
            // cell's icon from carrying over.
            setIcon(null);
            setHorizontalAlignment(DefaultTableCellRenderer.LEADING);
            super.setValue(value);
        }
    }
}
