/*
 * Guards the setup window behind a password dialog for the setup hot key. The shared
 * PasswordConfirmDlg is reset and shown, and isPasswordCorrect is read right after setVisible
 * returns; a failed check ends the press. For any logintype other than 0, the local user's
 * myAttendant data are backed up to SFGMyAttendantBackup.bak. The setup window is then reloaded,
 * moved to the saved setwindow location if one exists, and shown.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.settings.view.PasswordConfirmDlg;

import java.io.File;
import java.io.FileOutputStream;

public class SetupKeyAction extends HotKeyAction
{
    private static PasswordConfirmDlg pdlg;

    public void keyPressed()
    {

        if (pdlg == null)
        {
            pdlg = new PasswordConfirmDlg();
        }
        // clearOldPass runs on every press, but everything else runs only while the dialog is
        // hidden, so a press while it is open does nothing more.
        pdlg.clearOldPass();
        if (!pdlg.isVisible())
        {
            // Resetting the field and passCorrect before showing means an earlier successful entry
            // cannot open setup without a fresh one.
            pdlg.txtPassword.setText(""); //reset password box
            pdlg.passCorrect = false;
            pdlg.setVisible(true);
            if (!pdlg.isPasswordCorrect())
            {
                return;
            }

            if(Application.getInstance().getClientSettings().getInt("logintype") != 0)
            {
                //back up the myAttendant data before opening setup
                try
                {
                    MyAttendantBackup backup = new MyAttendantBackup();
                    // The backup goes to the JVM temp directory, falling back to the
                    // home-directory path only when that property is null; a separator is appended
                    // when missing, so "/tmp" yields "/tmp/SFGMyAttendantBackup.bak".
                    String logsDir = System.getProperty("java.io.tmpdir");
                    if (logsDir == null)
                    {
                        logsDir = Tools.getHomeDirectory() + "/CC-Logs/myPortal";
                    }
                    if (!logsDir.endsWith("/") && !logsDir.endsWith("\\"))
                    {
                        logsDir += "/";
                    }

                    System.out.println("BACKUP TO:" + logsDir + "SFGMyAttendantBackup.bak");

                    File file = new File(logsDir + "SFGMyAttendantBackup.bak");
                    FileOutputStream fos = new FileOutputStream(file);

                    // The user ID is narrowed to int for Backup; any failure during the backup is
                    // printed, and setup still opens.
                    backup.Backup(fos, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), -1, "");
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
            dlg.reload();
            // Only the location of the saved rectangle is applied; the window's size is left as it
            // is.
            if (Application.getInstance().getClientSettings().getRect("setwindow") != null)
            {
                dlg.setLocation(Application.getInstance().getClientSettings().getRect("setwindow").getLocation());
            }
            dlg.setVisible(true);
        }
    }

    public int getFunctionCode()
    {
        return HotKeyAction.KEY_SETUP;
    }
}
