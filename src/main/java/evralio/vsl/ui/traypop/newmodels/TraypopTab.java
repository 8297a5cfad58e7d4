package evralio.vsl.ui.traypop.newmodels;

/**
 * One tab of a list-style tray pop: its title and its buttons. The large view shows the tab
 * titles and the buttons of the selected tab.
 */
public class TraypopTab
{
	public boolean selected = false;
	public String strName = "";
	public TraypopButton[] buttons = new TraypopButton[0];
}
