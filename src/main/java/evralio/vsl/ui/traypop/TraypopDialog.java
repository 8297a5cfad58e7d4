package evralio.vsl.ui.traypop;

import evralio.vsl.ui.traypop.model.TraypopModel;

import java.awt.Container;

import javax.swing.JDialog;

/**
 * A legacy tray pop: an undecorated, always-on-top window at the bottom right of the screen
 * (TraypopManager places and stacks them) showing its model in a TrayPopPanel.
 */
public class TraypopDialog extends JDialog implements ITraypopView
{
	private TraypopModel model;
	private TrayPopPanel panel;

	public TraypopDialog(TraypopModel model)
	{
		super();
		this.model = model;
		setUndecorated(true);
		setAlwaysOnTop(true);
		setTitle(model.getStrTitle());
		panel = new TrayPopPanel(model);
		setContentPane(panel);
		setSize(TraypopModel.POP_WIDTH, TraypopModel.POP_HEIGHT);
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
