package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.ui.components.SFGLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a UserStatusData of the presence combo as its icon and text.
 */
public class StatusComboListRenderer extends SFGLabel implements ListCellRenderer<UserStatusData>
{
	public Component getListCellRendererComponent(JList<? extends UserStatusData> list, UserStatusData value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		setIcon(value == null ? null : value.getIcon());
		setText(value == null ? "" : value.getText());
		setIconTextGap(6);
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			setOpaque(true);
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setOpaque(false);
		}
		// the same label serves every cell
		return this;
	}
}
