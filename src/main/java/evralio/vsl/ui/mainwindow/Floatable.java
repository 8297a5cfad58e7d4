/*
 * Lets a component be told whether it is floating or docked.
 */
package evralio.vsl.ui.mainwindow;

public interface Floatable
{
	public void setFloating(boolean port);
}
