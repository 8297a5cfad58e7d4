package evralio.vsl.ui.traypop.newmodels;

/**
 * The large view of the desktop-dial tray pop: the large view plus a bar that fills up until the
 * number is dialled.
 */
public class TraypopPanelLargeProgress extends TraypopPanelLarge
{
	public TraypopPanelLargeProgress(NewTraypopModel model)
	{
		super(model);
		showProgress = true;
	}
}
