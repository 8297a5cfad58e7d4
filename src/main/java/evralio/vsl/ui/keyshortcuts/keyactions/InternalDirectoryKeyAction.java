/*
 * Opens the internal directory dialog for its hot key. It uses one static DirectoryDialog in
 * INTERNAL_MODE, created on the first press with the main window as owner and the
 * Skin.iconPersonal icon.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myattendant.DirectoryDialog;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class InternalDirectoryKeyAction extends HotKeyAction
{
    private static DirectoryDialog internalDlg;

    public void keyPressed()
    {
        MainWindow mw = Application.getInstance().getMainWindow();
        if (internalDlg == null)
        {
            internalDlg = new DirectoryDialog(mw, DirectoryDialog.INTERNAL_MODE);
            // The UIManager entry must be an ImageIcon for this cast to succeed; the icon is set
            // only once, at creation.
            internalDlg.setIconImage(((ImageIcon) UIManager.getIcon("Skin.iconPersonal")).getImage());
        }
        if (!internalDlg.isVisible())
        {
            internalDlg.setVisible(true);
        }
        else
        {
            // A press while the dialog is open brings it forward by briefly setting always-on-top
            // and then clearing it.
            internalDlg.setAlwaysOnTop(true);
            internalDlg.setAlwaysOnTop(false);
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_INTERNAL_DIRECTORY;
    }
}
