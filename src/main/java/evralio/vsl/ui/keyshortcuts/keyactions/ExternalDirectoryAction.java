/*
 * Opens the company directory list dialog for the external directory hot key. The main window's
 * company directory model is reloaded on every press, before a static dialog, created on first
 * use, is shown.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.ui.myattendant.CompanyDirectoryListDialog;

public class ExternalDirectoryAction extends HotKeyAction
{
    private static CompanyDirectoryListDialog externalDlg;

    public void keyPressed()
    {
        Application.getInstance().getMainWindow().getCompanyDirectiory().getModel().load();
        if (externalDlg == null)
        {
            externalDlg = new CompanyDirectoryListDialog();
        }
        if (!externalDlg.isVisible())
        {
            externalDlg.setVisible(true);
        }
        else
        {
            // If the dialog is already open, switching always-on-top on and then off brings it to
            // the front without leaving it pinned there.
            externalDlg.setAlwaysOnTop(true);
            externalDlg.setAlwaysOnTop(false);
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_EXTERNAL_DIRECTORY;
    }
}
