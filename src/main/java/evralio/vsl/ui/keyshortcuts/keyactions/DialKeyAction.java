/*
 * Shows one shared dial dialog for the dial hot key; it is created on the first press with the
 * main window as owner and kept in a static field, so every instance and hideDialBox work on the
 * same dialog.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.ui.myportal.toolsbar.DialDialog;

public class DialKeyAction extends HotKeyAction
{
    private static DialDialog dialdlg;


    public void keyPressed()
    {
        if (dialdlg == null)
        {
            dialdlg = new DialDialog(Application.getInstance().getMainWindow());
        }
        // The dialog is shown and focused only when it was hidden, so a press while it is open
        // changes nothing.
        if (!dialdlg.isVisible())
        {
            dialdlg.setVisible(true);
            dialdlg.focus();
        }
    }

    public void hideDialBox()
    {
        if (dialdlg != null)
        {
            if (dialdlg.isVisible())
            {
                dialdlg.setVisible(false);
            }
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_DIAL;
    }
}
