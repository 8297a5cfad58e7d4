package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.ui.traypop.TraypopList;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The passive strip (mode 0) of a list-style tray pop: only its title bar. Clicking the strip makes
 * it the active row again (in the last active mode) and puts the active one to a strip.
 */
public class TraypopPanelMinimized extends NewTraypopPanelCommon
{
	public TraypopPanelMinimized(NewTraypopModel model)
	{
		super(model, TraypopList.TRAYPOP_HEIGHT_MIN);
	}

	protected void paintModel(Graphics2D g)
	{
		// the whole strip activates the row; the marks of the title bar lie above it
		addArea(new Rectangle(0, 0, getWidth(), getHeight()), "", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				activate();
			}
		});
		paintTitle(g, getHeight());
	}

	void activate()
	{
		TraypopList list = model.getList();
		NewTraypopModel active = list == null ? null : list.getCurrentActiveTraypop();
		if (active != null && active != model)
		{
			active.setMode(0);
			active.updateUI();
		}
		int last = NewTraypopModel.getLastActiveMode();
		model.setMode(last == 0 ? 1 : last);
		model.updateUI();
	}
}
