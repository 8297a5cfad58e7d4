/*
 * Shows the primary help topic through the shared HelpManager when the help hot key is pressed.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.ui.contexthelp.HelpManager;

public class HelpKeyAction extends HotKeyAction
{
    public void keyPressed()
    {
        HelpManager.getInstance().showHelp(HelpManager.hcPrimaryHelp);
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_HELP;
    }

}
