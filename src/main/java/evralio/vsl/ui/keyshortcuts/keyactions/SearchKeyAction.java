/*
 * Opens the directory search dialog for its hot key and lets other code pass it a search string.
 * The static DirectoryDialog in SEARCH_MODE is created on the first keyPressed. Until then
 * startSearch does nothing, so a press must come first for a search to reach the dialog.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myattendant.DirectoryDialog;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SearchKeyAction extends HotKeyAction
{
    private static DirectoryDialog searchDlg;

    public void keyPressed()
    {
        MainWindow mw = Application.getInstance().getMainWindow();
        if (searchDlg == null)
        {
            searchDlg = new DirectoryDialog(mw, DirectoryDialog.SEARCH_MODE);
            searchDlg.setIconImage(((ImageIcon) UIManager.getIcon("SearchDialog.serachIcon")).getImage());
            // Always-on-top is cleared at creation; unlike the internal directory action, a press
            // while this dialog is open does not bring it forward.
            searchDlg.setAlwaysOnTop(false);
        }
        if (!searchDlg.isVisible())
        {
            searchDlg.setVisible(true);
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_SEARCH_DIRECTORY;
    }

    public void startSearch(String text)
    {
        if (searchDlg != null)
        {
            searchDlg.startSearch(text);
        }
    }
}
