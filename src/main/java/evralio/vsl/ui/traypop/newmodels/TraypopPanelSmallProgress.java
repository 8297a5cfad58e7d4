package evralio.vsl.ui.traypop.newmodels;

/**
 * The small view of the desktop-dial tray pop: the small view plus a bar that fills up until the
 * number is dialled.
 */
public class TraypopPanelSmallProgress extends TraypopPanelSmall
{
	public TraypopPanelSmallProgress(NewTraypopModel model)
	{
		super(model);
		showProgress = true;
	}
}
