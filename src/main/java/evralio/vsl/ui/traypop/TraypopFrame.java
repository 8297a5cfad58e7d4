package evralio.vsl.ui.traypop;

import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.model.TraypopModel;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * A legacy tray pop parked on the taskbar (the TraypopManager keeps it iconified when there are too
 * many tray pops or the user minimized one). Restoring it shows the tray pop in a small window
 * titled with the model's title.
 */
public class TraypopFrame extends JFrame implements ITraypopView
{
	private TraypopModel model;
	private TrayPopPanel panel;

	public TraypopFrame(TraypopModel model)
	{
		super(model.getStrTitle() == null ? "" : model.getStrTitle());
		this.model = model;
		setResizable(false);
		setAlwaysOnTop(true);
		try
		{
			setIconImage(GraphicsTools.loadResourceImage("title.png").getImage());
		}
		catch (Exception ex)
		{
			// no icon: the default one is shown
		}
		panel = new TrayPopPanel(model);
		setContentPane(panel);
		panel.setPreferredSize(new java.awt.Dimension(TraypopModel.POP_WIDTH, TraypopModel.POP_HEIGHT));
		pack();
		GraphicsTools.centerWindow(this);
		model.setView(this);
		panel.updateView(model);
	}

	/** Shows the model again; off the event thread the refresh is queued to it. */
	public void updateView(ITraypopModel model)
	{
		if (model instanceof TraypopModel)
			panel.updateView(this.model = (TraypopModel) model, this::setTitle);
	}

	public ITraypopModel getModel()
	{
		return model;
	}

	public Container getRootPanel()
	{
		return panel;
	}

	/** Runs the action of the button at this index. */
	public void click(int button)
	{
		panel.click(button);
	}
}
