package evralio.vsl.ui.traypop.newmodels;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * One button of a list-style tray pop: its name (shown as tooltip), icon and action. A disabled
 * button is drawn faded and does nothing; an invisible one is left out.
 */
public class TraypopButton
{
	public String strName = "";
	public ActionListener callback;
	public boolean disabled = false;
	public boolean visible = true;
	private ImageIcon icon;

	public ImageIcon getIcon()
	{
		return icon;
	}

	public void setIcon(ImageIcon icon)
	{
		this.icon = icon;
	}
}
