/*
 * register has an empty body, so calling it changes nothing.
 */
package evralio.vsl.ui.components;

import javax.swing.JComponent;
import javax.swing.JTree;

public class TreeToolTipManager
{
	public static void register(JTree tree, JComponent comp)
	{
	}
}
