package evralio.vsl.ui.traypop;

import evralio.vsl.ui.traypop.newmodels.NewTraypopModel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Gives the row component of a list-style tray pop: the model's view for its current mode
 * (minimized strip, small or large panel), refreshed from the model and sized to the list width.
 */
public class TraypopNewRenderer
{
	public Component getListCellRendererComponent(ComponentList list, NewTraypopModel value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		ITraypopView view = value == null ? null : value.getView();
		if (!(view instanceof Component))
		{
			// a model in an unknown mode takes no room
			JLabel empty = new JLabel();
			empty.setPreferredSize(new Dimension(TraypopList.TRAYPOP_WIDTH, 0));
			return empty;
		}
		Component comp = (Component) view;
		view.updateView(value);
		int height = value.getMode() == 0 ? TraypopList.TRAYPOP_HEIGHT_MIN : (int) comp.getPreferredSize().getHeight();
		comp.setSize(TraypopList.TRAYPOP_WIDTH, height);
		return comp;
	}
}
